/*
 * Builds and parses one binary packet: a big-endian header of nine shorts and an int payload size,
 * then the payload bytes, then a one-byte checksum. To send, callers set the header fields, call
 * setPayload and then encode. To receive, they call decode on the incoming bytes and read the
 * fields and getPayload. The payload type decides, on both sides, whether the stored payload is
 * kept raw or passed through Base64, so setPayloadType must come before setPayload.
 */
package org.alvelio.mobile.protocol.ixml.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;

public class IXMLPacket implements Serializable {
	    public static final short    MAGIC_CODE          = 0x2001;
		/**
		 * Header length in bytes: nine shorts (18) plus the int payload size (4). A full packet is
		 * 22 + payloadSize + 1 bytes, counting the trailing checksum.
		 */
		public static final int HEADER_SIZE = 22;
		public static final short PL_TYPE_IBML = 0x01;
		public static final short PL_TYPE_IBML_BASE64 = 0x02;

		public static final short COMMAND_REQUEST = 0x0001;
		public static final short COMMAND_RESPONSE = 0x0002;
		public static final short COMMAND_SERVER_PUSH = 0x0003;
		
	    private short  magicCode = MAGIC_CODE;
	    private short  command = 0;
	    private short  transactionId = 0;
	    private short  totalSequence = 1;
	    private short  sequence = 0;
	    private short  options = 0;
	    private short reserved1 = 0;
	    private short reserved2 = 0;
	    private short payloadType = PL_TYPE_IBML;
	    /**
	     * Counts the bytes as stored, so for the Base64 type it is the encoded length, and encode
	     * writes exactly this many payload bytes.
	     */
	    private int    payloadSize = 0;
	    private byte[] payload;
	    private byte checksum;

		public IXMLPacket() {

		}

		public short   getMagicCode() { return magicCode; }

		public short   getCommand() { return command; }
		public void   setCommand(short pcommand) { command = pcommand; }
		
		public short   getTransactionId() { return transactionId; }
		public void   setTransactionId(short ptransactionId) { transactionId = ptransactionId; }
		
		public short   getTotalSequence() { return totalSequence; }
		public void   setTotalSequence(short pTotalSequence) { totalSequence = pTotalSequence;}

		public short   getSequence() { return sequence; }
		public void   setSequence(short psequence) { sequence = psequence;}
		
		public short   getOptions() { return options; }
		public void   setOptions(short poptions) { options = poptions; }
		
		public short   getReserved1() { return reserved1; }
		public void   setReserved1(short preserved1) { reserved1 = preserved1; }
		
		public short   getReserved2() { return reserved2; }
		public void   setReserved2(short preserved2) { reserved2 = preserved2; }
		
		public short   getPayloadType() { return payloadType; }
		public void   setPayloadType(short ppayloadType) {	payloadType = ppayloadType; }
		
		public int   getPayloadSize() { return payloadSize; }
		public void   setPayloadSize(int ppayloadSize) {	payloadSize = ppayloadSize; }
		
		/**
		 * Returns the payload in the form the caller gave it. For the Base64 type the stored bytes
		 * are decoded again on every call; otherwise the stored array itself is returned.
		 */
		public byte[] getPayload() {
			byte[] outPayload;
			if (getPayloadType() == PL_TYPE_IBML_BASE64) {
				outPayload = Base64.decode(payload);
				System.out.println("Payload is decoded from Base64. length (" + payload.length + " -> " + outPayload.length + ")");
			} else {
				outPayload = payload;
			}
			return outPayload;
		}
		/**
		 * The type is read at this moment, so changing it afterwards does not re-encode the bytes
		 * already stored.
		 */
		public void   setPayload(byte inPayload[]) {
			if (getPayloadType() == PL_TYPE_IBML_BASE64) {
				payload = Base64.encode(inPayload);
				System.out.println("Payload is encoded as Base64. length (" + inPayload.length + " -> " + payload.length + ")");
			} else {
				payload = inPayload;
			}
			
			// A size set earlier stays as it is, and only a zero size is replaced by the stored
			// length, so a packet reused for a second payload keeps the first size.
			if(payloadSize == 0)
				payloadSize = payload.length;
			
			checksum = computeChecksum(payload);
		}

		/**
		 * XOR of the first, middle and last bytes: for {1, 2, 3, 4} this is 1 ^ 3 ^ 4 = 6. A
		 * one-byte array yields that byte, and null or empty yields 0.
		 */
		private static byte computeChecksum(byte[] data) {
			if (data == null || data.length == 0) {
				return 0;
			}
			return (byte)(data[0] ^ data[data.length/2] ^data[data.length-1]);
		}

		public short   getChecksum() { return checksum; }
		public void   setChecksum(short pchecksum) {  }
		
		/**
		 * Writes the packet into a memory buffer and returns its bytes; the stream form either
		 * returns true or throws, so any array returned here is never null.
		 */
		public byte[] encode() throws IOException{
			byte[] OutData = null;

			ByteArrayOutputStream BOS = new ByteArrayOutputStream();
			DataOutputStream DOS = new DataOutputStream (BOS);

			boolean result = encode(DOS);
			if(result) {
				OutData = BOS.toByteArray();
			}
			DOS.close();
			BOS.close();
			return OutData;
		}

		public boolean encode(DataOutputStream outstream) throws IOException{
			try{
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
				if(payloadSize > 0 ) {
					outstream.write(payload, 0, payloadSize);
				}
				outstream.writeByte(checksum);
				System.out.println("encode() in IBMLPacket : magicCode ["+magicCode + "] command ["+command + "] transactionId ["+transactionId + "] totalSequence ["+totalSequence + "] sequence ["+sequence + "] options ["+options + "] payloadType ["+payloadType+ "] payloadSize ["+payloadSize + "] checksum ["+checksum + "]");
				outstream.flush();

			}
			catch (IOException ex) {
				throw ex;
			}
			return true;
		}

		public boolean decode(byte[] data) throws IOException, IXMLPacketException {
			boolean result = false;
			ByteArrayInputStream BIS = new ByteArrayInputStream(data);
			DataInputStream DIS = new DataInputStream(BIS);

			result = decode(DIS);
			DIS.close();
			BIS.close();

			return result;
		}

		/**
		 * Reads the whole header in encode's order before any check, so a short stream fails with
		 * EOFException first. A wrong magic code or an unknown payload type then raises
		 * IXMLPacketException with code 1.
		 */
		public boolean decode(DataInputStream instream) throws IOException, IXMLPacketException {

			try {

				magicCode       = instream.readShort();
				command         = instream.readShort();
				transactionId   = instream.readShort();
				totalSequence   = instream.readShort();
				sequence        = instream.readShort();
				options         = instream.readShort();
				reserved1       = instream.readShort();
				reserved2       = instream.readShort();
				payloadType     = instream.readShort();
				payloadSize     = instream.readInt();
				System.out.println("decode() in IBMLPacket : magicCode ["+magicCode + "] command ["+command + "] transactionId ["+transactionId + "] totalSequence ["+totalSequence + "] sequence ["+sequence + "] options ["+options + "] payloadType ["+payloadType+ "] payloadSize ["+payloadSize + "]");

				if(magicCode != MAGIC_CODE) {
					System.out.println("MAGIC_CODE is not identical.");
					throw new IXMLPacketException(1, "MAGIC_CODE is not identical.");
				}
				if(payloadType != PL_TYPE_IBML && payloadType != PL_TYPE_IBML_BASE64) {
					System.out.println("PAYLOAD_TYPE is not of IBML or IBML_BASE64.");
					throw new IXMLPacketException(1, "PAYLOAD_TYPE is not of IBML or IBML_BASE64.");
				}

				// A negative size is raised as NegativeArraySizeException, which the catch below
				// rewraps as IXMLPacketException with code 1.
				if (payloadSize < 0) {
					throw new NegativeArraySizeException(String.valueOf(payloadSize));
				}

				// the payload grows with the bytes that actually arrive
				byte[] buffer = new byte[Math.min(payloadSize, 8192)];
				ByteArrayOutputStream received = new ByteArrayOutputStream(buffer.length);
				int num = 0, i = 0;
				// Reads in chunks of at most 8192 bytes. A declared size of 20000 takes reads of
				// 8192, 8192 and 3616 bytes, or more reads if the stream returns fewer bytes at a
				// time.
				while( num < payloadSize) {
					i = instream.read(buffer, 0, Math.min(buffer.length, payloadSize - num));
					// stream ended before the whole payload arrived
					if (i < 0) {
						throw new EOFException();
					}
					received.write(buffer, 0, i);
					num += i;
				}
				// For the Base64 type the stored payload stays encoded here; getPayload decodes
				// it.
				payload = received.toByteArray();

				checksum        = instream.readByte();

				byte in_checksum = computeChecksum(payload);
				// A mismatch is only printed: the packet is still accepted and decode returns
				// true.
				if(checksum == in_checksum) {
					System.out.println("\tchecksum [" + checksum + "] ok.");
				} else {
					System.out.println("\tchecksum error -> value [" + checksum + "] calculated [" + in_checksum + "]");
				}

			} catch (NegativeArraySizeException ie) {
				System.out.println(ie.getMessage());
				throw new IXMLPacketException(1, ie.getMessage());
			}

			return true;
		}
	}
