package org.alvelio.mobile.protocol.ixml.android;

import java.util.Vector;

/**
 * A handler for executing an IXML request. In contrast to an
 * {@link IXMLHandler}, this handler is passed
 * an {@link IXMLContext context}, which
 * permits to get server and user specific information.
 */
public interface ContextIXMLHandler
{
  /**
   * Executes a call with the given arguments.
   * @param pMethod The method being executed.
   * @param pParams The parameters.
   * @param pContext The call's context.
   * @return Result object of the call.
   * @throws Exception Executing the request failed.
   */
  Object execute(String pMethod, Vector pParams, IXMLContext pContext) throws Exception;
}
