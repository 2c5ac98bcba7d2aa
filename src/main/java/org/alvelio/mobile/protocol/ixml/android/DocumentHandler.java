package org.alvelio.mobile.protocol.ixml.android;

import java.io.Writer;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * SAX document handler whose start callbacks take a writer and
 * return the writer to use for what follows.
 */
public interface DocumentHandler extends org.xml.sax.DocumentHandler{
	/**
	 * Receive notification of the beginning of a document.
	 * @param pwriter the ixml or byte array writer
	 */
	Writer startDocument(Writer pwriter) throws SAXException;

	/**
	 * Receive notification of the beginning of an element.
	 *
	 * @param localname local element name
	 * @param attributes tag attributes
	 * @param pwriter the writer object for the element
	 */
	Writer startElement(String localname, AttributeList attributes, Writer pwriter) throws SAXException;
}
