/*
 * Contract for handlers that get the request body plus the caller's context.
 */
package org.alvelio.mobile.protocol.isocket.android;

public interface ContextISocketHandler {

    public byte[] execute (byte [] request, ISocketContext context)
	throws Exception;
}
