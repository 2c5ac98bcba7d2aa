/*
 * Holds one column's metadata in public, mutable fields; the two-argument constructor makes a
 * VARCHAR column with scale 0, while MTable.makeMTable uses the four-argument one with values read
 * from the payload.
 */
package org.alvelio.mobile.protocol.mdbc.android;

/**
 * One column of an MTable: its name, SQL type (java.sql.Types), length and scale.
 */
public class MColumn
{
    public static final int VARCHAR = 12;

    public String name;
    public int type;
    public int length;
    public int scale;

    public MColumn(String name, int length)
    {
        this(name, VARCHAR, length, 0);
    }

    public MColumn(String name, int type, int length, int scale)
    {
        this.name = name;
        this.type = type;
        this.length = length;
        this.scale = scale;
    }
}
