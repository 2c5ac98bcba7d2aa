// Stands in for the hospital server's member services: auth numbers by text message (its log), join, find id/password, changes.
package com.jalnefen.hospital;

import static com.jalnefen.hospital.HospitalServer.reply;
import static com.jalnefen.hospital.HospitalServer.update;
import static com.jalnefen.hospital.HospitalServer.value;

import java.security.SecureRandom;
import java.util.Vector;

/** args are what the app sends ([CID, SID, ...]); a text message is a line "SMS to <mobile>: <text>" on System.out. */
class MemberServices {
	private static final SecureRandom random = new SecureRandom();
	private static final String MEMBER = "SELECT id FROM members WHERE name = ? AND res_no1 = ? AND res_no2 = ?"
			+ " AND REPLACE(mobile, '-', '') = REPLACE(?, '-', '')";

	private static String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(random.nextInt(10));
		return s.toString();
	}

	private static void sms(String mobile, String text) {
		System.out.println("SMS to " + mobile + ": " + text);
	}

	/** True when the typed number is the one sent to the mobile under these codes; a number serves once. */
	private static boolean authorized(String mobile, String number, String requestCode, String responseCode) throws Exception {
		return update("DELETE FROM auth_numbers WHERE request_code = ? AND response_code = ? AND auth_number = ?"
				+ " AND mobile = ?", requestCode, responseCode, number, mobile) == 1;
	}

	/** [CID, SID, name, resNo1, resNo2, mobile, carrier, "", "", ""]: sends a number; the request echoed, [7] number, [8] request code, [9] response code. */
	static Vector authnumber(Vector args) throws Exception {
		String mobile = (String) args.get(5);
		String number = digits(6);
		String requestCode = value("SELECT NEXT VALUE FOR auth_request");
		String responseCode = digits(8);
		update("INSERT INTO auth_numbers (request_code, response_code, auth_number, mobile) VALUES (?, ?, ?, ?)",
				requestCode, responseCode, number, mobile);
		sms(mobile, number);
		Vector payload = new Vector(args.subList(0, 7));
		payload.add(number);
		payload.add(requestCode);
		payload.add(responseCode);
		payload.add("1");
		payload.add("");
		return reply("200", "인증번호가 전송되었습니다.", payload);
	}

	/** [CID, SID, patientNo, name, password, resNo1, resNo2, mobile, carrier, authNumber, requestCode, responseCode] */
	static Vector membersave(Vector args) throws Exception {
		String id = (String) args.get(2);
		if (!authorized((String) args.get(7), (String) args.get(9), (String) args.get(10), (String) args.get(11)))
			return reply("401", "인증번호가 일치하지 않습니다.", null);
		if (value("SELECT id FROM members WHERE id = ?", id) != null)
			return reply("409", "이미 가입된 환자등록번호입니다.", null);
		update("INSERT INTO members (id, password, name, res_no1, res_no2, mobile, join_dt, password_dt)"
				+ " VALUES (?, ?, ?, ?, ?, ?, CURRENT_DATE, CURRENT_DATE)",
				id, args.get(4), args.get(3), args.get(5), args.get(6), args.get(7));
		return reply("200", "회원가입이 완료되었습니다.", null);
	}

	/** [CID, SID, name, resNo1, resNo2, mobile, carrier, authNumber, requestCode, responseCode] */
	static Vector findid(Vector args) throws Exception {
		if (!authorized((String) args.get(5), (String) args.get(7), (String) args.get(8), (String) args.get(9)))
			return reply("401", "인증번호가 일치하지 않습니다.", null);
		String id = value(MEMBER, args.get(2), args.get(3), args.get(4), args.get(5));
		if (id == null)
			return reply("404", "일치하는 회원 정보가 없습니다.", null);
		return reply("200", args.get(2) + "님의 환자등록번호는 " + id + " 입니다.", null);
	}

	/** [CID, SID, patientNo, name, resNo1, resNo2, mobile, carrier, authNumber, requestCode, responseCode] */
	static Vector findpassword(Vector args) throws Exception {
		String mobile = (String) args.get(6);
		if (!authorized(mobile, (String) args.get(8), (String) args.get(9), (String) args.get(10)))
			return reply("401", "인증번호가 일치하지 않습니다.", null);
		if (!args.get(2).equals(value(MEMBER, args.get(3), args.get(4), args.get(5), mobile)))
			return reply("404", "일치하는 회원 정보가 없습니다.", null);
		String password = "tmp" + digits(7);
		update("UPDATE members SET password = ?, password_dt = CURRENT_DATE WHERE id = ?", password, args.get(2));
		sms(mobile, "임시 비밀번호 " + password);
		return reply("200", "임시 비밀번호가 문자로 전송되었습니다.\n로그인 후 비밀번호를 변경해 주세요.", null);
	}

	/** [CID, SID, id, current password, new password] */
	static Vector membermodify(Vector args) throws Exception {
		if (update("UPDATE members SET password = ?, password_dt = CURRENT_DATE WHERE id = ? AND password = ?",
				args.get(4), args.get(2), args.get(3)) == 0)
			return reply("401", "현재 비밀번호가 맞지 않습니다.", null);
		return reply("200", "비밀번호가 변경되었습니다.", null);
	}

	/** [CID, SID, patientNo, mobile]: for the member logged in. */
	static Vector changemobile(Vector args) throws Exception {
		if (update("UPDATE members SET mobile = ? WHERE id IN (SELECT member_id FROM sessions WHERE member_id = ?)",
				args.get(3), args.get(2)) == 0)
			return reply("401", "로그인이 필요합니다.", null);
		return reply("200", "휴대폰 번호가 변경되었습니다.", null);
	}
}
