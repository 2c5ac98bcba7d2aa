/*
 * Checked exception carrying the text of a received "errs" frame.
 */
package org.alvelio.mobile.protocol.isocket.android;

public class ISocketException extends Exception {

    public ISocketException()
    {
	super();
    }


    public ISocketException(String msg)
    {
	super(msg);
    }

}
