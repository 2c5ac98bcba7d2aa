// Stands in for the hospital server's reservation services: checkup requests and the member's reservation list.
package com.jalnefen.hospital;

import static com.jalnefen.hospital.HospitalServer.reply;
import static com.jalnefen.hospital.HospitalServer.table;
import static com.jalnefen.hospital.HospitalServer.update;
import static com.jalnefen.hospital.HospitalServer.value;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Vector;

class ReservationServices {

	private static String arg(Vector args, int i) {
		String s = (String) args.get(i);
		return s == null ? "" : s.trim();
	}

	/**
	 * [CID, SID, PATNAME, RESNO1, RESNO2, CELTELNO, HOPEDATE1 yyyy-MM-dd, ADDRESS, HOMETELNO, EMAIL, PKGCODE, CONTENT]:
	 * stores the request; refuses missing fields, a package the centre does not offer and a Sunday.
	 */
	static Vector reqregis02(Vector args) throws Exception {
		String name = arg(args, 2), resNo1 = arg(args, 3), resNo2 = arg(args, 4), mobile = arg(args, 5);
		if (name.isEmpty() || resNo1.length() != 6 || resNo2.length() != 7 || mobile.isEmpty() || arg(args, 6).isEmpty())
			return reply("400", "신청 정보가 올바르지 않습니다.", null);
		LocalDate date = LocalDate.parse(arg(args, 6));
		String code = arg(args, 10);
		if (value("SELECT code FROM packages WHERE code = ?", code) == null)
			return reply("404", "신청하신 건진패키지는 현재 운영하지 않습니다.", null);
		if (date.getDayOfWeek() == DayOfWeek.SUNDAY)
			return reply("409", "일요일은 검진을 하지 않습니다. 다른 날짜를 선택해 주십시오.", null);
		update("INSERT INTO reservation_requests (pat_name, res_no1, res_no2, mobile, hope_date, address, home_tel, email,"
				+ " pkg_code, content) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", name, resNo1, resNo2, mobile,
				java.sql.Date.valueOf(date), arg(args, 7), arg(args, 8), arg(args, 9), code, arg(args, 11));
		return reply("200", "접수되었습니다.", null);
	}

	/**
	 * [CID, SID, id]: the member's reservations and the requests made for the member's resident number, by date.
	 * Columns: RSVNO, RSVKIND, RSVDATE yyyy-M-d, RSVTIME HHMM ("0000": not set yet), PKGCODE, PKGNM.
	 */
	static Vector regislist(Vector args) throws Exception {
		String id = arg(args, 2);
		if (value("SELECT id FROM members WHERE id = ?", id) == null)
			return reply("404", "등록되지 않은 아이디입니다.", null);
		return reply("200", "", table("SELECT RSVNO, RSVKIND, FORMATDATETIME(D, 'yyyy-M-d') RSVDATE, RSVTIME, PKGCODE, PKGNM FROM ("
				+ " SELECT r.rsv_no RSVNO, '예약' RSVKIND, r.rsv_date D, r.rsv_time RSVTIME, p.code PKGCODE, p.name PKGNM"
				+ " FROM reservations r JOIN packages p ON p.code = r.pkg_code WHERE r.member_id = ?"
				+ " UNION ALL SELECT 'Q' || q.req_no, '신청', q.hope_date, '0000', p.code, p.name"
				+ " FROM reservation_requests q JOIN packages p ON p.code = q.pkg_code"
				+ " JOIN members m ON m.res_no1 = q.res_no1 AND m.res_no2 = q.res_no2 WHERE m.id = ?"
				+ ") ORDER BY D, RSVTIME", id, id));
	}
}
