/*
 * Shows the checkup tests for one patient and date, which arrive as the PATNO and DATE extras, and
 * opens TestresultActivity for the tapped test. onCreate stores the extras and wires the title and
 * back buttons. It then calls setTestlistView before requestTestList, because requestTestList
 * configures and attaches the adapter that setTestlistView creates. requestTestList sends an
 * asynchronous server call whose handler receives this activity and the adapter. Logout, from the
 * title button or the options menu, goes through a confirmation dialog that sends a logout request
 * and clears the shared login flag in BasicInfo.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.Hashtable;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;
import org.alvelio.mobile.protocol.mdbc.android.MTableException;

/**
 * 검사결과 List Activity
 */
public class TestlistActivity extends Activity {
	/**
	 * PROGRESS_DIALOG and LOGOUT_CONFIRM are onCreateDialog ids and must stay distinct.
	 */
	public static final String TAG = "TestlistActivity";
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM = 1001;

	private String patNo;
	/**
	 * Holds the raw DATE extra; getDate strips its dashes on every read rather than once here.
	 */
	private String Date;

	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;

	TableView testlistView;
	public ProgressDialog progressDialog = null;
	public TestlistTableAdapter testlistAdapter;

	private void init() {
		@SuppressWarnings("unused")
		CheckupServiceTitleArea2 titleArea = new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("검 사 결 과");
		showlogoutbtn();
	}
	
	private void showlogoutbtn(){
		TitleBitmapButton logoutbtn = (TitleBitmapButton) findViewById(R.id.LogoutBtn);
		logoutbtn.setBackgroundBitmap(R.drawable.bt_bluelogout, R.drawable.bt_bluelogout_clicked);
		logoutbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(LOGOUT_CONFIRM);
			}
		});
		// The button shows only while BasicInfo.isLogin is true, and the check runs once, when
		// onCreate calls init, so a later change to the flag does not update it.
		if(CheckLoginPref()) {
			logoutbtn.setVisibility(View.VISIBLE);
		} else {
			logoutbtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.testlistactivity);

		Intent intent = getIntent();
		// Either extra may be absent, leaving its field null; without DATE, getDate() then throws
		// (caught in requestTestList).
		if (intent != null) {
			try {
				setPatNo(intent.getStringExtra("PATNO"));
				setDate(intent.getStringExtra("DATE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);

		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPreviousActivity();
			}
		});

		// init looks up R.id.LogoutBtn, so it has to run after setContentView.
		init();
		setTestlistView();
		requestTestList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.animstartactivity, R.anim.animstopactivity);
	}

	// -------- TestList 뷰 초기화
	public void setTestlistView() {
		testlistView = (TableView) findViewById(R.id.testlistView);
		testlistAdapter = new TestlistTableAdapter(this); // TestlistTableAdapter 생성
		testlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String resultStr = null;
				try {
					// Because requestTestList hides the header, list position equals table row, so
					// tapping position 2 sends cell 0 of table row 2 as SLIPCODE. If that read
					// throws MTableException, SLIPCODE goes out as null.
					resultStr = testlistAdapter.getTable().get(position).getCell(0).toString();
				} catch (MTableException e) {
					e.printStackTrace();
				}
				Intent newIntent = new Intent(getApplicationContext(), TestresultActivity.class);
				newIntent.putExtra("PATNO", getPatNo());
				newIntent.putExtra("DATE", getDate());
				newIntent.putExtra("SLIPCODE", resultStr);
				startActivity(newIntent);
			}
		});
	}

	// ------- MDBC 서버에 request
	public void requestTestList() {
		final String obj = "smc_healthreg_testlist_01";
		// --- TableView 뷰 안의 데이터의 테이블 포맷 및 레포맷
		testlistAdapter.setColumnCount(1);
		int[] colWidth = { 500 };
		testlistAdapter.setColWidth(colWidth);
		String[] colNames = { "검사목록" };
		testlistAdapter.setColNames(colNames);
		Hashtable columnInfo = new Hashtable();
		columnInfo.put(new Integer(0), new Integer(1));
		testlistAdapter.setColumnInfo(columnInfo);
		testlistAdapter.setHeaderVisible(false);
		testlistView.setAdapter(testlistAdapter);
		// Setting the table to null makes getCount return 0, so the list stays empty until a table
		// is set again.
		testlistAdapter.setTable(null);

		final TestlistResponseHandler CallbackObj = new TestlistResponseHandler(this, testlistAdapter);
		try {
			@SuppressWarnings("rawtypes")
			Vector params = new Vector();
			String CID = BasicInfo.CID;
			String SID = "1";
			String patNo = getPatNo();
			String Date = getDate();

			params.add(CID);
			params.add(SID);
			params.add(patNo);
			params.add(Date);
			params.add(Date);

			TransferManager transManager = TransferManager.getInstance();
			println("Executing server side object [" + obj + "]...");
		    transManager.executeAsync(obj + ".execute",	params, CallbackObj);
			println("Waiting response ...\n");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showPreviousActivity() {
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPreviousActivity();
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key is reported as unhandled. The menu key returns true when not logged
			// in and false when logged in, in both cases without calling super.
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return !CheckLoginPref();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void dismissDialog() {
		progressDialog.dismiss();
	}

	// Util method -------------------------------------------------------------
	private void println(String str) {
		Log.d(TAG, str);
	}

	private void setPatNo(String patNo) {
		this.patNo = patNo;
	}

	private String getPatNo() {
		return patNo;
	}

	private void setDate(String Date) {
		this.Date = Date;
	}

	private String getDate() {
		// Every dash is removed, so a value such as "12-34" becomes "1234".
		return Date.replace("-", "");
	}

	// Options Menu --------------
	private static final int ID_LOGOUT = 1;
	private static final int ID_CHANGEPASSWD = 2;

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.FIRST, ID_LOGOUT, Menu.NONE, "로그아웃").setIcon(
				R.drawable.menu_logout);
		menu.add(Menu.FIRST, ID_CHANGEPASSWD, Menu.NONE, "비밀번호 변경").setIcon(
				R.drawable.menu_passwd);

		return(super.onCreateOptionsMenu(menu));
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case ID_LOGOUT:
			// This opens the same confirmation as the title-bar logout button.
			showDialog(LOGOUT_CONFIRM);
			break;
		case ID_CHANGEPASSWD:
			intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
			break;
		}
		return(super.onMenuItemSelected(featureId, item));

	}

	public void requestLogout() {
		// Nothing is sent when the user id is empty, either because BasicInfo.User is null or
		// because its id is "".
		String userId = "";
		
		if(BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}
		
		if (!userId.equals("")) {
			final String obj = "smc_healthreg_logout";
			final LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. \nuserId : " + userId);

			try {
				// Keep-alive is switched on before the logout call is queued.
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");

				@SuppressWarnings("rawtypes")
				Vector params = new Vector();
				// Unlike requestTestList, which uses BasicInfo.CID, this call uses the literal
				// client id "10001".
				String CID = "10001";
				String SID = "1";
				params.add(CID);
				params.add(SID);
				params.add(userId);

				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object [" + obj	+ "]...");
				
				transManager.executeAsync((obj + ".execute"), params, CallbackObj);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG: {
			// Activity.showDialog creates each id once and then reuses it. So this field is set on
			// the first showDialog(PROGRESS_DIALOG), and dismissDialog depends on that having
			// happened.
			progressDialog = new ProgressDialog(TestlistActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			dialog = progressDialog;
			break;
		}
		case LOGOUT_CONFIRM: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// requestLogout only queues an asynchronous call, so clearPref sets isLogin to
					// false at once, before any response arrives. clearPref changes only that flag
					// and leaves BasicInfo.User as it is.
					requestLogout();
					clearPref();
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = builder.create();
			break;
		}
		}

		return dialog;
	}
	private boolean CheckLoginPref() {
		boolean isLogin = false;
		try{
			// If reading the flag throws, the result stays false.
			isLogin = BasicInfo.isLogin;
		}catch(Exception e){

		}
		return isLogin;
	}
	
	private void clearPref(){
		BasicInfo.isLogin = false;
	}

}
