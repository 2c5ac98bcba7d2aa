/*
 * Contract for handlers that receive only the request body, with no context.
 */
package org.alvelio.mobile.protocol.isocket.android;

import java.io.IOException;

public interface ISocketHandler {
    public byte[] execute (byte [] request)
	throws ISocketPacketException, IOException;
}
