package org.alvelio.mobile.protocol.isocket.android;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one framed request from a stream, runs the mapped handler on its body and returns the
 * reply bytes. Failures after the header checks are returned as an "errs" frame.
 */
public class ISocketWorker {

    // default endian type
    public static boolean bigEndian = true;

    // The handler mapping
    protected ISocketHandlerMapping handlerMapping;

    public ISocketWorker (ISocketHandlerMapping handlerMapping) {
	this.handlerMapping = handlerMapping;
    }

    /**
     * Invoke the handler that was selected by the HandlerMapping with a
     * ISocketContext. Subclasses can select if they want to send to the
     * normal invokeHandler or this one.
     * @param handler Selected ISocket handler
     * @param request bytes that represent the request
     * @param connection context of the request
     * @return array of bytes returned by the handler
     * @exception Exception on error
     */
    protected static byte[] invokeHandler (
	Object handler,
	byte [] request,
	ISocketContext connection
    )
	throws Exception
    {
	long requestTime = System.currentTimeMillis();
	if (handler == null)
	    {
		throw new NullPointerException
		    ("Null handler passed to ISocketWorker.invokeHandler");
	    }

	byte [] response = null ;
	// ContextISocketHandler is tested first, so an object that implements both interfaces gets the
	// context.
	if (handler instanceof ContextISocketHandler)
	    {
		response = ((ContextISocketHandler) handler).execute (request, connection);
	    }
	else if (handler instanceof ISocketHandler)
	    {
		response = ((ISocketHandler) handler).execute (request);
	    }
	else
	    {
		throw new ClassCastException("Handler class "
					     + handler.getClass().getName()
					     + " is not a valid ISocket handler");
	    }
	return response;
    }

    // Invoke the handler without a context
    protected static byte[] invokeHandler (
	Object handler,
	byte [] request)
	throws Exception
    {
	long requestTime = System.currentTimeMillis();
	if (handler == null)
	    {
		throw new NullPointerException
		    ("Null handler passed to ISocketWorker.invokeHandler");
	    }

	byte [] response = null ;
	// Without a context only ISocketHandler is accepted. Any other type throws ClassCastException,
	// which execute turns into an errs frame.
	if (handler instanceof ISocketHandler)
	{
	    response = ((ISocketHandler) handler).execute (request);
	}
	else
	{
	    throw new ClassCastException("Handler class "
					     + handler.getClass().getName()
					     + " is not a valid ISocket handler");
	}
	return response;
    }

    public byte[] execute (InputStream is, String user, String password)
	throws ISocketPacketException {

	// Wraps the credentials with defaultContext, which subclasses may override.
	return execute (is, defaultContext(user, password));
    }

    public byte[] execute (InputStream is)
	throws ISocketPacketException
    {
	long requestTime = System.currentTimeMillis();

	byte [] response = null;


	try {
	    // magic code(1), reference code(1), version(2), data type(4), method name(4+), data(4+)

	    // magic code
	    byte inByte = (byte)is.read();
	    // read() returns -1 at end of stream, which fails this check and yields null.
	    if ( inByte != (byte)37) {
		System.out.println("invalid magic code : " + inByte);
		return null;
	    }
	    inByte = (byte)is.read(); // reference code
	    if ( inByte != (byte)16 ) {
		System.out.println("invalid reference code : " + inByte);
		return null;
	    }

	    inByte = (byte)is.read(); // version
	    System.out.println("major version : " + inByte);
	    inByte = (byte)is.read(); // version
	    System.out.println("minor version : " + inByte);

	    // read data type
	    for (int i = 0; i < 4; i++ ) {
		inByte = (byte)is.read();
	    }

	    byte[] lengthBytes = new byte[4];
	    // read length of the name
	    readInput (is, lengthBytes, 4);
	    // A negative length read from the stream is rejected by readBytes with an IOException.
	    int nameLength = getInt (lengthBytes, 0);
	    System.out.println("the length of name : " + nameLength);

	    // read name
	    byte[] nameData = readBytes (is, nameLength);
	    // Decoded with the platform default charset, the same one ISocketClient.send encodes with.
	    String methodName = new String(nameData, 0, nameData.length);

	    // read length of the body
	    readInput (is, lengthBytes, 4);
	    int bodyLength = getInt (lengthBytes, 0);
	    System.out.println("the length of body : " + bodyLength);

	    // read body
	    byte[] bodyData = readBytes (is, bodyLength);
	    System.out.println("method name to be invoked with connection : " + methodName);

	    // If getHandler throws or returns null, the error is caught below and sent back as an errs
	    // frame.
	    response = processResponse (invokeHandler (handlerMapping.getHandler (methodName), bodyData));

	} catch (ISocketPacketException ex) {
	    // Caught before the general case so packet errors reach the caller instead of becoming an
	    // errs frame.
	    throw ex ;
	} catch (Exception ex) {
	    ex.printStackTrace();
	    // Any other failure, including EOFException from a short stream, is encoded as an errs
	    // reply.
	    response = processException(ex);
	}

	return response;
    }

    // frames a handler's reply as "resp", the way processException frames "errs"
    public byte[] processResponse (byte[] data) throws IOException {
	ByteArrayOutputStream bstream = new ByteArrayOutputStream();
	bstream.write(new byte[] { 37, 16, 1, 0, 0, 0, 0, 0 });
	bstream.write(toBytes (4));
	bstream.write("resp".getBytes());
	bstream.write(toBytes (data.length));
	bstream.write(data);
	return bstream.toByteArray();
    }

    /**
     * Builds an errs frame: 12-byte header, the name "errs", a 4-byte length and the ex.toString()
     * bytes. Example: a 30-byte message gives 12 + 4 + 4 + 30 = 50 bytes.
     */
    public byte[] processException (Exception ex) {

	String exData = ex.toString();
	String exClass = ex.getClass().getName();

	// magic code(1), reference code(1), version(2), data type(4), method name(4+), data(4+)

	byte[] output = null;

	try {
	    ByteArrayOutputStream bstream = new ByteArrayOutputStream();
	    DataOutputStream outstream = new DataOutputStream(bstream);

	    // magic code
	    outstream.write( (byte)37 );
	    // reference code
	    outstream.write( (byte)16 ); // reference code


	    outstream.write( (byte)1 ); // major version
	    outstream.write( (byte)0); // minor version

	    // data type
	    for (int i = 0; i < 4; i++ ) {
		outstream.write((byte)0);
	    }

	    // methodname
	    String errname = "errs";
	    // 4 is the byte length of "errs".
	    byte[] lengthBytes = toBytes (4);
	    outstream.write(lengthBytes, 0,  4);

	    byte[] nameBytes = errname.getBytes();
	    outstream.write(nameBytes, 0, nameBytes.length);

	    // body
	    byte[] exBytes = exData.getBytes();
	    int errLength = exBytes.length;
	    lengthBytes = toBytes (errLength);
	    outstream.write(lengthBytes, 0,  4);
	    outstream.write(exBytes, 0,  exBytes.length);

	    outstream.flush();

	    output = bstream.toByteArray();

	    bstream.close();

	} catch (IOException ioe) {
	    // After an IOException, output stays null.
	    ioe.printStackTrace();
	}

	return output;
    }


    /**
     * Process a request read from the stream.
     * @param is stream to process.
     * @return array of bytes to pass back to the connection, null
     * if the request header is invalid.
     */
    public byte[] execute (InputStream is, ISocketContext context) {


	long requestTime = System.currentTimeMillis();
	byte [] response = null;


	try {

	    // magic code(1), reference code(1), version(2), data type(4), method name(4+), data(4+)

	    // magic code
	    byte inByte = (byte)is.read();
	    if ( inByte != (byte)37) {
		System.out.println("invalid magic code : " + inByte);
		return null;
	    }
	    inByte = (byte)is.read(); // reference code
	    if ( inByte != (byte)16 ) {
		System.out.println("invalid reference code : " + inByte);
		return null;
	    }

	    inByte = (byte)is.read(); // version
	    System.out.println("major version : " + inByte);
	    inByte = (byte)is.read(); // version
	    System.out.println("minor version : " + inByte);

	    // read data type
	    for (int i = 0; i < 4; i++ ) {
		inByte = (byte)is.read();
	    }

	    byte[] lengthBytes = new byte[4];
	    // read length of the name
	    readInput (is, lengthBytes, 4);
	    int nameLength = getInt (lengthBytes, 0);
	    System.out.println("the length of name : " + nameLength);

	    // read name
	    byte[] nameData = readBytes (is, nameLength);
	    String methodName = new String(nameData, 0, nameData.length);

	    // read length of the body
	    readInput (is, lengthBytes, 4);
	    int bodyLength = getInt (lengthBytes, 0);
	    System.out.println("the length of body : " + bodyLength);

	    // read body
	    byte[] bodyData = readBytes (is, bodyLength);
	    System.out.println("method name to be invoked with connection : " + methodName);

	    // The context is passed so that a ContextISocketHandler can use it.
	    response = processResponse (invokeHandler (handlerMapping.getHandler (methodName), bodyData, context));


	} catch (Exception ex) {
	    ex.printStackTrace();
	    // In this variant every exception, ISocketPacketException included, becomes an errs reply,
	    // and nothing is thrown to the caller.
	    response = processException(ex);
	}

	return response;
    }

    /**
     * Create a default context.
     * Subclasses that need to normalize, or modify the context, can
     * override.
     */
    protected ISocketContext defaultContext(String userName,String password) {
	return new DefaultISocketContext(userName, password, handlerMapping);
    }


    // read exactly len bytes into the buffer
    private byte[] readInput (InputStream is, byte[] buffer, int len)
	throws IOException {

	int inCurrent;
	int inCount = 0;

	while ( inCount < len) {
	    // read may return fewer bytes than asked for, so this loops until len bytes have arrived.
	    inCurrent = is.read (buffer, inCount, len - inCount);
	    // stream ended before all bytes arrived
	    if (inCurrent < 0) {
		throw new EOFException();
	    }
	    inCount += inCurrent;
	}


	return buffer;
    }

    // read exactly len bytes, growing the buffer only as data arrives
    private byte[] readBytes (InputStream is, int len)
	throws IOException {

	if (len < 0) {
	    throw new IOException("invalid length : " + len);
	}
	// The buffer is capped at 8192 bytes, so a large declared length is not allocated before the
	// data arrives. A len of 0 gives an empty array.
	byte[] chunk = new byte[Math.min(len, 8192)];
	ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk.length);
	int remaining = len;
	while (remaining > 0) {
	    int count = is.read (chunk, 0, Math.min(remaining, chunk.length));
	    // stream ended before all bytes arrived
	    if (count < 0) {
		throw new EOFException();
	    }
	    bytes.write(chunk, 0, count);
	    remaining -= count;
	}
	return bytes.toByteArray();
    }

    // Integer (4byte)
    public static int getInt(byte[] input, int index) {
	// Masking with 0xff keeps signed bytes out of the high bits; big-endian bytes 00 00 01 02 give
	// 258.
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

    // Integer (4byte)
    public static byte[] toBytes (int input) {

	byte[] b = new byte[4];

	for (int j = 0; j < b.length; j++) {

	    // When bigEndian, slots fill from the last one, so 258 becomes 00 00 01 02, the layout
	    // getInt reads back.
	    b[bigEndian ? (b.length - 1) - j : j] = (byte)(input & 0x000000ff);

	    input = input >> 8;
	}

	return b;
    }

}
