/*
 * Shows the detailed checkup results for one patient. onCreate reads the patient number, date and
 * slip code from the launching intent, builds the result table and its command adapters, sets the
 * title and logout button, then sends one asynchronous server request whose callback fills the
 * result adapter. The patient number lives in a static field shared by every instance, while the
 * date and slip code belong to each instance. The logout button and the options menu share one
 * confirm dialog, which sends a logout request and clears the global login flag. The data and
 * image progress dialogs share the single progressDialog field, and dismissDialog closes it.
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
import android.widget.ProgressBar;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

public class TestresultActivity extends Activity {
	private final static String REQUEST_PACSLIST = "LIST";
	protected final static String REQUEST_PACSIMAGE = "PACS";
	/**
	 * Also read by TestresultCISCmdResponseHandler, which posts this string as its message text
	 * when the server returns an empty CIS list.
	 */
	protected final static String REQUEST_CISIMAGE = "CIS";
	protected String requestImageCode = REQUEST_PACSLIST;

	TableView testresultView;
	public TestresultTableAdapter testresultAdapter;
	/**
	 * Static, so every instance shares it; each onCreate overwrites it, and getPatNo can read
	 * it without an activity instance.
	 */
	private static String patNo;
	private String SLIPCode;
	private String Date;
	public String curSpcId;
	public String curExamCode;
	public String curOrdDate;
	public String curOrdSeqNo;
	public ProgressDialog progressDialog;
	public ProgressBar progressbar;

	private int curViewIdx = 0;

	public static final int PROGRESS_DIALOG = 1;
	public static final String TAG = "TestresultActivity";
	private static final int IMAGE_PROGRESS_DIALOG = 100;

	private String resultStr;

	private TableView pacsListView;
	public TestresultPACSCmdTableAdapter testresultPACSCmdAdapter;
	public TestresultCISCmdTableAdapter testresultCISCmdAdapter;
	public int PACSTotalNumber;
	public String PACSNumber;
	public String PACSId = null;
	/**
	 * Set to true when the back key closes the image progress dialog; nothing in this class sets
	 * it back to false.
	 */
	public boolean pacsRequestCanceled;
	private MTable cisTable;

	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;

	public static final int LOGOUT_CONFIRM = 1001;

	private Date cDate;
	Date curDate;

	/**
	 * Must run after setContentView, because showlogoutbtn looks up the logout button in the
	 * inflated layout.
	 */
	private void init() {
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("상 세 결 과");
		showlogoutbtn();
	}

	private void showlogoutbtn() {
		TitleBitmapButton logoutbtn = (TitleBitmapButton) findViewById(R.id.LogoutBtn);
		logoutbtn.setBackgroundBitmap(R.drawable.bt_bluelogout,
				R.drawable.bt_bluelogout_clicked);
		logoutbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				showDialog(LOGOUT_CONFIRM);
			}
		});

		// Visibility follows the global login flag as it stands when the screen is built.
		if (CheckLoginPref()) {
			logoutbtn.setVisibility(View.VISIBLE);
		} else {

			logoutbtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testresultactivity);

		Intent intent = getIntent();

		// A missing extra is stored as null. A null DATE later makes getDate throw inside
		// requestTestResult's try, so no request is sent.
		if (intent != null) {
			try {
				String PATNO = intent.getStringExtra("PATNO");
				setPatNo(PATNO);

				String Date = intent.getStringExtra("DATE");
				setDate(Date);

				String SLipCode = intent.getStringExtra("SLIPCODE");
				setSLIPCode(SLipCode);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 인덴트 받은 영역 끝

		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,
				R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				showPreviousActivity();
			}
		});

		getResources();

		// Order matters: the views and adapters must exist before requestTestResult configures and
		// attaches the result adapter.
		setTestresultView();
		init();
		requestTestResult(resultStr);

	}

	@Override
	protected void onResume() {

		super.onResume();
		overridePendingTransition(R.anim.animstartactivity,
				R.anim.animstopactivity);

	}

	public void setTestresultView() {

		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		testresultView = (TableView) findViewById(R.id.testresultView);
		testresultAdapter = new TestresultTableAdapter(this);

		pacsListView = (TableView) findViewById(R.id.pacsListView);
		testresultPACSCmdAdapter = new TestresultPACSCmdTableAdapter(this);
		testresultCISCmdAdapter = new TestresultCISCmdTableAdapter(this);
	}

	/**
	 * Configures the two-column result grid and then sends the server call. Rows arrive later
	 * through TestresultResponseHandler, so the grid stays empty until that callback runs.
	 */
	public void requestTestResult(String resultStr) {

		String obj = "smc_healthreg_testresult_03";

		testresultAdapter.setColumnCount(2);
		int[] colWidth;
		// Widths for the name and result columns, in the same order as colNames.
		colWidth = new int[] { 170, 60 };
		testresultAdapter.setColWidth(colWidth);

		String colNames[];
		colNames = new String[] { "검사명", "결과\n(정상범위)" };
		testresultAdapter.setColNames(colNames);

		// 화면의 열 번호를 결과 테이블의 열 번호로 매핑
		Hashtable columnInfo = new Hashtable();
		columnInfo.put(new Integer(0), new Integer(5)); // 검사명
		columnInfo.put(new Integer(1), new Integer(7)); // 결과
		columnInfo.put(new Integer(2), new Integer(9));
		testresultAdapter.setColumnInfo(columnInfo);

		testresultAdapter.setHeaderVisible(true);
		testresultView.setAdapter(testresultAdapter);

		testresultAdapter.setTable(null);
		TestresultResponseHandler CallbackObj = new TestresultResponseHandler(
				this, testresultAdapter);// 어뎁터만의 콜백 별도로 제작

		try {
			Vector params = new Vector();

			String CID = BasicInfo.CID;
			String SID = "1";
			// patNo comes from the static field, so it is the patient number stored by the most
			// recently created TestresultActivity.
			String patNo = getPatNo();
			// The Vector is positional: CID, SID "1", patient number, date without dashes, then
			// slip code.
			params.add(CID);
			params.add(SID);
			params.add(patNo);

			String date = getDate();
			params.add(date);
			params.add(getSLIPCode());

			TransferManager transManager = TransferManager.getInstance();
			// Returns at once; the outcome is delivered to CallbackObj, not to this method.
			transManager.executeAsync(obj + ".execute", params, CallbackObj);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// BasicInfo.PROGRESS_DIALOG (107) is separate from this class's PROGRESS_DIALOG (1); both
		// progress cases store into the same progressDialog field, so dismissDialog() closes
		// whichever one was created last.
		case BasicInfo.PROGRESS_DIALOG: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 요청중입니다.");
			dialog = progressDialog;
		}
			break;
		case IMAGE_PROGRESS_DIALOG: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("이미지 요청중입니다.");
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Back cancels the image request through the flag and closes the dialog. Every
				// key, back or not, is consumed because the listener always returns true.
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (KeyEvent.KEYCODE_BACK == keyCode) {
						pacsRequestCanceled = true;

						progressDialog.dismiss();
					}
					return true;
				}
			});
			dialog = progressDialog;
		}
			break;
		case LOGOUT_CONFIRM: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// The login flag is cleared right away, without waiting for the logout
					// response.
					requestLogout();
					clearPref();

				}
			});
			builder.setNegativeButton("아니오",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog = builder.create();

		}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;

	}

	/**
	 * Requires that a progress dialog was created first; the field is null until then.
	 */
	public void dismissDialog() {
		progressDialog.dismiss();
	}

	private void setPatNo(String patNo) {
		TestresultActivity.patNo = patNo;

	}

	public static String getPatNo() {
		return patNo;
	}

	private void setDate(String date2) {
		Date = date2;
	}

	/**
	 * Strips every dash, so a dash-separated year-month-day becomes eight digits. Date must be
	 * non-null here.
	 */
	private String getDate() {
		return Date.replace("-", "");
	}

	private void setSLIPCode(String sLIPCode) {
		SLIPCode = sLIPCode;

	}

	private String getSLIPCode() {
		return SLIPCode;

	}

	private void showPreviousActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed_key = false;

		// Back finishes the activity and then also passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPreviousActivity();
			processed_key = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			// 로그인하지 않은 경우 메뉴 키를 소비함
			if (CheckLoginPref()) {
				processed_key = false;
			} else {

				processed_key = true;
			}

		} else {
			processed_key = super.onKeyDown(keyCode, event);
		}
		return processed_key;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the values onMenuItemSelected switches on.
		menu.add(1, 1, 0, "로그아웃").setIcon(R.drawable.menu_logout);
		menu.add(1, 2, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showDialog(LOGOUT_CONFIRM);
			break;
		case 2:
			Intent intent = new Intent(getApplicationContext(),
					SetPasswordActivity.class);

			startActivity(intent);

			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Sends the logout call only when BasicInfo holds a user with a non-empty id; otherwise it
	 * does nothing.
	 */
	public void requestLogout() {
		String userId = "";
		if (BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}

		if (userId.equals("")) {

		} else {
			String obj = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. " + "\nuserId : " + userId);

			try {
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				Vector params = new Vector();

				// Uses the fixed CID "10001" here, whereas requestTestResult uses BasicInfo.CID.
				String CID = "10001";
				String SID = "1";
				params.add(CID);
				params.add(SID);

				params.add(userId);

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
	 * Reads the global flag. Any exception leaves the default false, so the user is then treated
	 * as logged out.
	 */
	private boolean CheckLoginPref() {
		boolean isLogin = false;

		try {
			isLogin = BasicInfo.isLogin;
		} catch (Exception e) {

		}

		return isLogin;
	}

	private void clearPref() {
		BasicInfo.isLogin = false;
	}

}
