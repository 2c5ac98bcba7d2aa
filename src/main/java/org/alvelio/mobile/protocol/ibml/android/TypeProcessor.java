/*
 * Static helpers that rebuild numbers from big-endian bytes, most significant byte first, and
 * convert strings to and from UTF-8.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.UnsupportedEncodingException;

/**
 * Turns the bytes written by IBMLWriter (a DataOutputStream, big-endian) back into values,
 * and strings into and out of UTF-8 (the length is written by the caller).
 */
public class TypeProcessor
{
    public static short getShort(byte[] b)
    {
        // Masking with 0xff stops sign extension; bytes 0x01, 0xF4 give 500, and 0xFF, 0xFE give
        // -2 after the cast to short.
        return (short)(((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    public static int getInt(byte[] b)
    {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static long getLong(byte[] b)
    {
        long value = 0;
        for (int i = 0; i < 8; i++)
            value = (value << 8) | (b[i] & 0xff);
        return value;
    }

    public static float getFloat(byte[] b)
    {
        // Float and double reuse the integer readers and reinterpret the bits, so they read four
        // or eight bytes starting at index 0.
        return Float.intBitsToFloat(getInt(b));
    }

    public static double getDouble(byte[] b)
    {
        return Double.longBitsToDouble(getLong(b));
    }

    public static String readUTF(byte[] b, int len) throws UnsupportedEncodingException
    {
        // Only the first len bytes are decoded, so the array may be longer than the string.
        return new String(b, 0, len, "UTF-8");
    }

    public static byte[] writeUTF(String s) throws UnsupportedEncodingException
    {
        return s.getBytes("UTF-8");
    }
}
