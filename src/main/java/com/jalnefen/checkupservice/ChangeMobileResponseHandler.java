/*
 * Carries the asynchronous change-mobile result from the IBML callback to the Handler's thread as
 * messages. handleResult and handleError post Bundles with "msg" and, for the final outcome,
 * "succeeded" as "true" or "false". handleMessage dismisses MemberModifyActivity's progress
 * dialog, logs msg, and only for messages with "succeeded" calls processChangeMobileResponse. A
 * normal result posts three messages: two log-only messages, then the outcome.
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

public class ChangeMobileResponseHandler extends Handler implements AsyncCallback {
	public static final String TAG = "ChangeMobileResponseHandler";
	
	/**
	 * This context must be a MemberModifyActivity by the time a "succeeded" message arrives,
	 * because that cast in handleMessage is not guarded.
	 */
	Context mContext;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so handleMessage
	 * runs on whichever thread built this object.
	 */
	public ChangeMobileResponseHandler(Context context) {
		this.mContext = context;
	}

	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		Message curMessage = this.obtainMessage();
		curMessage.setData(data);
		this.sendMessage(curMessage);
	}
	
	/**
	 * Puts the marker "TableBytes" under "msg" and the raw bytes under "table". handleMessage
	 * reads only "msg", so it just logs the marker.
	 */
	private void sendMessage(byte [] obj) {
		Bundle data = new Bundle();
		data.putString("msg","TableBytes");
		data.putByteArray("table", obj);
		Message curMessage = this.obtainMessage();
		curMessage.setData(data);
		this.sendMessage(curMessage);
	}
	
	private void sendMessage(boolean isSucceeded, String msg) {
		Bundle data = new Bundle();
		if(isSucceeded)
			data.putString("succeeded", "true");
		else
			data.putString("succeeded", "false");
		data.putString("msg", msg);
		Message curMessage = this.obtainMessage();
		curMessage.setData(data);
		this.sendMessage(curMessage);
	}
	
	public void handleResult(Object result, String url, String method) {

		String debugMsg = "handleResult() called.";
		Log.d(TAG, debugMsg);
		this.sendMessage(debugMsg);

		// The result is expected to be a Vector whose first element is either an IBMLError or a
		// Vector holding the code string and the message string.
		Vector response = (Vector) result;

		if (response.get(0) instanceof IBMLError) {
			IBMLError errorObj = (IBMLError) response.get(0);
			this.sendMessage(false, "IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage());
			return;
		}

		Vector responseObj = (Vector) response.get(0);
		String resCode = (String) responseObj.get(0);
		String resMsg = (String) responseObj.get(1);

		// 200: 성공
		this.sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);

		// Only the exact code "200" counts as success. For example, "500" or a null code sends
		// "succeeded" = "false" with resMsg.
		if (resCode != null && resCode.equals("200")) {
			this.sendMessage(true, resMsg);
		} else {
			this.sendMessage(false, resMsg);
		}

	}

	/**
	 * An IOException asks TransferManager to reconnect. The error is sent as "succeeded" = "false",
	 * so the activity shows its failure dialog.
	 */
	public void handleError(Exception exception, String url, String method) {
		Log.d(TAG, "error in callback : " + exception.toString());
		this.sendMessage(false, "error in callback : " + exception.toString());

		if (exception instanceof IOException) {
			try {
				TransferManager.getInstance().reconnect();
			} catch (IOException ex) {
				Log.d(TAG, "error in reconnecting socket connection.");
			}
		}
	}
	
	public void handleMessage(Message message) {
		// The dismiss runs for every message, so the first debug message ("handleResult()
		// called.") already closes the dialog.
		if (mContext instanceof MemberModifyActivity) {
			((MemberModifyActivity) mContext).progressDialog.dismiss();
		}
		
		Bundle data = message.getData();

		String msg = data.getString("msg");
		if (msg != null) {
			println(msg);
		}
	
		// Messages without "succeeded" stop after logging. For the outcome message, msg is the
		// server message or error text passed to the activity.
		String succeededStr = data.getString("succeeded");
		if (succeededStr != null) {
			if(succeededStr.equals("true"))
				((MemberModifyActivity)mContext).processChangeMobileResponse(true, msg);
			else
	            ((MemberModifyActivity)mContext).processChangeMobileResponse(false, msg);
		}
	}

	private void println(String msg) {
		Log.d(TAG, msg);
	}
	
    /**
     * Builds one log string from an MTable: a header with name, column count and record count;
     * each column's name, type, length and scale; then each record as tab-separated cells. A cell
     * that is null, a Byte, or throws in getCell prints "NULL". For example, two columns with
     * cells "a" and null give "#0 (a\tNULL)".
     */
    public void printColumnInfo(MTable table) {
    	
    	StringBuffer StrBuf = new StringBuffer();
    	StrBuf.append("\n\n##### MTable Info #####");
    	StrBuf.append("\nNAME\t\t: " +  table.name);
    	StrBuf.append("\nCOLUMN COUNT\t: " +  table.countColumn);
    	StrBuf.append("\nRECORD COUNT\t: " +  table.count());
    	    	
    	StrBuf.append("\n\n##### Column Info #####");
    	for (int i = 0; i < table.countColumn; i++) {
    		StrBuf.append("\n#" + i + " (" + table.columns[i].name + ", " + table.columns[i].type + ", " + 
        			table.columns[i].length + ", " + table.columns[i].scale + ")");
    	}
    	
    	StrBuf.append("\n\n##### Record Info #####");
    	
    	for (int i = 0; i < table.count(); i++) {
    		
        	StrBuf.append("\n#" + i + " (");
        	for (int j = 0; j < table.countColumn; j++) {
				Object obj = null;
				try {
					obj = table.getCell(i, j);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
        		if (obj != null) {
        			if (obj instanceof Byte) {
        				StrBuf.append("NULL");
        			} else {
        				StrBuf.append(obj.toString());
        			}
        			
				
        		} else {
        			
        			StrBuf.append("NULL");
        		}
        		// A tab goes only between cells, never after the last column.
        		if (j+1 < table.countColumn) {
        			StrBuf.append("\t");
        		}
        	}
        	StrBuf.append(")");
        	
        	
    	}
    	
    	String outputStr = StrBuf.toString();
    	println(outputStr);
    }
}
