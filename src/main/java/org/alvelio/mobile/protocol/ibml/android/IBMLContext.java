/*
 * Supplies the user name, password and handler mapping to code that needs them.
 */
package org.alvelio.mobile.protocol.ibml.android;

public interface IBMLContext
{
	public abstract String getPassword();
	public abstract String getUserName();
	public abstract IBMLHandlerMapping getHandlerMapping();
}
