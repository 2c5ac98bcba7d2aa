/*
 * Screen that shows checkup guide content in five categories. onCreate finds and wires the five
 * category buttons, the information and FAQ buttons and a back button, then init sets the title
 * and labels and selects category 1. Each category click passes the same number to
 * Guidelayout.setText and to setSelected, so the text shown and the highlighted button stay in
 * step. CheckResolution picks the information and FAQ button bitmaps from BasicInfo.isWideScreen.
 * The options menu offers logout, which runs after confirmation, and a password change screen. The
 * back button and the back key both return to CheckupServiceActivity.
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

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class GuideActivity extends Activity implements View.OnClickListener{
	
	public static String TAG = "GuideActivity";
	TitleBitmapButton informationbtn;
	TitleBitmapButton faqbtn;
	/**
	 * Starts at 0 and can be read through getMode.
	 */
	private int mode = 0;
	Guidelayout GuideLayout;
	TitleBitmapButton subbutton01;
	TitleBitmapButton subbutton02;
	TitleBitmapButton subbutton03;
	TitleBitmapButton subbutton04;
	TitleBitmapButton subbutton05;

	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
		
	/**
	 * Must run after onCreate has looked up the views, since it uses the category buttons,
	 * GuideLayout and, through CheckResolution, informationbtn and faqbtn.
	 */
	private void init(){
		CheckupServiceTitleArea2 TitleArea2 = new CheckupServiceTitleArea2(this);
		TitleArea2.setTitle("건강검진 안내");
		
		subbutton01.setText("숙박/CEO");
		subbutton02.setText("프리미엄");
		subbutton03.setText("정    밀");
		subbutton04.setText("건강의학");
		subbutton05.setText("암/특화");
		// The screen opens on category 1, with its text and its button highlight set together.
		GuideLayout.setText(1);
		setSelected(1);
		
		CheckResolution();
	}
	
	@Override
	protected void onResume() {
		
		// Runs on every resume, so the button bitmaps follow the current BasicInfo.isWideScreen
		// value.
		CheckResolution();
		
		super.onResume();
	}
	
	/**
	 * For numbers 1 to 5, highlights exactly that button and clears the other four; any other
	 * number leaves the current highlight unchanged.
	 */
	public void setSelected(int viewnumber){
		if (viewnumber == 1)
		{
			subbutton01.setSelected(true);		
			subbutton02.setSelected(false);
			subbutton03.setSelected(false);
			subbutton04.setSelected(false);
			subbutton05.setSelected(false);
		}
		else if (viewnumber == 2)
		{
			subbutton01.setSelected(false);		
			subbutton02.setSelected(true);
			subbutton03.setSelected(false);
			subbutton04.setSelected(false);
			subbutton05.setSelected(false);
		}
		else if (viewnumber == 3)
		{
			subbutton01.setSelected(false);		
			subbutton02.setSelected(false);
			subbutton03.setSelected(true);
			subbutton04.setSelected(false);
			subbutton05.setSelected(false);
		}
		else if (viewnumber == 4)
		{
			subbutton01.setSelected(false);		
			subbutton02.setSelected(false);
			subbutton03.setSelected(false);
			subbutton04.setSelected(true);
			subbutton05.setSelected(false);
		}
		else if (viewnumber == 5)
		{
			subbutton01.setSelected(false);		
			subbutton02.setSelected(false);
			subbutton03.setSelected(false);
			subbutton04.setSelected(false);
			subbutton05.setSelected(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideactivity);
		subbutton01 = (TitleBitmapButton)findViewById(R.id.guidesubbtn01);
		// All five category buttons share the same normal and pressed bitmaps and use this
		// activity as their listener; onClick tells them apart by view id.
		subbutton01.setBackgroundBitmap(R.drawable.smallbtn, R.drawable.smallbtn_clicked);
		subbutton01.setOnClickListener(this);
		subbutton02 = (TitleBitmapButton)findViewById(R.id.guidesubbtn02);
		subbutton02.setBackgroundBitmap(R.drawable.smallbtn, R.drawable.smallbtn_clicked);
		subbutton02.setOnClickListener(this);
		subbutton03 = (TitleBitmapButton)findViewById(R.id.guidesubbtn03);
		subbutton03.setBackgroundBitmap(R.drawable.smallbtn, R.drawable.smallbtn_clicked);
		subbutton03.setOnClickListener(this);
		subbutton04 = (TitleBitmapButton)findViewById(R.id.guidesubbtn04);
		subbutton04.setBackgroundBitmap(R.drawable.smallbtn, R.drawable.smallbtn_clicked);
		subbutton04.setOnClickListener(this);		
		subbutton05 = (TitleBitmapButton)findViewById(R.id.guidesubbtn05);
		subbutton05.setBackgroundBitmap(R.drawable.smallbtn, R.drawable.smallbtn_clicked);
		subbutton05.setOnClickListener(this);
		GuideLayout = (Guidelayout)findViewById(R.id.guidelayout);
		
		TitleBitmapButton btnBack;
		
		informationbtn = (TitleBitmapButton)findViewById(R.id.guideinformationbtn);
		informationbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Opens the information screen on top of this one; this activity is not
					// finished.
					Intent intent = new Intent(GuideActivity.this.getApplicationContext(), GuideInformationActivity.class);
				    startActivity(intent);
				}});
		faqbtn = (TitleBitmapButton)findViewById(R.id.guidefagbtn);
		faqbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GuideActivity.this.getApplicationContext(), FAQActivity.class);
			    startActivity(intent);
			}});
		
		btnBack = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
		btnBack.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showMainActivity();
			}});
		
		// Called last, because init needs every view found above.
		init();
	}
	private void CheckResolution() 
	{
		boolean isWideScreen = BasicInfo.isWideScreen;
				
		if ( isWideScreen )
		{
			informationbtn.setBackgroundBitmap(R.drawable.guidesubbutton01_resize, R.drawable.guidesubbutton01_clicked_resize);
			faqbtn.setBackgroundBitmap(R.drawable.guidesubbutton02_resize, R.drawable.guidesubbutton02_clicked_resize);
		}
		else
		{
			informationbtn.setBackgroundBitmap(R.drawable.guidesubbutton01, R.drawable.guidesubbutton01_clicked);
			faqbtn.setBackgroundBitmap(R.drawable.guidesubbutton02, R.drawable.guidesubbutton02_clicked);
		}
	}
	
	private void showMainActivity() {
		// Resets the bottom menu index to -1 before leaving. CLEAR_TOP with SINGLE_TOP returns to
		// an existing CheckupServiceActivity in the task and removes the activities above it;
		// finish() also closes this screen.
		BasicInfo.curBottomMenuIdx = -1;
		Intent intent = new Intent(getApplicationContext(), CheckupServiceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		this.startActivity(intent);	
		this.finish();
	}
	
	// Return event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Navigates to the main screen first, then still passes the event on to the default key
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showMainActivity();
			return super.onKeyDown(keyCode, event);
		} else if(keyCode==KeyEvent.KEYCODE_SEARCH){
			return false;
		} else if(keyCode==KeyEvent.KEYCODE_MENU){
			// CheckLoginPref returns BasicInfo.isLogin. The menu key is reported as handled (true)
			// when not logged in and as unhandled (false) when logged in.
			return CheckLoginPref() ? false : true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onClick(View v) {
		// Each button id maps to a category number from 1 to 5, which is used for both the layout
		// text and the highlight.
		switch(v.getId()){
		case R.id.guidesubbtn01:
			GuideLayout.setText(1);
			setSelected(1);
			break;
		case R.id.guidesubbtn02:
			GuideLayout.setText(2);
			setSelected(2);
			break;
		case R.id.guidesubbtn03:
			GuideLayout.setText(3);
			setSelected(3);
			break;
		case R.id.guidesubbtn04:
			GuideLayout.setText(4);
			setSelected(4);
			break;
		case R.id.guidesubbtn05:
			GuideLayout.setText(5);
			setSelected(5);
			break;
		}
	}
	private void setMode(int mode){
		this.mode = mode;
	}
	
	public int getMode(){
		return mode;
	}
	
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds the matching dialog for each.
	 */
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM = 1001;

	/**
	 * Created in onCreateDialog for PROGRESS_DIALOG and null until that dialog is first requested.
	 */
	public ProgressDialog progressDialog;
	
	// Options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the values matched in onMenuItemSelected.
		menu.add(1, 1, 0, "로그아웃").setIcon(R.drawable.menu_logout);
		menu.add(1, 2, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);
		return super.onCreateOptionsMenu(menu);
	}

	// Menu event
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Opens the confirmation dialog; logout happens only when its positive button is
			// pressed.
			showDialog(LOGOUT_CONFIRM);
			break;
		case 2:
			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	// ############################################################################
	// Request - logout
	// ############################################################################
	public void requestLogout() {
		// Starts as the empty string, so no request is sent when no user is set.
		String userId = "";
		if(BasicInfo.User != null){
			userId = BasicInfo.User.getUserId();
		}

		// Only request a logout when a user id is known
		if(!userId.equals("")){
		String serviceName = "smc_healthreg_logout";

		LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
		Log.d(TAG, "requestLogin() called. \nuserId : " + userId );
		try {
			// If true, socket connection is kept continuously.
			IBML.setKeepAlive(true);
			Log.d(TAG, "KeepAlive mode is set to true.");
			// Parameters are sent in a fixed order: the constant CID and SID strings, then the
			// user id.
			Vector params = new Vector();

			//user info
			String CID = "10001";
			String SID = "1";
			params.add(CID);
			params.add(SID);
			params.add(userId);
			TransferManager transManager = TransferManager.getInstance();
			Log.d(TAG, "Executing server side object [" + serviceName + "]...");
			// Returns at once; the server's reply goes to LogoutResponseHandler. An exception
			// while building or dispatching the request is only printed, and no logout is sent.
			transManager.executeAsync(serviceName + ".execute", params, CallbackObj);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}
	}
	
	private boolean CheckLoginPref(){
		
		boolean isLogin = false;
		try {
			isLogin = BasicInfo.isLogin;
		} catch(Exception e){
		}
		
		return isLogin;
	}
	
	private void clearPref(){
		// Clears only the in-memory BasicInfo login flag.
		BasicInfo.isLogin = false;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(GuideActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			dialog = progressDialog;
			break;
		case LOGOUT_CONFIRM:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The request reads BasicInfo.User before clearPref runs, and the flag is
					// cleared without waiting for the server's reply.
					requestLogout();
					clearPref();
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			dialog = builder.create();
			break;
		default:
			// Unknown ids produce no dialog.
			dialog = null;
		}
		return dialog;
	}
}
