/*
 * Abstract base for a command that holds a short command code and converts itself to and from a
 * byte array.
 */
package org.alvelio.mobile.protocol.ixml.android;

import java.io.IOException;

public abstract class IXMLCommand {
	/**
	 * Command code.
	 */
	public short command;
	
	public void setCommand (short pcommand) {
		command = pcommand;
	}
	
	public short getCommand() {
		return command;
	}
	
	public abstract void decode(byte[] data) throws IOException;
	public abstract byte[] encode() throws IOException;
}
