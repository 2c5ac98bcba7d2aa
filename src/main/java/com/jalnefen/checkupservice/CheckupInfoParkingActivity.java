/*
 * Shows the parking-guide screen: tapping the map image opens ShowImage with the parking-map
 * drawable id, and the back button and back key simply close this screen. Closing it shows
 * whatever screen launched it, such as the info screen's parking button. The key handling, options
 * menu, logout dialog and asynchronous logout request follow the same rules as the health-center
 * info screen. Shared state is again limited to static BasicInfo fields: the bottom-menu index and
 * the login flag.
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
import android.widget.ImageView;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class CheckupInfoParkingActivity extends Activity {
	public static String TAG = "CheckupInfoParkingActivity";
	ImageView mainImg;
	
	SharedPreferences KeepLoginPref;//키값을 저장하는 변수
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	/**
	 * Only sets the title; this screen has no width-dependent artwork, so there is no resolution
	 * step and no onResume override.
	 */
	private void init() {
		new CheckupServiceTitleArea2(this); 			//타이틀 영역
		CheckupServiceTitleArea2.setTitle("주차장 이용안내");	//타이틀 세팅
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkupinfoparking);
		
		mainImg = (ImageView) findViewById(R.id.mainImg);
		mainImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ShowImage.class);
				// Sends the drawable resource id as an int extra under "IMAGE", the same key the
				// info screen uses for its image.
				i.putExtra("IMAGE", R.drawable.parkingmap);
				startActivity(i);
			}
		});
		
		//<%-- back button click event --%>	
		TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPreviousActivity();	
			}
		});
		init();
	}

	//<%-- back button click event --%>	
	private void showPreviousActivity(){
		// Unlike the info screen's back handling, this starts no activity; finish alone returns to
		// the previous screen in the task after the shared bottom-menu index is reset.
		BasicInfo.curBottomMenuIdx = -1;
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK finishes the screen and still calls super. SEARCH returns false. MENU returns true,
		// blocking the options menu, when BasicInfo.isLogin is false.
		boolean isConsumed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showPreviousActivity();
			isConsumed = super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
		}else if( keyCode == KeyEvent.KEYCODE_MENU ){
			boolean loginState = CheckLoginPref();
			isConsumed = !loginState;
		}else
			isConsumed = super.onKeyDown(keyCode, event);
		return isConsumed;
	}
	
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM=1001;
	public ProgressDialog progressDialog;

	/**
	 * Cached per id by the framework after the first showDialog call; an unknown id yields null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id){
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(CheckupInfoParkingActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			dialog = progressDialog;
			break;
		case LOGOUT_CONFIRM:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Login state is cleared locally at once; the server reply is handled later by
					// LogoutResponseHandler.
					requestLogout();
					clearPref();
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog = builder.create();
			break;
		}	
	return dialog;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids Menu.FIRST and Menu.FIRST + 1 are matched in onMenuItemSelected; Menu.FIRST is
		// logout.
		int base = Menu.FIRST;
		
		MenuItem item1 = menu.add(base,base,0,"로그아웃");
		item1.setIcon(R.drawable.menu_logout);
		MenuItem item2 = menu.add(base,base+1,0,"비밀번호 변경");
		item2.setIcon(R.drawable.menu_passwd);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
	switch (item.getItemId()) {
		case Menu.FIRST:
			showDialog(LOGOUT_CONFIRM);
			break;
		case Menu.FIRST + 1:
			Intent i = new Intent(getApplicationContext(),SetPasswordActivity.class);
			startActivity(i);
			break;
		}
		
	return super.onMenuItemSelected(featureId, item);
	}
	public void requestLogout(){
		// Skips the call when there is no user or the id is empty. Otherwise it sends CID, SID and
		// user id to "smc_healthreg_logout.execute" asynchronously with keep-alive on. Any
		// exception is printed and swallowed.
		String userId = "";
		if(BasicInfo.User != null)
			userId = BasicInfo.User.getUserId();

		if(!userId.equals("")){
			String serviceName = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(CheckupInfoParkingActivity.this);
			Log.d(TAG,"requestLogin() called. " + "\nuserId : " + userId);
			
			try{
				IBML.setKeepAlive(true);
				Log.d(TAG,"KeepAlive mode is set to true.");
				
				// append parameters to vector object
				Vector params = new Vector();
				String CID  = "10001";
				String SID = "1";
				params.add(CID);
				params.add(SID);
				params.add(userId);
				// get TransferManager instance
				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG,"Executing server side object [" + serviceName + "]...");
				
				transManager.executeAsync( serviceName+ ".execute", params, CallbackObj);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	private boolean CheckLoginPref(){
		// Falls back to false if reading the flag throws.
		boolean isLogin = false;
		try{
			isLogin = BasicInfo.isLogin;
		}
		catch(Exception e){	
		}
		return isLogin;
	}
	private void clearPref(){
		// Resets only the static login flag; the stored user is left as is.
		BasicInfo.isLogin = false;
	}
	
}
