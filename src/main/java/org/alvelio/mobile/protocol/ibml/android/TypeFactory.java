package org.alvelio.mobile.protocol.ibml.android;

import java.util.Date;

/**
 * Turns decoded bytes into the matching boxed value, String or Date. createBoolean takes a single
 * byte, where IBMLWriter writes 1 for true and 0 for false.
 */
public interface TypeFactory {
	
	/**
	 * Returns Boolean object from a byte.
	 * @param value the byte value
	 * @return Boolean object
	 */
	Boolean createBoolean(byte value);
	
	/**
	 * Returns String object from byte array.
	 * @param byteArray the encoded bytes
	 * @return String
	 */
	String createString(byte[] byteArray);
	
	/**
	 * Returns Float object from byte array.
	 * @param byteArray the encoded bytes
	 * @return Float object
	 */
	Float createFloat(byte[] byteArray);
	
	/**
	 * Returns Double object from byte array.
	 * @param byteArray the encoded bytes
	 * @return Double object
	 */
	Double createDouble(byte[] byteArray);
	
	/**
	 * Returns Long object from byte array.
	 * @param byteArray the encoded bytes
	 * @return Long object
	 */
	Long createLong(byte[] byteArray);
	
	/**
	 * Returns Short object from byte array.
	 * @param byteArray the encoded bytes
	 * @return Short object
	 */
	Short createShort(byte[] byteArray);
	
	/**
	 * Returns Integer object from byte array.
	 * @param byteArray the encoded bytes
	 * @return Integer object
	 */
	Integer createInteger(byte[] byteArray);
	
	/**
	 * Returns Date object from byte array.
	 * @param byteArray the encoded bytes
	 * @return Date object
	 */
	Date  createDate(byte[] byteArray);
}
