/*
 * Holds a table's column metadata and rows, built by hand with addColumn and add or in one pass
 * from a server payload by makeMTable. The public columns array and countColumn must stay in step;
 * addColumn keeps them so by copying into an array one longer. Rows are MRecords from
 * createRecord, and getCell checks the column against countColumn before get checks the row.
 */
package org.alvelio.mobile.protocol.mdbc.android;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A table of rows sent by the server as a byte[] payload.
 *
 * Byte format (big-endian, as DataOutputStream writes it; a string is an int byte count and its UTF-8 bytes):
 *   string name
 *   int    column count, then for each column: string name, int type, int length, int scale
 *   int    row count, then for each row and column a cell: byte 0 (SQL NULL) or byte 1 and a string
 * A NULL cell is read as a Byte, so that it stays apart from an empty string.
 */
public class MTable
{
    /**
     * Every NULL cell read by makeMTable is this same instance, so a reference comparison with
     * NULL finds SQL NULL without confusing it with an empty string.
     */
    public static final Byte NULL = Byte.valueOf((byte)0);

    public String name;
    public int countColumn;
    /**
     * Starts as an empty array, not null, so the first addColumn's arraycopy of countColumn 0
     * elements works.
     */
    public MColumn[] columns = new MColumn[0];

    private Vector<MRecord> records = new Vector<MRecord>();

    public MTable()
    {
    }

    public MTable(String name)
    {
        this.name = name;
    }

    public int count()
    {
        return records.size();
    }

    public MRecord get(int row) throws MTableException
    {
        if (row < 0 || row >= records.size())
            throw new MTableException("no row " + row + " in " + name);
        return records.get(row);
    }

    public Object getCell(int row, int col) throws MTableException
    {
        if (col < 0 || col >= countColumn)
            throw new MTableException("no column " + col + " in " + name);
        return get(row).get(col);
    }

    public void add(MRecord record)
    {
        records.add(record);
    }

    public void addColumn(MColumn column)
    {
        MColumn[] more = new MColumn[countColumn + 1];
        System.arraycopy(columns, 0, more, 0, countColumn);
        // With two columns, more has length 3: the old entries are copied to indexes 0 and 1, the
        // new column goes to 2 and countColumn becomes 3.
        more[countColumn++] = column;
        columns = more;
    }

    public void addColumn(String name, int length)
    {
        addColumn(new MColumn(name, length));
    }

    public MRecord createRecord()
    {
        return new MRecord(this);
    }

    /**
     * Appends to whatever columns and rows the table already holds, and sizes each row by the
     * payload's own column count. Data that ends early throws EOFException from DataInputStream.
     */
    public void makeMTable(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        name = readString(in);
        int cols = in.readInt();
        for (int i = 0; i < cols; i++)
            addColumn(new MColumn(readString(in), in.readInt(), in.readInt(), in.readInt()));
        int rows = in.readInt();
        for (int r = 0; r < rows; r++) {
            MRecord record = createRecord();
            // A flag byte of 0 means SQL NULL with no string after it; any other value is followed
            // by a string.
            for (int c = 0; c < cols; c++)
                record.add(c, in.readByte() == 0 ? NULL : readString(in));
            add(record);
        }
    }

    private static String readString(DataInputStream in) throws IOException
    {
        // A negative length makes the array allocation throw NegativeArraySizeException.
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }
}
