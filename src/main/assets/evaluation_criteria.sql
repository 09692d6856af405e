-- The enterprise quality evaluation criteria shipped with the app (asset "evaluation_criteria",
-- copied into the user database by UserDBOperation). Build it with:
--   rm -f src/main/assets/evaluation_criteria && sqlite3 src/main/assets/evaluation_criteria < src/main/assets/evaluation_criteria.sql
-- Top-level criteria have pid '0' and sort 1 to 13; criteria 5, 6 and 9 to 13 are scored through
-- their sub-criteria.
CREATE TABLE evaluation_criteria (_id TEXT NOT NULL PRIMARY KEY, criteria_content TEXT,
 max_score INTEGER, min_score INTEGER, pid TEXT, sort INTEGER);
INSERT INTO evaluation_criteria VALUES
 ('1','质量管理体系建立及运行情况',10,0,'0',1),
 ('2','质量责任制落实情况',10,0,'0',2),
 ('3','施工组织设计及专项方案',5,0,'0',3),
 ('4','技术交底执行情况',5,0,'0',4),
 ('5','原材料质量控制',0,0,'0',5),
 ('51','进场验收记录',5,0,'5',1),
 ('52','见证取样送检',5,0,'5',2),
 ('53','不合格材料处理',5,0,'5',3),
 ('6','施工过程质量控制',0,0,'0',6),
 ('61','隐蔽工程验收',5,0,'6',1),
 ('62','检验批验收',5,0,'6',2),
 ('7','质量问题整改情况',5,0,'0',7),
 ('8','质量资料管理',5,0,'0',8),
 ('9','实体质量',0,0,'0',9),
 ('91','混凝土结构',5,0,'9',1),
 ('92','砌体结构',5,0,'9',2),
 ('93','钢结构',5,0,'9',3),
 ('10','观感质量',0,0,'0',10),
 ('101','外墙观感',3,0,'10',1),
 ('102','室内观感',3,0,'10',2),
 ('11','安全文明施工',0,0,'0',11),
 ('111','安全防护',3,0,'11',1),
 ('112','文明施工',3,0,'11',2),
 ('12','人员持证上岗',0,0,'0',12),
 ('121','管理人员',2,0,'12',1),
 ('122','特种作业人员',2,0,'12',2),
 ('13','加分项',0,0,'0',13),
 ('131','获得优质工程奖',5,0,'13',1);
