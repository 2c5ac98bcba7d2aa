package org.alvelio.mobile.protocol.ibml.android;

/**
 * Both methods receive the client url and the method name so each outcome can be matched to its request.
 */
public interface AsyncCallback {
	/*
	 * 혹시 문제생기면 methodName을 보고 문제되는 handler를 찾는다.
	 */
	public abstract void handleResult(Object obj, String url, String methodName);
	public abstract void handleError(Exception e, String url, String methodName);
}
