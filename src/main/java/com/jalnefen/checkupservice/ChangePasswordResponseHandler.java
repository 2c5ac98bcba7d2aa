/*
 * Relays the asynchronous change-password result from the IBML callback to the Handler's thread.
 * The callback methods post Bundles: log-only messages carry just "msg", and the final one adds
 * "succeeded" as "true" or "false". handleMessage dismisses SetPasswordActivity's progress dialog
 * on every message, logs msg, and calls processChangePasswordResponse only when "succeeded" is
 * present. printColumnInfo dumps an MTable to the debug log.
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

public class ChangePasswordResponseHandler extends Handler implements AsyncCallback {
	public static final String TAG = "ChangePasswordResponseHandler";
	
	/**
	 * This context must be a SetPasswordActivity when an outcome message arrives, because the
	 * processChangePasswordResponse cast is unguarded.
	 */
	Context mContext;

	/**
	 * The default Handler constructor uses the current thread's Looper, so this object should be
	 * created on the thread that is meant to run handleMessage.
	 */
	public ChangePasswordResponseHandler(Context context) {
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
	 * The byte variant posts "msg" = "TableBytes" with the bytes under "table". handleMessage
	 * never reads "table".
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

		// The result is cast to a Vector. Element 0 is either an IBMLError, which ends processing
		// as a failure, or a Vector of [code, message].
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

		// Success requires the code string to equal "200" exactly. A null or any other code, for
		// example "403", reports failure and passes the server's message through.
		if (resCode != null && resCode.equals("200")) {
			this.sendMessage(true, resMsg);
		} else {
			this.sendMessage(false, resMsg);
			
		}

	}

	/**
	 * An IOException triggers a TransferManager reconnect. The error is sent as "succeeded" =
	 * "false", so processChangePasswordResponse shows the failure dialog.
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
		// Because the dismiss is not limited to outcome messages, the debug message posted first
		// already closes the dialog.
		if (mContext instanceof SetPasswordActivity) {
		((SetPasswordActivity) mContext).progressDialog.dismiss();
		}
		
		Bundle data = message.getData();

		String msg = data.getString("msg");
		if (msg != null) {
			println(msg);
		}
	
		// Only outcome messages carry "succeeded". msg here is the server message, or the
		// IBMLError or exception text.
		String succeededStr = data.getString("succeeded");
		if (succeededStr != null) {
			if(succeededStr.equals("true"))
				((SetPasswordActivity)mContext).processChangePasswordResponse(true, msg);
			else
				((SetPasswordActivity)mContext).processChangePasswordResponse(false, msg);
		}
	}

	private void println(String msg) {
		Log.d(TAG, msg);
	}
	
    /**
     * Writes table name, column count and record count, then one line per column (name, type,
     * length, scale), then one line per record. A cell prints "NULL" when it is null, is a Byte,
     * or getCell throws. A two-column row with 7 and "x" prints "#0 (7\tx)".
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
        		// This keeps the tab between cells only, with none after the final column.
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
