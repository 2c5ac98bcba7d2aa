/*
 * Receives the logout service's asynchronous result or failure and passes it on as Bundle messages
 * to handleMessage. handleResult posts logout=true for a "200" or null code and posts an error
 * message for any other code. handleError posts logout=false and may reconnect. handleMessage
 * blanks the fields of BasicInfo.User for either logout value. Only for "true" does it also reset
 * curBottomMenuIdx and return to CheckupServiceActivity.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBMLError;

public class LogoutResponseHandler extends Handler implements AsyncCallback {	
	public static final String TAG = "LogoutResponseHandler";
	
	/**
	 * Context used to build and start the intent back to CheckupServiceActivity.
	 */
	Context mContext;
	
	public LogoutResponseHandler(Context context) {
        // Activity Instance
		mContext = context;
    }
	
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
    
    private void sendMessage(byte[] obj) {        
        Bundle data = new Bundle();
        data.putString("msg", "Table data received.");
        data.putByteArray("table", obj);                
        Message curMessage = obtainMessage();
        curMessage.setData(data);
                
        sendMessage(curMessage);
    }
    
    /**
     * Stores logout as the string "true" or "false"; handleMessage clears user fields for both and
     * navigates only for "true".
     */
    private void sendMessage(boolean isLoggedOut) {    	
        Bundle data = new Bundle();
        
        if (isLoggedOut)
        	data.putString("logout", "true");
        else
        	data.putString("logout", "false");
        
        Message curMessage = obtainMessage();
        curMessage.setData(data);        
        sendMessage(curMessage);
	}
    
    /**
     * Called with the result of the service call.
     */
    @Override
    public void handleResult(Object result, String url, String method) {
        String debugMsg = "handleResult() called.";
        Log.d(TAG, debugMsg);
        
        sendMessage(debugMsg);
        
        Vector response = (Vector) result;
        
        // check whether the response is an IBMLError
        if (response.get(0) instanceof IBMLError) {
            IBMLError errorObj = (IBMLError) response.get(0);
            sendMessage("IBMLError : " + errorObj.getCode() + ", " +  errorObj.getMessage());
            return;
        }
        
        Vector responseObj = (Vector) response.get(0);
        String resCode = (String) responseObj.get(0);
        String resMsg = (String) responseObj.get(1);
        
        sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);
        
        // A null code counts as success, the same as "200"; any other code posts isError, which
        // handleMessage only logs, so the user data stays in place.
        if (resCode != null && !resCode.equals("200")) {
        	sendMessage(true, resMsg);
        } else {
        	sendMessage(true);
        }
    }
    
    /**
     * Called when the service call fails.
     */
    @Override
    public void handleError(Exception exception, String url, String method) {
        Log.d(TAG, "error in callback : " + exception.toString());
        
        // logout=false still blanks BasicInfo.User's fields in handleMessage but does not leave
        // the current screen.
        sendMessage(false);
        
        // Only an IOException asks the shared TransferManager to reconnect; a failed reconnect is
        // only logged.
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
        Bundle data = message.getData();
        // An absent isError reads as false, so text, logout and debug messages all take the else
        // path.
        boolean isError = data.getBoolean("isError");
        
        String msg = data.getString("msg");
        if (isError) {
        	Log.d(TAG, "Error in processing logout response.");
        } else {
        	if (msg != null)
                println(msg);

        	// Messages without a logout key, such as the plain text ones, stop after logging.
        	String logouted = data.getString("logout");
        	if (logouted != null) {
            	if (logouted.equals("false")) {
            		Log.d(TAG, "logoutSuccess() called.");
            		
            		// reset user data
                	if (BasicInfo.User != null) {
                		// The fields are blanked in place instead of replacing the object, so any
                		// holder of the same UserInfo sees the cleared values.
                		BasicInfo.User.setUserName("");
                        BasicInfo.User.setUserId("");
                        BasicInfo.User.setUserName("");
                        
                        BasicInfo.User.setResNo1("");
                        BasicInfo.User.setResNo2("");
                        BasicInfo.User.setMobile("");
                	}
            	} else {            		
            		Log.d(TAG, "logoutSuccess() called.");
            		
            		// reset user data
                	if (BasicInfo.User != null) {
                		BasicInfo.User.setUserName("");
                        BasicInfo.User.setUserId("");
                        BasicInfo.User.setUserName("");
                        
                        BasicInfo.User.setResNo1("");
                        BasicInfo.User.setResNo2("");
                        BasicInfo.User.setMobile("");
                	}
                	
                	// Clears the shared bottom-menu index together with the user data.
                	BasicInfo.curBottomMenuIdx = -1;
                	
                	// return to the main screen
                	Intent intent = new Intent(mContext, CheckupServiceActivity.class);
                	// CLEAR_TOP finishes any activities above an existing CheckupServiceActivity
                	// in the task, and SINGLE_TOP reuses that instance instead of creating a new
                	// one.
                	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                	mContext.startActivity(intent);
            	}
        	}
        }
    }
    
    private void println(String msg) {
    	Log.d(TAG, msg);
    }
}
