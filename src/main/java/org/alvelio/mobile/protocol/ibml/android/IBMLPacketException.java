/*
 * Exception for IBML packet and call failures, carrying a numeric code with its message. Packet
 * decoding uses codes 1 to 5, while Worker.execute uses the server's faultCode. toString prints
 * code:message, so the no-argument form shows 0:null.
 */
package org.alvelio.mobile.protocol.ibml.android;

public class IBMLPacketException extends Exception
{
	public static final int INVALID_MAGIC_CODE = 1;
	public static final int INVALID_PAYLOAD_TYPE = 2;
	public static final int NEGATIVE_ARRAY_SIZE = 3;
	public static final int UNSUPPORTED_IBML_TYPE = 4;
	public static final int UNKNOWN_OBJECT_TYPE = 5;
	
    public int code;
    public String message;

    public IBMLPacketException()
    {
    }

    public IBMLPacketException(String message)
    {
        super(message);
        this.message = message;
    }

    public IBMLPacketException(int faultCode, String message)
    {
        super(message);
        this.code = faultCode;
        this.message = message;
    }

    public String toString()
    {
    	return code+":"+message;
    }
	
}
