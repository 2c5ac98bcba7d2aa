/*
 * Reads one XML document at a time from a stream, parses it with SAX and hands each top-level
 * value to the subclass's objectParsed. readDocument cuts a single document out of the byte stream
 * by tracking the name of the root element. ValueHandler then builds numbers, Strings, Vectors,
 * Hashtables and other values, keeping open arrays and structs on a stack. methodName is set by a
 * methodCall document and keeps its value until the next one sets it again.
 */
package org.alvelio.mobile.protocol.ixml.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses IXML documents (methodCall or methodResponse) and turns their values into Java objects.
 */
public abstract class IXML
{
	/** The method name of the last parsed methodCall. */
	protected String methodName;

	private DateTool dateTool = new DateTool();

	/**
	 * Called once for each top-level value of a parsed document, in document order.
	 */
	protected abstract void objectParsed(Object what);

	/**
	 * Reads one document from a persistent stream, up to its root's end tag, and hands its values
	 * to objectParsed. A read timeout comes out as InterruptedIOException; the end of the stream
	 * as EOFException.
	 */
	protected synchronized void parse(InputStream in) throws IOException, IXMLPacketException
	{
		ValueHandler handler = new ValueHandler();
		try {
			// The document is buffered in full first, so the SAX parser never reads past it into
			// the next document on the stream.
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(readDocument(in)), handler);
		} catch (SAXException e) {
			throw new IXMLPacketException(e.getMessage());
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IXMLPacketException(e.getMessage());
		}
		// Values are delivered only after the whole document has parsed, so a parse error delivers
		// none of them.
		for (int i = 0; i < handler.values.size(); i++)
			objectParsed(handler.values.elementAt(i));
	}

	// Bytes before the first '<' are skipped; the document ends with the tag closing its root.
	private byte[] readDocument(InputStream in) throws IOException
	{
		ByteArrayOutputStream doc = new ByteArrayOutputStream();
		StringBuffer tag = null;
		String root = null;
		while (true) {
			int c = in.read();
			if (c < 0)
				throw new EOFException();
			// Leading bytes, such as whitespace between documents, are dropped until the first
			// '<'.
			if (doc.size() == 0 && c != '<')
				continue;
			doc.write(c);
			if (c == '<') {
				tag = new StringBuffer();
			} else if (c == '>' && tag != null) {
				String t = tag.toString().trim();
				tag = null;
				// Declarations such as <?xml ...?> and tags starting with ! don't set the root;
				// the first other tag does, so <methodResponse> sets "methodResponse".
				if (root == null && !t.startsWith("?") && !t.startsWith("!")) {
					root = t.split("[\\s/]")[0];
					// A self-closing root such as <methodResponse/> is the whole document.
					if (t.endsWith("/"))
						break;
				} else if (root != null && t.equals("/" + root)) {
					// Only a closing tag that exactly matches the root ends the document; nested
					// elements with other names are read through.
					break;
				}
			} else if (tag != null) {
				tag.append((char) c);
			}
		}
		return doc.toByteArray();
	}

	private Object createValue(String type, String text) throws Exception
	{
		switch (type) {
		case "i4": case "int": return Integer.valueOf(text.trim());
		case "i2": return Short.valueOf(text.trim());
		case "i8": return Long.valueOf(text.trim());
		case "float": return Float.valueOf(text.trim());
		case "double": return Double.valueOf(text.trim());
		// Only the text "1" is true; "true" and "0" both give false.
		case "boolean": return Boolean.valueOf("1".equals(text.trim()));
		case "string": return text;
		case "dateTime.iso8601": return dateTool.parse(text.trim());
		case "base64": return Base64.decode(text.trim().getBytes());
		// An unknown element name yields null, which endElement ignores, so wrapper tags such as
		// params or param pass through without setting a value.
		default: return null;
		}
	}

	/**
	 * Builds the values: arrays become Vectors, structs Hashtables, untyped values Strings.
	 */
	private class ValueHandler extends DefaultHandler
	{
		Vector values = new Vector();
		Stack containers = new Stack();
		Stack names = new Stack();
		StringBuffer cdata = new StringBuffer();
		Object value;
		boolean typed;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			// Text is reset at each start tag, so for <value><i4>5</i4></value> the end of i4 sees
			// only "5".
			cdata.setLength(0);
			if (qName.equals("value"))
				typed = false;
			else if (qName.equals("array"))
				containers.push(new Vector());
			else if (qName.equals("struct"))
				containers.push(new Hashtable());
		}

		@Override
		public void characters(char[] ch, int start, int length)
		{
			cdata.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			String text = cdata.toString();
			if (qName.equals("value")) {
				// A value without a typed child takes its raw text as a String, so
				// <value>hi</value> gives "hi"; typed is cleared at each <value> start, so an
				// earlier typed value does not carry over.
				if (!typed)
					value = text;
				// With no open container the value is top level; inside a struct it is stored
				// under the last member name read, which is popped so that names pair with values
				// in order.
				if (containers.isEmpty())
					values.addElement(value);
				else if (containers.peek() instanceof Vector)
					((Vector) containers.peek()).addElement(value);
				else
					((Hashtable) containers.peek()).put(names.pop(), value);
			} else if (qName.equals("name")) {
				names.push(text);
			} else if (qName.equals("methodName")) {
				methodName = text;
			} else if (qName.equals("array") || qName.equals("struct")) {
				value = containers.pop();
				// A finished array or struct becomes the current value and is marked typed, so the
				// whitespace text of the enclosing <value> does not replace it.
				typed = true;
			} else {
				try {
					Object v = createValue(qName, text);
					if (v != null) {
						value = v;
						typed = true;
					}
				} catch (Exception e) {
					// Number format or Base64 errors become a SAXException, which parse rethrows
					// as IXMLPacketException.
					throw new SAXException("Bad " + qName + " value: " + text, e);
				}
			}
		}
	}
}
