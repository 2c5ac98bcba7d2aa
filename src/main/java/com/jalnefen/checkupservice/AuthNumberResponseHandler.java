/*
 * Receives the asynchronous result of an authentication-number request and hands it to whichever
 * of three activities created the handler. handleResult and handleError only pack outcomes into
 * Bundles and post them to this Handler. handleMessage then runs on the Looper the handler is
 * bound to: it dismisses the activity's progress dialog and calls its processAuthNumberResponse.
 * One request posts several messages (a debug note, the response code, then the outcome), and each
 * of them dismisses the dialog again. printColumnInfo is a separate logging helper for an MTable.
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

public class AuthNumberResponseHandler extends Handler implements AsyncCallback {
	
	public static final String TAG = "AuthNumberResponseHandler";
	
	/**
	 * Must be a MemberJoinActivity, FindIdActivity or FindPasswordActivity for messages to reach
	 * anything; any other context gets logging only.
	 */
	Context mContext;
	
	/**
	 * The implicit Handler() super call binds to the calling thread's Looper, so this must be
	 * constructed on a thread that has one, such as the UI thread.
	 */
	public AuthNumberResponseHandler(Context context) {
		mContext = context;
	}
	
	/**
	 * Each overload puts a different set of keys into the Bundle, and handleMessage tells them
	 * apart by which of "msg" and "succeeded" are present.
	 */
	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);
		
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage); 
	}
	
	private void sendMessage(byte[] obj) {
		Bundle data = new Bundle();
		data.putString("msg", "TableBytes");
		data.putByteArray("table", obj);
		
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage);
	}
	
	/**
	 * The Vector travels as a Serializable, so its contents must be serializable too. No "msg" key
	 * is set, so handleMessage passes no message on success.
	 */
	private void sendMessage(boolean isSucceeded, Vector authNumber) {
		Bundle data = new Bundle();
		if(isSucceeded)
			data.putString("succeeded", "true");
		else
			data.putString("succeeded", "false");
		
		data.putSerializable("authNumber", authNumber);
		
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage); 
	}
	
	private void sendMessage(boolean isSucceeded, String msg) {
		Bundle data = new Bundle();
		if(isSucceeded)
			data.putString("succeeded", "true");
		else
			data.putString("succeeded", "false");
		
		data.putString("msg", msg);
		
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage); 
	}
	
	/**
	 * Only the "connected" key is set, and handleMessage does not read it; the message still
	 * dismisses the progress dialog.
	 */
	private void sendMessage(boolean isConnected) {
		Bundle data = new Bundle();
		if(isConnected)
			data.putString("connected", "true");
		else
			data.putString("connected", "false");
		
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage);
	}
	
	@Override
	public void handleResult(Object result, String url, String method) {
		
		String debugMsg = "handleResult() called.";
		Log.d(TAG, debugMsg);
		sendMessage(debugMsg);
		
		// Expects a Vector whose first element is either an IBMLError or a Vector of code, message
		// and payload; any other shape throws ClassCastException here.
		Vector response = (Vector) result;
		if(response.get(0) instanceof IBMLError) {
			
			IBMLError errorObj = (IBMLError)response.get(0);
			sendMessage(false, "IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage());
			return;
		}
		
		Vector responseObj = (Vector) response.get(0);
		String resCode = (String)responseObj.get(0);
		String resMsg = (String)responseObj.get(1);
		
		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);
		
		// Only code "200" counts as success. A null payload then sends nothing further, and the
		// dialog has already been dismissed by the earlier messages.
		if(resCode != null && resCode.equals("200")) {
			Vector authResponse = (Vector)responseObj.get(2);
			if(authResponse != null)
				sendMessage(true, authResponse);
		} else {
			// Failure carries the server message under "msg", so handleMessage both logs it and
			// passes it to processAuthNumberResponse.
			sendMessage(false, resMsg);
		}
	}
	
	@Override
	public void handleError(Exception error, String url, String method) {
		Log.d(TAG, "error in callback : " + error.toString());
		// Reported as a connection state, so on error processAuthNumberResponse is never called
		// and only the dialog is dismissed.
		sendMessage(false);
		
		// Only I/O failures trigger a reconnect of the shared TransferManager; a failed reconnect
		// is logged and not retried.
		if(error instanceof IOException) {
			try {
				TransferManager.getInstance().reconnect();
			} catch(IOException ex) {
				Log.d(TAG, "error in reconnecting socket connection.");
			}
			
		}
	}
	
	@Override
   	public void handleMessage(Message msg) {
		// Runs for every posted message, including the debug ones, so the dialog closes as soon as
		// the first message arrives.
		if(mContext instanceof MemberJoinActivity){
			((MemberJoinActivity)mContext).authProgressDialog.dismiss();
		}else if(mContext instanceof FindIdActivity){
			((FindIdActivity)mContext).authProgressDialog.dismiss();
		}else if(mContext instanceof FindPasswordActivity){
			((FindPasswordActivity)mContext).authProgressDialog.dismiss();
		}
		
    	Bundle data = msg.getData();
    	String msgString = data.getString("msg");
    	if(msgString != null) {
    		
    		println(msgString);
    	}
        String succeeded = data.getString("succeeded");
        // Messages without "succeeded", such as the debug and response-code notes, stop after
        // logging.
        if(succeeded != null) {
        	if(succeeded.equals("true")) {
        		Vector authResponse = (Vector)data.getSerializable("authNumber");
        		if(mContext instanceof MemberJoinActivity)
            		((MemberJoinActivity)mContext).processAuthNumberResponse(authResponse);
        		else if(mContext instanceof FindIdActivity)
        			((FindIdActivity)mContext).processAuthNumberResponse(authResponse);
        		else if(mContext instanceof FindPasswordActivity)
        			((FindPasswordActivity)mContext).processAuthNumberResponse(authResponse);
        	} else {
        		if(mContext instanceof MemberJoinActivity)
            		((MemberJoinActivity)mContext).processAuthNumberResponse(false, msgString);
        		else if(mContext instanceof FindIdActivity)
        			((FindIdActivity)mContext).processAuthNumberResponse(false, msgString);
        		else if(mContext instanceof FindPasswordActivity)
        			((FindPasswordActivity)mContext).processAuthNumberResponse(false, msgString);
        	}
        }
   	}
	
	private void println(String msg) {
		Log.d(TAG, msg);
	}
	
	/**
	 * Builds one string with the table name, column count and record count, then each column's
	 * name, type, length and scale, then each record as tab-separated cells, and logs it at debug
	 * level.
	 */
	public void printColumnInfo(MTable table) {
		// print table info
		StringBuffer StrBuf = new StringBuffer();
		
		StrBuf.append("\n\n##### MTable Info #####");
		StrBuf.append("\nNAME\t\t: " + table.name);
		StrBuf.append("\nCOLUMN COUNT\t: " + table.countColumn);
		StrBuf.append("\nRECORD COUNT\t: " + table.count());
		
		// print column info
		StrBuf.append("\n\n##### Column Info #####");
		for(int i = 0; i < table.countColumn; i++) {
			StrBuf.append("\n#" + i + " (" + table.columns[i].name + ", " + table.columns[i].type + ", " + table.columns[i].length + ", " + table.columns[i].scale + ")");
		}
		
		// print record info
		StrBuf.append("\n\n##### Record Info #####");
		for(int i = 0 ; i < table.count(); i++) {
			StrBuf.append("\n#" + i + " (");
			for(int j = 0; j < table.countColumn; j++) {
				Object obj = null;
				
				try {
					obj = table.getCell(i, j);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				
				if(obj != null) {
					// Byte cells, null cells and cells whose getCell call threw are all printed as
					// NULL.
					if(obj instanceof Byte) {
						StrBuf.append("NULL");
					} else {
						StrBuf.append(obj.toString());
					}
				} else {
					StrBuf.append("NULL");
				}
				
				if((j+1) < table.countColumn)
					StrBuf.append("\t");
			}
			
			StrBuf.append(")");
		}
		
		String outputStr = StrBuf.toString();
		println(outputStr);
	}
}
