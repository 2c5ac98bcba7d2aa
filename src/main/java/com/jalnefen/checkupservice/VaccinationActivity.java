/*
 * Shows a fixed list of adult vaccination guidance. For a logged-in user it also offers an options
 * menu to log out or change the password. onCreate binds the layout, wires the back button and
 * fills the content container from a static table before setting the title. Logging out goes
 * through a confirmation dialog, which sends an asynchronous request via TransferManager and then
 * clears the shared BasicInfo.isLogin flag. That same flag decides whether the menu key is let
 * through.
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
import android.widget.LinearLayout;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class VaccinationActivity extends Activity {
	public static String TAG = "VaccinationActivity";
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, so each must be distinct from
	 * the other.
	 */
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM = 1001;
	/**
	 * Assigned only when onCreateDialog builds the PROGRESS_DIALOG case.
	 */
	public ProgressDialog progressDialog;
	LinearLayout contentslayout;
	
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	private void init(){
		CheckupServiceTitleArea2 titlearea = new CheckupServiceTitleArea2(this);
		titlearea.setTitle("예방접종 안내");
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccinationactivity);
		// Must be looked up before addContents runs, since addContents adds every row to this
		// container.
		contentslayout = (LinearLayout)findViewById(R.id.contentslayout);
		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showPreviousActivity();
			}
		});
	
		addContents();
		init();
	}
	private void addContents(){
		// Each row pairs a level code with its text: "0" starts a vaccine entry, "1" a heading
		// within it and "2" an item under that heading.
		String[][] AMarray = new String[][]{
		//A형간염
				{"0","A형 간염백신"},
				{"1","예방접종 대상"},
				{"2","A형 간염에 걸린적이 없는 성인"},
				{"2","만성 간 질환 환자"},
				{"2","A형 간염 호발지역 여행자(아시아, 아프리카, 남미)"},
				{"2","혈우병 환자, 의료인, 단체 생활하는 자"},
				{"1","접종방법"},
				{"2","총 2회 접종(첫 접종 후 6-12개월 후 2차 접종)"},
		//B형간염	
				{"0","B형 간염백신"},
				{"1","예방접종 대상 "},
				{"2","B형 간염 보호항체가 없는 분"},
				{"2","B형 간염 환자나 보균자의 배우자, 혈액투석 중인 경우, 자주 수혈을 받는 경우, 의료인"},
				{"1","접종방법"},
				{"2","총 3회 접종(첫 접종 후 1개월, 6개월 후 접종)"},
		//인플루엔자	
				{"0","인플루엔자(독감) 백신"},
				{"1","예방접종 대상"},
				{"2","50세 이상의 성인"},
				{"2","임산부, 의료인"},
				{"2","당뇨병 질환자나 만성적인 폐/심장/간/신장질환자"},
				{"1","접종방법"},
				{"2","매년 9-12월 1회 접종"},
		//폐렴구균	
				{"0","폐렴구균 백신"},
				{"1","예방접종 대상"},
				{"2","65세 이상의 모든 성인"},
				{"2","당뇨병 질환자나 만성적인 폐/심장/간/신장질환자 및 면역저하자"},
				{"1","접종방법"},
				{"2","1회 접종, 필요시 5년 후 추가 접종"},
		//풍진	
				{"0","풍진 백신"},
				{"1","예방접종 대상 "},
				{"2","가임기 여성"},
				{"2","풍진에 걸린적이 없는 성인(의료인, 면역저하자의 가족, 단체 생활자, 개발도상국 여행자)"},
				{"1","접종방법"},
				{"2","홍역-볼거리-풍진 복합 백신(MMR)을 1회 접종"},
		//자궁경부암	
				{"0","자궁경부암 백신"},
				{"1","예방접종 대상 "},
				{"2","접종대상연령 : 9-26세"},
				{"2","접종가능연령 : 27-45세"},
				{"1","접종방법"},
				{"2","3회 접종(첫 접종 후 1또는 2개월, 6개월 후 접종)"},
		// 파상풍
				{"0","파상풍-디프테리아 백신"},
				{"1","예방접종 대상"},
				{"2","최근 10년 이내 파상풍 예방접종을 받지 않은 성인"},
				{"1","접종방법"},
				{"2","기본 접종을 받지 않은 경우 : 총 3회 접종(첫 접종 후 1~2개월, 6~12개월 후 접종)"},
				{"2","기본 접종 후 최근 10년 이내 추가접종을 받지 않은 경우 : 1회 접종 "}
				};
		// Rows are added in array order, so the screen order follows the table. A non-numeric
		// first column would make Integer.parseInt throw NumberFormatException here.
		for(int i=0;i<AMarray.length;i++){
			ReserveContentsFormLayout2 additem = new ReserveContentsFormLayout2(this);
			additem.setContents(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(additem);
		}
		
		
	}
	
	private void showPreviousActivity(){
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes the activity, then still falls through to super.onKeyDown below.
			showPreviousActivity();
		}else if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return false;
		} else if(keyCode == KeyEvent.KEYCODE_MENU){
			// Returns true (key handled) when no user is logged in and false when one is. For
			// example, with BasicInfo.isLogin false this returns true.
			return !CheckLoginPref();
		}
		
		return super.onKeyDown(keyCode, event);
	}	
	
	public Dialog onCreateDialog(int id) {
	
	Dialog dialog = null;
	
	// Any id other than the two constants leaves dialog null, which is what gets returned.
	switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
	        dialog = progressDialog;
			break;
			
		case LOGOUT_CONFIRM:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예",
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton){
				// Sends the server logout first, then drops the local login flag at once without
				// waiting for the callback.
				requestLogout();
				clearPref(); 
				} });
			
			builder.setNegativeButton("아니오",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						//진행할 내용이 없음
					} });
			dialog = builder.create();
			break;
		
	}

	return dialog;
}
//	******옵션 메뉴 부분*********//
	public boolean onCreateOptionsMenu(Menu menu) {
		int base= Menu.FIRST;
		
		// The item ids Menu.FIRST and Menu.FIRST+1 are the values switched on in
		// onMenuItemSelected, so the two must stay in step.
		menu.add(base, base,0, "로그아웃").setIcon(R.drawable.menu_logout);
		
		menu.add(base, Menu.FIRST+1,0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST: //로그아웃
			showDialog(LOGOUT_CONFIRM);		
			break;
			
		case Menu.FIRST + 1: //비밀번호 변경
			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
			break;
		
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	public void requestLogout(){
		String userId = "";
		// With no current user the id stays empty, and the check below then skips the request
		// entirely.
		if(BasicInfo.User!=null){
			userId = BasicInfo.User.getUserId();
		}
		if(!userId.equals("")){
			String obj = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
			Log.d(TAG, "requestLogin() called. \nuserId : "+ userId);
			
			try {
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				// The parameters go in the order CID, SID, then user id, and the remote method
				// name is obj plus ".execute".
				Vector params = new Vector();
				String CID = "10001";
				String SID = "1";
				params.add(CID);
				params.add(SID);
				params.add(userId);
				
				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object [" + obj + "]...");
				// Returns without waiting, and LogoutResponseHandler receives the reply. Any
				// exception raised while setting up the call is printed and swallowed.
				transManager.executeAsync(obj + ".execute", params, CallbackObj);
			
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	private boolean CheckLoginPref(){
		boolean isLogin = false;
		try{
			// Reads the shared static flag that clearPref resets on logout.
			isLogin = BasicInfo.isLogin;
		}catch(Exception e){
			isLogin = false;
		}
		return isLogin;
	}
	private void clearPref(){
		BasicInfo.isLogin = false;
	}
}
