/*
 * Receives the asynchronous reply to a reservation request and turns it into Handler messages that
 * act on the ReservationDialog. It is created in requestReservation on the UI thread, so the
 * Handler is bound to that thread's looper and handleMessage can touch views whichever thread
 * calls handleResult or handleError. Each outcome is packed into a Bundle by one of the
 * sendMessage overloads; handleMessage then dismisses the progress dialog and shows a server
 * error, a connection failure or the success result.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBMLError;
import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

public class ReservationDialogResponseHandler extends Handler implements AsyncCallback {
	
	public static final String TAG = "ReservationResponseHandler";
	
	ReservationDialog parentActivity = null;
	
	Context mContext;

	public ReservationDialogResponseHandler(ReservationDialog activity) {
		parentActivity = activity;		
	}

	/**
	 * Bundle keys used: "msg" for text, "isError" as a boolean, "success" as the string "true"
	 * or "false", and "connected" as "false" when the call fails.
	 */
	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);

		Message curMessage = obtainMessage();
		curMessage.setData(data);

		sendMessage(curMessage);
	}

	private void sendMessage(boolean isError, String msg) {
		Bundle data = new Bundle();
		data.putBoolean("isError", isError);
		data.putString("msg", msg);

		Message curMessage = obtainMessage();
		curMessage.setData(data);

		sendMessage(curMessage);
	}

	private void sendMessage(boolean isConnected) {
		Bundle data = new Bundle();
		if (isConnected) {
			data.putString("success", "true");
		} else {
			data.putString("connected", "false");
		}

		Message curMessage = obtainMessage();
		curMessage.setData(data);

		sendMessage(curMessage);
	}

	private void sendMessage(String msg, boolean isSucceeded) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		if (isSucceeded) {
			data.putString("success", "true");
		} else {
			data.putString("success", "false");
		}

		Message curMessage = obtainMessage();
		curMessage.setData(data);

		sendMessage(curMessage);
	}

	/**
	 * A result produces two or three messages: a debug line, then either the IBMLError text with
	 * success "false", or the response line followed by the outcome; handleMessage runs for each,
	 * so dismiss is called repeatedly.
	 */
	public void handleResult(Object result, String url, String method) {
		String debugMsg = "handleResult() for " + method + " called.";
		sendMessage(debugMsg);

		Vector response = (Vector) result;

		// The first element is either an IBMLError or a nested Vector holding the response code
		// and message at positions 0 and 1.
		if (response.get(0) instanceof IBMLError) {
			// IBMLError
			IBMLError errorObj = (IBMLError) response.get(0);
			// "success" = "false": the user is told the request failed.
			sendMessage("IBMLError : " + errorObj.getCode() + ", "
					+ errorObj.getMessage(), false);
			return;
		}

		Vector responseObj = (Vector) response.get(0);
		String resCode = (String) responseObj.get(0);
		String resMsg = (String) responseObj.get(1);

		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);

		// A null code or "200" counts as success; any other code, e.g. "500", shows the server's
		// message in the authentication-error dialog.
		if (resCode == null || resCode.equals("200")) {
			// success
			sendMessage(true);
		} else {
			// failure
			sendMessage(true, resMsg);
		}
	}

	/**
	 * Only the "connected" key is set, so handleMessage shows the network toast and finds no
	 * success value.
	 */
	public void handleError(Exception exception, String url, String method) {
		println("error in callback : " + exception.toString());
		sendMessage(false);
	}

	public void handleMessage(Message message) {
		// progressDialog is set by onCreateDialog, so PROGRESS_DIALOG must have been shown before
		// any message arrives.
		parentActivity.progressDialog.dismiss();

		Bundle data = message.getData();
		boolean isError = data.getBoolean("isError");
		String msg = data.getString("msg");

		// An error message skips the connected and success checks entirely.
		if (isError) {
			// show error
			parentActivity.showAuthErrorMessage(msg);
		} else {
			if (msg != null) {
				println(msg);
			}

			String connected = data.getString("connected");
			if (connected != null && connected.equals("false")) {
				parentActivity.connectionFailed();
			}

			String success = data.getString("success");
			println("Success Message : " + success);
			// Success closes the keypad, toasts and finishes the activity; "false" only toasts,
			// leaving the form open for another try.
			if (success != null) {
				if (success.equals("true")) {
					parentActivity.closeKeypad();
					Toast.makeText(parentActivity, "접수완료 되었습니다.", 1000).show();
					parentActivity.showPreviousActivity();

				} else {
					Toast.makeText(parentActivity, "접수 진행중 문제가 발생 했습니다.", 1000).show();
				}
			}
		}
	}

	private void println(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Logs a tab-separated dump of the table's metadata, columns and records, and toasts column 1
	 * of the first record; any exception, such as from a table with fewer than two columns, is
	 * only printed.
	 */
	public void printColumnInfo(MTable table) {
		try {			
			StringBuffer StrBuf = new StringBuffer();
			StrBuf.append("\n\n##### MTable Info #####");
			StrBuf.append("\nNAME\t\t: " + table.name);
			StrBuf.append("\nCOLUMN COUNT\t: " + table.countColumn);
			StrBuf.append("\nRECORD COUNT\t: " + table.count());
			
			StrBuf.append("\n\n##### Column Info #####");
			for (int i = 0; i < table.countColumn; i++) {
				StrBuf.append("\n#" + i + " (" + table.columns[i].name + ", " + 
						table.columns[i].type +  ", " +
						table.columns[i].length +  ", " +
						table.columns[i].scale +  ")");
			}

			StrBuf.append("\n\n##### Record Info #####");
			for (int i = 0; i < table.count(); i++) {
				MRecord aRecord = table.get(i);				
				StrBuf.append("\n#" + i + " : ");				
				
				for (int j = 0; j < table.countColumn; j++) {
					StrBuf.append(aRecord.get(j));
					
					if (j + 1 < table.countColumn) {
						StrBuf.append("\t");
					}
				}
				
				if (i == 0) {
					Toast.makeText(parentActivity, "DATA : " + String.valueOf(aRecord.get(1)), 1000).show();
				}
			}
			
			String outputStr = StrBuf.toString();
			println(outputStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
