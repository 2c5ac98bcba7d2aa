/*
 * Receives the find-id call's result or error on whatever thread the callback runs, packs it into
 * Bundles and posts them to itself, so handleMessage runs on the thread that built the handler and
 * can report to FindIdActivity. Debug messages carry only "msg"; the outcome message also carries
 * "succeeded" as the string "true" or "false", and only outcome messages reach
 * processFindIdResponse. A successful reply produces three messages in order: the handleResult
 * notice, the response code line and then the outcome.
 */
package com.jalnefen.checkupservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBMLError;

/**
 * Handles the result of the find-id service call. Built on the UI thread, so handleMessage runs
 * there and may touch the activity.
 */
public class FindIdResponseHandler extends Handler implements AsyncCallback {

	public static final String TAG = "FindIdResponseHandler";

	FindIdActivity parentActivity;

	public FindIdResponseHandler(FindIdActivity activity) {
		parentActivity = activity;
	}

	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	private void sendMessage(boolean isSucceeded, String msg) {
		Bundle data = new Bundle();
		if (isSucceeded)
			data.putString("succeeded", "true");
		else data.putString("succeeded", "false");
		data.putString("msg", msg);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	public void handleResult(Object result, String url, String method) {
		String debugMsg = "handleResult() called.";
		Log.d(TAG, debugMsg);
		sendMessage(debugMsg);

		// Element 0 holds either an IBMLError or a Vector that begins with the code and message
		// strings.
		Vector response = (Vector) result;

		if (response.get(0) instanceof IBMLError) {
			IBMLError errorObj = (IBMLError) response.get(0);
			sendMessage(false, "IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage());
			return;
		}

		Vector responseObj = (Vector) response.get(0);
		String resCode = (String) responseObj.get(0);
		String resMsg = (String) responseObj.get(1);

		// Only the exact code "200" counts as success; a null code or any other value, such as
		// "500", sends false together with the server's message.
		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);

		// The message carries the result; the screen shows it as it is.
		sendMessage(resCode != null && resCode.equals("200"), resMsg);
	}

	public void handleError(Exception exception, String url, String method) {
		Log.d(TAG, "error in callback : " + exception.toString());
		sendMessage(false, "error in callback : " + exception.toString());
		// Only an IOException triggers a reconnect of the shared TransferManager connection; a
		// failed reconnect is only logged, and the failure message already sent stands.
		if (exception instanceof IOException) {
			try {
				TransferManager.getInstance().reconnect();
			} catch (IOException e) {
				Log.d(TAG, "error in reconnecting socket connection.");
			}
		}
	}

	public void handleMessage(Message message) {
		// Every message dismisses the dialog, including the debug text handleResult posts first.
		parentActivity.progressDialog.dismiss();

		Bundle data = message.getData();
		String msg = data.getString("msg");
		if (msg != null) Log.d(TAG, msg);
		String succeededStr = data.getString("succeeded");
		// Messages without "succeeded" are debug text, so they only dismiss the dialog and log.
		if (succeededStr != null) {
			parentActivity.processFindIdResponse(succeededStr.equals("true"), msg);
		}
	}
}
