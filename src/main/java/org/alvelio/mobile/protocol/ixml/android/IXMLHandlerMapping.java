package org.alvelio.mobile.protocol.ixml.android;

/**
 * The handler is returned as Object, so callers must test its type before casting.
 */
public interface IXMLHandlerMapping {
    /**
     * Returns an instance of {@link IXMLHandler}
     * for executing the given method name.
     * @param pMethodName The method name in question.
     * @exception Exception Mapping the method name to a
     * handler failed.
     */
    Object getHandler(String pMethodName) throws Exception;
}
