/*
 * Returns an untyped handler; ISocketWorker.invokeHandler rejects unsupported handler types.
 */
package org.alvelio.mobile.protocol.isocket.android;

public interface ISocketHandlerMapping {

    public Object getHandler (String name)
	throws Exception;

}
