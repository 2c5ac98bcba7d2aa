/*
 * Receives the asynchronous reply to a CIS count request and turns it into rows for
 * TestresultCISCmdTableAdapter. handleResult only unpacks the reply and posts Bundle messages to
 * this Handler. handleMessage runs on the thread that created the handler, and it shows toasts and
 * updates the adapter. The "msg" string in each Bundle selects what handleMessage does: the count
 * marker text builds a table, the activity's CIS code shows a waiting toast, and any other text is
 * only logged.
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

public class TestresultCISCmdResponseHandler extends Handler implements
		AsyncCallback {
	public static final String TAG = "TestresultCISCmdResponseHandler";

	TestresultCISCmdTableAdapter testresultCISCmdAdapter;
	Context parentActivity;
	int handleCount = 0;

	public TestresultCISCmdResponseHandler(TestresultActivity parentActivity,
			TestresultCISCmdTableAdapter adapter) {
		this.parentActivity = parentActivity;
		this.testresultCISCmdAdapter = adapter;
	}

	private void sendMessage(String msg) {
		Bundle data = new Bundle();
		data.putString("msg", msg);

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	/**
	 * Posts the count and transfer status under the marker text that handleMessage compares
	 * against, so both strings must stay identical.
	 */
	private void sendMessage(int count, int rstValue) {
		Bundle data = new Bundle();

		data.putString("msg", "Count data received.");
		data.putInt("testresultcisnumber", count);
		data.putInt("rstCIS", rstValue);

		Message curMessage = obtainMessage();
		curMessage.setData(data);
		sendMessage(curMessage);
	}

	public void handleResult(Object result, String requestUrl,
			String cmdName) {
		String debugMsg = "handleResult() for " + cmdName + " called.";
		sendMessage(debugMsg);

		// The reply's first element is either an IBMLError or a Vector holding a result code, a
		// message and a payload Vector.
		Vector response = (Vector) result;
		if (response.get(0) instanceof IBMLError) {
			IBMLError errorObj = (IBMLError) response.get(0);
			sendMessage("IBMLError : " + errorObj.getCode() + ", "
					+ errorObj.getMessage());
			return;
		}

		Vector responseObj = (Vector) response.get(0);
		String resCode = (String) responseObj.get(0);
		String resMsg = (String) responseObj.get(1);
		sendMessage("RESPONSE code : " + resCode + ", message : " + resMsg);

		try {
			Vector cisObj = (Vector) responseObj.get(2);

			// An empty payload posts the activity's CIS code, which handleMessage turns into the
			// "CIS data is waiting to be generated" toast.
			if (cisObj.size() == 0) {
				sendMessage(TestresultActivity.REQUEST_CISIMAGE);
			} else {

				Object obj = cisObj.get(0);

				int RSTValue = 0;
				try {

					RSTValue = (Integer) cisObj.get(1);

				} catch (Exception e) {
					// RST 값이 없으면 0으로 둠
				}

				if (obj instanceof Integer) {
					// CIS count data
					sendMessage((Integer) obj, RSTValue);
				} else if (obj instanceof String) {
					String msg = "# (String) : " + obj;
					Log.d(TAG, msg);
					sendMessage(msg);
				} else if (obj instanceof IBMLError) {
					IBMLError errorObj = (IBMLError) obj;
					String msg = "# (IBMLError) : " + errorObj.getCode() + ", "
							+ errorObj.getMessage();
					Log.d(TAG, msg);
				} else {
					String msg = "# : " + obj;
					Log.d(TAG, msg);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Errors are only logged and no message is posted, so the user sees no toast.
	 */
	public void handleError(Exception exception, String requestUrl,
			String cmdName) {
		Log.d(TAG, "error in callback : " + exception.toString());
	}

	public void handleMessage(Message message) {

		Bundle data = message.getData();
		String msg = data.getString("msg");
		println(msg);

		if (msg.equals("Count data received.")) {

			int Count = data.getInt("testresultcisnumber");

			Log.e("CIS", "0 : " + Count);

			int RSTValue = data.getInt("rstCIS");

			// Only a status of 1 shows the transfer-completed toast; any other value, including
			// the default 0, is just logged.
			if (RSTValue == 1) {
				Toast.makeText(parentActivity, "이관완료", 1000).show();
				Log.e("CIS", "1 : " + RSTValue);

			} else {
				Log.e("CIS", "2 : " + RSTValue);
			}

			// A count of 0 leaves the adapter's current table untouched. A count of 3 builds the
			// rows "#1", "#2" and "#3" in one "Count" column. A negative count builds no rows and
			// falls into the no-data branch below.
			if (Count != 0) {

				MTable table = new MTable("Result");// 테이블 명칭
				table.addColumn("Count", 10);

				for (int i = 0; i < Count; i++) {
					try {

						MRecord tempMRecord = table.createRecord();
						String tempStr = "#" + (i + 1);
						Log.e("yd", tempStr);
						tempMRecord.add(tempStr);
						table.add(tempMRecord);
					}

					catch (Exception ex) {
						ex.printStackTrace();

						break;
					}
				}
				// Fewer than one row here means the loop ran zero times or the first record
				// failed. In that case the adapter is cleared and a no-data toast is shown.
				if (table.count() < 1) {

					Toast.makeText(parentActivity, "검색된 데이터가 없습니다.", 1000)
							.show();
					testresultCISCmdAdapter.setTable(null);
					testresultCISCmdAdapter.notifyDataSetChanged();
					return;
				}

				testresultCISCmdAdapter.setTable(table);
				testresultCISCmdAdapter.notifyDataSetChanged();

			}
		}
		else if(msg.equals(TestresultActivity.REQUEST_CISIMAGE)){
			Toast.makeText(parentActivity, "CIS 데이터 생성 대기중입니다.", 1000).show();
		}
	}

	private void println(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Logging aid that writes the table's name, column and record counts, and each column's name,
	 * type, length and scale.
	 */
	public void printColumnInfo(MTable table) {
		StringBuffer StrBuf = new StringBuffer();

		StrBuf.append("\n\n##### MTable Info #####");
		StrBuf.append("\nNAME\t\t: " + table.name);
		StrBuf.append("\nCOLUMN COUNT\t: " + table.countColumn);
		StrBuf.append("\nRECORD COUNT\t: " + table.count());

		StrBuf.append("\n\n##### Column Info #####");
		for (int i = 0; i < table.countColumn; i++) {
			StrBuf.append("\n#" + i + " (" + table.columns[i].name + ", "
					+ table.columns[i].type + ", " + table.columns[i].length
					+ ", " + table.columns[i].scale + ")");
		}

		String outputStr = StrBuf.toString();
		println(outputStr);

	}

}
