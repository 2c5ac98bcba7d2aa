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

-- later issues: reservations, checkups, summaries, test lists, results, result texts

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
