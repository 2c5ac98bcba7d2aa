/*
 * Shows the health-checkup FAQ entries stored in the local CHECKUPDATA table through
 * GuideDatabase, in a numbered list with search and show-all buttons. The screen has two modes
 * kept in the mode field: 0 shows the list layout, and 1 shows one entry's title and body after a
 * row is tapped. The back button and the hardware back key return from mode 1 to the list and
 * otherwise leave the activity. FillData and SearchFillData rebuild the FAQListAdapter from a
 * query and update the count label. The logout and password menu, key handling and logout request
 * follow the same pattern as the other checkup screens, using BasicInfo's shared login state.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

/**
 * 검진안내 / FAQ Activity
 */
public class FAQActivity extends Activity {

	/** LOG TAG */
	public static final String TAG = "FAQActivity";
	
	/** Run-Time Dialog 리소스 ID */
	public static final int PROGRESS_DIALOG = 1;
	/**
	 * Dialog id for the logout confirmation built in onCreateDialog.
	 */
	public static final int LOGOUT_CONFIRM = 1001;
	
	/**
	 * Buttons and layouts looked up once in onCreate; the two layouts are swapped by showContents
	 * and showPreviousActivity.
	 */
	TitleBitmapButton searchBtn;			//<!--- [Child Class] TitleBitmapButton
	TitleBitmapButton ShowallBtn;
	LinearLayout FAQListLayout;
	LinearLayout FAQContentsLayout;
	
	TextView TitleText;
	TextView contentstext;
	TextView countText;
	
	EditText searchInput;

	FAQListAdapter FAQListAdapter;
	FAQListView FAQListView;

	SharedPreferences KeepLoginPref;		//<!--- Login Check용 Preference
	SharedPreferences.Editor KeepLoginPrefEditor;

	public ProgressDialog progressDialog;
	
	/**
	 * 0 means the list is shown, 1 means a single entry's contents are shown.
	 */
	private int mode = 0;

	/** 
	 * 타이틀 영역 초기화 및 목록 채우기 
	 */
	private void init() {
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("건강검진 FAQ");

		// The list is filled here, after the adapter was attached in onCreate.
		FillData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqactivity);
		
		FAQListLayout = (LinearLayout)findViewById(R.id.faqListLayout);
		FAQContentsLayout = (LinearLayout)findViewById(R.id.faqContentsLayout);
		
		countText = (TextView)findViewById(R.id.countText);

		TitleText = (TextView)findViewById(R.id.titleText);
		contentstext = (TextView)findViewById(R.id.contentstext);

		FAQListAdapter = new FAQListAdapter(this);

		FAQListView = (FAQListView)findViewById(R.id.FAQListView);
		FAQListView.setAdapter(FAQListAdapter);

		//<!--- Table Data Contents click
		FAQListView.setOnDataSelectionListener(new OnDataSelectionListener(){
			public void onDataSelected(AdapterView parent, View v, int position, long id) {

				// The adapter item carries the table's ID, which is what showContents queries by.
				FAQItem curItem = (FAQItem) FAQListAdapter.getItem(position);
				int curId = curItem.getId();
				showContents(curId);
			}
		});

		searchInput = (EditText)findViewById(R.id.searchInput);

		//<!--- Search Button Click
		searchBtn = (TitleBitmapButton)findViewById(R.id.searchBtn);
		searchBtn.setBackgroundBitmap(R.drawable.managebtn2, R.drawable.managebtn_clicked2);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Input that is empty or only whitespace brings up a prompt toast and runs no
				// query.
				if(searchInput.getText().toString().trim().length() != 0) {
					// Single quotes are doubled so the term stays inside the SQL string literal,
					// e.g. it's becomes it''s.
					String Searchstr = searchInput.getText().toString().replace("'", "''");
					SearchFillData("SELECT ID, NAME, CONTENTS FROM CHECKUPDATA WHERE TYPE1 = '검진안내' AND TYPE2 = 'FAQ'" +
							" AND NAME LIKE " + "'%" + Searchstr + "%';");
				} else {
					Toast.makeText(getApplicationContext(), "검색어를 입력해주세요.", 1000).show();
				}
			}
		});
		
		//<!--- 전체보기 버튼
		ShowallBtn = (TitleBitmapButton)findViewById(R.id.showAllBtn);
		ShowallBtn.setBackgroundBitmap(R.drawable.managebtn2, R.drawable.managebtn_clicked2);
		ShowallBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reloads the full FAQ list, replacing any search result.
				FillData();
			}
		});

		//< TitleBar Part >===========================================================
		TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes back to the list in mode 1, otherwise finishes.
				showPreviousActivity();
			}
		});
		//< /TitleBar Part >==========================================================
		
		init();
	}

	/**
	 * 선택한 목록의 상세 정보 보여줌
	 * @param id : Primary Key(ID)
	 */
	private void showContents(int id) {
		// The view switches before the query, so if no row matches, the title and body keep
		// whatever text they showed last.
		setMode(1);
		FAQListLayout.setVisibility(View.GONE);
		FAQContentsLayout.setVisibility(View.VISIBLE);

		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		// ID is an int, so it is concatenated without quotes.
		Cursor cursor = DBHelper.rawQuery("SELECT NAME, CONTENTS FROM CHECKUPDATA WHERE ID = " + id + ";");

		if(cursor.moveToFirst()) {
			// If several rows matched, the last one's values would stay on screen.
			do {
				try {
					TitleText.setText(cursor.getString(cursor.getColumnIndex("NAME")));
					contentstext.setText(cursor.getString(cursor.getColumnIndex("CONTENTS")));
				} catch(Exception ex) { }
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * 목록중 특정 데이터로만 보여줌 (검색 시)
	 * @param query : 쿼리문(SQL Statement)
	 */
	private void SearchFillData(String query) {
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		Cursor cursor = DBHelper.rawQuery(query);
		// Numbers the labels from 1, e.g. the third row becomes "3. " plus its NAME; count also
		// advances when a row throws, so numbering follows row order.
		int count = 1;

		// The list is cleared only when at least one row matched; a search with no results leaves
		// the previous list and count shown.
		if(cursor.moveToFirst()) {
			FAQListAdapter.clear();
			do {
				try {
					FAQItem curItem = new FAQItem(cursor.getInt(cursor.getColumnIndex("ID")),
							count + ". " + cursor.getString(cursor.getColumnIndex("NAME")));
					FAQListAdapter.addItem(curItem);
				} catch(Exception ex) { }
				count++;
			} while (cursor.moveToNext());
			// Shows the adapter's item count, so rows that failed to build are not counted.
			countText.setText(FAQListAdapter.getCount() + " 건");		//<!--- FAQ 개수 표시
			FAQListAdapter.notifyDataSetChanged();
		}
		cursor.close();
	}

	/**
	 * ListView에 검진안내 FAQ type 채워줌
	 */
	private void FillData() {
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		Cursor cursor = DBHelper.rawQuery("SELECT ID, NAME, CONTENTS FROM " +
				"CHECKUPDATA WHERE TYPE1 = '검진안내' AND TYPE2 = 'FAQ';");
		// Same numbering and clearing rules as SearchFillData, over every FAQ row of the
		// checkup-guide type.
		int count = 1;

		if(cursor.moveToFirst()) {
			FAQListAdapter.clear();
			do {
				try {
					FAQItem curItem = new FAQItem(cursor.getInt(cursor.getColumnIndex("ID")),
							count + ". " + cursor.getString(cursor.getColumnIndex("NAME")));
					FAQListAdapter.addItem(curItem);
				} catch(Exception ex) { }
				count++;
			} while (cursor.moveToNext());
			countText.setText(FAQListAdapter.getCount() + " 건");		//<!--- 전체 FAQ 개수 표시
			FAQListAdapter.notifyDataSetChanged();
		}
		cursor.close();
	}

	/**
	 * 상세 화면이면 목록으로, 목록 화면이면 이전 Activity로 복귀시켜줌
	 */
	private void showPreviousActivity() {
		// In mode 1 this only swaps the layouts back and resets the mode; the list itself is not
		// reloaded.
		if(getMode() == 1) {
			FAQListLayout.setVisibility(View.VISIBLE);
			FAQContentsLayout.setVisibility(View.GONE);
			setMode(0);
		} else {
			finish();
		}
	}
	
	/** 
	 * 기기의 키 처리 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// In contents mode the key is consumed after returning to the list; in list mode the
			// activity finishes and the key still goes to the superclass.
			if(getMode() == 1) {
				showPreviousActivity();
				return true;
			} else {
				showPreviousActivity();
				this.finish();
			}
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Reported as not handled, with nothing else done.
			return false;
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			// Returns true (consumed) when not logged in, so the options menu does not open.
			return !CheckLoginPref();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Only showContents and showPreviousActivity change the mode.
	 */
	private void setMode(int mode) { this.mode = mode; }
	private int getMode() { return mode; }

	@Override
	public Dialog onCreateDialog(int id)
	{
		// Returns null for ids other than the two handled.
		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG:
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
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The login flag is cleared right after the request is queued, without waiting
					// for the reply.
					requestLogout();
					clearPref();
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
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
		// Ids 1 and 2 match the cases in onMenuItemSelected.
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
			case 1: {
				showDialog(LOGOUT_CONFIRM);
				break;
			}
			case 2: {
				Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
				startActivity(intent);
				break;
			}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * 로그아웃 요청
	 */
	public void requestLogout() {

		// With no user, or a user whose id is empty, nothing is sent.
		String userId = "";

		if(BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}

		if(!userId.equals("")) {

			String serviceName = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. \n" +
					"userId : " + userId);

			try {
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");

				// Server arguments in order: CID, SID, user id.
				Vector params = new Vector();
				String CID = "10001";
				String SID = "1";

				params.add(CID);
				params.add(SID);
				params.add(userId);

				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object [" + serviceName + "]...");
				// Asynchronous; LogoutResponseHandler receives the result.
				transManager.executeAsync(serviceName + ".execute", params, CallbackObj);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 로그인 여부
	 */
	private boolean CheckLoginPref() {
		// False unless BasicInfo.isLogin is set; also false if reading it throws.
		boolean isLogin = false;

		try {
			isLogin = BasicInfo.isLogin;
		} catch (Exception ex) { }

		return isLogin;
	}

	/**
	 * 로그아웃에 따른 로그인 상태 초기화
	 */
	private void clearPref() {
		// Only the shared flag changes; the preference fields are not used.
		BasicInfo.isLogin = false;
	}
}
