/*
 * Base for a command that carries a short code and converts itself to and from a byte array;
 * subclasses supply both conversions.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.IOException;

public abstract class IBMLCommand {

    public short command;
    
    public void setCommand(short command){
    	this.command = command;
    }
    
    public short getCommand(){
    	return command;
    }
    
    public abstract void decode(byte[] payload) throws IOException;
    
    public abstract byte[] encode() throws IOException;
	
}
