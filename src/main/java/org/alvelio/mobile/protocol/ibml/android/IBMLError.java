/*
 * Immutable code and message pair; TableResponseHandler and FindIdResponseHandler test for it as
 * element 0 of a response to detect a server error.
 */
package org.alvelio.mobile.protocol.ibml.android;

/**
 * An error carried as an IBML value (type 0x58): a code and a message.
 */
public class IBMLError
{
    private int code;
    private String message;

    public IBMLError(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
