/*
 * Receives the login service's asynchronous result or failure and passes it on as Bundle messages
 * to handleMessage, which drives the LoginActivity. handleResult unpacks a Vector whose first
 * element is either an IBMLError or a [code, message, payload] Vector. From that it posts a text
 * message, an error message or the bytes of a table. handleError posts connected=false and may
 * reconnect the shared transfer connection. handleMessage dismisses the activity's progress dialog
 * on every message. It then reads the first table row into a UserInfo stored in BasicInfo.User,
 * sets BasicInfo.isLogin and calls logInSuccess, or calls logInFailed when the table has no rows.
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
import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Handles the result of the login service call.
 *
 */
public class LoginResponseHandler extends Handler implements AsyncCallback {	
	public static final String TAG = "LoginResponseHandler";
	
	/**
	 * Activity whose progress dialog and login callbacks handleMessage uses; it must be non-null
	 * before any message is handled.
	 */
	LoginActivity parentActivity;
	private boolean isLogin = false;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * handleMessage runs on that thread, where the activity's views are touched.
	 */
	public LoginResponseHandler(LoginActivity activity) {
        // Activity Instance
        parentActivity = activity;
    }
	
	/**
	 * Posts plain text that handleMessage only logs, though the message still dismisses the
	 * progress dialog.
	 */
	private void sendMessage(String msg) {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage);
	}

	/**
	 * With isError true, handleMessage passes msg to showAuthErrorMessage instead of logging it.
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
     * Carries the serialized result table; handleMessage rebuilds it with MTable.makeMTable and
     * reads the login row from it.
     */
    private void sendMessage(byte[] obj) {        
        Bundle data = new Bundle();
        data.putString("msg", "Table data received.");
        data.putByteArray("table", obj);                
        Message curMessage = obtainMessage();
        curMessage.setData(data);
                
        sendMessage(curMessage);
    }
    
    /**
     * Stores connected as the string "true" or "false"; only "false" makes handleMessage call
     * connectionFailed.
     */
    private void sendMessage(boolean isConnected) {    	
        Bundle data = new Bundle();
        
        if (isConnected)
        	data.putString("connected", "true");
        else
        	data.putString("connected", "false");
        
        Message curMessage = obtainMessage();
        curMessage.setData(data);        
        sendMessage(curMessage);
	}
    
    /**
     * Called with the result of the service call.
     */
    @Override
    public void handleResult(Object result, String url, String method) {    	
        // This first message dismisses the progress dialog before the outcome is known, because
        // handleMessage dismisses it on every message.
        String debugMsg = "handleResult() called.";
        Log.d(TAG, debugMsg);
        
        sendMessage(debugMsg);
        
        // These casts and get(0) calls sit outside any try, so a result that is not a non-empty
        // Vector throws out of this method.
        Vector response = (Vector) result;
        
        // check whether the response is an IBMLError
        if (response.get(0) instanceof IBMLError) {
            IBMLError errorObj = (IBMLError) response.get(0);
            sendMessage("IBMLError : " + errorObj.getCode() + ", " +  errorObj.getMessage());
            return;
        }
        
        // Otherwise element 0 is a Vector laid out as [code, message, payload]; code and message
        // must be Strings or the cast throws.
        Vector responseObj = (Vector) response.get(0);
        String resCode = (String) responseObj.get(0);
        String resMsg = (String) responseObj.get(1);
        
        sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);
        
        // A null code takes the success branch, the same as "200"; any other code, for example
        // "401", posts isError with resMsg so the activity shows it as an auth error.
        if (resCode != null && !resCode.equals("200")) {
        	sendMessage(true, resMsg);
        } else {                    
            try {
                // Only a byte[] payload reaches handleMessage as a table; a String payload is
                // posted as text only, and IBMLError or other payloads are only logged, so those
                // signal no login outcome.
                Object obj = responseObj.get(2);
                if (obj instanceof String) {
                    String msg = "# (String) : " + obj;
                    Log.d(TAG, msg);
                    sendMessage(msg);
                } else if (obj instanceof byte[]) {                	
                	try {
                		sendMessage((byte[]) obj);                        
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (obj instanceof IBMLError) {
                	IBMLError errorObj = (IBMLError) obj;
                   	String msg = "# (IBMLError) : " + errorObj.getCode() + ", " +  errorObj.getMessage();
                    Log.d(TAG, msg);
                } else {
                	String msg = "# : " + obj;
                    Log.d(TAG, msg);
                }
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }
    
    /**
     * Called when the service call fails.
     */
    @Override
    public void handleError(Exception exception, String url, String method) {
        Log.d(TAG, "error in callback : " + exception.toString());
        
        // connected=false makes handleMessage call connectionFailed on the activity.
        sendMessage(false);
        
        // Only an IOException asks the shared TransferManager to reconnect; a failed reconnect is
        // logged and not retried.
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
    	// Runs for every message, including the debug text that handleResult posts first.
    	parentActivity.progressDialog.dismiss();
    	
        Bundle data = message.getData();
        // getBoolean returns false when the key is absent, so only messages from sendMessage(true,
        // msg) take the error path.
        boolean isError = data.getBoolean("isError");
        
        String msg = data.getString("msg");
        if (isError) {
        	parentActivity.showAuthErrorMessage(msg);
        } else {
        	if (msg != null)
                println(msg);

        	String connected = data.getString("connected");
        	if (connected != null) {
            	if (connected.equals("false"))
            		parentActivity.connectionFailed();
        	}
        	
        	byte[] tableBytes = data.getByteArray("table");
        	if (tableBytes != null) {
        		// If makeMTable throws, the error is printed and the table is still counted below.
        		MTable table = new MTable("Result");
                try {
                   table.makeMTable(tableBytes);
                } catch (Exception e) {
                   e.printStackTrace();
                }
                
                // Any row counts as success. Only row 0 is read, with columns 0 to 7 taken in the
                // order userId, userNameCell, blockMsg, resNo1Cell, resNo2Cell, passwordDt,
                // privateYn, mobile.
                if(table.count()>0){

                   try{
                       UserInfo aInfo = new UserInfo();
                       
                       Object userId = table.getCell(0,0);
                       Object userNameCell = table.getCell(0,1);
                       Object blockMsg = table.getCell(0,2);
                       Object resNo1Cell = table.getCell(0,3);
                       Object resNo2Cell = table.getCell(0,4);
                       Object passwordDt = table.getCell(0,5);
                       Object privateYn = table.getCell(0,6);
                       Object mobile = table.getCell(0,7);
                       
                       
                       // The name, resident number and mobile stay out of the log.
                       Log.d(TAG, new StringBuilder()
                       			.append("OUTPUT : ")
		                        .append(userId)
		                        .append(", ")
		                        .append(blockMsg)
		                        .append(", ")
		                        .append(passwordDt)
		                        .append(", ")
		                        .append(privateYn)
                        		.toString());
                       
   
                       // An id or name cell that is not a String becomes an empty string instead
                       // of failing.
                       String userIdStr = "";
                       if( userId != null && userId instanceof String ) {
                           userIdStr = (String)userId;
                       }
                       
                       String userNamestr = "";
                       if( userNameCell != null && userNameCell instanceof String ) {
                           userNamestr = (String)userNameCell;
                       }
                       
                       // Unlike the id and name, these casts throw ClassCastException on a
                       // non-String cell; the catch below then leaves BasicInfo.User unchanged.
                       String ResNo1 =  (String)resNo1Cell;
                       String ResNo2 =  (String)resNo2Cell;
                       String Mobile =  (String)mobile;
                       
                       aInfo.setUserId(userIdStr);
                       aInfo.setUserName(userNamestr);
                       
                       aInfo.setResNo1(ResNo1);
                       aInfo.setResNo2(ResNo2);
                       aInfo.setMobile(Mobile);
                       // The shared user is replaced only after every setter has run, so a failure
                       // above never installs a partly filled UserInfo.
                       BasicInfo.User = aInfo;
                       
                   } catch(Exception e){
                      e.printStackTrace();
                   }
                   
                   // Runs even when reading the row failed above, so login succeeds whenever the
                   // table has at least one row.
                   BasicInfo.isLogin =  true;
                   parentActivity.logInSuccess();
                   
                   
                }else{
                	// Reached when count() is 0.
                	parentActivity.logInFailed();
                }
                // The member's row is not dumped with printColumnInfo: it holds the resident number
                // and the mobile.
        	}
        	
        }
    }
    
    private void println(String msg) {
    	Log.d(TAG, msg);
    }
    
    /**
     * Builds a single log entry with the table name, the column and record counts, each column's
     * name, type, length and scale, and then every row as tab-separated cell values.
     */
    public void printColumnInfo(MTable table) {
        
        StringBuffer StrBuf = new StringBuffer();
        
        StrBuf.append("\n\n##### MTable Info #####");        
        StrBuf.append("\nNAME\t\t: " + table.name);
        StrBuf.append("\nCOLUMN COUNT\t: " + table.countColumn);
        StrBuf.append("\nRECORD COUNT\t: " + table.count());
        
        StrBuf.append("\n\n##### Column Info #####");
        int i = 0;
        
        for (i = 0; i < table.countColumn; i++) {
            StrBuf.append("\n#" + i + " ("
                    + table.columns[i].name + ", "
                    + table.columns[i].type + ", "
                    + table.columns[i].length + ", "
                    + table.columns[i].scale + ")");
        }
        
        StrBuf.append("\n\n##### Record Info #####");
        
        for (i = 0; i < table.count(); i++) {
            StrBuf.append("\n#" + i + " (");                
            for (int j = 0; j < table.countColumn; j++) {  
                Object obj = null;                                   
                try {
                	obj = table.getCell(i, j);
                } catch (Exception ex) {
                	ex.printStackTrace();
               	}
                // Null and Byte cells both print as NULL; a cell whose getCell throws also prints
                // as NULL, because obj stays null.
                if (obj != null) {                   
                    if (obj instanceof Byte) {
                        StrBuf.append("NULL");
                    } else {
                        StrBuf.append(obj.toString());                        
                    }
                } else {
                    StrBuf.append("NULL");                    
                }
                if (j + 1 < table.countColumn) {
                    StrBuf.append("\t");
                }
            }
            StrBuf.append(")");            
        }
        
        String outputStr = StrBuf.toString();
        
        println(outputStr);
    }    
}
