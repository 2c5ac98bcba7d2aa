/*
 * Writes, with DataOutputStream, the byte layout that MTable.makeMTable reads, then checks the
 * parsed table name, columns, rows and null cells. It also checks that reading outside the rows or
 * columns throws MTableException. As written here, the layout is: the table name, the column
 * count, for each column a name and three ints, the row count, then each cell as a flag byte
 * followed by a string when the flag is 1.
 */
package org.alvelio.mobile.protocol.mdbc.android;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class MTableTest {

	/**
	 * A string is an int byte count followed by that many UTF-8 bytes. The count is in bytes, not
	 * characters, so "홍길동" has a count of 9.
	 */
	private static void string(DataOutputStream out, String s) throws Exception {
		byte[] b = s.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
	}

	@Test
	public void readsRowsAndNullCellsAndRefusesCellsOutside() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		string(out, "LOGIN");
		out.writeInt(2);
		// Each column is a name and three ints; the assertions show that the second int is read as
		// length (40 for NAME).
		string(out, "ID"); out.writeInt(12); out.writeInt(10); out.writeInt(0);
		string(out, "NAME"); out.writeInt(12); out.writeInt(40); out.writeInt(0);
		out.writeInt(2);
		out.writeByte(1); string(out, "1001"); out.writeByte(1); string(out, "홍길동");
		// The second row's NAME has flag 0 and no string, so getCell(1, 1) holds a Byte instead of
		// a String.
		out.writeByte(1); string(out, "1002"); out.writeByte(0);

		MTable table = new MTable("Result");
		table.makeMTable(bytes.toByteArray());

		assertEquals("LOGIN", table.name);
		assertEquals(2, table.countColumn);
		assertEquals("NAME", table.columns[1].name);
		assertEquals(40, table.columns[1].length);
		assertEquals(2, table.count());
		assertEquals("홍길동", table.getCell(0, 1));
		assertEquals("1002", table.get(1).get(0));
		assertTrue(table.getCell(1, 1) instanceof Byte);
		MRecord record = table.createRecord();
		record.add("#1");
		assertEquals("#1", record.get(0));
		try {
			// Index 2 is one past the last of the two rows.
			table.get(2);
			fail();
		} catch (MTableException expected) {
		}
		try {
			table.getCell(0, 2);
			fail();
		} catch (MTableException expected) {
		}
	}
}
