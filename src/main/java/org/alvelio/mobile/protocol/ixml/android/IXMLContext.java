package org.alvelio.mobile.protocol.ixml.android;

/**
	 * IXMLContext is used to convey additional information for a certain
	 * call. For example, ContextIXMLHandlers may extract a user name
	 * and a password from IXMLContext, in order to decide, whether
	 * the user is authorized to process a certain method.
	 */
	public interface IXMLContext
	{
	  /**
	   * Returns the user name.
	 * @return the user name
	 */
	String getUserName();
	  /**
	   * Returns the password.
	 * @return the password
	 */
	String getPassword();
	  /**
	   * Returns the client's handler mapping.
	 * @return the client's handler mapping
	 */
	IXMLHandlerMapping getHandlerMapping();
	}
