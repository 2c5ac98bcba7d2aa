package org.alvelio.mobile.protocol.ixml.android;

import java.io.IOException;
import java.util.Vector;

/**
 * Unlike ContextIXMLHandler, this gets no IXMLContext, so it cannot see the caller's user name or
 * password.
 */
public interface IXMLHandler {
    /**
     * Executes a call with the given arguments.
     * @param pMethodName Name of the method being executed.
     * @param pParams The parameters.
     * @return Result object of the call.
     * @throws IXMLPacketException Executing the request failed with <code>IXMLPacketException</code>
     * @throws java.io.IOException Executing the request failed with <code>java.io.IOException</code>
     */
    Object execute(String pMethodName, Vector pParams) throws IXMLPacketException, IOException;
}
