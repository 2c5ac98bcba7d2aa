/*
 * Turns a server-side result or exception into an encoded IBML response packet. processResponse
 * and processException each serialize into an in-memory buffer through IBMLWriter, using
 * writeResponse for a value and writeError for a fault. The bytes then become the payload of an
 * IBMLPacket marked as a response, and the caller gets packet.encode(). Both helpers put
 * TypeSupport in the header, so it must be set before either call.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Server-side IBML calls are processed by this class.
 */
public class IBMLResponseProcessor {

	public boolean PHONE_SUPPORT = true;
	public byte DEVICE_TYPE = 0x0;
	public byte OS_TYPE = 0x0;

	private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

	/**
	 * Sent as the type-support byte in both method-response and fault headers.
	 */
	public byte TypeSupport = 0x0;

	public byte[] processResponse(Object resp) throws IOException, IBMLPacketException {

		long stime = 0L;
		if (IBML.debug)
			stime = System.currentTimeMillis();

		try {
			byte[] encoded = null;

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			IBMLWriter writer = new IBMLWriter(buffer);

			writeResponse(resp, writer);

			writer.flush();
			encoded = buffer.toByteArray();

			// The header values are fixed, so every reply carries the same transaction id,
			// sequence 1 and options 0 whatever request it answers.
			IBMLPacket packet = new IBMLPacket();
			packet.setCommand(IBMLPacket.COMMAND_RESPONSE);
			packet.setTransactionId((short)0x3e8);
			packet.setSequence((short)0x1);
			packet.setOptions((short)0x0);
			packet.setPayloadType(IBMLPacket.PL_TYPE_IBML_BASE64);
			packet.setPayload(encoded);

			encoded = packet.encode();
			return encoded;
		} finally {
			// Runs in finally, so the elapsed time is printed even when writing or encoding
			// throws.
			if (IBML.debug)
				System.out.println("Spent " + (System.currentTimeMillis() -stime)+" millis encoding response");
		}
	}

	public byte[] processException(Exception x) throws IOException, IBMLPacketException {

		if (IBML.debug)
			x.printStackTrace();

		byte[] encoded = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		// If building the writer fails, the error is only printed and writer stays null;
		// writeError then throws, the catch below prints that, and a packet with an empty payload
		// is still returned.
		IBMLWriter writer = null;
		try {
			writer = new IBMLWriter(buffer);
		} catch (UnsupportedEncodingException encx) {
			System.out.println("IBMLServer attempted to use unsupported encoding: "+encx);
		} catch (IOException iox) {
			System.out.println("IBMLServer experienced I/O error writing error response: "+iox);
		}

		String msg = x.toString();
		// Only an IBMLPacketException supplies its own code; any other exception is sent with code
		// 0 and its toString() text.
		int ecode = 0;

		if (x instanceof IBMLPacketException) {
			ecode = ((IBMLPacketException)x).code;
		}
		
		try {
			writeError(ecode, msg, writer);
			writer.flush();
		} catch (Exception rpx) {
			System.out.println("Unable to send error response to client: "+rpx);
		}

		encoded = buffer.toByteArray();
		IBMLPacket packet = new IBMLPacket();
		packet.setCommand(IBMLPacket.COMMAND_RESPONSE);
		packet.setTransactionId((short)0x3e8);
		packet.setSequence((short)0x1);
		packet.setOptions((short)0x0);
		packet.setPayloadType(IBMLPacket.PL_TYPE_IBML_BASE64);
		packet.setPayload(encoded);

		encoded = packet.encode();
		return encoded;
	}

	// internal helper
	void writeResponse(Object resp, IBMLWriter writer) throws IBMLPacketException, IOException {
		writer.writeMethodResponse(TypeSupport);
		// A response always carries exactly one value, the object passed in.
		writer.writeParamCount(1);	// respond value count
		writer.writeObject(resp);
	}

	// internal helper
	void writeError(int code, String msg, IBMLWriter writer) throws IBMLPacketException, IOException {
		writer.writeFault(TypeSupport);
		// A fault likewise carries one value, an IBMLError holding the code and message.
		writer.writeParamCount(1);

		IBMLError err = new IBMLError(code, msg);
		writer.writeObject(err);
	}
}
