-- Seed data of the stand-in backend (stubs/server) for the app's http://www.*.example/api hosts, used for runs and tests.
-- The app_* tables have the columns the app's daos read; the download builds the bank file from them.
CREATE TABLE app_category(cat_id INTEGER PRIMARY KEY, fid INTEGER, cat_name TEXT, updatetime INTEGER DEFAULT 1400000000, display_order INTEGER, is_delete INTEGER DEFAULT 0);
CREATE TABLE app_subject(subject_id INTEGER PRIMARY KEY, cat_id INTEGER, subject_name TEXT, topic_nums INTEGER DEFAULT 0, updatetime INTEGER DEFAULT 1400000000, is_delete INTEGER DEFAULT 0);
CREATE TABLE app_book(book_id INTEGER PRIMARY KEY, cat_id INTEGER, cat_id_2 INTEGER, book_name TEXT, topic_nums INTEGER DEFAULT 0, display_order INTEGER DEFAULT 0, updatetime INTEGER DEFAULT 1400000000, is_delete INTEGER DEFAULT 0);
CREATE TABLE app_charpter(charpter_id INTEGER PRIMARY KEY, cat_id INTEGER, cat_id_2 INTEGER, subject_id INTEGER, book_id INTEGER, charpter_name TEXT, topic_nums INTEGER DEFAULT 0, updatetime INTEGER DEFAULT 1400000000, is_delete INTEGER DEFAULT 0);
CREATE TABLE app_section(section_id INTEGER PRIMARY KEY, cat_id INTEGER, cat_id_2 INTEGER, book_id INTEGER, charpter_id INTEGER, section_name TEXT, updatetime INTEGER DEFAULT 1400000000, is_delete INTEGER DEFAULT 0);
CREATE TABLE app_knowledge_points(pid INTEGER PRIMARY KEY, cat_id INTEGER, subject_id INTEGER, charpter_id INTEGER, pname TEXT, updatetime INTEGER DEFAULT 1400000000, is_delete INTEGER DEFAULT 0);
CREATE TABLE app_juan(juan_id INTEGER PRIMARY KEY, cat_id INTEGER, cat_id_2 INTEGER, juan_name TEXT, year INTEGER, month INTEGER, year_month TEXT, display_order INTEGER DEFAULT 0, updatetime INTEGER DEFAULT 1400000000, is_delete INTEGER DEFAULT 0);
CREATE TABLE app_topic(tid INTEGER PRIMARY KEY, cat_id INTEGER, cat_id_2 INTEGER, subject_id INTEGER, book_id INTEGER, charpter_id INTEGER, section_id INTEGER, pid INTEGER, juan_id INTEGER,
  qtype INTEGER, qtype_desc TEXT, score INTEGER, question TEXT, option TEXT, answer TEXT, analysis TEXT, analysis_audio TEXT DEFAULT '', analysis_video TEXT DEFAULT '',
  display_order INTEGER, updatetime INTEGER DEFAULT 1400000000, is_delete INTEGER DEFAULT 0);
-- contributed topics; status 0 not reviewed, 1 passed, 2 refused; support counts update/supportUserTopic rows
CREATE TABLE app_usertopic(tid INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, cat_id INTEGER, cat_id_2 INTEGER, juan_id INTEGER DEFAULT 0, qtype INTEGER, question TEXT, option TEXT,
  answer TEXT, analysis TEXT, status INTEGER DEFAULT 0, support INTEGER DEFAULT 0, updatetime INTEGER, is_delete INTEGER DEFAULT 0);
-- empty in every bank file; the app fills them
CREATE TABLE app_user_record(rid INTEGER, tid INTEGER, uid INTEGER, juan_id INTEGER, my_answer TEXT, is_true INTEGER, score TEXT, updatetime INTEGER, isupload INTEGER DEFAULT 0);
CREATE TABLE app_user_record_module(rid INTEGER, tid INTEGER, uid INTEGER, book_id INTEGER, charpter_id INTEGER, my_answer TEXT, is_true INTEGER, score TEXT, updatetime INTEGER, isupload INTEGER DEFAULT 0);
CREATE TABLE app_category_updatelog(cat_id INTEGER, cat_id2 INTEGER, lastupdatetime INTEGER);

-- the server's own tables
CREATE TABLE users(uid INTEGER PRIMARY KEY AUTOINCREMENT, tel TEXT, password TEXT, nickname TEXT, reg_type TEXT, imei TEXT, third_from TEXT, third_id TEXT,
  avatar TEXT DEFAULT '/files/avatar/default.png', note TEXT DEFAULT '', pid INTEGER, cid INTEGER, cat_id INTEGER, cat_id_2 INTEGER,
  vip_expire INTEGER DEFAULT 0, exetime INTEGER DEFAULT 0, addtime INTEGER);
CREATE TABLE tokens(token TEXT PRIMARY KEY, uid INTEGER);
CREATE TABLE codes(tel TEXT, kind TEXT, code TEXT, addtime INTEGER, PRIMARY KEY(tel, kind));
-- latest answer of a user to a topic, kind 'z' (paper) or 'm' (chapter module); delwrong hides it from 我错的题
CREATE TABLE answer(rid INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, tid INTEGER, kind TEXT, my_answer TEXT, is_true TEXT, score TEXT, juan_id INTEGER, charpter_id INTEGER,
  updatetime INTEGER, delwrong INTEGER DEFAULT 0, UNIQUE(uid, tid, kind));
CREATE TABLE report(id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, kind TEXT, ref_id INTEGER, num_answer INTEGER, num_right INTEGER, score INTEGER, addtime INTEGER);
-- 押题: kind 'z' a bank topic, 'g' a user topic
CREATE TABLE support(uid INTEGER, tid INTEGER, kind TEXT, addtime INTEGER, PRIMARY KEY(uid, tid, kind));
CREATE TABLE suggest(id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, cat_id TEXT, cat_id_2 TEXT, type TEXT, content TEXT, voice TEXT, addtime INTEGER);
CREATE TABLE files(path TEXT PRIMARY KEY, data BLOB);
CREATE TABLE province(id INTEGER PRIMARY KEY, name TEXT, lat REAL, lng REAL);
CREATE TABLE city(id INTEGER PRIMARY KEY, pid INTEGER, name TEXT, lat REAL, lng REAL);
CREATE TABLE payconfig(id INTEGER PRIMARY KEY, name TEXT, price TEXT, days INTEGER, description TEXT);

INSERT INTO app_category(cat_id, fid, cat_name, display_order) VALUES
 (1,0,'会计从业资格',2),(2,0,'公务员考试',1),(11,1,'会计基础',2),(12,1,'财经法规',1),(21,2,'行政职业能力测验',2),(22,2,'申论',1);
INSERT INTO app_subject(subject_id, cat_id, subject_name) VALUES (1,1,'会计基础'),(2,1,'财经法规与会计职业道德'),(3,2,'行测'),(4,2,'申论');
INSERT INTO app_book(book_id, cat_id, cat_id_2, book_name) VALUES (1,1,11,'会计基础'),(2,1,12,'财经法规'),(3,2,21,'行政职业能力测验'),(4,2,22,'申论');
INSERT INTO app_charpter(charpter_id, cat_id, cat_id_2, subject_id, book_id, charpter_name) VALUES
 (1,1,11,1,1,'第一章 总论'),(2,1,11,1,1,'第二章 会计要素与会计科目'),(3,1,12,2,2,'第一章 会计法律制度'),(4,2,21,3,3,'第一章 数量关系'),(5,2,22,4,4,'第一章 阅读理解');
-- one section and one knowledge point per chapter, with the chapter's id
INSERT INTO app_section(section_id, cat_id, cat_id_2, book_id, charpter_id, section_name) SELECT charpter_id, cat_id, cat_id_2, book_id, charpter_id, '第一节' FROM app_charpter;
INSERT INTO app_knowledge_points(pid, cat_id, subject_id, charpter_id, pname) VALUES
 (1,1,1,1,'会计职能'),(2,1,1,2,'会计要素'),(3,1,2,3,'会计法律'),(4,2,3,4,'数列'),(5,2,4,5,'概括归纳');
INSERT INTO app_juan(juan_id, cat_id, cat_id_2, juan_name, year, month, year_month, display_order) VALUES
 (1,1,11,'2014年上半年会计基础真题',2014,6,'2014-06',2),(2,1,11,'2014年下半年会计基础真题',2014,12,'2014-12',1),
 (3,1,12,'2014年上半年财经法规真题',2014,6,'2014-06',1),(4,2,21,'2013年行测真题',2013,11,'2013-11',1),(5,2,22,'2013年申论真题',2013,11,'2013-11',1);
INSERT INTO app_topic(tid, cat_id, cat_id_2, subject_id, book_id, charpter_id, juan_id, qtype, score, question, option, answer, analysis, analysis_audio) VALUES
 (1,1,11,1,1,1,1,1,1,'{"text":"会计的基本职能是（ ）。","url":""}',
  '{"a":{"text":"核算和监督","url":""},"b":{"text":"预测和决策","url":""},"c":{"text":"计划和控制","url":""},"d":{"text":"分析和考核","url":""}}','A','会计的基本职能是核算和监督。',''),
 (2,1,11,1,1,1,1,1,1,'{"text":"会计主体假设规定了会计核算的（ ）。","url":""}',
  '{"a":{"text":"时间范围","url":""},"b":{"text":"空间范围","url":""},"c":{"text":"计量方法","url":""},"d":{"text":"记账方法","url":""}}','B','会计主体规定了会计核算的空间范围，请听语音解析。','/files/media/topic2.wav'),
 (3,1,11,1,1,1,1,2,2,'{"text":"下列属于会计核算基本前提的有（ ）。","url":""}',
  '{"a":{"text":"会计主体","url":""},"b":{"text":"持续经营","url":""},"c":{"text":"会计分期","url":""},"d":{"text":"权责发生制","url":""}}','ABC','权责发生制是会计基础，不是基本前提。',''),
 (4,1,11,1,1,2,2,1,1,'{"text":"下列各项中，属于资产要素的是（ ）。","url":""}',
  '{"a":{"text":"预收账款","url":""},"b":{"text":"应收账款","url":""},"c":{"text":"实收资本","url":""},"d":{"text":"营业收入","url":""}}','B','应收账款是企业的债权，属于资产。',''),
 (5,1,11,1,1,2,2,1,1,'{"text":"会计科目是对（ ）的具体内容进行分类核算的项目。","url":""}',
  '{"a":{"text":"会计对象","url":""},"b":{"text":"会计要素","url":""},"c":{"text":"会计账户","url":""},"d":{"text":"会计信息","url":""}}','B','会计科目是对会计要素的具体内容进行分类核算的项目。',''),
 (6,1,11,1,1,2,2,2,2,'{"text":"下列属于所有者权益的有（ ）。","url":""}',
  '{"a":{"text":"实收资本","url":""},"b":{"text":"资本公积","url":""},"c":{"text":"盈余公积","url":""},"d":{"text":"短期借款","url":""}}','ABC','短期借款属于负债。',''),
 (7,1,12,2,2,3,3,1,1,'{"text":"下列由全国人民代表大会常务委员会通过的是（ ）。","url":""}',
  '{"a":{"text":"会计法","url":""},"b":{"text":"企业会计准则","url":""},"c":{"text":"会计基础工作规范","url":""},"d":{"text":"总会计师条例","url":""}}','A','会计法属于会计法律。',''),
 (8,1,12,2,2,3,3,2,2,'{"text":"会计档案包括（ ）。","url":""}',
  '{"a":{"text":"会计凭证","url":""},"b":{"text":"会计账簿","url":""},"c":{"text":"财务会计报告","url":""},"d":{"text":"年度财务预算","url":""}}','ABC','年度财务预算不属于会计档案。',''),
 (9,2,21,3,3,4,4,1,1,'{"text":"2，4，8，16，（ ）","url":""}',
  '{"a":{"text":"24","url":""},"b":{"text":"32","url":""},"c":{"text":"30","url":""},"d":{"text":"64","url":""}}','B','后一项是前一项的2倍。',''),
 (10,2,21,3,3,4,4,1,1,'{"text":"一个数的3倍加5等于20，这个数是（ ）。","url":""}',
  '{"a":{"text":"3","url":""},"b":{"text":"4","url":""},"c":{"text":"5","url":""},"d":{"text":"6","url":""}}','C','(20-5)÷3=5。',''),
 (11,2,22,4,4,5,5,1,1,'{"text":"申论考试主要测查的能力不包括（ ）。","url":""}',
  '{"a":{"text":"阅读理解能力","url":""},"b":{"text":"综合分析能力","url":""},"c":{"text":"文字表达能力","url":""},"d":{"text":"数学运算能力","url":""}}','D','数学运算属于行测。',''),
 (12,2,22,4,4,5,5,2,2,'{"text":"申论写作中，对策应当具备的特点有（ ）。","url":""}',
  '{"a":{"text":"针对性","url":""},"b":{"text":"可行性","url":""},"c":{"text":"具体性","url":""},"d":{"text":"空泛性","url":""}}','ABC','对策应当具体可行，不能空泛。','');
UPDATE app_topic SET section_id=charpter_id, pid=charpter_id, display_order=tid, qtype_desc=CASE qtype WHEN 1 THEN '单选题' ELSE '多选题' END;
-- a silent WAV for topic 2's audio analysis, and the default avatar (1x1 PNG)
INSERT INTO files VALUES ('/files/media/topic2.wav', X'52494646b401000057415645666d74201000000001000100401f0000401f000001000800646174619001000080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080'),
 ('/files/avatar/default.png', X'89504e470d0a1a0a0000000d4948445200000001000000010802000000907753de0000000c49444154789c63309e790600029b0199f132582a0000000049454e44ae426082');

INSERT INTO users(uid, tel, password, nickname, reg_type, addtime) VALUES (1,'13800000001','123456','张三','1',1400000000),(2,'13800000002','123456','李四','1',1400000000);
INSERT INTO province VALUES (1,'北京市',39.90,116.40),(2,'上海市',31.23,121.47),(3,'天津市',39.13,117.20),(4,'重庆市',29.56,106.55),
 (5,'广东省',NULL,NULL),(6,'江苏省',NULL,NULL),(7,'浙江省',NULL,NULL);
INSERT INTO city VALUES (51,5,'广州市',23.13,113.26),(52,5,'深圳市',22.54,114.06),(61,6,'南京市',32.06,118.80),(62,6,'苏州市',31.30,120.59),
 (71,7,'杭州市',30.27,120.15),(72,7,'宁波市',29.87,121.55);
INSERT INTO payconfig VALUES (1,'月度会员','30',30,'30天内查看全部解析'),(2,'季度会员','80',90,'90天内查看全部解析'),(3,'年度会员','298',365,'365天内查看全部解析');
