/*
 * Checked exception whose message names the missing row or column and the table.
 */
package org.alvelio.mobile.protocol.mdbc.android;

/**
 * Thrown when a row or cell outside the table is asked for.
 */
public class MTableException extends Exception
{
    public MTableException(String message)
    {
        super(message);
    }
}
