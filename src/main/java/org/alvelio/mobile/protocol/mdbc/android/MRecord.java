/*
 * Keeps a row's cells in a Vector indexed by column; get and getCell read the same way, add
 * appends, and add(col, value) places a value at a column, growing the vector first.
 */
package org.alvelio.mobile.protocol.mdbc.android;

import java.util.Vector;

/**
 * One row of an MTable; a cell holding SQL NULL is a Byte.
 */
public class MRecord
{
    private Vector<Object> cells = new Vector<Object>();

    public MRecord(MTable table)
    {
        // ensureCapacity only reserves room; the size stays 0, so reading a cell before any add
        // throws ArrayIndexOutOfBoundsException.
        cells.ensureCapacity(table.countColumn);
    }

    public Object get(int col)
    {
        return cells.get(col);
    }

    public Object getCell(int col)
    {
        return cells.get(col);
    }

    public void add(Object value)
    {
        cells.add(value);
    }

    public void add(int col, Object value)
    {
        // setSize pads with nulls, so add(3, x) on an empty record gives [null, null, null, x].
        if (col >= cells.size())
            cells.setSize(col + 1);
        cells.set(col, value);
    }

    public String toString()
    {
        return cells.toString();
    }
}
