package org.alvelio.mobile.protocol.ixml.android;

/**
 * Default implementation of an {@link IXMLContext}.
 */
public class DefaultIXMLContext implements IXMLContext {
    /** Creates a new instance.
     * @param pUserName The user name.
     * @param pPassword The password.
     * @param pHandlerMapping The handler mapping.
     */
    public DefaultIXMLContext(String pUserName, String pPassword,
                                 IXMLHandlerMapping pHandlerMapping) {
        // Values are stored as given, and null is accepted for each one.
        userName = pUserName;
        password = pPassword;
        handlerMapping = pHandlerMapping;
    }

    /**
     * Protected and non-final, so subclasses may replace what the getters return.
     */
    protected String userName;

    /**
     * Returns the user name, which was passed to the constructor.
     */

    public String getUserName() { return userName; }

    protected String password;

    /**
     * Returns the password, which was passed to the constructor.
     */
    public String getPassword() { return password; }

    /**
     * Callers look handlers up by method name through this mapping.
     */
    protected IXMLHandlerMapping handlerMapping;

    /**
     * Returns the client's handler mapping.
     */

    public IXMLHandlerMapping getHandlerMapping() { return handlerMapping; }
}
