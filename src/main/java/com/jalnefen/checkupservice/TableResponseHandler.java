/*
 * Receives a table call's result or error on the callback's thread and turns it into Bundle
 * messages posted to itself, so handleMessage runs on the handler's own thread and can touch the
 * activity. Subclasses supply showTable and may override received for their busy indicator. A
 * successful reply yields three messages in order: the call notice, the response code line and the
 * table bytes. A server error ends with an isError message that is shown as a toast, and a
 * transport error ends with a connected=false message.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBMLError;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Handles the result of a call whose payload is a table, for the screens that show one.
 * Built on the UI thread; the table payload is parsed in handleMessage and handed to showTable.
 */
public abstract class TableResponseHandler<A extends Activity> extends Handler implements AsyncCallback {

	/**
	 * Taken from the runtime class, so each subclass logs under its own name.
	 */
	final String TAG = getClass().getSimpleName();

	A parentActivity;

	public TableResponseHandler(A activity) {
		parentActivity = activity;
	}

	/** Called for every message, first; the screen's busy sign goes here. */
	protected void received() {
	}

	/** Shows the table the call returned. */
	protected abstract void showTable(MTable table);

	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/**
	 * isError true marks a failure reported by the server; handleMessage shows its msg as a toast
	 * instead of logging it.
	 */
	private void sendMessage(boolean isError, String msg) {
		Bundle data = new Bundle();
		data.putBoolean("isError", isError);
		data.putString("msg", msg);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	private void sendMessage(byte[] obj) {
		Bundle data = new Bundle();
		data.putString("msg", "Table data received.");
		data.putByteArray("table", obj);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/** Tells handleMessage that the call could not reach the server. */
	private void sendDisconnected() {
		Bundle data = new Bundle();
		data.putString("connected", "false");
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	@Override
	public void handleResult(Object result, String url, String method) {
		String debugMsg = "handleResult() for " + method + " called.";
		sendMessage(debugMsg);

		// Element 0 is either an IBMLError or a Vector laid out as [code, message, payload].
		Vector response = (Vector) result;

		if (response.get(0) instanceof IBMLError) {
			IBMLError errorObj = (IBMLError) response.get(0);
			sendMessage("IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage());
			return;
		}

		Vector responseObj = (Vector) response.get(0);
		String resCode = (String) responseObj.get(0);
		String resMsg = (String) responseObj.get(1);

		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);

		// A null code counts as success, the same as "200".
		if (resCode != null && !resCode.equals("200")) {
			sendMessage(true, resMsg);
		} else {
			// Index 2 is the payload; only a byte array is forwarded, and any other object is only
			// logged, so no table message follows and showTable is not called.
			Object obj = responseObj.get(2);
			if (obj instanceof byte[]) {
				sendMessage((byte[]) obj);
			} else {
				Log.d(TAG, "# : " + obj);
			}
		}
	}

	@Override
	public void handleError(Exception exception, String url, String method) {
		Log.d(TAG, "error in callback : " + exception.toString());

		// Sent for every exception type; only an IOException also tries to reconnect the shared
		// TransferManager connection.
		sendDisconnected();

		if (exception instanceof IOException) {
			try {
				TransferManager.getInstance().reconnect();
			} catch (IOException e) {
				Log.d(TAG, "error in reconnecting socket connection.");
			}
		}
	}

	@Override
	public void handleMessage(Message message) {
		// Called for every message before the Bundle is inspected.
		received();

		Bundle data = message.getData();
		String msg = data.getString("msg");

		// getBoolean returns false when the key is missing, so only messages built by
		// sendMessage(boolean, String) take this branch, which skips logging and table handling.
		if (data.getBoolean("isError")) {
			Toast.makeText(parentActivity, msg, Toast.LENGTH_LONG).show();
			return;
		}
		if (msg != null)
			Log.d(TAG, msg);

		String connected = data.getString("connected");
		if (connected != null && connected.equals("false")) {
			Toast.makeText(parentActivity, "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.", Toast.LENGTH_LONG).show();
		}

		// Only the table message carries this key; if parsing throws, the exception is printed and
		// showTable still receives the table object.
		byte[] tableBytes = data.getByteArray("table");
		if (tableBytes != null) {
			MTable table = new MTable("Result");
			try {
				table.makeMTable(tableBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty table still goes to showTable after the no-data toast.
			if (table.count() < 1) {
				Toast.makeText(parentActivity, "검색된 데이터가 없습니다.", 1000).show();
			}
			showTable(table);
		}
	}
}
