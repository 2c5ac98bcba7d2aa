/*
 * Turns results of asynchronous server calls into actions on the owning ReservationActivity.
 * handleResult and handleError classify each outcome, and the sendMessage overloads encode it as
 * Bundle keys. handleMessage decodes those keys, dismisses the activity's progress dialog, and
 * then shows an error, reports a failed connection, or shows a toast and returns to the previous
 * screen. The activity's progressDialog must exist before the first message is handled.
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

/**
 * Receives IBML callbacks on the transfer side and reposts each outcome as a Message, so
 * handleMessage does all UI work on this handler's looper thread. Bundle keys used: "msg",
 * "isError", "success", "connected".
 */
public class ReservationResponseHandler extends Handler implements AsyncCallback {

	public static final String TAG = "ReservationResponseHandler";
	
	ReservationActivity parentActivity;
	Context mContext;
	
	/* constructor */
	public ReservationResponseHandler(ReservationActivity inActivity) {
		parentActivity = inActivity;		
	}
	
	
	/**
	 * Carries only "msg". With no "isError" key, getBoolean yields false, so handleMessage just
	 * logs the text.
	 */
	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		
		sendMessage(curMessage);
	}
	
	
	/**
	 * The only overload that sets "isError". When it is true, handleMessage passes msg to
	 * showAuthErrorMessage and skips the connected and success checks.
	 */
	private void sendMessage(boolean isError, String msg) {
		Bundle data = new Bundle();
		data.putBoolean("isError", isError);
		data.putString("msg", msg);
		
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		
		sendMessage(curMessage);		
	}
	
	
	/**
	 * Success is stored as "success" = "true", a failed connection as "connected" = "false"; both
	 * are strings, not booleans, because handleMessage compares them with equals().
	 */
	private void sendMessage(boolean isConnected) {
		Bundle data = new Bundle();
		
		if(isConnected == true) {
			data.putString("success", "true");			
		} else {
			data.putString("connected", "false");
		}
		
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		
		sendMessage(curMessage);		
	}
	
	/**
	 * With false, handleMessage logs msg and shows the failure toast; with true it shows the
	 * success toast and returns to the previous screen.
	 */
	private void sendMessage(String msg, boolean isSucceeded) {
		Bundle data = new Bundle();
		
		data.putString("msg", msg);

		if(isSucceeded == true) {
			data.putString("success", "true");			
		} else {
			data.putString("success", "false");
		}
		
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		
		sendMessage(curMessage);		
	}
	
	
	/**
	 * Expects a Vector whose first element is either an IBMLError or a Vector of code and message
	 * strings. For example, code "500" with message "busy" posts a log line and then an error
	 * carrying "busy", while a null code or "200" posts "success" = "true". The debug message is
	 * posted first, so it is the one that closes the progress dialog.
	 */
	@Override
	public void handleResult(Object result, String url, String method) {
		String debugMsg = "handleResult() for " + method + " called.";

		sendMessage(debugMsg);		
		
		Vector response = (Vector) result;
		
		
		if (response.get(0) instanceof IBMLError){
			IBMLError errorObj = ((IBMLError) response.get(0));
			// "success" = "false": the user is told the request failed.
			sendMessage("IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage(), false);
			return;
		}
		
		Vector responseObj = (Vector) response.get(0);
		
		String resCode = (String) responseObj.get(0);
		String resMsg = (String)responseObj.get(1);
		
		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);
		
		if(resCode == null || resCode.equals("200")) {
			sendMessage(true);
		} else {
			sendMessage(true, resMsg);
		}
	}

	/**
	 * The exception is only logged. The UI gets "connected" = "false", which makes handleMessage
	 * call connectionFailed.
	 */
	@Override
	public void handleError(Exception exception, String url, String method) {
		Log.d(TAG, "error in callback : " + exception.toString());

		
		sendMessage(false);		
	}
	
	private void println(String msg) {
		Log.d(TAG, msg);
	} 
	

	/**
	 * Logs a dump of the table: its name and counts, one line per column, then each record's
	 * values joined by tabs. It also shows a toast with the first record's value at index 1. Any
	 * exception is caught and only its stack trace printed, and because the dump is logged last, a
	 * failure logs none of it.
	 */
	public void printColumnInfo(MTable table) {
		try {
			StringBuffer StrBuf = new StringBuffer();
			
			// Common info
			StrBuf.append("\n\n##### MTable Info #####");
			StrBuf.append("\nNAME\t\t: " + table.name);
			StrBuf.append("\nCOLUMN COUNT\t: " + table.countColumn);
			StrBuf.append("\nRECORD COUNT\t: " + table.count());

			// column info
			StrBuf.append("\n\n##### Column Info #####");
			for (int i = 0; i < table.countColumn; i++) {
				StrBuf.append("\n#" + i + " (" + table.columns[i].name + ", " + table.columns[i].type + ", " + table.columns[i].length + ", " + table.columns[i].scale + ")");
			}

			// row info
			StrBuf.append("\n\n##### Record Info #####");
			for (int i = 0; i < table.count(); i++) {
				MRecord aRecord = table.get(i);
				
				StrBuf.append("\n#" + i + " : ");
				for (int j = 0; j < table.countColumn; j++) {
					StrBuf.append(aRecord.get(j));
					
					if (j + 1 < table.countColumn)
						StrBuf.append("\t");
				}
				
				if (i == 0)
					Toast.makeText(parentActivity, "DATA : " + aRecord.get(1), 1000).show();
			}

			String outputStr = StrBuf.toString();
			println(outputStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void handleMessage(Message message) {
		
		// Runs for every message, including ones that only carry log text.
		parentActivity.progressDialog.dismiss();
		
		Bundle data = message.getData();
		
		boolean isError = data.getBoolean("isError");
		
		String msg = data.getString("msg");
		
		// isError takes precedence; otherwise "connected" and "success" are checked independently
		// of each other.
		if(isError == true) {
			parentActivity.showAuthErrorMessage(msg);
		} else {
			
			if(msg != null)
				println(msg);
			
			String connected = data.getString("connected");
			
			if(connected != null) {
				if(connected.equals("false")) {
					parentActivity.connectionFailed();
				}
			}

			String success = data.getString("success");
			
			Log.d(TAG, "Success Message : " + success);
			
			if(success != null) {
				if(success.equals("true")) {
					// moveActivity
					Toast.makeText(parentActivity, "접수완료 되었습니다.", 1000).show();
					parentActivity.showPreviousActivity();
				} else {
					Toast.makeText(parentActivity, "접수 진행중 문제가 발생 했습니다.", 1000).show();
				}
			}
			
		}
	}
}
