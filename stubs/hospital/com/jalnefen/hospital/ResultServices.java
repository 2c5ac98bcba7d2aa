// Stands in for the hospital server's result services: checkup list, summaries, test lists, results and result texts.
package com.jalnefen.hospital;

import static com.jalnefen.hospital.HospitalServer.reply;
import static com.jalnefen.hospital.HospitalServer.table;

import java.util.Vector;

/** args are what the app sends ([CID, SID, ...]); each payload is a table in the columns the app's screens read (NULL where none reads). */
class ResultServices {

	/** [CID, SID, id]: 0 reservation no., 1 "yyyy-MM-dd HH:mm", 2 package, 3 hospital, 4 "Y" with a summary, 5 "1" with results. */
	static Vector orderdatelist(Vector args) throws Exception {
		return reply("200", "조회되었습니다.", table("SELECT c.rsvno RSVNOSM, FORMATDATETIME(c.checkup_at, 'yyyy-MM-dd HH:mm') ORDDATE,"
				+ " c.package PKGNM, c.hospital HOSPNM,"
				+ " CASE WHEN EXISTS (SELECT 1 FROM summaries s WHERE s.rsvno = c.rsvno) THEN 'Y' ELSE 'N' END DECYN,"
				+ " CASE WHEN EXISTS (SELECT 1 FROM results r WHERE r.member_id = c.member_id"
				+ " AND r.ord_date = FORMATDATETIME(c.checkup_at, 'yyyyMMdd')) THEN '1' ELSE '0' END RESULTYN"
				+ " FROM checkups c WHERE c.member_id = ? ORDER BY c.checkup_at DESC", args.get(2)));
	}

	/** [CID, SID, id, reservation no.] in the language given: 4 the line, 6 its group (LINECONFIG). */
	private static Vector summary(Vector args, String lang) throws Exception {
		return reply("200", "조회되었습니다.", table("SELECT s.rsvno RSVNOSM, c.member_id PATNO, s.lang LANG, s.line_no LINENO,"
				+ " s.text TEXT, NULL, s.line_config LINECONFIG FROM summaries s JOIN checkups c ON c.rsvno = s.rsvno"
				+ " WHERE c.member_id = ? AND s.rsvno = ? AND s.lang = ? ORDER BY s.line_no", args.get(2), args.get(3), lang));
	}

	static Vector summarykor(Vector args) throws Exception {
		return summary(args, "KOR");
	}

	static Vector summaryeng(Vector args) throws Exception {
		return summary(args, "ENG");
	}

	/** [CID, SID, patient no., from, to] (yyyyMMdd): the slips with results in those days, 0 slip code, 1 name. */
	static Vector testlist(Vector args) throws Exception {
		return reply("200", "조회되었습니다.", table("SELECT DISTINCT s.code SLIPCODE, s.name SLIPNM FROM results r"
				+ " JOIN slips s ON s.code = r.slip_code WHERE r.member_id = ? AND r.ord_date BETWEEN ? AND ? ORDER BY s.code",
				args.get(2), args.get(3), args.get(4)));
	}

	/** [CID, SID, patient no., date, slip code]: 5 name, 7 value, 8 flag, 9/10 PACS/CIS keys, 12 order date, 13 order seq., 16/17 range. */
	static Vector testresult(Vector args) throws Exception {
		return reply("200", "조회되었습니다.", table("SELECT r.member_id PATNO, NULL, r.slip_code SLIPCODE, r.exam_code EXAMCODE,"
				+ " s.name SLIPNM, r.name EXAMNM, NULL, r.result RESULT, r.flag HLFLAG, '' PACSKEY, '' CISKEY, NULL,"
				+ " r.ord_date ORDDATE, r.ord_seq ORDSEQNO, NULL, NULL, r.low LOW, r.high HIGH"
				+ " FROM results r JOIN slips s ON s.code = r.slip_code"
				+ " WHERE r.member_id = ? AND r.ord_date = ? AND r.slip_code = ? ORDER BY r.ord_seq",
				args.get(2), args.get(3), args.get(4)));
	}

	/** [CID, SID, result value, patient no., order date, order seq.]: the text's lines, one a row. */
	static Vector testtext(Vector args) throws Exception {
		return reply("200", "조회되었습니다.", table("SELECT t.text TEXT FROM result_texts t JOIN results r ON r.result = t.result_key"
				+ " WHERE r.result = ? AND r.member_id = ? AND r.ord_date = ? AND r.ord_seq = ? ORDER BY t.line_no",
				args.get(2), args.get(3), args.get(4), args.get(5)));
	}
}
