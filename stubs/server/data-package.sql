-- The data package the stand-in server offers at the splash's update check (DataPackage.java builds
-- it at the server's start): rows that UpdateLocalData merges into the shipped standards database
-- (jkybzt.sql, version 36) by their first column. Each table here is one tableName of the offer;
-- its columns are those of the shipped table. Standard 8 is added, standard 6 renamed.
CREATE TABLE t_version (_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER);
INSERT INTO t_version (version) VALUES (37);

CREATE TABLE t_standard (_id TEXT PRIMARY KEY, name TEXT, serialnumber TEXT, release_date TEXT,
 area_id TEXT, project_type TEXT, standard_level INTEGER, levelname TEXT, leveldetail TEXT,
 datamode TEXT, encryptState INTEGER DEFAULT 0, service_object TEXT, professional_type TEXT,
 business_category TEXT, category TEXT, score INTEGER DEFAULT 0, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_standard (_id, name, serialnumber, release_date, area_id, project_type, standard_level, levelname, leveldetail, datamode, service_object, professional_type, business_category, category) VALUES
 ('6','装配式混凝土建筑技术标准','T/CECS 43-2017','2017-06-01',NULL,'1','5','团体标准','','1','2','1','1','1'),
 ('8','建筑节能工程施工质量验收标准','GB 50411-2019','2019-05-24',NULL,'1','1','国家标准','','1','1','1','1','1');
