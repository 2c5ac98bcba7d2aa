package org.alvelio.mobile.protocol.ixml.android;

/**
 * Receives the outcome of an asynchronous IXML call.
 */
public interface AsyncCallback
{
  /**
   * Called, when the server call was successful.
   * @param pResult The call's result.
   * @param pUrl The request's URL.
   * @param pMethodName The request's method name.
   */
  void handleResult(Object pResult, String pUrl, String pMethodName);
  /**
   * Called, when the server call fails.
   * @param pError The server caused error.
   * @param pUrl The request's URL.
   * @param pMethodName The request's method name.
   */
  void handleError(Exception pError, String pUrl, String pMethodName);
}
