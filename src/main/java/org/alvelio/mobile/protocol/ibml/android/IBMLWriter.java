/*
 * Serializes IBML messages onto a big-endian DataOutputStream in three parts: a header written by
 * writeMethodCall (or its response and fault forms), a four-byte parameter count, and then each
 * value as a one-byte type tag followed by its data. The header's type-support byte is kept in a
 * field and decides in writeObject whether shorts, longs, floats, doubles and dates use their full
 * binary form or a compact or text form. The header must therefore be written before any value on
 * each writer. Containers are written recursively through writeObject.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IBMLWriter extends DataOutputStream {
    /**
     * Set only by writeMethodCall, and read by writeObject to choose encodings.
     */
    private byte TypeSupport;

    public IBMLWriter(OutputStream out) throws IOException {
        super(out);
    }

    /**
     * Header layout is the PROLOG, device, OS and type-support bytes, then the method name as a
     * four-byte length followed by the bytes that TypeProcessor.writeUTF produced.
     */
    public void
    writeMethodCall(byte device, byte os_type, byte typeSupport, String name) throws IOException 
    {
        writeByte(IBML.PROLOG);
        writeByte(device);
        writeByte(os_type);
        
        writeByte(typeSupport);
        
        TypeSupport = typeSupport;

        byte[] out = null;
        try {
            out = TypeProcessor.writeUTF(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        writeInt(out.length);
        write(out, 0, out.length);
    }

    /**
     * Responses and faults reuse the call header with zero device and OS bytes and the names "r"
     * and "f", so only the name separates the two.
     */
    public void
    writeMethodResponse(byte typeSupport) throws IOException 
    {
        writeMethodCall((byte) 0x00, (byte) 0x00, typeSupport, "r");
    }
    
    public void
    writeFault(byte typeSupport) throws IOException 
    {
        writeMethodCall((byte) 0x00, (byte) 0x00, typeSupport, "f");
    }

    public void
    writeParamCount(int count) throws IOException {
        writeInt(count);
    }

    public void
    writeObject(Object obj) throws IBMLPacketException, IOException {
        // Null has a tag and no data, so it takes exactly one byte.
        if (obj == null) {
            writeByte(IBML.NULL_TYPE);
            return;
        }
        else if (obj instanceof Boolean) {
            writeByte(IBML.BOOLEAN_TYPE);
            writeByte(((Boolean)obj).booleanValue() ? 1 : 0);
        } 
        else if (obj instanceof Short) {
            writeByte(IBML.SHORT_TYPE);
            // Without full type support a Short is widened to a four-byte int, so 7 becomes 00 00
            // 00 07.
            if (this.TypeSupport == IBML.TYPE_SUPPORT_ALL) {
	            writeShort(((Short)obj).shortValue());
	        } else {
	            writeInt(((Short)obj).intValue());
	        }
        } 
        else if (obj instanceof Integer) {
            writeByte(IBML.INT_TYPE);
            writeInt((Integer)obj);
        } 
        else if (obj instanceof Long) {
            writeByte(IBML.LONG_TYPE);
            // Without full support intValue keeps only the low 32 bits, so 4294967297L is written
            // as 1.
            if (this.TypeSupport == IBML.TYPE_SUPPORT_ALL) {
	            writeLong((Long)obj);
	        } else {
	            writeInt(((Long)obj).intValue());
	        }
        } 
        else if (obj instanceof Float) {
            writeByte(IBML.FLOAT_TYPE);

            // Without full support the number is sent as its toString text with a length prefix,
            // for example 1.5f as the text "1.5".
            if (this.TypeSupport == IBML.TYPE_SUPPORT_ALL) {
	            writeFloat((Float)obj);
	        } else {
		        byte[] out = null;
		        try {
		            out = TypeProcessor.writeUTF(obj.toString());
		        } catch (Exception ex) {
		            System.out.println(ex.toString());
		            if (ex instanceof IOException) throw (IOException)ex;
		        }
		
		        writeInt(out.length);
		        write(out, 0, out.length);
	        }
        } 
        else if (obj instanceof Double) {
            writeByte(IBML.DOUBLE_TYPE);
	
	        if (this.TypeSupport == IBML.TYPE_SUPPORT_ALL) {
	            writeDouble((Double)obj);
	        } else {
		        byte[] out = null;
		        try {
		            out = TypeProcessor.writeUTF(obj.toString());
		        } catch (Exception ex) {
		            System.out.println(ex.toString());
		            if (ex instanceof IOException) throw (IOException)ex;
		        }
		
		        writeInt(out.length);
		        write(out, 0, out.length);
	        }
	    } 
        else if (obj instanceof String) {
            writeByte(IBML.STRING_TYPE);
	
	        byte[] out = null;
	        try {
	            out = TypeProcessor.writeUTF((String)obj);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }

	        writeInt(out.length);
	        write(out, 0, out.length);
        } 
        else if (obj instanceof Date) {
            writeByte(IBML.DATETIME_TYPE);

	        Date curDate = (Date)obj;

	        // With full support the date is sent as epoch milliseconds in eight bytes. Otherwise
	        // it is formatted as 17 digits, from year down to millisecond, in the default time
	        // zone.
	        if (this.TypeSupport == IBML.TYPE_SUPPORT_ALL) {
	            writeLong(curDate.getTime());
	        } else {
		        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		        String dateStr = format.format(curDate);
		
		        byte[] out = null;
		        try {
		            out = TypeProcessor.writeUTF(dateStr);
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }

		        writeInt(out.length);
		        write(out, 0, out.length);
	        }
        }
        else if (obj instanceof byte[]) {
            // Raw bytes go out as given, length-prefixed, with no text encoding.
            writeByte(IBML.BYTE_ARRAY_TYPE);
            byte[] out = (byte[])obj;
            writeInt(out.length);
            write(out, 0, out.length);
        }
        else if (obj instanceof Object[]) {
            writeByte(IBML.OBJECT_ARRAY_TYPE);
            Object[] array = (Object[]) obj;
            writeParamCount(array.length);
            for (int i = 0; i < array.length; i++) {
                writeObject(array[i]);
            }
        } 
        else if (obj instanceof Vector) {
            writeByte(IBML.VECTOR_TYPE);
            Vector vec = (Vector)obj;
            int len = vec.size();
            writeParamCount(len);
            for (int i = 0; i < len; i++) {
                writeObject(vec.elementAt(i));
            }
        } 
        else if (obj instanceof Hashtable) {
            writeByte(IBML.HASHTABLE_TYPE);
            Hashtable hash_table = (Hashtable)obj;
            int len = hash_table.size();
            writeParamCount(len);

            // Pairs are written key first, then value, in the Hashtable's enumeration order, which
            // is not sorted. The count written just before equals the number of pairs.
            for (Enumeration keys = hash_table.keys(); keys.hasMoreElements(); ) {
                Object key = keys.nextElement();
                Object value = hash_table.get(key);
                writeObject(key);
                writeObject(value);
            }
        } 
        else if (obj instanceof IBMLError) {
            writeByte(IBML.ERROR_TYPE);
            IBMLError param = (IBMLError)obj;
            // An error is written as its int code followed by the length-prefixed message.
            writeInt(param.getCode());

	        byte[] out = null;
	        try {
	            out = TypeProcessor.writeUTF(param.getMessage());
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        writeInt(out.length);
	        write(out, 0, out.length);
        } 
        else {
            // Any other class is rejected, and bytes already written for enclosing containers stay
            // in the stream.
            throw new IBMLPacketException(IBMLPacketException.UNSUPPORTED_IBML_TYPE,
                "Unknown type : " + obj.getClass().getName());
        }
    }
}
