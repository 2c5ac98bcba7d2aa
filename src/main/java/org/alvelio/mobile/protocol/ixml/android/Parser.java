/*
 * Extends the SAX Parser interface with a setter taking this package's DocumentHandler.
 */
package org.alvelio.mobile.protocol.ixml.android;

public interface Parser extends org.xml.sax.Parser {
	/**
	 * Overloads the inherited setter, which takes org.xml.sax.DocumentHandler instead.
	 */
	public void setDocumentHandler(DocumentHandler handler);
}
