/*
 * Holds a user name, password and handler mapping, all set once by the constructor and returned as
 * given by the ISocketContext getters.
 */
package org.alvelio.mobile.protocol.isocket.android;

public class DefaultISocketContext implements ISocketContext {

    protected String userName;
    protected String password;
    protected ISocketHandlerMapping handlerMapping;

    public DefaultISocketContext
	(String userName, String password, ISocketHandlerMapping handlerMapping) {
	// Arguments are stored without null checks.
	this.userName = userName;
	this.password = password;
	this.handlerMapping = handlerMapping;
    }

    public String getUserName() {
	return userName;
    }

    public String getPassword() {
	return password;
    }

    public ISocketHandlerMapping getHandlerMapping() {
	return handlerMapping;
    }
}
