package org.alvelio.mobile.protocol.isocket.android;

/**
 * Per-request values that ISocketWorker passes to ContextISocketHandler.execute.
 */
public interface ISocketContext {
    /**
     * get the name of the user
     */
    public String getUserName ();

    /**
     * get the password of the user 
     */
    public String getPassword ();

    /**
     * get the handler mapping of the user 
     */
    public ISocketHandlerMapping getHandlerMapping ();

}
