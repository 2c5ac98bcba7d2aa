/*
 * Screen listing five exam types as buttons; tapping one opens
 * ReserveHealthInformationDetailActivity with the button's index as the "MODE" extra. Logout is
 * offered from a title button, shown only while BasicInfo.isLogin is true, and from the options
 * menu. Both go through a confirm dialog that sends an asynchronous logout request and clears the
 * login flag. The menu's second item opens SetPasswordActivity, and both the back button and the
 * back key finish the activity.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class ReserveHealthInformationActivity extends Activity{
	
	final static  public int LOGOUT_CONFIRM=1001;
	
        public static String TAG="ReserveHealthInformationActivity";
	
	
	
	/**
	 * Each mode value equals the index of its label in ModeArray, which is also the tag set on
	 * each button, so tag i maps straight to a mode.
	 */
	private int MODE1 = 0;
	private int MODE2 = 1;
	private int MODE3 = 2;
	private int MODE4 = 3;
	private int MODE5 = 4;
	
	/**
	 * Button labels in display order; setSubButtonLayout creates one button per entry.
	 */
	ArrayList<String> ModeArray = new ArrayList<String>();
	
	private int mode =  MODE1;

	public final static int PROGRESS_DIALOG = 1;
	public ProgressDialog progressDialog;
	
	private LinearLayout sublayout;

	float xAtDown;
	float xAtUp;

	// SharedPreference 및 Editor
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	/**
	 * Order matters here: ModeArray must be filled before setSubButtonLayout builds buttons from
	 * it. CheckupServiceTitleArea2 is constructed with this activity before its static setTitle is
	 * called.
	 */
	private void init(){
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("검사 안내");
		
		ModeArray.add("객담검사와 대변검사");
		ModeArray.add("의식하진정(수면) 내시경");
		ModeArray.add("직장내시경");
		ModeArray.add("오전 대장내시경");
		ModeArray.add("오후 대장내시경");
	
		setMode(MODE1);
		setSubButtonLayout();
		showlogoutbtn();
	}
	
	
	
	private void showlogoutbtn(){
		
		TitleBitmapButton logoutbtn = (TitleBitmapButton)findViewById(R.id.LogoutBtn);
		logoutbtn.setBackgroundBitmap(R.drawable.bt_bluelogout, R.drawable.bt_bluelogout_clicked);
		logoutbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(LOGOUT_CONFIRM);
			}
		});
		
		// The flag is read only once, at creation, so the button stays visible if logout later
		// clears the flag while this screen remains open.
		if(CheckLoginPref()==true){
			logoutbtn.setVisibility(View.VISIBLE);
		}
		else{
			logoutbtn.setVisibility(View.GONE);

		}
		
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservehealthinformation);

		sublayout = (LinearLayout) findViewById(R.id.sublayout);

		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,
				R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPreviousActivity();
			}
		});
		
		init();
	}
	
	
	private void setSubButtonLayout(){
		if(ModeArray.size()==0)
			return;
		for(int i=0;i<ModeArray.size();i++){
			final TitleBitmapButton subbutton = new TitleBitmapButton(this);
			subbutton.setBackgroundBitmap(R.drawable.managebtn, R.drawable.managebtn_clicked);
			subbutton.setText(ModeArray.get(i));
			subbutton.setTextColor(Color.BLACK);
			subbutton.setTag(i);
			subbutton.setOnClickListener(btnClicked);
			// Each button fills the width at a fixed height of 55 pixels, and every button after
			// the first gets a 40 pixel top margin.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 55);
			
			if(i!=0				)
				p.topMargin=40;
			sublayout.addView(subbutton, p);
		}
	}
	
	View.OnClickListener btnClicked= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the Integer index set in setSubButtonLayout, so the cast matches for
			// these buttons.
			Object tag = v.getTag();
 
			Integer tagnumber = (Integer) tag;
			setMode(tagnumber);
			
			Intent myIntent = new Intent(getApplicationContext(), ReserveHealthInformationDetailActivity.class);
			myIntent.putExtra("MODE", getMode());
			startActivityForResult(myIntent,0);
		
		}
		
	};
	
	
	/**
	 * Stores the mode and its label. A value outside 0 to 4 still sets mode but leaves modestr as
	 * it was.
	 */
	private void setMode(int mode){
		this.mode = mode;
		if(mode == MODE1)
			modestr = "객담검사와 대변검사";
		else if(mode==MODE2)
			modestr = "의식하진정(수면) 내시경";
		else if(mode==MODE3)
			modestr = "직장내시경";
		else if(mode==MODE4)
			modestr = "오전 대장내시경";
		else if(mode==MODE5)
			modestr = "오후 대장내시경";
	}
	
	
	private void showPreviousActivity(){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes the activity and still passes the event to the superclass. Search returns
		// false, so the superclass never sees that key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showPreviousActivity();
		}
		else if(keyCode==KeyEvent.KEYCODE_SEARCH){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private String modestr;
	
	private int getMode(){
		return mode;
	}
	
	private String getModeStr(){
		return modestr;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		int base=Menu.FIRST;
		menu.add(base, base,0,"로그아웃").setIcon(R.drawable.menu_logout);
		menu.add(base,base+1,0,"비밀번호 변경").setIcon(R.drawable.menu_passwd);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		switch(item.getItemId()){
		case Menu.FIRST:
			showDialog(LOGOUT_CONFIRM);
			break;
		case Menu.FIRST + 1:
			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	
	
	/**
	 * Sends the logout only when a user id is known; with no BasicInfo.User the id stays empty and
	 * nothing is sent. The call is asynchronous, so the confirm dialog's clearPref runs right
	 * after the request is queued, before LogoutResponseHandler gets any reply.
	 */
	public void requestLogout(){
		String userId="";
		if(BasicInfo.User!=null)
			userId=BasicInfo.User.getUserId();
		if(!userId.equals("")){
			String obj = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj=new LogoutResponseHandler(this);
			Log.d(TAG,"requestLogin() called. \nuserId : "+userId);
			try{
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				// The server takes these arguments by position: CID, SID, then the user id.
				Vector params = new Vector();
				String CID="10001";
				String SID="1";
				params.add(CID);	//CID
				params.add(SID);	//SID	
				params.add(userId);	//USERID
				
				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object [" + obj + "]...");
				transManager.executeAsync(obj + ".execute", params, CallbackObj);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * showDialog builds each id once through this method and reuses the dialog afterwards.
	 * PROGRESS_DIALOG also stores its dialog in progressDialog, and an unknown id yields null.
	 */
	@Override
	public Dialog onCreateDialog(int id){
		
		switch(id){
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
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestLogout();
					clearPref();
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return builder.create();
			
		}
		return null;
	}
	
	
	private boolean CheckLoginPref(){
		boolean isPrefed=false;
		try{
			isPrefed = BasicInfo.isLogin;
		}catch(Exception ex){			
		}
		return isPrefed;
	}
	
	private void clearPref(){
		BasicInfo.isLogin=false;
	}
}
