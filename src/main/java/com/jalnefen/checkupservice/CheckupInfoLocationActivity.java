/*
 * Screen for directions to the center. Tapping the map image opens ShowImage with the map
 * drawable's resource id. subMenu01 opens LocationMapActivity, while subMenu02, the back button
 * and the back key all finish via showPreviousActivity. The options menu offers logout, which goes
 * through a confirm dialog that posts an asynchronous logout request and clears BasicInfo.isLogin,
 * and a password change in SetPasswordActivity. The menu key is marked handled only while
 * BasicInfo.isLogin is false.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class CheckupInfoLocationActivity extends Activity {
	/**
	 * PROGRESS_DIALOG and LOGOUT_CONFIRM are the ids onCreateDialog switches on when showDialog is
	 * called.
	 */
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM = 1001;
	public static String TAG = "CheckupInfoLocationActivity";

	ImageView mainImg;

	TitleBitmapButton subMenu01,subMenu02;
	
	// SharedPreferences
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	private void init() {
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("오시는 길");

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkupinfolocation);
		
		mainImg = (ImageView) findViewById(R.id.mainImg);
		mainImg.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
		        Intent intent = new Intent(getApplicationContext(), ShowImage.class);
		        int ResourceId = R.drawable.map;
		        // ShowImage receives a drawable resource id under the "IMAGE" extra, not a file
		        // path.
		        intent.putExtra("IMAGE", ResourceId);
				startActivity(intent);				
			}			
		});
		
		subMenu01 = (TitleBitmapButton) findViewById(R.id.subMenu01);
		subMenu01.setBackgroundBitmap(R.drawable.managebtn, R.drawable.managebtn_clicked);
		subMenu01
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),LocationMapActivity.class);
						startActivity(intent);
					}
				});
		subMenu02 = (TitleBitmapButton) findViewById(R.id.subMenu02);
		subMenu02.setBackgroundBitmap(R.drawable.managebtn, R.drawable.managebtn_clicked);
		subMenu02
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPreviousActivity();
					}
				});
		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		patientBackBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPreviousActivity();
					}
				});
		
		init();
	}
	
	private void showPreviousActivity() {
		// The bottom-menu index is set to -1 before finish, so whichever screen shows next reads
		// -1.
		BasicInfo.curBottomMenuIdx = -1;
		finish();
	}

	// 이전버튼을 눌를시
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			showPreviousActivity();
		} else if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
			return false;
		} else if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
			// This returns true (the key is handled) when BasicInfo.isLogin is false, and false
			// when the user is logged in.
			return !CheckLoginPref();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * This stays null until onCreateDialog builds it for PROGRESS_DIALOG.
	 */
	public ProgressDialog progressDialog;

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch  (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			dialog = progressDialog;
			break;
		case LOGOUT_CONFIRM :
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// requestLogout reads BasicInfo.User and posts the request before
							// clearPref clears the login flag. The flag is cleared at once,
							// without waiting for the server's reply.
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
		menu.add(Menu.FIRST, Menu.FIRST, 0, "로그아웃").setIcon(R.drawable.menu_logout);
		menu.add(Menu.FIRST, Menu.FIRST+1, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Menu.FIRST is the logout item and Menu.FIRST+1 the password item, matching the order in
     * onCreateOptionsMenu. Both cases still call super afterwards.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch (item.getItemId()) {
    		case Menu.FIRST :
    			showDialog(LOGOUT_CONFIRM);
    			break;
    		case Menu.FIRST+1:
    			// Intent 객체 생성
    			Intent intent = new Intent(getApplicationContext(),SetPasswordActivity.class);
    			startActivity(intent);
    			break;
    	}
        return super.onMenuItemSelected(featureId, item);
    }
    
	/**
	 * Sends nothing unless BasicInfo.User is set and its user id is not "". The request calls
	 * "smc_healthreg_logout.execute" through TransferManager with parameters in the order CID,
	 * SID, userId, and LogoutResponseHandler receives the reply. Any exception is printed and
	 * swallowed, and the dialog's caller goes on to clearPref regardless.
	 */
	public void requestLogout(){
		String userId = "";
		if (BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}
		
		if(!userId.equals("")){
			String obj = "smc_healthreg_logout";
			String method = "execute";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. \nuserId : " + userId);
			
			try {
				// Keep-alive mode is set on every request before executeAsync.
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				
				Vector params = new Vector();
				
				String CID = "10001";
				String SID = "1";
				
				params.add(CID);
				params.add(SID);
				params.add(userId);

				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object [" + obj + "]...");
				transManager.executeAsync(obj + "." + method, params, CallbackObj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * The login state comes from the in-memory BasicInfo.isLogin flag, not from SharedPreferences.
	 */
	private boolean CheckLoginPref(){
		boolean isLogin = false;
		
		try{
			isLogin = BasicInfo.isLogin;
		}catch(Exception ex){
		}
		
		if(isLogin == true){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only the in-memory flag is reset; no stored preferences are changed here.
	 */
	private void clearPref(){
    	BasicInfo.isLogin = false;    	
    }
}
