-- The standards database shipped with the app. Build it and cut it into the 1 MiB asset parts
-- that util/OperateDbFile joins again at the first start:
--   rm -f /tmp/jkybzt.db && sqlite3 /tmp/jkybzt.db < src/main/assets/jkybzt.sql
--   rm -f src/main/assets/db/* && split -b 1048576 -a 3 -d /tmp/jkybzt.db /tmp/jkybzt.part.
--   i=1; for f in /tmp/jkybzt.part.*; do mv "$f" src/main/assets/db/$i; i=$((i+1)); done
-- Names and clause text are stored plain (encryptState 0).

CREATE TABLE t_version (_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER);
INSERT INTO t_version (version) VALUES (36);

CREATE TABLE area (_id INTEGER PRIMARY KEY, name TEXT, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO area (_id, name) VALUES
 (1,'北京'),(2,'天津'),(3,'上海'),(4,'重庆'),(5,'河北'),(6,'山西'),(7,'内蒙古'),(8,'辽宁')
 ,(9,'吉林'),(10,'黑龙江'),(11,'江苏'),(12,'浙江'),(13,'安徽'),(14,'福建'),(15,'江西'),(16,'山东')
 ,(17,'河南'),(18,'湖北'),(19,'湖南'),(20,'广东'),(21,'广西'),(22,'海南'),(23,'四川'),(24,'云南')
 ,(25,'贵州'),(26,'西藏'),(27,'陕西'),(28,'甘肃'),(29,'青海'),(30,'宁夏'),(31,'新疆');

CREATE TABLE t_leveldetails (_id INTEGER PRIMARY KEY, name TEXT, levelid INTEGER, isdelete INTEGER DEFAULT 0);
INSERT INTO t_leveldetails (_id, name, levelid) VALUES
 (1,'ISO 国际标准',6),(2,'EN 欧洲标准',6),(3,'ASTM 美国标准',6),(4,'英文版国家标准',7),(5,'英文版行业标准',7);

CREATE TABLE t_projecttype (id INTEGER PRIMARY KEY, name TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_projecttype (id, name, sortnum) VALUES (1,'房屋建筑工程',1),(2,'市政工程',2);

CREATE TABLE t_serviceObj (_id INTEGER PRIMARY KEY, name TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_serviceObj (_id, name, sortnum) VALUES (1,'施工',1),(2,'设计',2),(3,'监理',3);

CREATE TABLE t_specialty (_id INTEGER PRIMARY KEY, name TEXT, project_type TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_specialty (_id, name, project_type, sortnum) VALUES
 (1,'建筑结构','1',1),(2,'建筑安全','1',2),(3,'道路桥梁','2',1);

CREATE TABLE t_business_category (_id INTEGER PRIMARY KEY, name TEXT, project_type TEXT, specialty_id TEXT, serviceObj_id TEXT, sortnum INTEGER, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_business_category (_id, name, project_type, specialty_id, serviceObj_id, sortnum) VALUES
 (1,'混凝土结构','1','1','1',1),(2,'施工安全','1','2','1',1),(3,'城镇道路','2','3','1',1);

CREATE TABLE t_standard (_id TEXT PRIMARY KEY, name TEXT, serialnumber TEXT, release_date TEXT,
 area_id TEXT, project_type TEXT, standard_level INTEGER, levelname TEXT, leveldetail TEXT,
 datamode TEXT, encryptState INTEGER DEFAULT 0, service_object TEXT, professional_type TEXT,
 business_category TEXT, category TEXT, score INTEGER DEFAULT 0, isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_standard (_id, name, serialnumber, release_date, area_id, project_type, standard_level, levelname, leveldetail, datamode, service_object, professional_type, business_category, category) VALUES
 ('1','建筑工程施工质量验收统一标准','GB 50300-2013','2013-11-01',NULL,'1','1','国家标准','','1','1','1','1','1'),
 ('2','混凝土结构工程施工质量验收规范','GB 50204-2015','2014-12-31',NULL,'1','1','国家标准','','1','1','1','1','1'),
 ('3','建筑施工安全检查标准','JGJ 59-2011','2011-12-07',NULL,'1','2','行业标准','','1','1','2','2','1'),
 ('4','城镇道路工程施工与质量验收规范','CJJ 1-2008','2008-05-20',NULL,'2','2','行业标准','','2','1','3','3','1'),
 ('5','住宅工程质量分户验收规程','DB53/T 001-2016','2016-03-01','24','1','3','地方标准','','1','1','1','1','1'),
 ('6','装配式混凝土建筑技术规程','T/CECS 43-2017','2017-06-01',NULL,'1','5','团体标准','','1','2','1','1','1'),
 ('7','Concrete - Specification, performance, production and conformity','ISO 22965-1:2007','2007-10-01',NULL,'1','6','国际标准','1','2','2','1','1','1');

CREATE TABLE t_standardInfo (_id TEXT NOT NULL PRIMARY KEY, info TEXT);

CREATE TABLE t_chapter (_id TEXT PRIMARY KEY, standard_id TEXT, serialnumber TEXT, name TEXT,
 brief BLOB, caption BLOB, content BLOB, encryptState INTEGER DEFAULT 0, isforced INTEGER DEFAULT 0,
 ordered INTEGER, chapterType INTEGER DEFAULT 0, isdelete INTEGER DEFAULT 0, modified TEXT);
-- Headings carry their serial number and name (their brief is that title) and no content; clauses
-- no name. Only the forced clauses and their headings ship; the offline package brings the rest.
INSERT INTO t_chapter (_id, standard_id, serialnumber, name, brief, caption, content, isforced, ordered, chapterType) VALUES
 ('110','1','3','基本规定',CAST('3 基本规定' AS BLOB),CAST('' AS BLOB),CAST('' AS BLOB),2,2,0),
 ('101','1','3.0.6','',CAST('建筑工程施工质量应按下列要求进行验收' AS BLOB),CAST('' AS BLOB),CAST('<p>3.0.6 建筑工程施工质量应按下列要求进行验收：工程质量验收均应在施工单位自检合格的基础上进行。</p>' AS BLOB),1,3,0),
 ('150','1','5','建筑工程质量验收',CAST('5 建筑工程质量验收' AS BLOB),CAST('' AS BLOB),CAST('' AS BLOB),2,4,0),
 ('102','1','5.0.8','',CAST('经返修或加固处理仍不能满足安全使用要求的分部工程' AS BLOB),CAST('' AS BLOB),CAST('<p>5.0.8 经返修或加固处理仍不能满足安全或重要使用要求的分部工程及单位工程，严禁验收。</p>' AS BLOB),1,6,0),
 ('240','2','4','模板分项工程',CAST('4 模板分项工程' AS BLOB),CAST('' AS BLOB),CAST('' AS BLOB),2,2,0),
 ('201','2','4.1.2','',CAST('模板及支架应根据安装、使用和拆除工况进行设计' AS BLOB),CAST('' AS BLOB),CAST('<p>4.1.2 模板及支架应根据安装、使用和拆除工况进行设计，并应满足承载力、刚度和整体稳固性要求。</p>' AS BLOB),1,3,0),
 ('250','2','5','钢筋分项工程',CAST('5 钢筋分项工程' AS BLOB),CAST('' AS BLOB),CAST('' AS BLOB),2,4,0),
 ('202','2','5.2.1','',CAST('钢筋进场时应抽取试件作力学性能检验' AS BLOB),CAST('' AS BLOB),CAST('<p>5.2.1 钢筋进场时，应按国家现行相关标准的规定抽取试件作屈服强度、抗拉强度、伸长率、弯曲性能和重量偏差检验。</p>' AS BLOB),1,5,0),
 ('310','3','3','检查评定项目',CAST('3 检查评定项目' AS BLOB),CAST('' AS BLOB),CAST('' AS BLOB),2,2,0),
 ('301','3','3.1.3','',CAST('施工现场应建立安全生产责任制' AS BLOB),CAST('' AS BLOB),CAST('<p>3.1.3 施工现场应建立安全生产责任制，并应落实到人。</p>' AS BLOB),1,3,0),
 ('540','5','4','分户验收',CAST('4 分户验收' AS BLOB),CAST('' AS BLOB),CAST('' AS BLOB),2,2,0),
 ('501','5','4.0.1','',CAST('住宅工程应进行分户验收' AS BLOB),CAST('' AS BLOB),CAST('<p>4.0.1 住宅工程在竣工验收前应进行分户验收。</p>' AS BLOB),1,3,0),
 ('650','6','5','预制构件',CAST('5 预制构件' AS BLOB),CAST('' AS BLOB),CAST('' AS BLOB),2,2,0),
 ('601','6','5.1.1','',CAST('预制构件进场应检查质量证明文件' AS BLOB),CAST('' AS BLOB),CAST('<p>5.1.1 预制构件进场时应检查质量证明文件及外观质量。</p>' AS BLOB),1,3,0);

-- The inspection catalogue: divisions (pid '0') of the A tables (category 0 quality, 1 safety), their sub-items,
-- and which standards and clauses apply to each sub-item.
CREATE TABLE t_item (_id TEXT PRIMARY KEY, pid TEXT, name TEXT, encryptState INTEGER DEFAULT 0,
 category INTEGER, areaid TEXT, areaid_del TEXT, project_type TEXT, ordered INTEGER,
 isdelete INTEGER DEFAULT 0, modified TEXT);
INSERT INTO t_item (_id, pid, name, category, project_type, ordered) VALUES
 ('1001','0','地基与基础',0,'1',1),
 ('1002','1001','地基',0,'1',1),
 ('1003','1001','基础',0,'1',2),
 ('1004','1003','混凝土基础',0,'1',1),
 ('1011','0','主体结构',0,'1',2),
 ('1012','1011','混凝土结构',0,'1',1),
 ('1013','1012','模板',0,'1',1),
 ('1014','1012','钢筋',0,'1',2),
 ('1021','0','室外工程',0,'1',3),
 ('1022','1021','室外环境',0,'1',1),
 ('2001','0','安全管理',1,'1',1),
 ('2002','2001','安全生产责任制',1,'1',1),
 ('3001','0','道路工程',0,'2',1),
 ('3002','3001','路基',0,'2',1);

CREATE TABLE t_standard_item (standard_id TEXT, item_id TEXT, IsDelete INTEGER DEFAULT 0);
INSERT INTO t_standard_item (standard_id, item_id) VALUES
 ('1','1002'),('1','1004'),('2','1004'),('2','1013'),('2','1014'),('1','1022'),('3','2002'),('4','3002');

CREATE TABLE t_chapter_item (chapter_id TEXT, item_id TEXT, IsDelete INTEGER DEFAULT 0);
INSERT INTO t_chapter_item (chapter_id, item_id) VALUES
 ('101','1002'),('102','1004'),('201','1013'),('202','1014'),('301','2002');
