/*
 * Standard Base64 with padding and no line breaks through java.util.Base64; decode throws
 * IllegalArgumentException on invalid input.
 */
package org.alvelio.mobile.protocol.ixml.android;

/**
 * Base64 for the packet payload and base64 values, handed on to java.util.Base64.
 */
public class Base64
{
	public static byte[] encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data)
	{
		return java.util.Base64.getDecoder().decode(data);
	}
}
