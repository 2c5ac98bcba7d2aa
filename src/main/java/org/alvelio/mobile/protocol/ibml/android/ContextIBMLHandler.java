/*
 * Runs a named method on Vector arguments within an IBMLContext.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.util.Vector;

public interface ContextIBMLHandler {

	public Object execute(String methodName, Vector args, IBMLContext ibmlcontext) throws Exception;
}
