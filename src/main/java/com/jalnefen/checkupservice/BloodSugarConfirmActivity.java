/*
 * Shows the blood-sugar readings stored in the local database for one calendar month, newest
 * first, and lets the user step between months or move to the graph, input, back and password
 * screens. onCreate finds the views and wires the buttons and list adapter, then init sets the
 * current month and calls fillData. fillData queries BLOODSUGARDATA for that month and turns each
 * row into a BloodSugarConfirmItem with a warning code and an information flag. The year and month
 * fields are shared by every handler, so they must be set before fillData runs. The options menu
 * leads to a logout confirmation dialog, which sends an asynchronous logout request.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class BloodSugarConfirmActivity extends Activity {

	/**
	 * Log tag used by requestLogout.
	 */
	public static String TAG = "BloodSugarConfirmActivity";

	/**
	 * The two values stored in mode; the list and graph buttons set mode together with their
	 * selected states.
	 */
	private static int LIST_MODE = 0;
	private static int GRAPH_MODE = 1;

	int mode = LIST_MODE;
	/**
	 * month is kept 1-based (1 to 12), and fillData reads year and month to build the query range.
	 */
	int year = 0;
	int month = 0;

	TextView monthText;
	TitleBitmapButton preBtn;
	TitleBitmapButton nextBtn;
	TitleBitmapButton listbtn;
	TitleBitmapButton graphbtn;
	TitleBitmapButton inputbtn;

	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;

	BloodSugarConfirmListView BloodSugarConfirmListView;
	BloodSugarConfirmListAdapter BloodSugarConfirmListAdapter;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM = 1001;

	public ProgressDialog progressDialog;

	private void init() {

		Calendar calendar = Calendar.getInstance();

		// Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3.
		setYear(calendar.get(Calendar.YEAR));
		setMonth(calendar.get(Calendar.MONTH) + 1);

		monthText.setText(String.valueOf(getMonth()) + "월");


		CheckupServiceTitleArea2 checkupServiceTitleArea2 = new CheckupServiceTitleArea2(
				BloodSugarConfirmActivity.this);
		checkupServiceTitleArea2.setTitle("혈당 기록보기");

		// Runs at the end of onCreate because it uses monthText, listbtn and the adapter assigned
		// there.
		setMode(LIST_MODE);

		listbtn.setSelected(true);

		fillData();

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodsugarconfirmactivity);

		monthText = (TextView) findViewById(R.id.monthText);

		preBtn = (TitleBitmapButton) findViewById(R.id.preBtn);
		preBtn.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		preBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int month = getMonth();
				int year = getYear();

				// Stepping back from month 1 wraps to month 12 of the previous year, and a toast
				// shows the new year.
				if (--month == 0) {
					month = 12;
					year = year - 1;
					Toast.makeText(getApplicationContext(), year + "년",
							1000).show();
				}
				setMonth(month);
				setYear(year);
				monthText.setText(String.valueOf(getMonth()) + "월");

				fillData();
			}
		});

		nextBtn = (TitleBitmapButton) findViewById(R.id.nextBtn);
		nextBtn.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int month = getMonth();
				int year = getYear();

				// Stepping forward from month 12 gives 13, which wraps to month 1 of the next
				// year.
				if (++month == 13) {
					month = 1;
					year = year + 1;
					Toast.makeText(getApplicationContext(), year + "년",
							1000).show();
				}
				setMonth(month);
				setYear(year);
				monthText.setText(String.valueOf(getMonth()) + "월");

				fillData();
			}
		});

		listbtn = (TitleBitmapButton) findViewById(R.id.listBtn);
		listbtn.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		listbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listbtn.setSelected(true);
				graphbtn.setSelected(false);

				setMode(LIST_MODE);
			}
		});

		graphbtn = (TitleBitmapButton) findViewById(R.id.graphBtn);
		graphbtn.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		// The graph opens as a separate activity; the selection and mode are updated after it
		// starts.
		graphbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BloodSugarGraphAcitivity.class);
				startActivity(intent);

				listbtn.setSelected(false);
				graphbtn.setSelected(true);

				setMode(GRAPH_MODE);
			}
		});

		inputbtn = (TitleBitmapButton) findViewById(R.id.inputBtn);
		inputbtn.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		inputbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BloodSugarInputActivity.class);
				startActivity(intent);
			}
		});

		BloodSugarConfirmListAdapter = new BloodSugarConfirmListAdapter(this);
		BloodSugarConfirmListView = (BloodSugarConfirmListView) findViewById(R.id.BloodSugarConfirmListView);
		BloodSugarConfirmListView.setAdapter(BloodSugarConfirmListAdapter);
		// The listener is empty because each BloodSugarConfirmItemView handles taps on its own row
		// and button.
		BloodSugarConfirmListView
		.setOnDataSelectionListener(new OnDataSelectionListener() {
			public void onDataSelected(AdapterView parent, View v,
					int position, long id) {
			}
		});

		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,
				R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPreviousActivity();
			}
		});

		init();

	}

	private void fillData() {
		// Clearing first means a month change replaces the rows instead of adding to them.
		BloodSugarConfirmListAdapter.clear();
		CheckupDatabase DBhelper = null;

		try {

			DBhelper = CheckupDatabase.getInstance(this);

			// The upper bound is the month's last day at 23:59:59, so readings from that whole day
			// are included.
			int LastDay=BasicInfo.getMonthLastDay(getYear(), getMonth());
			
			// Both bounds pass through BasicInfo.convertDateString, and BETWEEN includes both
			// ends. For month 4 and a LastDay of 30, the raw bounds are year-4-1 00:00:00 and
			// year-4-30 23:59:59, with no zero padding on the month or day.
			String query = "SELECT * from BLOODSUGARDATA WHERE BDATE"
					+ " BETWEEN '"
					+ BasicInfo.convertDateString(getYear() + "-"
							+ getMonth() + "-" +1
							+ " 00:00:00")
					+ "' AND '"
					+ BasicInfo.convertDateString(getYear() + "-"
							+ getMonth() + "-" + LastDay
							+ " 23:59:59")
					+ "'" + " ORDER BY BDATE DESC";

			Cursor cursor = DBhelper.rawQuery(query);

			int information;
			int config;
			int count = 0;
			double Data;

			if (cursor.moveToFirst()) {

				// An exception on any row stops the loop. Rows added before it stay in the list.
				try
				{
				do {
					// The same column is read twice: as a double here for the thresholds, and as a
					// string below for display.
					Data = cursor.getDouble(cursor.getColumnIndex("BLOODESUGAR"));
					// readings of 110 and above get the information button
					if(Data>=110)
					{
						information=1;						
					}
					else
					{
						information=0;
					}

					// 0: high blood sugar, 1: low blood sugar, -1: no warning
					if(Data>=240)
					{
						config=0;
					}
					else if(Data<=80)
					{
						config =1;
					}
					else
					{
						config =-1;
					}

					// TYPE stays numeric here and is turned into a label later by
					// BloodSugarConfirmItem.getType.
					BloodSugarConfirmItem Item = new BloodSugarConfirmItem(cursor
							.getInt(cursor.getColumnIndex("ID")),
							cursor.getString(cursor.getColumnIndex("BLOODESUGAR")),
							cursor.getString(cursor.getColumnIndex("BDATE")),
							cursor.getInt(cursor.getColumnIndex("TYPE")),
							config,
							information);

					BloodSugarConfirmListAdapter.addItem(Item);
					count = count + 1;
				} while (cursor.moveToNext());
				}
				catch(Exception e)
				{
				}
			}
			cursor.close();

			// Tells the list to redraw with the items just added.
			BloodSugarConfirmListAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showPreviousActivity() {
		// CLEAR_TOP with SINGLE_TOP brings an existing HealthInformationActivity to the front
		// instead of stacking a new one, and finish removes this screen.
		Intent intent = new Intent(getApplicationContext(), HealthInformationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {

		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPreviousActivity();
			// After navigating, the back key is still passed to the default handling.
			result = super.onKeyDown(keyCode, keyevent);
		}

		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Returning false leaves the search key unhandled.
			result = false;
		}

		else if (keyCode == KeyEvent.KEYCODE_MENU) {

			// the menu key is consumed while not logged in
			if (!CheckLoginPref()) {
				result = true;
			} else {

				result = false;
			}
		} else {
			result = super.onKeyDown(keyCode, keyevent);
		}

		return result;

	}

	private void setMode(int set_mode) {
		mode = set_mode;
	}

	private int getMode() {
		return mode;
	}

	private void setYear(int set_year) {
		year = set_year;
	}

	private int getYear() {
		return year;
	}

	private void setMonth(int set_month) {
		month = set_month;
	}

	private int getMonth() {
		return month;
	}

	/**
	 * showDialog calls this once per id; the PROGRESS_DIALOG case also keeps the dialog in the
	 * progressDialog field.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(BloodSugarConfirmActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			dialog = progressDialog;
			break;

		case LOGOUT_CONFIRM:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BloodSugarConfirmActivity.this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// requestLogout only starts the request; clearPref marks the user as logged
					// out right away without waiting for the server reply.
					requestLogout();
					clearPref();
				}
			});
			builder.setNegativeButton("아니오",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog = builder.create();
			break;

		default:
			dialog = null;

		}

		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the values matched in onMenuItemSelected.
		menu.add(1, 1, 0, "로그아웃").setIcon(R.drawable.menu_logout);

		menu.add(1, 2, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem menuitem) {

		switch (menuitem.getItemId()) {

		case 1:
			showDialog(LOGOUT_CONFIRM);
			break;

		case 2:
			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);

			break;
		}

		return super.onMenuItemSelected(featureId, menuitem);
	}

	/**
	 * Sends nothing when BasicInfo.User is null or its id is empty. Otherwise it calls
	 * smc_healthreg_logout.execute through TransferManager.executeAsync with the parameters CID,
	 * SID and userID in that order, and LogoutResponseHandler receives the reply.
	 */
	public void requestLogout() {
		String userID = "";

		if (BasicInfo.User != null) {
			userID = BasicInfo.User.getUserId();
		}

		if (!userID.equals("")) {

			String obj = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. \nuserId : " + userID);

			try {

				// Keep-alive is switched on before the request is queued.
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");

				Vector params = new Vector();
				String CID = "10001";
				String SID = "1";

				params.add(CID);
				params.add(SID);
				params.add(userID);

				TransferManager transManager = TransferManager.getInstance();

				Log.d(TAG, "Executing server side object [" + obj + "]...");

				transManager.executeAsync(obj + ".execute", params,
						CallbackObj);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reports BasicInfo.isLogin, and falls back to false if reading it throws.
	 */
	private boolean CheckLoginPref() {
		boolean result = false;

		try {
			result = BasicInfo.isLogin;
		} catch (Exception e) {
		}

		return result;
	}

	private void clearPref() {

		BasicInfo.isLogin = false;

	}

}
