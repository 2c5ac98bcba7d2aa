package org.alvelio.mobile.protocol.ixml.android;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Limits how many bytes can be read from the wrapped stream. available -1 means unlimited, and 0
 * means the limit is used up, so reads return -1.
 */
class ServerInputStream extends InputStream {

	/**
	 * How many bytes are still readable on this stream, or -1 if unlimited.
	 */
	private long available = -1;

	/**
	 * The InputStream we're reading.
	 */
	private BufferedInputStream in;

	/**
	 * The remaining count saved by mark(), so reset() restores position and limit together.
	 */
	private long markedAvailable;

	/**
	 * Wraps an InputStream so that at most a certain amount of bytes can be
	 * read from it.
	 * 
	 * @param in
	 * the InputStream to wrap.
	 * 
	 * @param available
	 * The initial value of {@link #available}.
	 */
	public ServerInputStream(BufferedInputStream in, int available) {
		this.in = in;
		this.available = available;
	}

	/**
	 * Reads the next byte of data from the available bytes on this input stream.
	 */
	public int read() throws IOException {
		int result;
		if (available > 0) {
			--available;
			result = in.read();
		}
		else if (available == -1)
			result = in.read();
		else
			result = -1;
		return result;
	}

	/**
	 * Reads some number of bytes from the available bytes on this input stream
	 * and stores them into the buffer array b.
	 * 
	 * @param b the buffer into which the data is read.
	 * @throws IOException
	 */
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Reads up to len bytes of data from available bytes on this input stream
	 * into an array of bytes.
	 * 
	 * @param b the buffer into which the data is read.
	 * @param off the start offset of the data.
	 * @param len the maximum number of bytes to read.
	 * @throws IOException
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int result;
		if (available > 0) {
			// Clamps the request to the limit. For example, with 10 bytes available and len 64, at
			// most 10 are read, and bytes past the limit stay in the wrapped stream.
			int predicted = len > available ? (int) available : len;
			result = in.read(b, off, predicted);
			if (result != -1) {
				available -= result;
			}
			else
				available = -1;
		}
		else if (available == -1)
			result = in.read(b, off, len);
		else
			result = -1;
		return result;
	}

	/**
	 * Skips bytes of the wrapped stream and reduces the remaining count accordingly.
	 * 
	 * @param n the number of bytes to skip.
	 * @throws IOException
	 */
	public long skip(long n) throws IOException {
		long skipped;
		if (available > 0) {
			// Clamped to the limit, like read.
			skipped = in.skip(n > available ? available : n);
			available -= skipped;
		}
		else if (available == -1)
			skipped = in.skip(n);
		else
			skipped = 0;
		return skipped;
	}

	public void mark(int readlimit) {
		in.mark(readlimit);
		markedAvailable = available;
	}

	public void reset() throws IOException {
		in.reset();
		available = markedAvailable;
	}

	public boolean markSupported() {
		// Mark support comes from the wrapped BufferedInputStream.
		return true;
	}

}
