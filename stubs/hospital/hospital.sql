-- Stands in for the hospital server's data: the seed HospitalServer loads into H2 on start.

-- id is the patient registration number the app logs in with.
CREATE TABLE members (
	id VARCHAR(10) PRIMARY KEY,
	password VARCHAR(20) NOT NULL,
	name VARCHAR(20) NOT NULL,
	res_no1 VARCHAR(6) NOT NULL,
	res_no2 VARCHAR(7) NOT NULL,
	mobile VARCHAR(13) NOT NULL,
	join_dt DATE NOT NULL,
	password_dt DATE NOT NULL,
	private_yn CHAR(1) DEFAULT 'Y' NOT NULL
);
INSERT INTO members (id, password, name, res_no1, res_no2, mobile, join_dt, password_dt) VALUES
	('10000001', 'test1234', '홍길동', '750315', '1000001', '010-1234-5678', DATE '2011-03-02', DATE '2011-03-02'),
	('10000002', 'pass5678', '김영희', '820907', '2000002', '010-2345-6789', DATE '2011-05-16', DATE '2011-06-01');

-- an open session per logged-in member
CREATE TABLE sessions (
	member_id VARCHAR(10) PRIMARY KEY REFERENCES members(id),
	login_at TIMESTAMP NOT NULL
);

-- member jobs (issue 6): auth numbers sent by text message, each with the codes the app sends back
CREATE TABLE auth_numbers (
	request_code VARCHAR(10) PRIMARY KEY,
	response_code VARCHAR(10) NOT NULL,
	auth_number VARCHAR(6) NOT NULL,
	mobile VARCHAR(13) NOT NULL
);
CREATE SEQUENCE auth_request START WITH 1001;
INSERT INTO members (id, password, name, res_no1, res_no2, mobile, join_dt, password_dt) VALUES
	('10000101', 'forgot2011a', '박민수', '790512', '1000101', '010-3100-0101', DATE '2011-07-01', DATE '2011-07-01'),
	('10000102', 'change2011a', '이수진', '850620', '2000102', '010-3100-0102', DATE '2011-08-11', DATE '2011-08-11'),
	('10000103', 'mobile2011a', '최동호', '770930', '1000103', '010-3100-0103', DATE '2011-09-19', DATE '2011-09-19');

-- reservations (issue 7): the packages the centre offers, members' booked checkups and the requests sent from the app
CREATE TABLE packages (
	code VARCHAR(10) PRIMARY KEY,
	name VARCHAR(40) NOT NULL
);
INSERT INTO packages (code, name) VALUES
	('HP11', '정밀 심혈관'), ('HP12M', '정밀 소화기 (남성)'), ('HP12F', '정밀 소화기 (여성)'),
	('HP21M', '프리미엄 A (남성)'), ('HP21F', '프리미엄 A (여성)'), ('HP22M', '프리미엄 B (남성)'),
	('HP22F', '프리미엄 B (여성)'), ('HP31M', '건강의학 (남성)'), ('HP31F', '건강의학 (여성)');

-- rsv_time HHMM, '0000' while the centre has not set a time
CREATE TABLE reservations (
	rsv_no VARCHAR(12) PRIMARY KEY,
	member_id VARCHAR(10) NOT NULL REFERENCES members(id),
	rsv_date DATE NOT NULL,
	rsv_time CHAR(4) DEFAULT '0000' NOT NULL,
	pkg_code VARCHAR(10) NOT NULL REFERENCES packages(code)
);
INSERT INTO reservations (rsv_no, member_id, rsv_date, rsv_time, pkg_code) VALUES
	('R11000101', '10000001', DATE '2011-11-07', '0830', 'HP21M'),
	('R11000102', '10000001', DATE '2012-05-14', '0000', 'HP11'),
	('R11000201', '10000002', DATE '2011-12-02', '1330', 'HP31F');

CREATE TABLE reservation_requests (
	req_no INT AUTO_INCREMENT PRIMARY KEY,
	pat_name VARCHAR(20) NOT NULL,
	res_no1 VARCHAR(6) NOT NULL,
	res_no2 VARCHAR(7) NOT NULL,
	mobile VARCHAR(13) NOT NULL,
	hope_date DATE NOT NULL,
	address VARCHAR(200),
	home_tel VARCHAR(13),
	email VARCHAR(100),
	pkg_code VARCHAR(10) NOT NULL REFERENCES packages(code),
	content VARCHAR(400),
	requested_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- result jobs (issue 8): checkups, the doctor summaries, results by slip and the lines of long text results
CREATE TABLE checkups (
	rsvno VARCHAR(12) PRIMARY KEY,
	member_id VARCHAR(10) NOT NULL REFERENCES members(id),
	checkup_at TIMESTAMP NOT NULL,
	package VARCHAR(40) NOT NULL,
	hospital VARCHAR(40) NOT NULL
);
-- lang KOR or ENG; the lines of one line_config make one group of the summary
CREATE TABLE summaries (
	rsvno VARCHAR(12) NOT NULL REFERENCES checkups(rsvno),
	lang CHAR(3) NOT NULL,
	line_no INT NOT NULL,
	line_config VARCHAR(2) NOT NULL,
	text VARCHAR(200) NOT NULL,
	PRIMARY KEY (rsvno, lang, line_no)
);
CREATE TABLE slips (
	code VARCHAR(4) PRIMARY KEY,
	name VARCHAR(40) NOT NULL
);
-- the results of a checkup are those of its member and day (ord_date yyyyMMdd); flag HH high, LL low;
-- low/high the normal range (empty: none); a long text result keys its result_texts
CREATE TABLE results (
	member_id VARCHAR(10) NOT NULL REFERENCES members(id),
	ord_date CHAR(8) NOT NULL,
	ord_seq INT NOT NULL,
	slip_code VARCHAR(4) NOT NULL REFERENCES slips(code),
	exam_code VARCHAR(8) NOT NULL,
	name VARCHAR(40) NOT NULL,
	result VARCHAR(40) NOT NULL,
	flag VARCHAR(2) DEFAULT '' NOT NULL,
	low VARCHAR(10) DEFAULT '' NOT NULL,
	high VARCHAR(10) DEFAULT '' NOT NULL,
	PRIMARY KEY (member_id, ord_date, ord_seq)
);
CREATE TABLE result_texts (
	result_key VARCHAR(40) NOT NULL,
	line_no INT NOT NULL,
	text VARCHAR(200) NOT NULL,
	PRIMARY KEY (result_key, line_no)
);
INSERT INTO checkups (rsvno, member_id, checkup_at, package, hospital) VALUES
	('S20111031001', '10000001', TIMESTAMP '2011-10-31 09:30:00', '프리미엄 종합검진', '강남 건강의학센터'),
	('S20120514001', '10000001', TIMESTAMP '2012-05-14 00:00:00', '정밀 종합검진', '본원 건강의학센터');
INSERT INTO summaries (rsvno, lang, line_no, line_config, text) VALUES
	('S20111031001', 'KOR', 1, '1', '혈색소가 낮아 빈혈이 의심됩니다.'),
	('S20111031001', 'KOR', 2, '1', '철분 섭취와 3개월 후 추적 검사를 권합니다.'),
	('S20111031001', 'KOR', 3, '2', '공복혈당이 높습니다.'),
	('S20111031001', 'KOR', 4, '2', '식이 조절 후 재검사를 받으십시오.'),
	('S20111031001', 'ENG', 1, '1', 'Low hemoglobin suggests anemia.'),
	('S20111031001', 'ENG', 2, '1', 'Iron intake and a follow-up test in 3 months are advised.'),
	('S20111031001', 'ENG', 3, '2', 'Fasting blood sugar is high.'),
	('S20111031001', 'ENG', 4, '2', 'Please be retested after a diet change.');
INSERT INTO slips (code, name) VALUES ('L20', '일반혈액검사'), ('L30', '생화학검사'), ('R10', '영상검사');
INSERT INTO results (member_id, ord_date, ord_seq, slip_code, exam_code, name, result, flag, low, high) VALUES
	('10000001', '20111031', 1, 'L20', 'B1010', '백혈구', '6.2', '', '4.0', '10.0'),
	('10000001', '20111031', 2, 'L20', 'B1020', '혈색소', '11.2', 'LL', '13.0', '17.0'),
	('10000001', '20111031', 3, 'L20', 'B1030', '혈소판', '250', '', '150', '400'),
	('10000001', '20111031', 4, 'L30', 'C2010', '공복혈당', '128', 'HH', '70', '110'),
	('10000001', '20111031', 5, 'L30', 'C2020', '총콜레스테롤', '185', '', '0', '200'),
	('10000001', '20111031', 6, 'L30', 'C2030', '요단백', '음성', '', '0', '0'),
	('10000001', '20111031', 7, 'L30', 'C2040', 'B형간염 항원', '음성', '', '', ''),
	('10000001', '20111031', 8, 'R10', 'R1010', '흉부 X선', 'AAB2011103100008', '', '', ''),
	('10000001', '20111031', 9, 'R10', 'R1020', '복부 초음파', '경도 지방간, 6개월 후 추적 검사 권함', '', '', ''),
	('10000001', '20120514', 1, 'L20', 'B1010', '백혈구', '5.8', '', '4.0', '10.0'),
	('10000001', '20120514', 2, 'L20', 'B1020', '혈색소', '13.9', '', '13.0', '17.0'),
	('10000001', '20120514', 3, 'L20', 'B1030', '혈소판', '410', 'HH', '150', '400');
INSERT INTO result_texts (result_key, line_no, text) VALUES
	('AAB2011103100008', 1, '흉부 X선 촬영(PA) 결과'),
	('AAB2011103100008', 2, '양측 폐야에 활동성 병변은 보이지 않습니다.'),
	('AAB2011103100008', 3, '심장 크기와 종격동은 정상 범위입니다.');
