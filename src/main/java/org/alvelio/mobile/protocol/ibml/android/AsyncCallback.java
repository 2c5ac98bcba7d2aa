package org.alvelio.mobile.protocol.ibml.android;

/**
 * Both methods receive requestId and transactionId so each outcome can be matched to its request.
 */
public interface AsyncCallback {
	/*
	 * 혹시 문제생기면 requestId를 보고 문제되는 handler를 찾는다.
	 */
	public abstract void handleResult(Object obj, String requestId, String transactionId);
	public abstract void handleError(Exception e, String requestId, String transactionId);
}
