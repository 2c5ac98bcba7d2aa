/*
 * Decodes an incoming binary method call: a fixed header of prolog, device, OS and type-support
 * bytes, a length-prefixed method name, then a parameter count and that many tagged values, which
 * a subclass receives through parseFinished. The type-support byte read in the header decides how
 * many bytes numbers and dates take for the rest of the message, so the header is always read
 * first. All byte-to-value conversions go through a TypeFactory, which here is always the default
 * one. Static fields hold process-wide settings, while instance fields hold the last parsed header
 * and values, which is why parse is synchronized.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides methods for parsing IBML messages and converting IBML
 * messages
 */
public abstract class IBML
{
	public byte prolog;
	public byte m_type;
	public byte m_version;
	/**
	 * Parameters decoded by the latest parse; it is cleared at the start of each parse and passed
	 * as the same Vector to parseFinished, so a reference a subclass keeps is emptied by the next
	 * parse.
	 */
	Vector values = new Vector();
	/*
	 * CONSTANTS
	 */
	public final static String version = "1.1";
	/**
	 * Static settings such as this one are shared by every instance, so a setter changes them for
	 * all parsers at once; this one caps the byte length readUTF accepts for the method name.
	 */
	public static int MAX_STRING_LENGTH = 8192;
	public static boolean HTTP_HEADER = false;
	public static boolean BASE64_FLAG = true;
	/**
	 * Static default only; parseParam compares the per-instance TypeSupport read from the stream,
	 * not this field.
	 */
	public static byte TYPE_SUPPORT = 1;
	public final static byte TYPE_SUPPORT_ALL = (byte)1;
	public final static byte TYPE_SUPPORT_MINIMUM = (byte)2;

	public static int maxThreads = 100000;
	static boolean keepalive = false;
	public static boolean debug = true;

	public static char[] passphrase = "PASSPHRASE_PLACEHOLDER".toCharArray();

	/**
	 * Return the number of maximum threads
	 * @return int the number of maximum threads
	 */
	public static int getMaxThreads( ) {
		return maxThreads;
	}
	/**
	 * Change the maximum number of threads
	 * @param max int the number of threads to change
	 * @return none
	 */
	public static void setMaxThreads( int max ) {
		maxThreads = max;
	}

	/**
	 * control the debug-flag.
	 */
	public static void setDebug( boolean val ) {
		debug = val;
	}

/**
	 * Set HTTP KeepAlive mode
	 *
	 * @param val boolean flag
	 */
	public static void setKeepAlive( boolean val ) {
		keepalive = val;
	}
/**
	 * Get HTTP KeepAlive mode
	 *
	 * @param none
	 * @return boolean
	 */
	public static boolean getKeepAlive( ) {
		return keepalive;
	}
	/**
	 * Set Base64 flag
	 *
	 * @param val boolean flag
	 */
	public static void setBase64( boolean val ) {
		BASE64_FLAG = val;
	}
	/**
	 * Get Base64 flag
	 *
	 * @param none
	 * @return boolean 
	 */
	public static boolean getBase64( ) {
		return BASE64_FLAG;
	}

	// MESSAGE TOKEN CONSTANTS
	protected final static byte PROLOG = (byte) 0x01;
	/**
	 * Type tags are the first byte of each parameter and are matched in parseParam; NULL_TYPE
	 * shares its value with PROLOG without conflict because the two are read at different
	 * positions.
	 */
	public final static byte NULL_TYPE = (byte) 0x01;
	public final static byte BOOLEAN_TYPE = (byte) 0x02;
	public final static byte SHORT_TYPE = (byte) 0x03;
	public final static byte INT_TYPE = (byte) 0x04;
	public final static byte LONG_TYPE = (byte) 0x05;
	public final static byte FLOAT_TYPE = (byte) 0x06;
	public final static byte DOUBLE_TYPE = (byte) 0x07;
	public final static byte STRING_TYPE = (byte) 0x08;
	public final static byte DATETIME_TYPE = (byte) 0x09;
	public final static byte BYTE_ARRAY_TYPE = (byte) 0x0A;
	public final static byte OBJECT_ARRAY_TYPE = (byte) 0x0B;
	public final static byte VECTOR_TYPE = (byte) 0x0C;
	public final static byte HASHTABLE_TYPE = (byte) 0x0D;
	/**
	 * ERROR_TYPE and END_TYPE lie outside the 0x01 to 0x0D range of value tags, and only
	 * ERROR_TYPE is handled by parseParam.
	 */
	public final static byte ERROR_TYPE = (byte) 0x58;
	public final static byte END_TYPE = (byte) 0x4D;
	protected final static byte BML_METHOD_CALL = (byte) 0xA2 ;
	protected final static byte BML_METHOD_RESPONSE = (byte) 0xB2 ;
	protected final static byte BML_FAULT = (byte) 0xC2 ;
	protected final static byte BML_METHOD_NAME = (byte) 0x03 ;

	/**
	 * The given type factory name is ignored; the default factory is always used.
	 */
	protected IBML(String typeFactoryName)
	{
	}
	
	protected IBML()
	{
		// The name passed on has no effect, since the typeFactory field is set by its own
		// initializer.
		this("org.alvelio.mobile.protocol.ibml.eve.DefaultTypeFactory");
	}

	/**
	 * Runs before any constructor body and always yields a DefaultTypeFactory; every integer,
	 * number, string and date conversion in parseParam goes through it.
	 */
	private TypeFactory typeFactory = createTypeFactory();

	/**
	   * Create a TypeFactory instance of the given class, falling back to the default implementation
	   */
	private TypeFactory createTypeFactory(Class<? extends TypeFactory> typeFactoryClass)
	{
		TypeFactory tf;
		// A null class or the default class itself gives a new DefaultTypeFactory; any other class
		// is created reflectively through its no-argument constructor.
		if ((typeFactoryClass == null) || DefaultTypeFactory.class.equals(typeFactoryClass))
		{
			tf = new DefaultTypeFactory();
		}
		else
		{
			try
			{
				tf = typeFactoryClass.newInstance();
			}
			catch (Exception e)
			{
				System.out.println (
						"Unable to create configured TypeFactory '"
								+ typeFactoryClass.getName() + "': " + e.getMessage ()
								+ ": Using default");
				// On any reflective failure the method recurses with null, which always takes the
				// first branch, so the recursion is one level deep.
				tf = createTypeFactory (null);
			}
		}
		return tf;
	}


	/* Errors */
	int errorLevel;
	String errorMsg;
	/**
	 * Severity levels paired with errorLevel.
	 */
	static final int NONE = 0;
	static final int RECOVERABLE = 1;
	static final int FATAL = 2;

	public final static byte DEVICE_DESKTOP = (byte) 0x01;
	public final static byte DEVICE_SMART = (byte) 0x02;
	public final static byte DEVICE_PHONE = (byte) 0x03;
	/**
	 * Set from the fourth header byte by parseMethodCall; when it equals TYPE_SUPPORT_ALL numbers
	 * keep their full widths, otherwise narrower or text forms are read.
	 */
	public byte TypeSupport;
	public final static byte OS_WIN32 = (byte) 0x01;
	public final static byte OS_UNIX = (byte) 0x02;
	public final static byte OS_LINUX = (byte) 0x03;
	public final static byte OS_WINCE = (byte) 0x04;
	public final static byte OS_WINMOBILE = (byte) 0x05;
	public final static byte OS_SLINUX = (byte) 0x06;
	public final static byte OS_PALM = (byte) 0x07;
	public final static byte OS_SYMBIAN = (byte) 0x08;
	public final static byte OS_J2ME = (byte) 0x09;
	public final static byte OS_EWE = (byte) 0x10;
	public final static byte OS_DOCOMO = (byte) 0x11;
	public final static byte OS_BREW = (byte) 0x12;
	public byte[] DIGIT_BUFF = new byte[8];
  public int BUFF_SIZE = 32767;
  public byte[] DATA_BUFF = new byte[BUFF_SIZE];
	public boolean PHONE_SUPPORT = false;
	public byte DEVICE_TYPE = 0;	// 1: desktop, 2: smart phone 3: feature phone
	public byte OS_TYPE = 0;			// one of the OS_* constants
	/**
	 * PartEOH is the line ending parsePartHeader scans for; EOH is the blank-line form of it.
	 */
	public final byte[] PartEOH = "\r\n".getBytes(); 
  public int BUF_SIZE = 1024;
  public byte[] IN_BUF = new byte[BUF_SIZE];
  public byte[] EOH = "\r\n\r\n".getBytes(); 

/**
	 * Return whether a client supports phone or not
	 *
	 * @param none
	 * @return boolean 
	 */
	public boolean getPhoneSupport( )
	{
		return PHONE_SUPPORT;
	}

/**
	 * Set a flag whethere a client support phone or not
	 *
	 * @param val boolean
	 */
	public void setPhoneSupport( boolean val )
	{
		PHONE_SUPPORT = val;
	}

	/**
	 * Return the type of device user use
	 *
	 * @param none
	 * @return byte 
	 */
	public byte getDeviceType( ) {
		return DEVICE_TYPE;
	}
	public void setDeviceType( byte val )
	{
		DEVICE_TYPE = val;
	}
/**
	 * Return the type of OS being used
	 *
	 * @param none
	 * @return byte 
	 */
	public byte getOSType( ) {
		return OS_TYPE;
	}
	/**
	 * Set the type of OS to be used
	 */
	public void setOSType( byte val )
	{
		OS_TYPE = val;
	}

    /**
     * Reads exactly length bytes into a new array by calling read until the total reaches length;
     * an exception is printed and the partly filled array returned, with its unread tail left as
     * zeros.
     */
    private byte[] parsePartBody(InputStream is, int length)
    {
        byte[] body;

        body = new byte[length];
        try
        {
	        for(int got_data = 0, sum_data=0;sum_data < length; )
	        {
	            got_data = is.read(body, sum_data, length-sum_data);
	            sum_data += got_data;
	        }
        }
        catch(Exception e){ e.printStackTrace();}

        return body;   
    }

    // Parsing functions
        private String parsePartHeader(InputStream is, boolean boolFlag)
    {
    		// Reads one byte at a time until the two-byte PartEOH sequence is seen, keeping the
    		// bytes only when boolFlag is set; the result includes the trailing CRLF, so input
    		// "Host: x\r\n" yields that whole nine-character string.
    		String ret = null;
        String header = null;
        byte[] IN_BUF = new byte[BUF_SIZE];
        int Plen = PartEOH.length;
        int current = 0;
        int i = 0;
        boolean boolEOH = false;

        try
        {
            // j is the position matched so far in PartEOH
            for(int j = 0;(current = is.read()) > 0; j++)
	        {
	            if (boolFlag) IN_BUF[i] = (byte)current;
	            i++;

	            if (current == PartEOH[j])
	            {
	                if (j+1 == Plen)
	                {
	                    boolEOH = true;
	                    break; 
	                }
	            }
	            else{j=-1;}
	        }
			// Without boolFlag the line is still consumed but null is always returned, so the call
			// serves to skip one header line.
			if (boolEOH==true)
			{
		        if (boolFlag)
		        {
		            header = new String(IN_BUF,0,i);
		        }
				else header = null ;  
		         	
				ret = header;	
			}
        }
        catch(Exception e){ e.printStackTrace(); }

        return ret ;
    }

    /**
     * Supplies the typeFactory field; unlike the overload taking a Class it never uses reflection
     * and always returns a new DefaultTypeFactory.
     */
    private TypeFactory createTypeFactory()
    {
      return (new DefaultTypeFactory());
    }

	/**
	 * To be overridden, executed at the end of a call to parse.
	 */
	protected abstract void parseFinished(String methodName, Vector parameters);

	/**
	 * Parses a received IBML stream containing a method call.
	 */

	synchronized void parse(DataInputStream instream) throws IOException, IBMLPacketException {
		long t1 = System.currentTimeMillis();

		// Clearing first keeps values from an earlier message out of this one; the synchronized
		// modifier matters because values, methodName and the header fields are instance state.
		values.removeAllElements();

		// The header must come before the parameters: it sets TypeSupport, which decides how many
		// bytes each short, long, float, double or date takes.
		parseMethodCall(instream);
		parseParams(instream);

		// Reached only if both reads finish; an IOException or IBMLPacketException skips this call
		// and leaves values partly filled.
		parseFinished(methodName, values);
  	
  	long t2 = System.currentTimeMillis();
		System.out.println("Spent " + (t2-t1) + " millis parsing.");
	}
	
	/**
	 * Set by parseMethodCall; null when the encoded length was out of range or decoding failed.
	 */
	String methodName;
	
	/**
	 * Reads a big-endian four-byte length, then that many bytes decoded by TypeProcessor.readUTF;
	 * a length of 0, a negative one or one above MAX_STRING_LENGTH returns null without reading
	 * any string bytes, and a decoding error is printed and also gives null.
	 */
	private String readUTF(DataInputStream instream) throws IOException {
		int len = instream.readInt();
		String result = null;

		if(len > 0 && len <= MAX_STRING_LENGTH) {
			byte[] bytes = new byte[len];
			instream.readFully(bytes,0,len);
			try {
				result = TypeProcessor.readUTF(bytes, len);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			System.out.println("The length of string is 0 or invalid : " + len );
		}
		
		return result;
	}
	
	/**
	 * Reads the header in fixed order: prolog byte, device type, OS type, type-support byte, then
	 * the method name; the device and OS values replace whatever the setters stored, and any
	 * exception is printed and rethrown unchanged.
	 */
	private void parseMethodCall(DataInputStream instream)
	throws IBMLPacketException, IOException
	{
		try {
			prolog = instream.readByte();
	
			this.DEVICE_TYPE = instream.readByte();
			this.OS_TYPE = instream.readByte();
			this.TypeSupport = instream.readByte();
			
			this.methodName = readUTF(instream);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Reads exactly length bytes in chunks of at most BUF_SIZE, so a large declared length does
	 * not allocate a large scratch array up front; for example 2500 bytes with BUF_SIZE 1024 takes
	 * reads of 1024, 1024 and 452 when each read is full. End of stream throws EOFException, and a
	 * length of 0 or below returns an empty array.
	 */
	private byte[] readBytes(DataInputStream instream, int length) throws IOException {

		int chunkSize = Math.max(0, Math.min(length, BUF_SIZE));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		
		try {
			byte[] chunk = new byte[chunkSize];
			
			int count = 0;

			while(length > 0) {
				count = instream.read(chunk, 0, Math.min(length, chunk.length));
				if (count < 0) {
					throw new EOFException();
				}
				buffer.write(chunk, 0, count);
				length = length - count;
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		}

		return buffer.toByteArray();
	}

	/**
	 * Converts four bytes to an int through the type factory and rejects a negative value with
	 * error code 5; zero is allowed and means an empty payload.
	 */
	private int readLength(DataInputStream instream) throws IBMLPacketException, IOException {
		int len = typeFactory.createInteger(readBytes(instream, 4));
		if (len < 0) {
			throw new IBMLPacketException(5, "Invalid length : " + len);
		}
		return len;
	}

	/**
	 * Reads a four-byte parameter count with readFully, then parses that many tagged values into
	 * values in order; a count of zero or below leaves values empty.
	 */
	private void parseParams(DataInputStream instream)
	throws IBMLPacketException, IOException
	{
		byte[] bytes = new byte[4];
		instream.readFully(bytes,0,4);

		int countParams = typeFactory.createInteger(bytes);

		for(int i = 0;i < countParams;i++) {
			Object obj = parseParam(instream);
			values.add(obj);
		}
	}

	/**
	 * Decodes one value from its leading type tag and recurses for array, vector and hashtable
	 * elements, so nesting depth follows the message. When TypeSupport is not TYPE_SUPPORT_ALL,
	 * short and long are read as four-byte integers and float, double and datetime as
	 * length-prefixed strings, so the Java type of the result depends on the header.
	 */
	private Object parseParam(DataInputStream instream)
	throws IBMLPacketException, IOException
	{
		Object result = null;
		
		byte type = instream.readByte();
		
		if(type == NULL_TYPE) {
			//TODO: Add null to return object array
			result = null;
		} else if (type == BOOLEAN_TYPE) {
			
			byte booleanByte = instream.readByte();
			result = typeFactory.createBoolean(booleanByte);
		} else if (type == SHORT_TYPE) {
			if (TypeSupport == TYPE_SUPPORT_ALL) {
				byte[] bytes = readBytes(instream, 2);
				result = typeFactory.createShort(bytes);
			} else {
				byte[] bytes = readBytes(instream, 4);
				result = typeFactory.createInteger(bytes);
			}
		} else if (type == INT_TYPE) {
			byte[] bytes = readBytes(instream, 4);
			result = typeFactory.createInteger(bytes);
		} else if (type == LONG_TYPE) {
			if (TypeSupport == TYPE_SUPPORT_ALL) {
				byte[] bytes = readBytes(instream, 8);
				result = typeFactory.createLong(bytes);
			} else {
				byte[] bytes = readBytes(instream, 4);
				result = typeFactory.createInteger(bytes);
			}
		} else if (type == FLOAT_TYPE) {	
			if (TypeSupport == TYPE_SUPPORT_ALL) {
				byte[] bytes = readBytes(instream, 4);
				result = typeFactory.createFloat(bytes);
			} else {
				int len = readLength(instream);
				byte[] bytes = readBytes(instream, len);
				result = typeFactory.createString(bytes);
			}
		} else if (type == DOUBLE_TYPE) {
			if (TypeSupport == TYPE_SUPPORT_ALL) {
				byte[] bytes = readBytes(instream, 8);
				result = typeFactory.createDouble(bytes);
			} else {
				int len = readLength(instream);
				byte[] bytes = readBytes(instream, len);
				result = typeFactory.createString(bytes);
			}
		} else if (type == STRING_TYPE) {
			int len = readLength(instream);
			byte[] bytes = readBytes(instream, len);
			result = typeFactory.createString(bytes);
		} else if (type == DATETIME_TYPE) {
			if (TypeSupport == TYPE_SUPPORT_ALL) {
				byte[] bytes = readBytes(instream, 8);
				result = typeFactory.createDate(bytes);
			} else {
				int len = readLength(instream);
				byte[] bytes = readBytes(instream, len);
				result = typeFactory.createString(bytes);
			}
		} else if (type == BYTE_ARRAY_TYPE) {
			int len = readLength(instream);
			result = readBytes(instream, len);
		} else if (type == OBJECT_ARRAY_TYPE) {
			// Object-array counts go through readLength and reject negatives, while the vector and
			// hashtable counts below are read raw, where a negative count gives an empty
			// collection.
			int count = readLength(instream);
			Vector elements = new Vector();
			for(int i = 0;i < count;i++) {
				elements.add(parseParam(instream));
			}
			// Elements are gathered in a Vector first, then copied into an Object[] of exactly
			// that size, null entries included.
			Object[] array = new Object[elements.size()];
			elements.copyInto(array);
			result = array;
		} else if (type == VECTOR_TYPE) {
			byte[] bytes = readBytes(instream, 4);
			int count = typeFactory.createInteger(bytes);
			Vector vector = new Vector();
			// Although result is assigned before the loop, it is returned only afterwards, so a
			// failed element read throws and no partial vector is returned.
			result = vector;
			for (int i = 0;i < count;i++) {
				Object obj = parseParam(instream);
				vector.add(obj);
			}
		} else if (type == HASHTABLE_TYPE) {
			byte[] bytes = readBytes(instream, 4);
			int count = typeFactory.createInteger(bytes);
			Hashtable hashtable = new Hashtable();
			result = hashtable;
			for(int i = 0;i < count;i++) {
				// Each entry is two tagged values in a row, the key first and then its value.
				Object key = parseParam(instream);
				Object value = parseParam(instream);
				// Hashtable holds no null: an entry with a null key or value is left out (get() gives null for it all the same).
				if (key != null && value != null) hashtable.put(key, value);
			}
		} else if (type == ERROR_TYPE) {
			// An error value is a four-byte code followed by a length-prefixed message, wrapped in
			// an IBMLError and returned like any other parameter rather than thrown.
			byte[] bytes = readBytes(instream, 4);
			int errorCode = typeFactory.createInteger(bytes);
			
			int len = readLength(instream);
			bytes = readBytes(instream, len);
			String errorMessage = typeFactory.createString(bytes);
			IBMLError errorObj = new IBMLError(errorCode, errorMessage);
			result = errorObj;
		} else {
			// An unknown tag gives no length to skip by, so parsing stops here with
			// UNKNOWN_OBJECT_TYPE.
			System.out.println("Unknown Object Type : " + type);
			throw new IBMLPacketException(IBMLPacketException.UNKNOWN_OBJECT_TYPE, "Unknown Object Type : " + type);
		}
		
		return result;
	}
}
