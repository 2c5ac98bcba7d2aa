/*
 * Turns byte arrays into boxed Java values; TypeProcessor does the decoding and each method wraps
 * its result.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.util.Date;

public class DefaultTypeFactory implements TypeFactory {

	public DefaultTypeFactory() {
	}

	/**
	 * Any nonzero byte, for example 1 or -1, means true.
	 */
	@Override
	public Boolean createBoolean(byte data) {
		return data == 0 ? Boolean.FALSE : Boolean.TRUE;
	}

	@Override
	public Short createShort(byte data[]) {
		return new Short(TypeProcessor.getShort(data));
	}

	@Override
	public Integer createInteger(byte data[]) {
		return new Integer(TypeProcessor.getInt(data));
	}

	@Override
	public Long createLong(byte data[]) {
		return new Long(TypeProcessor.getLong(data));
	}

	@Override
	public Float createFloat(byte data[]) {
		return new Float(TypeProcessor.getFloat(data));
	}

	@Override
	public Double createDouble(byte data[]) {
		return new Double(TypeProcessor.getDouble(data));
	}

	/**
	 * Returns null if readUTF throws or data is null, since data.length is read inside the try;
	 * the stack trace is printed.
	 */
	@Override
	public String createString(byte data[]) {
		String s = null;
		try {
			s = TypeProcessor.readUTF(data, data.length);
		}
    catch (Exception ex) {
    	ex.printStackTrace();
    }
    return s;
	}

	/**
	 * The decoded long is used as milliseconds since the epoch for a new Date on each call.
	 */
	@Override
	public Date createDate(byte data[]) {
    long InDate = TypeProcessor.getLong(data);
    Date CurDate = new Date();
    CurDate.setTime(InDate);
	  return CurDate;
	}
}
