/*
 * Runs the health information screen: it works out a body mass index from the height and weight
 * fields and opens the blood sugar, nutrition and vaccination screens. It also offers a logout and
 * password-change menu. Back navigation through the key or the back button returns to
 * CheckupServiceActivity and finishes this screen. Logout confirmation sends an asynchronous
 * logout request through TransferManager and clears the shared login flag in BasicInfo.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class HealthInformationActivity extends Activity {

	private EditText user_height;
	private EditText user_weight;
	private TitleBitmapButton cal_weightbtn;
	private TitleBitmapButton bloodsugarrecordbtn;
	private TitleBitmapButton bloodsugarinputbtn;
	private TitleBitmapButton nutriinformationbtn;
	private TitleBitmapButton vaccininformationbtn;
	private EditText bloodsugarinput;

	private Context mContext;

	private void init() {
		CheckupServiceTitleArea2 titlearea2 = new CheckupServiceTitleArea2(this);
		titlearea2.setTitle("건 강 정 보");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthinformation);
		
		mContext = this;

		user_height = (EditText) findViewById(R.id.user_height);
		user_weight = (EditText) findViewById(R.id.user_weight);

		cal_weightbtn = (TitleBitmapButton) findViewById(R.id.cal_weightbtn);
		cal_weightbtn.setBackgroundBitmap(R.drawable.confirmbtn,
				R.drawable.confirmbtn_clicked);
		// Both fields must hold non-blank text before any parsing is tried.
		cal_weightbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (user_weight.getText().toString().trim().length() == 0
						|| user_height.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(),
							"수치를 입력해 주세요.", 1000).show();
				} else {

					int weight = Integer.parseInt(user_weight.getText()
							.toString());
					int height = Integer.parseInt(user_height.getText()
							.toString());

					// The height is read in centimetres and converted to metres, with double
					// arithmetic, so the integer division never truncates. For example, weight 70
					// and height 175 give 70 / 1.75 / 1.75 ≈ 22.86, which is passed to
					// BMIInformationDialog under the "RESULT" key.
					float result = (float) (weight / (height * 0.01) / (height * 0.01));

					Intent i = new Intent(getApplicationContext(),
							BMIInformationDialog.class);
				
					i.putExtra("RESULT", result);
				
					
					startActivity(i);
				}
			}
		});

		bloodsugarinputbtn = (TitleBitmapButton) findViewById(R.id.bloodsugarinputbtn);
		bloodsugarinputbtn.setBackgroundBitmap(R.drawable.managebtn,
				R.drawable.managebtn_clicked);
		bloodsugarinputbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(getApplicationContext(),
						BloodSugarInputActivity.class);
				startActivity(i);
			}
		});

		bloodsugarrecordbtn = (TitleBitmapButton) findViewById(R.id.bloodsugarrecordbtn);
		bloodsugarrecordbtn.setBackgroundBitmap(R.drawable.managebtn,
				R.drawable.managebtn_clicked);
		bloodsugarrecordbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						BloodSugarConfirmActivity.class);
				startActivity(i);
			}
		});

		nutriinformationbtn = (TitleBitmapButton) findViewById(R.id.nutriinformationbtn);
		nutriinformationbtn.setBackgroundBitmap(R.drawable.managebtn,
				R.drawable.managebtn_clicked);
		nutriinformationbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(getApplicationContext(),
						NutritionActivity.class);
				startActivity(i);
			}
		});

		vaccininformationbtn = (TitleBitmapButton) findViewById(R.id.vaccininformationbtn);
		vaccininformationbtn.setBackgroundBitmap(R.drawable.managebtn,
				R.drawable.managebtn_clicked);
		vaccininformationbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(getApplicationContext(),
						VaccinationActivity.class);
				startActivity(i);
			}
		});
		
		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);

		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showMainActivity();
			}
		});

		init();
	}
	
	/**
	 * Resets the bottom menu selection to -1 before returning. CLEAR_TOP with SINGLE_TOP reuses an
	 * existing CheckupServiceActivity and removes the activities above it instead of stacking a
	 * new copy. finish() then removes this screen as well.
	 */
	private void showMainActivity() {
		
		BasicInfo.curBottomMenuIdx = -1;
		
		Intent intent = new Intent(getApplicationContext(),	CheckupServiceActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(intent);
		finish();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		// The back key closes the guide database before leaving, then still passes the event to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeDatabase();
			showMainActivity();
			result = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 검색 키는 무시
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning false lets the system open the options menu, so the menu only appears
			// while BasicInfo.isLogin is true. When logged out the key is consumed and no menu is
			// shown.
			return !CheckLoginPref();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		// The search key falls through with result false.
		return result;
	}
	
	private void closeDatabase() {
		// Close failures are only printed, so leaving the screen is never blocked by them.
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		if (DBHelper != null) {
			try {
				Log.d(TAG, "closing database [" + DBHelper + "].");
				DBHelper.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}
	
	public static String TAG = "HealthInformationActivity";
	public static final int PROGRESS_DIALOG = 1;

	
	private void closekeypad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bloodsugarinput.getWindowToken(), 0);
	}

	public ProgressDialog progressDialog;

	/**
	 * Built once for each id through showDialog. LOGOUT_CONFIRM is the only id this class passes
	 * there.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dg = null;
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");

			dg = progressDialog;
			break;
		case LOGOUT_CONFIRM:
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("로그아웃");
			ad.setMessage("로그아웃 하시겠습니까?");
			ad.setPositiveButton("예", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The login flag is cleared straight after the request is queued. It does not
					// wait for LogoutResponseHandler to report the server's answer.
					requestLogout();
					clearPref();
				}
			});
			ad.setNegativeButton("아니오", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dg = ad.create();
			
			break;
		}

		return dg;
	}

	public static final int LOGOUT_CONFIRM = 1001;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1 and 2 are the values that onMenuItemSelected switches on, so the two
		// methods must change together.
		int groupID = 1;
		int curIdx = 1;
		menu.add(groupID, curIdx, 0, "로그아웃").setIcon(R.drawable.menu_logout);
		curIdx += 1;
		menu.add(groupID, curIdx, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showDialog(LOGOUT_CONFIRM);
			break;
		case 2:
			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
			break;			
		}
		return super.onMenuItemSelected(featureId, item);
	}

	// 로그아웃 요청 
	public void requestLogout()
	{		
		// Stays empty when no user is stored, and then no request is sent.
		String userId = "";
		if (BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}
		
		if (!userId.equals("")) {
			String obj = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
			Log.d(TAG, "requestLogin() called. \n" + "userId : " + userId);
			try {
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				
				// The server object receives its parameters by position: CID, then SID, then the
				// user id.
				Vector params = new Vector();
		        String CID = "10001";
		        String SID = "1";

		        params.add(CID);
		        params.add(SID);
		        params.add(userId);
		        				

		        TransferManager transManager = TransferManager.getInstance();
		        Log.d(TAG, "Executing server side object [" + obj + "]...");
		        // Returns at once. The server reply is delivered to LogoutResponseHandler, built
		        // with this activity as its context.
		        transManager.executeAsync(obj + ".execute", params, CallbackObj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}	
	
    SharedPreferences KeepLoginPref;
    SharedPreferences.Editor KeepLoginPrefEditor;
	
	/**
	 * Reads the shared BasicInfo.isLogin flag. It falls back to false, meaning logged out, if
	 * reading it throws.
	 */
	private boolean CheckLoginPref() {
		boolean ret = false;
		try {
			ret = BasicInfo.isLogin;
		} catch (Exception ex) {

		}

		return ret;
	}

	// 로그인 상태 해제 (로그아웃)
	private void clearPref() {
			
		BasicInfo.isLogin = false;
		
	}
	
}
