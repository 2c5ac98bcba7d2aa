/*
 * Turns the asynchronous reply to a command request into Handler messages, and then into UI
 * updates. handleResult runs in the callback. It unpacks the nested Vector reply and posts Bundles
 * to this same Handler through the three sendMessage overloads. handleMessage then hides the
 * activity's progress bar and shows toasts. For a count reply it also fills the shared
 * TestresultPACSCmdTableAdapter with a one-column table of numbered rows. The two halves agree
 * only through the Bundle keys "msg", "available", "testresultpacsnumber" and "rstPACS", and
 * through the exact marker text "Count data received.", so a change on one side must be mirrored
 * on the other.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBMLError;
import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * Each callback result is posted as Bundle messages to this same Handler, so the UI work happens
 * in handleMessage on the handler's looper thread rather than in the callback.
 */
public class TestresultPACSCmdResponseHandler extends Handler implements AsyncCallback {

	public static final String TAG = "TestresultPACSCmdResponseHandler";

	int handleCount = 0;
	Context parentActivity;
	TestresultPACSCmdTableAdapter testresultPACSCmdAdapter;

	public TestresultPACSCmdResponseHandler(TestresultActivity parentActivity, TestresultPACSCmdTableAdapter testresultPACSCmdAdapter) {
		this.parentActivity = parentActivity;
		this.testresultPACSCmdAdapter = testresultPACSCmdAdapter;
	}

	/**
	 * Posts plain text under "msg". handleMessage logs any such text, and a few exact texts
	 * trigger extra UI work there.
	 */
	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/**
	 * The fixed text "Count data received." is the marker handleMessage checks before it reads the
	 * count and RST value, so the two strings must stay identical.
	 */
	private void sendMessage(int count, int rstValue) {
		Log.d(TAG, "sendMessage : " + count + ", "+ rstValue);

		Bundle data = new Bundle();
		data.putString("msg", "Count data received.");
		data.putInt("testresultpacsnumber", count);
		data.putInt("rstPACS", rstValue);

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/**
	 * handleMessage acts only on "false", by showing a toast. "true" is carried but not read.
	 */
	private void sendMessage(boolean isAvailable) {
		Bundle data = new Bundle();
		if (isAvailable) {
			data.putString("available", "true");
		} else {
			data.putString("available", "false");
		}

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/**
	 * Expects result to be a Vector whose first element is either an IBMLError or a Vector of
	 * [code, message, data], where data is itself a Vector [count, RST value]. Example: [[code,
	 * msg, [3, 1]]] posts the debug text, then the response text, then a count message carrying 3
	 * and 1.
	 */
	@Override
	public void handleResult(Object result, String callId, String methodName) {

		String debugMsg = "handleResult() for " + methodName + " called.";
		sendMessage(debugMsg);

		Vector response = (Vector)result;

		// The error branch posts the error text and the unavailable flag, then returns before any
		// cast of the data part.
		if (response.get(0) instanceof IBMLError)
		{
			IBMLError errorObj = (IBMLError)response.get(0);
			sendMessage("IBMLError : " + errorObj.getCode() + ", " + errorObj.getMessage());
			sendMessage(false);
			return;
		}

		// CMD 요청의 응답은 RESPONSE (응답코드와 메시지), [ 응답 데이터 ] 로 구성되어져 있다.
		Vector responseObj = (Vector)response.get(0);
		String resCode = (String)responseObj.get(0);
		String resMsg = (String)responseObj.get(1);

		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);


		try {
			// A missing third element, or a non-Vector one, throws here and the outer catch only
			// prints it. The messages already posted have still hidden the progress bar.
			Vector pacsObj = (Vector) responseObj.get(2);

			if (pacsObj.size() == 0) {
				// handleMessage tells the user that the PACS data is still being prepared.
				sendMessage(TestresultActivity.REQUEST_PACSIMAGE);
			} else {

				// "검사 결과" 항목의 카운트 (테이블) 데이터를 추출한다.
				Object obj = pacsObj.get(0);
				String msg;

				// RSTValue stays 0 when the second element is absent or is not an Integer, because
				// the failed cast is swallowed.
				int RSTValue = 0;
				try {
					RSTValue = (Integer) pacsObj.get(1);
				} catch (Exception e) {
				}
				// Only an Integer first element reaches the table-building path. A String is
				// forwarded as text, and other types are only logged.
				if (obj instanceof Integer) {
					sendMessage(((Integer) obj).intValue(), RSTValue);
				} else if (obj instanceof String) {

					msg = "# (String) : " + obj;
					Log.d(TAG, msg);
					sendMessage(msg);
				} else if (obj instanceof IBMLError) {

					IBMLError errorObj = (IBMLError) obj;
					msg = "# (IBMLError) : " + errorObj.getCode() + ", " + errorObj.getMessage();
					Log.d(TAG, msg);
				} else {

					msg = "# : " + obj;
					Log.d(TAG, msg);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void handleError(Exception e, String callId, String methodName) {
		Log.d(TAG, "error in callback : " + e.toString());
		// Any message makes handleMessage hide the progress bar.
		sendMessage("error in callback : " + e.toString());
	}

	/**
	 * Runs on the handler's thread for each posted message. Each message hides the progress bar
	 * first; the bundle keys then decide which of the independent checks below fire.
	 */
	public void handleMessage(Message msg) {

		if (parentActivity instanceof TestresultActivity) {
			((TestresultActivity)parentActivity).progressbar.setVisibility(View.GONE);
		}

		Bundle data = msg.getData();
		String string = data.getString("msg");
		if (string != null) {
			println(string);
		}

		String available = data.getString("available");
		if (available != null && available.equals("false")) {
			Toast.makeText(parentActivity, "사용할 수 없는 기능입니다.\n확인 후 다시 시도하십시오.", Toast.LENGTH_LONG).show();

		}
		if (string != null && string.equals("Count data received.")) {
			int count = data.getInt("testresultpacsnumber");
			Log.e("PACS", "0 : " + count);

			int RSTValue = data.getInt("rstPACS");
			if(RSTValue == 1){
				Toast.makeText(parentActivity, "이관완료", 1000).show();
				Log.e("PACS", "1 : " + RSTValue);
			} else {
				Log.e("PACS", "2 : " + RSTValue);
			}

			// A zero count leaves the adapter's current table untouched.
			if (count != 0) {

				// Builds a one-column table whose rows are only the labels "#1" to "#count". With
				// a count of 3, the rows are #1, #2 and #3.
				MTable table = new MTable("Result");
				table.addColumn("Count", 10);

				for (int i = 0; i < count; i++) {
					try {
						MRecord tempMRecord = table.createRecord();
						String tempStr = "#" + (i + 1);
						Log.e("yd", tempStr);
						tempMRecord.add(tempStr);
						table.add(tempMRecord);
					} catch (Exception ex) {
						ex.printStackTrace();
						// A failed record stops the loop, so the table keeps only the rows added
						// before it.
						break;
					}

				}

				if (parentActivity instanceof TestresultActivity) {
					((TestresultActivity)parentActivity).progressbar.setVisibility(View.GONE);
				}
				// Fewer than one row can happen only when the first record failed. The adapter
				// then gets null and shows no rows.
				if (table.count() < 1) {
					Toast.makeText(parentActivity, "검색된 데이터가 없습니다.", 1000).show();
					testresultPACSCmdAdapter.setTable(null);
					testresultPACSCmdAdapter.notifyDataSetChanged();
				} else {
					testresultPACSCmdAdapter.setTable(table);
					testresultPACSCmdAdapter.notifyDataSetChanged();
				}
			}
		}

		if (string != null && string.equals(TestresultActivity.REQUEST_PACSIMAGE)) {
			Toast.makeText(parentActivity, "PACS 데이터 생성 대기중입니다.", 1000).show();
		}

	}


	private void println(String msg) {
		Log.d(TAG, msg);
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
