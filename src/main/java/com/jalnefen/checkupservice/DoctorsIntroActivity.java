/*
 * Shows the checkup service's doctors-introduction screen: a two-column grid of department names
 * and four shortcut buttons, each opening DoctorsDetailActivity with a department name in the
 * "DEPTNAME" extra. onCreate wires the views and then fills the grid from a fixed name array that
 * requestDeptList turns into an MTable for DeptListAdapter. Back navigation resets the shared
 * bottom-menu index in BasicInfo before finishing. The options menu offers logout and password
 * change, and the menu key is consumed unless BasicInfo.isLogin is set. Logout sends an
 * asynchronous request through TransferManager and clears the login flag in BasicInfo straight
 * away.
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

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;
import org.alvelio.mobile.protocol.mdbc.android.MColumn;
import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

/**
 * 의료진 소개 페이지 Activity
 */
public class DoctorsIntroActivity extends Activity implements View.OnClickListener {
	
	/** LOG TAG */
	public static final String TAG = "DoctorsIntroActivity";

	/** Run-Time Dialog 리소스 ID */
	public static final int PROGRESS_DIALOG = 1;
	
	/**
	 * Dialog id that onCreateDialog maps to the logout confirmation; the options menu's logout
	 * item passes it to showDialog.
	 */
	public static final int LOGOUT_CONFIRM = 1001;
	public static final int DIALOG_ID_SEARCH_LENGTH = 1002;

	/**
	 * Set to the most recently created instance in onCreate and handed out by getInstance; nothing
	 * here clears it.
	 */
	private static DoctorsIntroActivity instance;
	
	/**
	 * Shortcut buttons; onClick sends each one's current label text as the department name.
	 */
	TitleBitmapButton Doctorbtn1;
	TitleBitmapButton Doctorbtn2;
	TitleBitmapButton Doctorbtn3;
	TitleBitmapButton Doctorbtn4;

	/** ListView에서 사용되는 Custom Adapter. MTable을 사용함 */
	public DeptListAdapter deptListAdapter;
	private DeptListView deptListView;
	
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;

	/** Run-Time Dialog */
	public ProgressDialog progressDialog;
	
	/**
	 * Returns null until onCreate has run at least once.
	 */
	public static DoctorsIntroActivity getInstance() {
		return instance;
	}
	
	/** 
	 * 타이틀 영역 초기화 
	 */
	private void init() {
		// The title area is built for this activity and then titled through the static setter; the
		// new object itself is not kept.
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("의료진 소개");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctors_intro);
		instance = this;

		// The adapter must exist before requestDeptList runs, because that method hands its table
		// straight to deptListAdapter.
		deptListAdapter = new DeptListAdapter(this);
		deptListView = (DeptListView) findViewById(R.id.lessonListView);
		deptListView.setAdapter(deptListAdapter);

		/**
		* 진료과 셀 선택 시 해당 진료과의 의료진 상세 화면으로 이동.
		* 한 행에 2개의 Column이 있으므로 (position * 2 + columnIndex)가 원래 인덱스
		*/ 
		deptListView.setOnDataSelectionListener(new OnTableDataSelectionListener() {
			public void onTableDataSelected(AdapterView parent, View v, int position, int columnIndex, long id)
			{
				// Row 3, left cell (columnIndex 0, the only one DeptListView passes) gives 3 * 2 + 0 = 6,
				// the seventh entry of DeptArray ("내분비내과").
				int origIndex = ((position * 2) + columnIndex);
				// Marks the tapped cell as selected and redraws the list so the highlight shows
				// before the next screen opens.
				deptListAdapter.setSelectedItem(position, columnIndex);
				deptListAdapter.notifyDataSetChanged();

				// Column 0 of each record is NAME, as built in requestDeptList.
				MRecord selectedItem = deptListAdapter.getItem(origIndex);
				Log.d(TAG, "selectedItem : " + selectedItem);
				String curDeptName = (String)selectedItem.get(0);

				Intent intent = new Intent(getApplicationContext(), DoctorsDetailActivity.class);
				intent.putExtra("DEPTNAME", curDeptName);
				// "CONFIG" = "DEPT" marks this launch as coming from the grid; the shortcut
				// buttons in onClick send no CONFIG extra.
				intent.putExtra("CONFIG", "DEPT");
				// Started with request code 0.
				startActivityForResult(intent, 0);
			}
		});

		//진료과목 버튼
		Doctorbtn1 = (TitleBitmapButton) findViewById(R.id.doctorbutton1);
		Doctorbtn1.setBackgroundBitmap(R.drawable.btn_doc_lesson, R.drawable.btn_doc_lesson_click);
		Doctorbtn1.setOnClickListener(this);

		Doctorbtn2 = (TitleBitmapButton) findViewById(R.id.doctorbutton2);
		Doctorbtn2.setBackgroundBitmap(R.drawable.btn_doc_lesson, R.drawable.btn_doc_lesson_click);
		Doctorbtn2.setOnClickListener(this);

		Doctorbtn3 = (TitleBitmapButton) findViewById(R.id.doctorbutton3);
		Doctorbtn3.setBackgroundBitmap(R.drawable.btn_doc_lesson, R.drawable.btn_doc_lesson_click);
		Doctorbtn3.setOnClickListener(this);

		Doctorbtn4 = (TitleBitmapButton) findViewById(R.id.doctorbutton4);
		Doctorbtn4.setBackgroundBitmap(R.drawable.btn_doc_lesson, R.drawable.btn_doc_lesson_click);
		Doctorbtn4.setOnClickListener(this);

		//< TitleBar Part >===========================================================
		//백버튼 클릭 처리
		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same exit path as the hardware back key, so both reset the bottom menu index.
				showMainActivity();
			}
		});
		//< /TitleBar Part >==========================================================

		requestDeptList();
		// Runs after the list is filled, so the title is set last.
		init();
	}

	/**
	 * 전체 병원 진료과 목록 가져오기
	 */
	private void requestDeptList() {
		// Order matters: each name's array index becomes its POSITION, and its grid cell is row
		// index/2, column index%2.
		String[] DeptArray = {"센터장","부센터장","기획팀장","의국장",
				"가정의학과","감염내과","내분비내과","부인과",
				"비뇨기과","소화기내과","순환기내과","신경과",
				"영상의학과","예방의학과","일반내과","정신과",
				"치과","호흡기내과"};
		
		// MScheme
	    MTable mtable = new MTable();
	    MColumn NAME = new MColumn("NAME", 10);
	    MColumn POSITION = new MColumn("POSITION", 4);
	    MColumn COL = new MColumn("COL", 4);

	    mtable.addColumn(NAME);
	    mtable.addColumn(POSITION);
	    mtable.addColumn(COL);

		// One record per name, so 18 records in nine rows of two.
		MRecord[] Records = new MRecord[DeptArray.length];

	    // MRecord
		for(int i = 0; i < DeptArray.length; i++) {
		    MRecord mrecord = new MRecord(mtable);        
		    
		    mrecord.add(0, DeptArray[i]);
		    mrecord.add(1, Integer.valueOf(i));

		    // COL is the cell column within the two-column row, e.g. i = 5 ("감염내과") gives COL 1,
		    // the right cell of row 2, matching position * 2 + columnIndex in the selection
		    // listener.
		    if(i%2 == 0) {
		    	mrecord.add(2, Integer.valueOf(0));
		    } else {
		    	mrecord.add(2, Integer.valueOf(1));
		    }
		    
		    Records[i] = mrecord;
		    // The record goes into the table in array order, so its table index equals POSITION.
		    mtable.add(Records[i]);
		}

		//Adapter F/W >>> ListView Component Data Filling
		deptListAdapter.setTable(mtable);

	}

	/**
	 * 메인 화면으로 전환
	 */
	private void showMainActivity() {
		// 하단 네비게이션 바도 메인화면으로 설정되도록
		BasicInfo.centerBottomMenuIdx = 0;
		// Only finishes this activity; whatever screen is below it becomes visible again.
		finish();
	}
	
	/** 
	 * 기기의 키 처리 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets the menu index, finishes, and still lets the superclass handle the key.
		// Search is reported as not handled, with nothing else done. Menu returns true (consumed)
		// when not logged in, so the options menu does not open for a logged-out user.
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			showMainActivity();
			result = super.onKeyDown(keyCode, event);
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = false;
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			result = !CheckLoginPref();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		
		// Each case reads its button's label at click time, so the department sent is whatever
		// text the layout gave that button.
		switch(v.getId()) {
		case R.id.doctorbutton1 :{
			Intent intent = new Intent(getApplicationContext(), DoctorsDetailActivity.class);
			intent.putExtra("DEPTNAME", Doctorbtn1.getText().toString());
			startActivity(intent);
			break;
		}
		case R.id.doctorbutton2 :{
			Intent intent = new Intent(getApplicationContext(), DoctorsDetailActivity.class);
			intent.putExtra("DEPTNAME", Doctorbtn2.getText().toString());
			startActivity(intent);
			break;
		}
		case R.id.doctorbutton3 :{
			Intent intent = new Intent(getApplicationContext(), DoctorsDetailActivity.class);
			intent.putExtra("DEPTNAME", Doctorbtn3.getText().toString());
			startActivity(intent);
			break;
		}
		case R.id.doctorbutton4 :{
			Intent intent = new Intent(getApplicationContext(), DoctorsDetailActivity.class);
			intent.putExtra("DEPTNAME", Doctorbtn4.getText().toString());
			startActivity(intent);
			break;
		}
		}
		
		
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		// Returns null for any id other than the two handled here.
		Dialog dialog = null;

		switch (id)
		{
			case PROGRESS_DIALOG :
			{
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("데이터 확인 중입니다.");
				dialog = progressDialog;
				break;
			}
			case LOGOUT_CONFIRM:
			{
				AlertDialog.Builder builder;
	
				builder = new AlertDialog.Builder(this);
				builder.setTitle("로그아웃");
				builder.setMessage("로그아웃 하시겠습니까?");
				builder.setPositiveButton("예", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// clearPref runs right after the asynchronous request is queued, without
						// waiting for the server's answer, and it runs even when requestLogout
						// sent nothing because there was no user id.
						requestLogout();
						clearPref();
					}
				});
				builder.setNegativeButton("아니오", new DialogInterface.OnClickListener()
				{
					// Empty handler; the button only dismisses the dialog.
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				dialog = builder.create();
	
				break;
			}
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids 1 (logout) and 2 (password change) are the values onMenuItemSelected switches
		// on.
		int groupId = 1;
		menu.add(groupId, groupId, 0, "로그아웃").setIcon(R.drawable.menu_logout);
		menu.add(groupId, (groupId + 1), 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case 1:
			{
				showDialog(LOGOUT_CONFIRM);
				break;
			}
			case 2:
			{
				Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
				startActivity(intent);
				break;
			}
		}
		// Returned for every item, including the two handled above.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
 	 * 로그아웃 요청
	 */
	public void requestLogout()
	{
		// Stays empty when BasicInfo.User is null, and then no request is sent.
		String userId = "";
		if (BasicInfo.User != null)
		{
			userId = BasicInfo.User.getUserId();
		}

		if (!userId.equals(""))
		{
			String serviceName = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. \n" +
				   	   "userId : " + userId);

			try
			{
			    IBML.setKeepAlive(true);
			    Log.d(TAG, "KeepAlive mode is set to true.");
			    
				// Arguments go to the server in this order: CID, SID, user id.
				Vector params = new Vector();
				String CID = "10001";
				String SID = "1";

				params.add(CID);
				params.add(SID);
				params.add(userId);

				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object [" + serviceName + "]...");
				// Returns without waiting; the server's reply goes to LogoutResponseHandler.
				transManager.executeAsync(serviceName + ".execute", params, CallbackObj);
			}
			catch(Exception ex)
			{
				// A failure is only printed; the caller still goes on to clearPref.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 로그인 여부
	 */
	private boolean CheckLoginPref() {
		// Defaults to false, which is also returned if reading BasicInfo.isLogin throws.
		boolean isLogin = false;

		try {
			isLogin = BasicInfo.isLogin;
		} catch (Exception e) { }

		return isLogin;
	}
	
	/**
	 * 로그아웃에 따른 로그인 상태 초기화
	 */
	private void clearPref()
	{
		// Only the shared flag is reset; KeepLoginPref is not touched here.
		BasicInfo.isLogin = false;
	}
}
