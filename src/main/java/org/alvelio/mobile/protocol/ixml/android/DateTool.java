package org.alvelio.mobile.protocol.ixml.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts dates from and to the IXML date format.
 */
public class DateTool {
	/** Date format: <tt>yyyyMMdd'T'HH:mm:ss</tt>.
	 */
	protected static final String FORMAT = "yyyyMMdd'T'HH:mm:ss";
	/**
	 * SimpleDateFormat keeps mutable state while formatting and parsing, so format and parse are
	 * synchronized on this instance; each DateTool owns its own formatter.
	 */
	private SimpleDateFormat df;

	/**
	 * Creates a new instance.
	 */
	public DateTool() {
		// Uses the default locale and time zone. The pattern gives eight date digits, a literal T,
		// then the time with colons.
		df = new SimpleDateFormat(FORMAT);
	}

	/**
	 * Formats a date.
	 * @param pDate The date to format
	 * @return The date, formatted by {@link #FORMAT}.
	 */
	public synchronized String format(Date pDate) {
		return df.format(pDate);
	}

	/**
	 * Parses a date.
	 * @param pDate The date to parse, formatted by {@link #FORMAT}.
	 * @return The parsed date.
	 * @exception ParseException A parsing error occurred
	 */
	public synchronized Date parse(String pDate) throws ParseException {
		// Parsing stops after the pattern matches, so trailing characters after the time are
		// ignored.
		return df.parse(pDate);
	}
}
