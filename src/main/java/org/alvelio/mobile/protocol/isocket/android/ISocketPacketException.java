/*
 * Packet-level failure with an int code and a message, which toString renders as code:message. The
 * code stays 0 unless the two-argument constructor sets it.
 */
package org.alvelio.mobile.protocol.isocket.android;

public class ISocketPacketException extends Exception {

    public int code;
    public String message;

    public ISocketPacketException()
    {
	super();
    }


    public ISocketPacketException(String msg)
    {
	super(msg);
	this.message = msg;
    }

    public ISocketPacketException(int code, String msg)
    {
	super(msg);
	this.code = code;
	this.message = msg;
    }


    public String toString() {
	return "" + code + ":" + message;
    }

}
