/*
 * Represents one IBML wire packet and converts it to and from bytes. The header is nine big-endian
 * shorts and an int payload size, followed by the payload bytes and a one-byte checksum, so a
 * packet is 23 bytes plus its payload. setPayload and getPayload apply Base64 when the payload
 * type says so, which means the type must be set before the payload. encode writes the fields in
 * the same order that decode reads them.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class IBMLPacket {

	/**
	 * decode rejects any packet whose first short differs from this value.
	 */
	public static final short MAGIC_CODE = 0x2001;
	
	public static final short COMMAND_REQUEST = 1;
	public static final short COMMAND_RESPONSE = 2;
	
	public static final short PL_TYPE_IBML = 1;
	public static final short PL_TYPE_IBML_BASE64 = 2;
    
    private short magicCode = MAGIC_CODE;
    private short command = 0; // 0(reserved), 1 : request, 2 : response
    private short transactionId = 0; // 고유한패킷아이디
    private short totalSequence = 1; // 전송 패킷 수행
    private short sequence = 0;  // 현재 패킷 순서
    private short options = 0;
    private short reserved1 = 0;
    private short reserved2 = 0;
    private short payloadType = PL_TYPE_IBML; //1 : IBML, 2 : IBML base64
    private int	  payloadSize = 0; //페이로드의 길이
    private byte[] payload; //payload
    private byte   checksum;  //XOR of the first, middle and last payload byte
    
    public short getMagicCode(){ return(this.magicCode); }

    public short getCommand(){ return(this.command); }
    
    public void setCommand(short command){ this.command = command; }    

    public short getTransactionId(){ return(this.transactionId); }
    
    public void setTransactionId(short tid){ this.transactionId = tid; }    
    
    public short getTotalSequence(){ return(this.totalSequence); }

    public void setTotalSequence(short totalSequence){ this.totalSequence = totalSequence; }
    
    public short getSequence(){ return(this.sequence); }

    public void setSequence(short sequence){ this.sequence = sequence; }
    
    public short getOptions(){ return(this.options); }

    public void setOptions(short options){ this.options = options; }

    public short getReserved1(){ return(this.reserved1); }
    
    public void setReserved1(short reserved1){ this.reserved1 = reserved1; }    

    public short getReserved2(){ return(this.reserved2); }
    
    public void setReserved2(short reserved2){ this.reserved2 = reserved2; }   
    
    public short getPayloadType(){ return(this.payloadType); }
    
    public void setPayloadType(short type){ this.payloadType = type; }

    public int getPayloadSize(){ return this.payloadSize; }
    
    /**
     * setPayload also writes payloadSize; encode writes exactly this many payload bytes, so the
     * value must match the stored payload.
     */
    public void setPayloadSize(int size){ this.payloadSize = size; }
    
    /**
     * Returns the stored bytes, Base64-decoded on each call when the type is PL_TYPE_IBML_BASE64,
     * so a decoded packet gives back the sender's original payload.
     */
    public byte[] getPayload(){ 
    	byte[] outPayload;
    	
    	if(getPayloadType() == PL_TYPE_IBML_BASE64) 
    	{
    		outPayload = Base64.decode(payload);
    		System.out.println("Payload is decoded from Base64.");
    	}
    	else
    	{
    		outPayload = payload;
    	}
    	
		return outPayload;
    }
    
    /**
     * Stores the payload in its wire form and keeps payloadSize and checksum in step with it;
     * changing the payload type later does not re-encode the stored bytes.
     */
    public void setPayload(byte[] inPayload){ 
    	if(getPayloadType() == PL_TYPE_IBML_BASE64) 
    	{
    		payload = Base64.encode(inPayload);
    		System.out.println("Payload is encoded as Base64.");
    	}
    	else
    	{
    		payload = inPayload;
    	}
    	    	
    	payloadSize = payload.length;
    	checksum = computeChecksum(payload);
    }
    
    public short getChecksum(){ return(checksum); }

    /**
     * XORs the first, middle and last byte. For example, bytes 1, 2, 4 use indexes 0, 1 and 2,
     * giving 1^2^4 = 7. A single byte b gives b^b^b = b, and an empty array gives 0.
     */
    private static byte computeChecksum(byte[] data)
    {
    	if (data.length == 0) return 0;
    	return (byte)(data[0] ^ data[data.length / 2] ^ data[data.length - 1]);
    }
    
    public void setChecksum(short checksum){}

    //////////////////////////////////////////////////////////////////

	public IBMLPacket() 
    {
	}
    
    /**
     * Returns the whole packet as a byte array; the stream form returns true or throws, so the
     * array is filled whenever no exception occurs.
     */
    public byte[] encode()
    throws IOException
    {
    	byte[] OutData = null;

		ByteArrayOutputStream BOS = new ByteArrayOutputStream();
		DataOutputStream DOS  = new DataOutputStream(BOS);

    	boolean result = encode(DOS);
    	    	
		if(result == true)
		{
			OutData = BOS.toByteArray();
		}
		
		DOS.close();
		BOS.close();
		
		return OutData;
    }
    
    public boolean encode(DataOutputStream outstream)
    throws IOException
    {
    	try
    	{
			outstream.writeShort(magicCode);
			outstream.writeShort(command);
    		outstream.writeShort(transactionId);
    		outstream.writeShort(totalSequence);
			outstream.writeShort(sequence);
			outstream.writeShort(options);
			outstream.writeShort(reserved1);
			outstream.writeShort(reserved2);
			outstream.writeShort(payloadType);
    		outstream.writeInt(payloadSize);

    		if (payloadSize > 0)
    		{ 	
    			outstream.write(payload,0,payloadSize);
    		}

    		outstream.writeByte(checksum);

    		outstream.flush();
    	}
		catch(java.io.IOException ex)
		{
			System.out.println(ex.toString());
			throw(ex);
		}
		
		return true;
    }
    
    /**
     * Wraps the bytes in a stream and decodes from it; any bytes after the checksum are left
     * unread.
     */
    public boolean decode(byte[] data)
    throws IOException, IBMLPacketException{
    	
    	ByteArrayInputStream BIS = new ByteArrayInputStream(data);
    	DataInputStream DIS = new DataInputStream(BIS);
    	
    	boolean result = decode(DIS);
    	
    	DIS.close();
    	BIS.close();
    	return result;
    }
    
    public boolean decode(DataInputStream instream)
    throws IOException, IBMLPacketException
    {
    	try
    	{
			magicCode = instream.readShort();
			command = instream.readShort();
			transactionId = instream.readShort();
			totalSequence  = instream.readShort();
			sequence = instream.readShort();
			options	= instream.readShort();
			reserved1	= instream.readShort();
			reserved2	= instream.readShort();
			payloadType	= instream.readShort();
			payloadSize = instream.readInt();
			
			// The magic code and payload type are checked only after the whole header has been
			// read.
			if(magicCode != MAGIC_CODE)
			{
				System.out.println("MAGIC_CODE is not identical.");
				throw(new IBMLPacketException(IBMLPacketException.INVALID_MAGIC_CODE,"MAGIC_CODE is not identical."));
			}
			if(payloadType != PL_TYPE_IBML && payloadType != PL_TYPE_IBML_BASE64)
			{
				System.out.println("PAYLOAD_TYPE is not of IBML or IBML_BASE64.");
				throw(new IBMLPacketException(IBMLPacketException.INVALID_PAYLOAD_TYPE,"PAYLOAD_TYPE is not of IBML or IBML_BASE64."));				
			}
			
			// A negative size becomes IBMLPacketException with NEGATIVE_ARRAY_SIZE through the
			// catch below.
			if (payloadSize < 0)
			{
				throw new NegativeArraySizeException(String.valueOf(payloadSize));
			}
			
			// Reading in chunks of at most 8192 bytes keeps the declared size from fixing the
			// buffer size up front. For example, a size of 20000 is read as pieces of at most
			// 8192, 8192 and 3616 bytes, and a size of 0 skips the loop and yields an empty
			// payload.
			int chunkSize = Math.min(payloadSize, 8192);
			ByteArrayOutputStream received = new ByteArrayOutputStream(chunkSize);
			byte[] chunk = new byte[chunkSize];
			
			int num = 0; 
			
			// 패킷 사이즈가 될 때까지 읽는다.
			while ( num < payloadSize  ) 
			{ 
				// read may return fewer bytes than requested, so the loop adds whatever arrived;
				// -1 before the size is reached means the stream ended mid-payload.
				int i = instream.read(chunk, 0, Math.min(chunk.length, payloadSize - num)); 
				if (i < 0) throw new EOFException();
				received.write(chunk, 0, i);
				num += i; 
			}
			
			payload = received.toByteArray();

			// The checksum byte follows the payload and is compared with the value computed from
			// the received bytes.
			checksum  = instream.readByte();
			
			byte in_checksum = computeChecksum(payload);
			
			if(checksum != in_checksum)
			{
				System.out.println("\tchecksum error -> value ["+checksum+"] calculated ["+in_checksum+"]");
			}
    	}
    	catch(NegativeArraySizeException ie)
    	{
    		System.out.println(ie.getMessage());
    		throw(new IBMLPacketException(IBMLPacketException.NEGATIVE_ARRAY_SIZE,ie.getMessage()));
    	}
    	
    	return true;
    }
}
