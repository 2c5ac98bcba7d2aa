/*
 * Relays the result of an asynchronous member-save request through this Handler's message queue as
 * Bundle messages. On that queue, handleMessage dismisses the join screen's progress dialog and
 * passes the outcome to processMemberSaveResponse. handleResult and handleError turn the raw
 * response or exception into messages keyed by 'msg' and, for outcomes, 'succeeded'. Only messages
 * carrying 'succeeded' reach the activity. The context given to the constructor must be a
 * MemberJoinActivity, because handleMessage casts to it; printColumnInfo formats an MTable's
 * columns and rows into one log entry.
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

public class MemberSaveResponseHandler extends Handler implements AsyncCallback {

	public final static String TAG = "MemberSaveResponseHandler";
	
	Context mContext;


	public MemberSaveResponseHandler(Context context) {
		mContext = context;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//// EventHandler 관련 메소드                                         ////
	///////////////////////////////////////////////////////////////////////////
	private void sendMessage(String msg)
	{
		// Plain notices carry only 'msg', so handleMessage logs them without calling the activity.
		Bundle data = new Bundle();
        data.putString("msg",msg);
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage);
	}
	
	@SuppressWarnings("unused")
	private void sendMessage(byte[] tableBytes)
	{
		Bundle data = new Bundle();
        // Tagged 'TableBytes' with the raw bytes under 'table'; handleMessage logs the tag and,
        // since 'succeeded' is absent, does nothing else with it.
        data.putString("msg","TableBytes");
        data.putByteArray("table",tableBytes);
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage);
	}
	
	private void sendMessage(boolean isSucceeded, String msg)
	{
		Bundle data = new Bundle();
		
		// The flag travels as the string 'true' or 'false', and handleMessage compares exactly
		// against 'true'.
		if(isSucceeded == true)
			data.putString("succeeded","true");
		else
			data.putString("succeeded","false");
		
		data.putString("msg",msg);
        Message curMessage = obtainMessage();
        curMessage.setData(data);
        sendMessage(curMessage);
	}

	/**
	 * Posts up to three messages: the call notice, the response line, then the outcome. Only the
	 * outcome reaches processMemberSaveResponse; an IBMLError is posted as a failed outcome.
	 */
	public void handleResult(Object result, String url, String method) 
	{
		String msg = "handleResult() called.";
		Log.d(TAG, msg);
		sendMessage(msg);
		
		// Callback 파라미터 처리
		Vector reponse = (Vector)result;

		// 에러 처리
		if(reponse.get(0) instanceof IBMLError)
		{
			IBMLError error = (IBMLError)reponse.get(0);
			msg = "IBMLError : " + error.getCode() + ", " + error.getMessage();
			sendMessage(false, msg);
			return;
		}
		
		// 반환값 처리
		Vector response = (Vector)reponse.get(0);
		
		// A normal reply holds, as its first element, a Vector of [code, message]. For example
		// ['200', 'OK'] posts a success with 'OK', while ['500', ...] or a null code posts a
		// failure with that message.
		String resCode = (String)response.get(0);
		String resMsg = (String)response.get(1);
			
		msg = "RESPONSE code : " + resCode + ", message : " + resMsg;
		sendMessage(msg);
		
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
	 * Posts the error as a failed outcome. An IOException triggers a reconnect of the
	 * shared TransferManager; if that fails, the failure is only logged.
	 */
	public void handleError(Exception exception, String url, String method) 
	{
		Log.d(TAG, "error in callback : " + exception.toString());
		sendMessage(false, "error in callback : " + exception.toString());
		if ( exception instanceof IOException ) {
			try {
				TransferManager.getInstance().reconnect();
			} catch (IOException e) {
				Log.d(TAG, "error in reconnecting socket connection.");
			}
		}
	}

	
	///////////////////////////////////////////////////////////////////////////
	//// Event을 처리하는 해들러                                          ////
	///////////////////////////////////////////////////////////////////////////
	public void handleMessage(Message message) {

		((MemberJoinActivity)mContext).progressDialog.dismiss();

		// The dismissal above runs for every message, so the spinner closes at the first notice
		// handleResult posts, before the outcome arrives.
		Bundle data = message.getData();
		
		String msg = data.getString("msg");
		if(msg != null)
		{
			println(msg);
		}

		// For outcome messages, msg is the server message or error text and is forwarded
		// unchanged.
		String succeededStr = data.getString("succeeded");
		
		if(succeededStr != null)
		{
			if(succeededStr.equals("true"))
			{
				((MemberJoinActivity)mContext).processMemberSaveResponse(true, msg);
			}
			else
			{
				((MemberJoinActivity)mContext).processMemberSaveResponse(false, msg);
			}
		}
	}

	private void println(String msg) {
		Log.d(TAG, msg);
	}
	
	/**
	 * Builds one string with the table name, the counts, one line per column (name, type, length,
	 * scale) and one line per record, then logs it. Cells that throw, are null or are a Byte all
	 * print as NULL.
	 */
	public void printColumnInfo(MTable table) 
	{
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append("\n\n##### MTable Info #####");
		strBuf.append("\n" + "NAME" + "\t\t: " + table.name);
		strBuf.append("\n" + "COLUMN COUNT" + "\t: " + table.countColumn);
		strBuf.append("\n" + "RECORD COUNT" + "\t: " + table.count());
		
		strBuf.append("\n\n##### Column Info #####");
		for (int i=0; i < table.countColumn ; i++) 
		{
			strBuf.append("\n#" + i + " (" + table.columns[i].name + ", " + table.columns[i].type + ", " + table.columns[i].length + ", " + table.columns[i].scale + ")");
		}
		
		// 데이터 가져와 출력
		strBuf.append("\n\n##### Record Info #####");
		for(int j = 0; j < table.count() ; j++)
		{
			strBuf.append("\n#" + j + " (");

			// Column수만큼 반복
			for (int i=0; i < table.countColumn ; i++) 
			{
				Object obj = null;
				try
				{
					obj = table.getCell(j, i);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				if(obj != null)
				{
					// Byte 값은 NULL로 출력
					if(obj instanceof Byte)
					{
						strBuf.append("NULL");
					}
					else
					{
						strBuf.append(obj);
					}
				}
				else
				{
					strBuf.append("NULL");
				}
				
				// The tab goes only between cells, so two columns print a row as '#0 (a<TAB>b)'.
				if(i+1 < table.countColumn) strBuf.append("\t");
			}
			strBuf.append(")");
		}
		
		String outputStr = strBuf.toString();
		println(outputStr);
	}
}
