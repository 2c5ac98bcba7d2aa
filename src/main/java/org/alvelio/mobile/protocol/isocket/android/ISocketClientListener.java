/*
 * Turns each received TCP payload into a frame body. The three-argument onReceivedData runs
 * parseData, which checks the two leading header bytes and reads the name length and name. For
 * "resp" it copies out the length-prefixed body. For "errs" it throws an ISocketException, which
 * the callback logs before returning without passing anything on. Subclasses get the body through
 * the abstract two-argument onReceivedData, or null when the header is bad or the name is neither
 * "errs" nor "resp". The static bigEndian flag sets the byte order getInt uses.
 */
package org.alvelio.mobile.protocol.isocket.android;

import org.alvelio.base.net.TcpConnection;
import org.alvelio.base.net.TcpConnectionListener;

public abstract class ISocketClientListener implements TcpConnectionListener {

    // default endian type
    public static boolean bigEndian = true;

    public abstract void onReceivedData (TcpConnection tcp_conn, byte[] data);
    public abstract void onConnectionTerminated (TcpConnection tcp_conn, Exception ex);

    public void onReceivedData (TcpConnection tcp_conn, byte[] data, int len) {

	byte[] dataBytes = null;

	try {
	    dataBytes = parseData (data, len);
	} catch (ISocketException ex) {
	    System.out.println("server error : " + ex.toString());
	    return;
	}

	// Also reached when parseData returns null, so the subclass callback must accept a null body.
	onReceivedData (tcp_conn, dataBytes);
    }

    // parse the data and returns
    public byte[] parseData (byte[] response, int len)
	throws ISocketException {

	byte[] output = null;

	try {

	// magic code
	if ( response[0] != (byte)37) {
	    System.out.println("invalid magic code : " + response[0]);
	    return null;

	} else if ( response[1] != (byte)16 ) {
	    System.out.println("invalid reference code : " + response[1]);
	    return null;
	}

	// version
	byte inByte = response[2]; // version
	System.out.println("major version : " + inByte);
	inByte = response[3]; // minor version
	System.out.println("minor version : " + inByte);

	// data type
	for (int i = 0; i < 4; i++ ) {
	    inByte = response[i + 4];
	}

	// Big-endian bytes 00 00 00 04 at offsets 8 to 11 give nameLength 4, so the name fills bytes
	// 12 to 15 and the body length starts at 16.
	int nameLength = getInt (response, 8);

	// get method name
	String nameStr = new String(response, 12, nameLength) ;

	if (nameStr.equals("errs")) {
	    System.out.println("errs");

	    // body
	    int bodyLength = getInt (response, nameLength + 12);
	    // The ArrayIndexOutOfBoundsException thrown here is caught below, making parseData return
	    // null instead of an error.
	    checkBodyLength (len, nameLength, bodyLength);

	    output = new byte[bodyLength] ;
	    System.arraycopy(response, nameLength + 16, output, 0, bodyLength);

	    // Not caught inside parseData, so it reaches onReceivedData, which logs it and drops the
	    // frame.
	    throw new ISocketException(new String(output));

	} else if (nameStr.equals("resp")) {
	    System.out.println("resp");


	    // body
	    int bodyLength = getInt (response, nameLength + 12);
	    checkBodyLength (len, nameLength, bodyLength);

	    output = new byte[bodyLength] ;
	    System.arraycopy(response, nameLength + 16, output, 0, bodyLength);
	}

	} catch (NullPointerException ex) {
	    // Frames that are too short or malformed end up here, leaving output null.
	    ex.printStackTrace();
	} catch (ArrayIndexOutOfBoundsException ex) {
	    ex.printStackTrace();
	}

	return output;
    }

    // the body must lie within the len bytes received
    private static void checkBodyLength (int len, int nameLength, int bodyLength) {
	// The body must fit between offset nameLength+16 and len; with len 30 and nameLength 4, at
	// most 10 body bytes are allowed.
	if (bodyLength < 0 || bodyLength > len - (nameLength + 16)) {
	    throw new ArrayIndexOutOfBoundsException("invalid body length : " + bodyLength);
	}
    }

    // Integer (4byte)
    public static int getInt(byte[] input, int index) {
	// Each byte is masked with 0xff so its sign bit does not spread; big-endian bytes 00 00 01 02
	// give 258.
	return bigEndian ?
	    (input[index] & 0xff ) << 24
	    | (input[index + 1] & 0xff) << 16
	    | (input[index + 2] & 0xff) << 8
	    | input[index + 3] & 0xff
	    : ((input[index + 3] & 0xff ) << 24)
	    | ((input[index + 2] & 0xff) << 16)
	    | ((input[index + 1] & 0xff) << 8)
	    | (input[index] & 0xff);
    }
}
