/*
 * Relays the outcome of an asynchronous find-password request to the UI as Bundles inside Messages
 * posted to this Handler, so they are processed in handleMessage on the handler's looper thread.
 * handleResult and handleError receive the network callback and turn a response Vector or an
 * exception into messages. Each message carries a "msg" string. Final outcomes also carry a
 * "succeeded" flag of "true" or "false". handleMessage dismisses the FindPasswordActivity progress
 * dialog for every message and passes flagged outcomes to processFindPasswordResponse. An
 * IOException also asks the shared TransferManager to reconnect.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBMLError;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

public class FindPasswordResponseHandler extends Handler implements AsyncCallback {
	
	/**
	 * Outcome messages are delivered by casting this context to FindPasswordActivity in
	 * handleMessage.
	 */
	Context mContext;
	
	public static final String TAG = "FindPasswordResponseHandler";
	
	public FindPasswordResponseHandler(Context context) {
		mContext = context;
	}
		
	/**
	 * Status-only message: it has no "succeeded" key, so handleMessage just logs its text and
	 * reports no outcome.
	 */
	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}
		
	/**
	 * Marks the message with the text "TableBytes" and stores the raw bytes under "table";
	 * handleMessage reads only the "msg" text.
	 */
	private void sendMessage(byte[] tableBytes) {
		Bundle data = new Bundle();
		data.putString("msg", "TableBytes");	
		data.putByteArray("table", tableBytes);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);		
	}
	
	/**
	 * The flag is stored as the string "true" or "false", and handleMessage compares it by string
	 * equality.
	 */
	private void sendMessage(boolean isSucceeded, String msg) {
		Bundle data = new Bundle();		
		if(isSucceeded)
			data.putString("succeeded", "true");
		else data.putString("succeeded", "false");
		data.putString("msg", msg);
		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}
	
	/**
	 * The first element of the result Vector is either an IBMLError or a nested Vector holding a
	 * code string and a message string; for example, ["200", "ok"] reports success with "ok", and
	 * ["500", "no user"] reports failure with "no user".
	 */
	public void handleResult(Object result, String url, String method) {		
		String debugMsg = "handleResult() called.";
		Log.d(TAG, debugMsg);
		// This status message is queued before the outcome, so the progress dialog is dismissed
		// when it is handled, ahead of the result.
		sendMessage(debugMsg);
		
		Vector response = (Vector) result;
		
		if (response.get(0) instanceof IBMLError) {
			IBMLError errorObj = (IBMLError) response.get(0);
			sendMessage(false, "IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage());
			return;
		}
		
		Vector responseObj = (Vector) response.get(0);
		String resCode = (String) responseObj.get(0);
		String resMsg = (String) responseObj.get(1);
		
		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);

		// Only the exact string "200" counts as success; a null code or any other value reports
		// failure with the server's message.
		if(resCode != null && resCode.equals("200"))
		{
			sendMessage(true, resMsg);						
		}
		else
		{
			sendMessage(false, resMsg);						
		}
		
	}
	
	/**
	 * Every exception is reported as a failure. An IOException also triggers a socket reconnect,
	 * and a failed reconnect is only logged.
	 */
	public void handleError(Exception exception, String url, String method) {
		Log.d(TAG, "error in callback : " + exception.toString());
		sendMessage(false, "error in callback : " + exception.toString());
		if (exception instanceof IOException) {
			try {
				TransferManager.getInstance().reconnect();
			} catch (IOException e) {
				Log.d(TAG, "error in reconnecting socket connection.");
			}
		}
	}
	
	/**
	 * Runs once for each message sent by this handler, status messages included, and dismisses the
	 * dialog each time.
	 */
	public void handleMessage(Message message) {
		
		if(mContext instanceof FindPasswordActivity) {
			((FindPasswordActivity) mContext).progressDialog.dismiss();
		}
		
		Bundle data = message.getData();
		String msg = data.getString("msg");
		if (msg != null) println(msg);
		String succeededStr = data.getString("succeeded");
		// Status messages have no "succeeded" key and stop here.
		if (succeededStr != null) {
			if(succeededStr.equals("true")) {				
				((FindPasswordActivity)mContext).processFindPasswordResponse(true, msg);
			}
			else {
				((FindPasswordActivity)mContext).processFindPasswordResponse(false, msg);
			}
		}
		
	}
	private void println(String msg) {
		Log.d(TAG, msg);
	}
	
	/**
	 * Builds one text dump of an MTable and logs it: the name and counts, each column's name,
	 * type, length and scale, then each record's cells separated by tabs. Cells that are null,
	 * that throw when read, or that are Byte instances print as NULL.
	 */
	public void printColumnInfo(MTable table) {

		StringBuffer StrBuf = new StringBuffer();
		StrBuf.append("\n\n##### MTable Info #####");
		StrBuf.append("\nNAME\t\t: " + table.name);
		StrBuf.append("\nCOLUMN COUNT\t: " + table.countColumn);
		StrBuf.append("\nRECORD COUNT\t: " + table.count());

		StrBuf.append("\n\n##### Column Info #####");
		for (int i = 0; i < table.countColumn; i++) {
			StrBuf.append("\n#" + i + " (" + table.columns[i].name + ", " + table.columns[i].type + ", " + table.columns[i].length + ", " + table.columns[i].scale + ")");
		}

		StrBuf.append("\n\n##### Record Info #####");
		for (int i = 0; i < table.count(); i++) {
			StrBuf.append("\n#" + i + " (");
			for (int j = 0; j < table.countColumn; j++) {
				Object cell = null;
				try {
					cell = table.getCell(i, j);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (cell != null) {
					if (cell instanceof Byte) {
						StrBuf.append("NULL");
					} else {
						StrBuf.append(cell.toString());
					}
				} else {
					StrBuf.append("NULL");
				}

				// The tab goes only between cells, never after the last cell of a record.
				if (j + 1 < table.countColumn) StrBuf.append("\t");
			}
			StrBuf.append(")");
		}

		String outputStr = StrBuf.toString();
		println(outputStr);

	}

}
