/*
 * Receives the asynchronous reply to an image request and reports its outcome through Handler
 * messages. handleResult drops the reply when the activity has marked the request canceled.
 * Otherwise it unpacks the nested Vector reply and posts its status as text. When the third
 * element is a byte array, it passes the bytes to an output stream and posts a "pacs" marker only
 * if that step raises nothing. handleMessage runs on the handler's thread, dismisses the
 * activity's progress dialog for every message, and only logs the text and the marker.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBMLError;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

public class TestresultPACSImageResponseHandler extends Handler implements AsyncCallback {

	public static final String TAG = "TestresultPACSImageResponseHandler";

	Context parentActivity;

	public TestresultPACSImageResponseHandler(TestresultActivity parentActivity) {
		this.parentActivity = parentActivity;
	}

	/**
	 * The flag does not change the bundle; the message always carries the "pacs" key.
	 */
	private void sendMessage(boolean bsend) {
		Bundle data = new Bundle();
		data.putString("pacs", "pacs");

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/**
	 * Packs the bytes under "pacsBytes", together with the same marker text the count handler
	 * uses. handleMessage here reads only "msg" and "pacs".
	 */
	private void sendMessage(byte[] obj) {

		Bundle data = new Bundle();
		data.putString("msg", "Count data received.");
		data.putByteArray("pacsBytes", obj);

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/**
	 * When the activity's pacsRequestCanceled flag is set, the reply is dropped before any message
	 * is posted, so this handler leaves the progress dialog as it is.
	 */
	@Override
	public void handleResult(Object result, String callId, String methodName) {
		if (parentActivity instanceof TestresultActivity) {
			if (((TestresultActivity) parentActivity).pacsRequestCanceled) {
				return;
			}
		}

		String debugMsg = "handleResult() for " + methodName + " called.";
		sendMessage(debugMsg);

		Vector response = (Vector)result;

		// The error branch returns before the data part is cast. The posted text still dismisses
		// the dialog.
		if (response.get(0) instanceof IBMLError) {
			IBMLError errorObj = (IBMLError)response.get(0);
			sendMessage("IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage());
			return;
		}

		Vector responseObj = (Vector)response.get(0);
		String resCode = (String)responseObj.get(0);
		String resMsg = (String)responseObj.get(1);
		sendMessage("==RESPONSE code : " + resCode + ", message : " + resMsg);

		try {
			Log.d("mTag", "responseObj=" + responseObj.size());

			// Fewer than three elements means the reply has no image payload, and the user is told
			// the data is still being prepared.
			if(responseObj.size() < 3){
				Toast.makeText(parentActivity, "PACS 데이터 생성 대기중입니다.", 1000).show();
			} else {
				Object obj = responseObj.get(2);
				String msg;
				if (obj instanceof byte[]) {

					byte[] pacsBytes = (byte[]) obj;
					Log.d(TAG, "PACS Image Byte Array Length : " + pacsBytes.length);

					FileOutputStream outstream = null;

					try {
						outstream.write(pacsBytes, 0, pacsBytes.length);
						outstream.flush();
						outstream.close();
					} catch (Exception ex) {
						Log.e(TAG, "Exception in storing PACS picture.", ex);
						return;
					}

					sendMessage(true);

				} else if (obj instanceof IBMLError) {

					IBMLError errorObj = (IBMLError)obj;
					msg = "# (IBMLError) : " + errorObj.getCode() + ", " + errorObj.getMessage();
					Log.d(TAG, msg);

				} else {
					msg = "# : " + obj;
					Log.d(TAG, msg);
				}
			}

		} catch (Exception ex) {

			ex.printStackTrace();
			Log.d("mTag", "Exception:" + ex.getMessage());
		}
	}

	@Override
	public void handleError(Exception exception, String callId, String methodName) {
		Log.d(TAG, "error:" + exception.toString());
		// Any message makes handleMessage dismiss the progress dialog.
		sendMessage("error in callback : " + exception.toString());
	}

	/**
	 * Each posted message dismisses the progress dialog first. For the "pacs" marker message the
	 * logged text is null, and for text messages the logged marker is null.
	 */
	public void handleMessage(Message msg) {

		if (parentActivity instanceof TestresultActivity) {
			((TestresultActivity) parentActivity).progressDialog.dismiss();
		}

		Bundle data = msg.getData();
		String string = data.getString("msg");
		println(string);

		String pacs = data.getString("pacs");
		Log.d("mTag", "handleMessage=====" + pacs);
	}

	/**
	 * The null check is needed because handleMessage passes "msg" for every message, including the
	 * "pacs" one, which has no text.
	 */
	private void println(String msg) {
		if (msg != null) Log.d(TAG, msg);
	}

	/**
	 * Writes the table's name, its column and record counts, and each column's name, type, length
	 * and scale to the debug log as one multi-line entry.
	 */
	public void printColumnInfo(MTable table) {
		StringBuffer StrBuf = new StringBuffer();
		StrBuf.append("\n\n##### MTable Info #####");
		StrBuf.append("\nNAME\t\t: " + table.name);
		StrBuf.append("\nCOLUMN COUNT\t: " + table.countColumn);
		StrBuf.append("\nRECORD COUNT\t: " + table.count());

		StrBuf.append("\n\n##### Column Info #####");
		for (int i = 0; i < table.countColumn; i++) {
			StrBuf.append("\n#" + i
					+ " (" + table.columns[i].name
					+ ", " + table.columns[i].type
					+ ", " + table.columns[i].length
					+ ", " + table.columns[i].scale + ")");
		}

		String outputStr = StrBuf.toString();
		println(outputStr);
	}
}
