package org.alvelio.mobile.protocol.isocket.android;

import java.io.IOException;

import org.alvelio.base.net.TcpConnection;
import org.alvelio.base.net.TcpConnectionListener;

public class ISocketClient {

     // default endian type
    public static boolean bigEndian = true;


    // tcp connection
    TcpConnection conn;

    // listener
    TcpConnectionListener listener;


    public void connect (String remote_host, int remote_port, TcpConnectionListener lsnr)
	throws IOException {

	listener = lsnr;

	try {
	    conn = new TcpConnection(remote_host, remote_port, listener);

	    System.out.println("TcpConnection created to [" + remote_host + ":" + remote_port + "]");


	} catch (IOException ex) {
	    ex.printStackTrace();
	    throw ex;
	}


    }

    public void close () {
	// conn is null when connect failed
	if (conn != null)
	    conn.halt();
	conn = null;

	listener = null;
    }

    /**
     * Frames one request as a 12-byte header, the name bytes, a 4-byte body length, then the body.
     * Example: a 4-byte name and a 10-byte body give 16 + 4 + 10 = 30 bytes.
     */
    public void send (String name, byte[] data)
	throws IOException {

	// protocol ver 1.0

	// length of name
	byte[] nameBytes = name.getBytes();
	// The platform default charset is used here, so nameLength counts encoded bytes, not
	// characters.
	int nameLength = nameBytes.length;
	// magic code(%) : 1
	// reference : 1
	// major version (1) : 1
	// minor version (0) : 1
	// data type : 4
	// length of method name : 4
	// data : nameLength
	byte[] header = new byte[ nameLength + 12 ];

	// magic code : 1
	header[0] = 37;

	// reference :1
	header[1] = 16;

	// major version : 1
	header[2] = 1;

	// minor version : 1
	header[3] = 0;

	// data type : 4
	header[4] = 0; header[5] = 0; header[6] = 0; header[7] = 0;

	// name length : 4
	toBytes (nameLength, header, 8);

	// name data : nameLength
	System.arraycopy(nameBytes, 0, header, 12, nameLength);

	// header + data length (4) + data
	byte[] srcData = new byte[ header.length + 4 + data.length];

	int dataLength = data.length;

	System.arraycopy(header, 0, srcData, 0, header.length);

	// The body length goes right after the name, at offset header.length.
	toBytes (dataLength, srcData, header.length);
	System.arraycopy(data, 0, srcData, header.length + 4 , dataLength);

	conn.send (srcData);
    }

    public byte[] toBytes (int input) {

	byte[] b = new byte[4];

	for (int j = 0; j < b.length; j++) {
	    // When bigEndian, the low byte goes into the last slot first, so 258 becomes 00 00 01 02.
	    b[bigEndian ? (b.length - 1) - j : j] = (byte)(input & 0x000000ff);
	    input = input >> 8;
	}

	return b;
    }

    /**
     * Same encoding, written into data[offset..offset+3]; the array passed in is returned.
     */
    public byte[] toBytes (int input, byte[] data, int offset) {

	for (int j = 0; j < 4; j++) {
	    data[bigEndian ?
		(3 - j) + offset  : j + offset] = (byte)(input & 0x000000ff);
	    input = input >> 8;
	}

	return data;
    }


}
