/*
 * Decodes one incoming IBML request packet from a stream into an IBMLRequest, using the IBML
 * parser it extends. Parsed values arrive through objectParsed or parseFinished and collect in
 * requestParams. processRequest copies that list into the result and then clears it.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class IBMLRequestProcessor extends IBML
{
    IBMLPacket packet;
    
    private Vector requestParams = new Vector();

    protected IBMLRequestProcessor() {}

    void parsePacket(DataInputStream instream)
    throws IBMLPacketException, IOException
    {
    	packet = new IBMLPacket();
    	packet.decode(instream);           	
		parse(new DataInputStream (new ByteArrayInputStream(packet.getPayload())));
	}
    
    public IBMLRequest processRequest(InputStream is)
    {
        long now = 0;

        if (debug)
            now = System.currentTimeMillis();

        try
        {
        	// Any decoding failure, including IOException, is wrapped in ParseFailed, which must
        	// be unchecked because processRequest declares no exceptions.
        	try{
	        	parsePacket(new DataInputStream(is));
        	}catch(Exception e){
        		throw(new ParseFailed(e));
        	}

            if (errorLevel > 0){
            	throw new ParseFailed(errorMsg);
            }
            

            // A clone is returned because the finally block empties requestParams before the
            // caller sees the request.
            return new IBMLRequest(methodName, (Vector)requestParams.clone());
        }
        finally
        {
            requestParams.removeAllElements();

            if (debug)
            	System.out.println("Spent " + (System.currentTimeMillis() - now) + " millis decoding request");
        }
    }

    protected void objectParsed(Object what)
    {
        requestParams.addElement(what);
    }

    protected void parseFinished(String methodName, Vector output)
    {
        // Replaces the collected list with the parser's output; processRequest clones that same
        // Vector and then clears it in its finally block.
        requestParams = output;
    }
}
