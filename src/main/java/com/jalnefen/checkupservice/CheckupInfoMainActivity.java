/*
 * Shows the health-center information screen: it fills two title/body text pairs, wires four
 * submenu buttons and a center image to other screens, and sends the back button and back key to
 * CheckupServiceActivity. Button artwork is chosen from BasicInfo.isWideScreen in init and again
 * on every resume. The options menu, shown only while BasicInfo.isLogin is true, offers logout and
 * password change. Logout goes through a confirmation dialog, an asynchronous server call and then
 * a reset of the static login flag. The screen shares navigation and login state with other
 * screens only through static BasicInfo fields.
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
import android.widget.TextView;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class CheckupInfoMainActivity extends Activity {
	/**
	 * Log tag for the debug lines written in requestLogout.
	 */
	public static String TAG = "CheckupInfoMainActivity";
	private TitleBitmapButton subButton01, subButton02, subButton03, subButton04;
	private TextView titletext01, introtext01, titletext02, introtext02;
	private ImageView centerImage;
	/**
	 * ttext01/text01 and ttext02/text02 are title and body pairs, written into the four TextViews
	 * in onCreate; the body strings carry their own line breaks and indentation.
	 */
	private String ttext01 = "운영 및 예약시간";
	private String text01 = " · 평일 07:30 ~ 17:00\n · 격주 토요일 08:00 ~ 12:00";
	private String ttext02 = "결과상담";
	private String text02 = " · 검진 후 7~10일 후 결과상담이\n   가능하며 방문/전화/우편상담과\n   인터넷/모바일 조회가 가능합니다.";
	
	SharedPreferences KeepLoginPref;//키값을 저장하는 변수
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	/**
	 * CheckResolution dereferences the four submenu buttons, so init must run after onCreate has
	 * assigned them, which is why it is the last step there.
	 */
	private void init() {
		new CheckupServiceTitleArea2(this); 			//타이틀 영역
		CheckupServiceTitleArea2.setTitle("건강의학센터 안내");	//타이틀 세팅
		CheckResolution();								//이미지 리사이징
	}
	
	@Override
	protected void onResume() {
		// Re-applying backgrounds here lets a change to BasicInfo.isWideScreen take effect when
		// the user returns to this screen; on first start this runs right after init, so the
		// backgrounds are set twice.
		CheckResolution();
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkupinfomain);
		
		// The view lookups are only valid after setContentView, because findViewById searches the
		// inflated layout.
		titletext01 = (TextView) findViewById(R.id.titletext01);
		titletext01.setText(ttext01);
		introtext01 = (TextView) findViewById(R.id.text01);
		introtext01.setText(text01);
		titletext02 = (TextView) findViewById(R.id.titletext02);
		titletext02.setText(ttext02);
		introtext02 = (TextView) findViewById(R.id.text02);
		introtext02.setText(text02);
		
		subButton01 = (TitleBitmapButton) findViewById(R.id.subMenu01);
		subButton01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), DoctorsIntroActivity.class);
				startActivity(i);
			}
		});
		
		subButton02 = (TitleBitmapButton) findViewById(R.id.subMenu02);
		subButton02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), TeleInfoActivity.class);
				startActivity(i);
			}
		});
		
		subButton03 = (TitleBitmapButton) findViewById(R.id.subMenu03);
		subButton03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), CheckupInfoParkingActivity.class);
				startActivity(i);
			}
		});

		subButton04 = (TitleBitmapButton) findViewById(R.id.subMenu04);
		subButton04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), CheckupInfoLocationActivity.class);
				startActivity(i);
			}
		});
		
		centerImage = (ImageView) findViewById(R.id.img);
		centerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), ShowImage.class);
				// The drawable resource id itself is sent as an int extra under the key "IMAGE",
				// not a bitmap.
				int resid = R.drawable.introduceimg;
				i.putExtra("IMAGE",resid);
				startActivity(i);
			}
		});
		
		//<%-- back button click event --%>	
		TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
		// The back button gets the same pressed and normal artwork whatever the screen width; only
		// the four submenu buttons switch artwork.
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMainActivity();	
			}
		});
		
		init();
	}
	
	// 고해상도 이미지 변환
	private void CheckResolution(){
		// Each setBackgroundBitmap call takes the normal drawable first and the pressed drawable
		// second; wide screens get the "_resize" pairs.
		boolean isWideScreen = BasicInfo.isWideScreen;
		if(isWideScreen == true){
			subButton01.setBackgroundBitmap(R.drawable.checkupinfobt01_resize,R.drawable.checkupinfobt01_clicked_resize);//의료진안내
			subButton02.setBackgroundBitmap(R.drawable.checkupinfobt02_resize,R.drawable.checkupinfobt02_clicked_resize);//진료안내
			subButton03.setBackgroundBitmap(R.drawable.checkupinfobt03_resize,R.drawable.checkupinfobt03_clicked_resize);//주차장 이용안내
			subButton04.setBackgroundBitmap(R.drawable.checkupinfobt04_resize,R.drawable.checkupinfobt04_clicked_resize);//검진장소찾기
		}
		else{
			subButton01.setBackgroundBitmap(R.drawable.checkupinfobt01,R.drawable.checkupinfobt01_clicked);//의료진안내
			subButton02.setBackgroundBitmap(R.drawable.checkupinfobt02,R.drawable.checkupinfobt02_clicked);//진료안내
			subButton03.setBackgroundBitmap(R.drawable.checkupinfobt03,R.drawable.checkupinfobt03_clicked);//주차장 이용안내
			subButton04.setBackgroundBitmap(R.drawable.checkupinfobt04,R.drawable.checkupinfobt04_clicked);//검진장소찾기
		}
	}
	
	// 센터 소개 (subMenu05의 android:onClick)
	public void showCenterDesign(View v) {
		// Must stay public with a single View parameter so the layout's XML onClick binding can
		// find it by reflection.
		startActivity(new Intent(getApplicationContext(), CenterDesignActivity.class));
	}
	
	//<%-- back button click event --%>	
	private void showMainActivity(){
		// Resetting curBottomMenuIdx to -1 clears the shared bottom-menu selection. CLEAR_TOP with
		// SINGLE_TOP reuses an existing CheckupServiceActivity and removes the screens above it
		// instead of stacking a new copy, and finish also closes this screen.
		BasicInfo.curBottomMenuIdx = -1;
		Intent intent = new Intent(getApplicationContext(),CheckupServiceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK navigates to the main screen and still passes the key to super. SEARCH is ignored
		// and returns false. MENU returns the negation of the login flag, so with isLogin false it
		// returns true and the options menu is suppressed; when logged in it returns false and the
		// menu opens normally.
		boolean isConsumed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showMainActivity();
			isConsumed = super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
		}else if( keyCode == KeyEvent.KEYCODE_MENU ){
			boolean loginState = CheckLoginPref();
			isConsumed = !loginState;
		}else
			isConsumed = super.onKeyDown(keyCode, event);
		return isConsumed;
	}
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM=1001;
	public ProgressDialog progressDialog;

	/**
	 * The framework calls this once per id and caches the returned dialog for later showDialog
	 * calls. An id that matches no case returns null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id){
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(CheckupInfoMainActivity.this);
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
					// The local login flag is cleared right away, without waiting for
					// LogoutResponseHandler to receive the server's reply.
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
		// The item ids Menu.FIRST and Menu.FIRST + 1 are the values onMenuItemSelected switches
		// on. Both items have order 0, so they appear in the order they were added.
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
		
	// Even after handling an item, the call still goes to super, so default menu processing also
	// runs.
	return super.onMenuItemSelected(featureId, item);
	}
	public void requestLogout(){
		// With no BasicInfo.User, or an empty user id, no request is made. Otherwise keep-alive is
		// enabled and "smc_healthreg_logout.execute" is called asynchronously with CID, SID and
		// the user id in that order. The reply goes to a LogoutResponseHandler bound to this
		// activity. Exceptions are printed and not rethrown, so a failed call does not close the
		// dialog flow with a crash.
		String userId = "";
		if(BasicInfo.User != null)
			userId = BasicInfo.User.getUserId();

		if(!userId.equals("")){
			String serviceName = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(CheckupInfoMainActivity.this);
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
		// Returns false if reading the static flag throws, so the menu stays hidden on failure.
		boolean isLogin = false;
		try{
			isLogin = BasicInfo.isLogin;
		}
		catch(Exception e){	
		}
		return isLogin;
	}
	private void clearPref(){
		// Only the login flag is reset; BasicInfo.User keeps its value.
		BasicInfo.isLogin = false;
	}
	
}
