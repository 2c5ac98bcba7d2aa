/*
 * The health checkup reservation screen. onCreate binds the call, reserve, sub and back buttons
 * and attaches an adapter with no rows to the list. It then runs init, which sets the title, the
 * button bitmaps, the logout button and the password check, and finally CheckLogin. When the user
 * is logged in and online, CheckLogin shows a spinner and sends an asynchronous request for the
 * user's reservations, handled by ReserveServiceHandler; otherwise a message panel explains what
 * is missing. Login state comes from BasicInfo.isLogin and BasicInfo.User. Confirming logout sends
 * the logout request, clears that flag and runs CheckLogin again.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class ReserveServiceActivity 
	extends Activity 
	implements OnClickListener
{
	/**
	 * Tag for every Log.d call here, including those made through println.
	 */
	public static String TAG = "ReserveServiceActivity";
	
	//////////////////////////////////////////////////////
	// 멤버
	//////////////////////////////////////////////////////
	ReserveServiceListView ReserveServiceList;
	/**
	 * The field has the same name as its type: `new ReserveServiceListAdapter(...)` resolves to
	 * the class, while a bare use of the name resolves to this field.
	 */
	ReserveServiceListAdapter ReserveServiceListAdapter;
	/**
	 * Message panel shown in place of the list when login or a network connection is missing;
	 * checkinfotext holds the message.
	 */
	RelativeLayout checkinfolayout;
	TextView checkinfotext;
	TitleBitmapButton callbtn, callamendbtn;
	TitleBitmapButton reservebtn;
	TitleBitmapButton subbtn01, subbtn02, subbtn03;
	
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;

	//////////////////////////////////////////////////////
	// 함수
	//////////////////////////////////////////////////////
	private void init()
	{
		// The title helper is built on this activity first, and its title is then set through a
		// static call on the class.
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("건 진 예 약");
		
		// Hidden at first; CheckLogin decides later whether a message is needed.
		checkinfolayout.setVisibility(View.GONE);
		
		showlogoutbtn();
		
		// Needs callbtn, callamendbtn and reservebtn to be bound already, which is why onCreate
		// binds them before it calls init.
		CheckResolution();
		
		// The password screen opens on top of this one when the stored flag is set; this activity
		// keeps running, and CheckLogin still runs after init returns.
		if(CheckChagePasswd()) {
			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
		}
	}	
	
	/**
	 * The logout button is visible only while BasicInfo.isLogin is true, and clicking it opens the
	 * LOGOUT_CONFIRM dialog built in onCreateDialog.
	 */
	private void showlogoutbtn(){
		TitleBitmapButton logoutbtn =  (TitleBitmapButton) findViewById(R.id.LogoutBtn);
		logoutbtn.setBackgroundBitmap(
				R.drawable.bt_bluelogout, R.drawable.bt_bluelogout_clicked
		);
		logoutbtn.setOnClickListener( 
			new OnClickListener() { 
				public void onClick(View arg0) { 
					showDialog(LOGOUT_CONFIRM);
				} 
			} 
		);
		
		if(CheckLoginPref()){
			logoutbtn.setVisibility(View.VISIBLE);
		}else{
			logoutbtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserveservice);
		
		checkinfolayout = (RelativeLayout) findViewById(R.id.checkinfolayout);
		checkinfotext = (TextView) findViewById(R.id.checkinfotext);
		

		callbtn = (TitleBitmapButton) findViewById(R.id.callbtn);
		callbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				
				Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// A 20 ms vibration gives touch feedback; it is skipped when no vibrator service
				// is returned.
				if (vibe != null) vibe.vibrate(20);
				
				// 전화연결
				String number = "tel:025550100";
				
				Log.d(TAG, "number   : " + number);
				
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(number));
				startActivity(callIntent); 
			}
		});
		
		// Works like callbtn, with a different number.
		callamendbtn = (TitleBitmapButton) findViewById(R.id.callamendbtn);
		callamendbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0){
						
				Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				if (vibe != null) vibe.vibrate(20);
				
				// 전화연결
				String number = "tel:025550101";
				
				Log.d(TAG, "number   : " + number);
				
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(number));
				startActivity(callIntent); 
			}
		});
		
		reservebtn = (TitleBitmapButton) findViewById(R.id.reservebtn);
		reservebtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ReservationDialog.class);
				startActivity(intent);
			}
		});
		
		// All three sub buttons share one pair of bitmaps and send their clicks to this activity's
		// onClick, which tells them apart by view id.
		subbtn01 = (TitleBitmapButton) findViewById(R.id.subbtn01);
		subbtn01.setBackgroundBitmap(
				R.drawable.managebtn, R.drawable.managebtn_clicked
		);
		subbtn01.setOnClickListener(this);
		
		subbtn02 = (TitleBitmapButton) findViewById(R.id.subbtn02);
		subbtn02.setBackgroundBitmap(
				R.drawable.managebtn, R.drawable.managebtn_clicked
		);
		subbtn02.setOnClickListener(this);
		
		subbtn03 = (TitleBitmapButton) findViewById(R.id.subbtn03);
		subbtn03.setBackgroundBitmap(
				R.drawable.managebtn, R.drawable.managebtn_clicked
		);
		subbtn03.setOnClickListener(this);
		
		// The adapter has no table yet, so its getCount returns 0 and the list shows no rows until
		// a table is set.
		ReserveServiceListAdapter = new ReserveServiceListAdapter(this);
		ReserveServiceList = (ReserveServiceListView) findViewById(R.id.reservelist);
		ReserveServiceList.setAdapter(ReserveServiceListAdapter);
		
		TitleBitmapButton patientBackBtn = 
			(TitleBitmapButton) findViewById(R.id.patientBackBtn);
	
		patientBackBtn.setBackgroundBitmap(
			R.drawable.bt_back, R.drawable.bt_back_clicked
		);
		// Behaves like the hardware back key: it returns to the main screen.
		patientBackBtn.setOnClickListener( 
			new OnClickListener() { 
				public void onClick(View arg0) { 
					showMainActivity();
					
				} 
			} 
		);
		
		// init runs only after every view above is bound, because it sets bitmaps and visibility
		// on those views.
		init();
		
		// Runs last, so the list request reflects the login state at the moment the screen opens.
		CheckLogin();
	}
	
	/**
	 * True only when the CHANGEPASSWD preferences hold CHANGEPASSWDEDIT as true; a missing key
	 * reads as false.
	 */
	private boolean CheckChagePasswd(){
		boolean flag = false;
		SharedPreferences prfs = this.getSharedPreferences("CHANGEPASSWD",MODE_PRIVATE);
		if(prfs!=null){
			if(prfs.getBoolean("CHANGEPASSWDEDIT", false)==true){
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}
	
	private void CheckResolution(){
		// Wide screens get the resized set of bitmaps for the three main buttons; every other
		// screen gets the regular set.
		if(BasicInfo.isWideScreen){
			callbtn.setBackgroundBitmap(R.drawable.reservebtn01_resize, R.drawable.reservebtn01_clicked_resize);
			callamendbtn.setBackgroundBitmap(R.drawable.reservebtn02_resize, R.drawable.reservebtn02_clicked_resize);
			reservebtn.setBackgroundBitmap(R.drawable.reservebtn03_resize, R.drawable.reservebtn03_clicked_resize);
		} else{
			callbtn.setBackgroundBitmap(R.drawable.reservebtn01, R.drawable.reservebtn01_clicked);
			callamendbtn.setBackgroundBitmap(R.drawable.reservebtn02, R.drawable.reservebtn02_clicked);
			reservebtn.setBackgroundBitmap(R.drawable.reservebtn03, R.drawable.reservebtn03_clicked);		
		}
	}
	
	/**
	 * Three outcomes: not logged in shows the login message; logged in but offline shows the
	 * network message, together with the toast from checkNetworkStatus; online hides the panel and
	 * requests the list.
	 */
	private void CheckLogin(){
		if(CheckLoginPref()){
			boolean isConnect = checkNetworkStatus();
			if(isConnect==false){
				checkinfolayout.setVisibility(View.VISIBLE);
				checkinfotext.setText("네트워크 연결이 필요한 서비스입니다.");
			} else {
				checkinfolayout.setVisibility(View.GONE);
				// If reading the user id throws, the id stays empty and the request is still sent
				// with "".
				String UserId = "";
				try{
					UserId = BasicInfo.User.getUserId();
				}catch(Exception e){}
				FillReserveItem(UserId);	
			}
		} else {
			checkinfolayout.setVisibility(View.VISIBLE);
			checkinfotext.setText("로그인이 필요한 서비스입니다."); 
		}
		
	}
	
	/**
	 * Any exception while reading the flag counts as not logged in.
	 */
	private boolean CheckLoginPref(){
		boolean result = false;
		try{
			result = BasicInfo.isLogin;
		} catch(Exception e){
			result = false;
		}
		return result;
	}
	
	/**
	 * Builds the parameters, shows the spinner and sends the list request asynchronously, so the
	 * reply arrives later in ReserveServiceHandler. If anything throws, the spinner is dismissed
	 * here.
	 */
	private void FillReserveItem(String userId){
		try
		{
			// KeepAlive 모드 설정
			IBML.setKeepAlive(true);
			println("KeepAlive mode is set to true.");
			
			// 서버로부터 수신 데이터 처리할 콜백 객체 생성
			ReserveServiceHandler CallbackObj = new ReserveServiceHandler(this);

			// 트랜스퍼 매니저 생성
			TransferManager transManager = TransferManager.getInstance();
	
			// The name already ends in ".execute", while requestLogout appends that suffix itself.
			String handlerName = "smc_healthreg_regislist.execute";
			
		    // The server receives positional parameters: fixed CID, then SID, then the user id.
		    // requestLogout sends them in the same order.
		    Vector params = new Vector();
		    
		    String CID = "10001";
			String SID = "1";
		    
			params.add(CID);
			params.add(SID);
			params.add(userId);
			
			// The spinner is shown before the call is sent; within this method, only the catch
			// below dismisses it.
			showDialog(PROGRESS_DIALOG);
			
			println("Executing server side object [" + handlerName + "]...");
			transManager.executeAsync(handlerName, params, CallbackObj);
			println("Waiting response ...\n");

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// 대기 프로그레스 비활성화
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 메인 액티비티로 이동합니다.
	 */
	private void showMainActivity()
	{
		// Resets the shared bottom-menu index to -1 before leaving this screen.
		BasicInfo.curBottomMenuIdx = -1;
		
		Intent intent = new Intent(getApplicationContext(), CheckupServiceActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front and removes the
		// activities above it; finish then closes this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		startActivity(intent);

		finish();
	}
	
	/**
	 * 하드웨어 키가 눌리면 호출되는 메소드
	 */	
	public boolean onKeyDown(int keyCode, KeyEvent e) 
	{
	    // 뒤로 가기 버튼(KEYCODE_BACK)이 눌려진 경우
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// After the main screen is shown, execution still falls through to super.onKeyDown.
	    	showMainActivity();
	    }
	    // 검색 버튼(KEYCODE_SEARCH)이 눌려진 경우
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// Returning false leaves the search key unhandled and skips the call to super.
			return false;
		}
	    
	    return super.onKeyDown(keyCode, e);
	}
	
	@Override
	public void onClick(View v) {
		// subbtn01 and subbtn02 open the same information screen with RESERVEINFO set to "AM" or
		// "PM"; subbtn03 opens the health information screen; any other id is ignored.
		switch(v.getId()){
		case R.id.subbtn01:
			Intent intent = new Intent(this, ReserveInformationActivity.class);
			intent.putExtra("RESERVEINFO", "AM");
			startActivity(intent);
			break;
		case R.id.subbtn02:
			Intent intent1 = new Intent(this, ReserveInformationActivity.class);
			intent1.putExtra("RESERVEINFO", "PM");
			startActivity(intent1);
			break;
		case R.id.subbtn03:
			Intent intent2 = new Intent(this, ReserveHealthInformationActivity.class);
			startActivity(intent2);
			break;
		}
		
	}
	
	/**
	 * Returns false only when neither Wi-Fi nor mobile is connected; availability is only logged.
	 * For example, Wi-Fi available but not connected, with mobile connected, returns true. A false
	 * result also shows a toast.
	 */
	private boolean checkNetworkStatus(){
		boolean flag = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWiFiAvail = ni != null && ni.isAvailable();
		boolean isWiFiConn = ni != null && ni.isConnected();
		
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// No mobile network info on a device without a mobile radio.
		boolean isMobileAvail = ni != null && ni.isAvailable();
		boolean isMobileConn = ni != null && ni.isConnected();
		
		String statusText = "" +
			"WiFi Avail = " + isWiFiAvail + " Conn = " + isWiFiConn + "\n" + 
			"Mobile Avail = " + isMobileAvail + " Conn = " + isMobileConn + "\n";
		
		Log.d(TAG, "network status : " + statusText);
		
		if(isWiFiConn == false && isMobileConn == false) {
			Toast.makeText(getApplicationContext(), 
				"네트워크에 연결되어 있지 않습니다. 확인 후 다시시도해 주세요!", 1000).show();
			flag = false;
		}
		
		return flag;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		}
	}
	
	/**
	 * Sends every progress line to Log.d under TAG.
	 */
	private void println(String str)
	{
		Log.d(TAG, str);
	}
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	public static final int LOGOUT_CONFIRM = 1001; 
	public static final int PROGRESS_DIALOG = 1;	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Item ids Menu.FIRST and Menu.FIRST+1 are the values onMenuItemSelected switches on.
		menu.add(Menu.FIRST, Menu.FIRST, 0, "로그아웃")
			.setIcon(R.drawable.menu_logout);
		menu.add(Menu.FIRST, Menu.FIRST+1, 0, "비밀번호 변경")
			.setIcon(R.drawable.menu_passwd);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case Menu.FIRST:
				showDialog(LOGOUT_CONFIRM);
			break;
			case Menu.FIRST+1:
				Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
				startActivity(intent);
			break;
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * 로그아웃을 요청합니다.
	 */
	public void requestLogout()
	{
		String userId = "";
		// No request is sent when there is no user or the id is empty.
		if(BasicInfo.User != null) userId = BasicInfo.User.getUserId();
		if(!userId.equals("")){
			String obj = "smc_healthreg_logout";
			
			// 서버로부터 수신 데이터 처리할 콜백 객체 생성
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			//
			// 서버로 실행할 웹 서비스 정보 입력
			//
			
			println("requestLogin() called. \nuserId : " + userId);
			try
			{
				// KeepAlive 모드 설정
				IBML.setKeepAlive(true);
				println("KeepAlive mode is set to true.");
				
			    Vector params = new Vector();
				
			    String CID = "10001";
				String SID = "1";
			    
				params.add(CID);
				params.add(SID);
				params.add(userId);
				
				// 트랜스퍼 매니저 생성
				TransferManager transManager = TransferManager.getInstance();
				println("Executing server side object [" + obj + "]...");
				// The method name is built by appending ".execute" to the object name.
				transManager.executeAsync(obj + ".execute", params, CallbackObj);	
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Set only when the PROGRESS_DIALOG dialog is created. Android creates each managed dialog
	 * once per id and reuses it on later showDialog calls.
	 */
	public ProgressDialog progressDialog;
	public Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case PROGRESS_DIALOG:
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("데이터 확인 중입니다.");
				return progressDialog;
				
			case LOGOUT_CONFIRM:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("로그아웃");
				builder.setMessage("로그아웃 하시겠습니까?");
				builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The logout request is asynchronous, so the local flag is cleared and
						// CheckLogin reruns without waiting; with the flag now false, CheckLogin
						// shows the login-required message.
						requestLogout();
						clearPref();
						CheckLogin();
					}
				});
				builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel
					}
				});
				return builder.create();
				
			default:
				break;
		}
		
		// Unknown ids produce no dialog.
		return null;
	}
	
	private void clearPref(){
		// Only the in-memory flag changes; no preferences are written.
		BasicInfo.isLogin = false;
	}
}
