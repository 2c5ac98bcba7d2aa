/*
 * Holds the user name, password and handler mapping given at construction and hands them out
 * through the IBMLContext getters; there are no setters.
 */
package org.alvelio.mobile.protocol.ibml.android;

public class DefaultIBMLContext implements IBMLContext {

	protected String userName;
	protected String password;
	protected IBMLHandlerMapping handlerMapping;

	/**
	 * Arguments are stored as given, with no null checks.
	 */
	public DefaultIBMLContext(String username, String password, IBMLHandlerMapping handlerMapping) {
		this.userName      = username;
		this.password      = password;
		this.handlerMapping = handlerMapping;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public IBMLHandlerMapping getHandlerMapping() {
		return handlerMapping;
	}
}
