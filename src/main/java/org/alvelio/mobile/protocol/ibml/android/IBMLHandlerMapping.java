/*
 * Looks up the handler object registered for a method name.
 */
package org.alvelio.mobile.protocol.ibml.android;

public interface IBMLHandlerMapping
{
	public Object getHandler(String methodName) throws Exception; 
}
