/*
 * Serializes Java values as nested value elements in UTF-8 text on the wrapped stream. writeObject
 * chooses the element from the value's runtime type, sends scalars through writeScalar and
 * recurses into Vector elements and Hashtable entries, so nesting follows the data. Character data
 * passes through the overridden write(String), which escapes it, while tag names go through
 * super.write and are not escaped. OutputStreamWriter buffers its output, so nothing may reach the
 * stream until flush or close.
 */
package org.alvelio.mobile.protocol.ixml.android;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes IXML elements and values as UTF-8 text, in the forms {@link IXML} reads.
 */
public class IXMLWriter extends OutputStreamWriter
{
	/**
	 * Formats Date values into the text of a dateTime.iso8601 element; one instance serves every
	 * call on this writer.
	 */
	private DateTool dateTool = new DateTool();

	public IXMLWriter(OutputStream out)
	{
		super(out, StandardCharsets.UTF_8);
	}

	public void startElement(String elem) throws IOException
	{
		write('<');
		// super.write skips the escaping override, so elem must already be a valid tag name.
		super.write(elem);
		write('>');
	}

	public void endElement(String elem) throws IOException
	{
		super.write("</");
		super.write(elem);
		write('>');
	}

	/**
	 * Writes text as XML character data, escaping &amp;, &lt; and &gt;, and a carriage return as a
	 * character reference, since XML readers turn a raw one into a line feed.
	 */
	@Override
	public void write(String text) throws IOException
	{
		// The ampersand is replaced first; done later, it would turn the &lt; just produced into
		// &amp;lt;. Example: "a<b & c" becomes "a&lt;b &amp; c".
		super.write(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;"));
	}

	/**
	 * Writes one value element. String, Integer, Short, Long, Float, Double, Boolean, Date, byte[],
	 * Vector and Hashtable are supported; any other type throws IXMLPacketException.
	 */
	public void writeObject(Object obj) throws IOException, IXMLPacketException
	{
		startElement("value");
		if (obj instanceof String) {
			// A String needs no type element; it is written as escaped text directly inside value.
			write((String) obj);
		} else if (obj instanceof Integer) {
			writeScalar("i4", obj.toString());
		} else if (obj instanceof Short) {
			writeScalar("i2", obj.toString());
		} else if (obj instanceof Long) {
			writeScalar("i8", obj.toString());
		} else if (obj instanceof Float) {
			writeScalar("float", obj.toString());
		} else if (obj instanceof Double) {
			writeScalar("double", obj.toString());
		} else if (obj instanceof Boolean) {
			// A Boolean is written as 1 or 0, so true gives <boolean>1</boolean>.
			writeScalar("boolean", ((Boolean) obj).booleanValue() ? "1" : "0");
		} else if (obj instanceof Date) {
			writeScalar("dateTime.iso8601", dateTool.format((Date) obj));
		} else if (obj instanceof byte[]) {
			writeScalar("base64", new String(Base64.encode((byte[]) obj), StandardCharsets.US_ASCII));
		} else if (obj instanceof Vector) {
			startElement("array");
			startElement("data");
			Vector v = (Vector) obj;
			for (int i = 0; i < v.size(); i++)
				writeObject(v.elementAt(i));
			endElement("data");
			endElement("array");
		} else if (obj instanceof Hashtable) {
			startElement("struct");
			Hashtable h = (Hashtable) obj;
			// Members come out in the Hashtable's enumeration order, not insertion order; keys are
			// written through toString and escaped, and a Hashtable holds no null values, so each
			// h.get(key) is non-null.
			for (Enumeration e = h.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				startElement("member");
				startElement("name");
				write(key.toString());
				endElement("name");
				writeObject(h.get(key));
				endElement("member");
			}
			endElement("struct");
		} else {
			// A null value reaches this branch too, giving the message "Unsupported type: null".
			throw new IXMLPacketException("Unsupported type: " + (obj == null ? null : obj.getClass().getName()));
		}
		endElement("value");
	}

	private void writeScalar(String type, String text) throws IOException
	{
		startElement(type);
		write(text);
		endElement(type);
	}
}
