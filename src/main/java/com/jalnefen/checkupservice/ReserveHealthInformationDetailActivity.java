/*
 * Shows a read-only guide for one of five medical checkups, picked by the integer "MODE" extra of
 * the launching intent. onCreate wires the back button and then calls init and fillContents in
 * that order: init turns the extra into a mode and a title string through setMode, and
 * fillContents rebuilds the content list from a fixed table of (row code, text) pairs for that
 * mode. A logout button and an options menu both open a confirmation dialog, whose "yes" button
 * sends an asynchronous logout request and then clears the shared BasicInfo.isLogin flag. The same
 * flag decides whether the logout button is visible and whether the menu key is consumed.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class ReserveHealthInformationDetailActivity extends Activity{
	
	public static String TAG = "ReserveHealthInformationDetailActivity";

	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	/**
	 * Dialog id for the spinner built in onCreateDialog; it must differ from LOGOUT_CONFIRM
	 * (1001), since both ids go through the same switch.
	 */
	public static final int PROGRESS_DIALOG = 1;
	float xAtDown, xAtUp;
	private TextView titleText;
	public ProgressDialog progressDialog;
	private LinearLayout contentslayout;
	
	/**
	 * MODE1 to MODE5 are 0 to 4. setMode and fillContents both test them, so the title and the
	 * rows agree.
	 */
	private int MODE1 = 0;
	private int MODE2 = 1;
	private int MODE3 = 2;
	private int MODE4 = 3;
	private int MODE5 = 4;
	ArrayList <String> ModeArray = new ArrayList <String> ();
	/**
	 * Holds MODE1 only until init calls setMode, which overwrites it with the intent's value.
	 */
	private int mode = MODE1;
	/**
	 * Stays null until setMode gets a value from 0 to 4; fillContents writes it straight into
	 * titleText.
	 */
	private String modestr;
	/**
	 * Must run after onCreate has called setContentView, because showlogoutbtn looks up
	 * R.id.LogoutBtn in the inflated layout.
	 */
	private void init() {
		CheckupServiceTitleArea2 ct = new CheckupServiceTitleArea2(this);
		ct.setTitle("검사 안내");
		
		ModeArray.add("객담검사와 대변검사");
		ModeArray.add("의식하진정(수면) 내시경");
		ModeArray.add("직장내시경");
		ModeArray.add("오전 대장내시경");
		ModeArray.add("오후 대장내시경");

		// Keeps -1 only when there is no intent; an intent without the extra yields the default 0,
		// which is MODE1.
		int getmode = -1;
		Intent i = getIntent();
		if(i != null) {
			try {
				getmode = i.getIntExtra("MODE", 0);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// A value outside 0 to 4 matches no branch in setMode, so modestr stays null and
		// fillContents adds no rows.
		setMode(getmode);
		
		showlogoutbtn();
	}
	/**
	 * Visibility is set once here from CheckLoginPref; clearPref changes only the flag, not the
	 * button.
	 */
	private void showlogoutbtn() {
		
		
	    TitleBitmapButton tb;
		tb = (TitleBitmapButton)findViewById(R.id.LogoutBtn);
		tb.setBackgroundBitmap(R.drawable.bt_bluelogout,R.drawable.bt_bluelogout_clicked);
		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(LOGOUT_CONFIRM);
			}
		});
		
		//화면에 로그인 여부 보여줌
		if(CheckLoginPref()){
			tb.setVisibility(View.VISIBLE);			
		}else{
			tb.setVisibility(View.GONE);
		}
	}
	private void fillContents() {
		// The addModeinfolayout methods only append views, so clearing first keeps rows from
		// piling up if this runs again.
		contentslayout.removeAllViews();
		if(getMode() == MODE1) { // 객담검사 선택한 경우
			addModeinfolayout1();
		}
		else if(getMode() == MODE2) { // 의식하진정 내시경 선택한 경우
			addModeinfolayout2();
		}
		else if(getMode() == MODE3) { // 직장 내시경 선택한 경우
			addModeinfolayout3();
		}
		else if(getMode() == MODE4) { // 오전 대장내시경 선택한 경우
			addModeinfolayout4();
		}
		else if(getMode() == MODE5) { // 오후 대장내시경 선택한 경우
			addModeinfolayout5();
		}
		
		// Runs after the rows are added, whatever the mode, and so shows null when setMode matched
		// nothing.
		titleText.setText(getModeStr());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call; titleText and contentslayout
		// are read later by fillContents.
		setContentView(R.layout.reservehealthinformationdetail);
		titleText = (TextView) findViewById(R.id.titleText);
		contentslayout = (LinearLayout) findViewById(R.id.contentslayout);

	    TitleBitmapButton tb;
		tb = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
		tb.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPreviousActivity();
			}
		});

		init();
		fillContents();
		
		
	}
	/**
	 * Stores the mode as given, even when it is out of range, and sets the title only for the five
	 * known values; for example, MODE 3 gives "오전 대장내시경".
	 */
	private void setMode(int mode) {
		this.mode = mode;
		if(mode == MODE1) {
			modestr = "객담검사와 대변검사";
		}
		else if(mode == MODE2) {
			
			modestr = "의식하진정(수면) 내시경";
		}
		else if(mode == MODE3) {
			
			modestr = "직장내시경";
			
		}
		else if(mode == MODE4) {
			
			modestr = "오전 대장내시경";
		}
		else if(mode == MODE5) {		
			modestr = "오후 대장내시경";
		}
	}
	private void addModeinfolayout1() {
		   
		// Each row is {code, text}; the code is parsed to an int and passed with the text to
		// ReserveContentsFormLayout2.setContents, and rows are shown in array order.
		String [][] AMarray = {
				{"0", "객담검사"},
				{"1","객담검사란"},
				{"2","객담에 포함된 암세포를 진단하여 폐암을 조기 발견하기 위한 검사이며, 주로 중심 기도에 위치하는 폐암의 진단에 유용합니다."},
				{"1","검사대상자"},
				{"2","폐 정밀 과 폐 전문 건강검진을 선택하신 모든 분"},
				{"1","채취방법"},
				{"2","건강검진 당일 아침 일어나자마자 소금물로 입안을 가볍게 헹구신 후, 첫 객담(가래)을 준비된 검사 용기에 담습니다."},
				{"2","채취된 객담이 들어있는 용기를 제공된 비닐 팩에 담아 건강검진 당일 방문시 가져 오십시오. "},
				{"0", "대변검사"},
				{"1","채취시기"},
				{"3","건강검진 전날 또는 당일 아침에 채취합니다."},
				{"3","직장경 검사가 있으신 분은 반드시 검진 전날에 채취합니다."},
				{"1","채취방법"},
				{"2", "A.보라색뚜껑 채변용기"},
				{"3", "채변용기 속에 들어있는 스푼을 이용하여 약 5g(강낭콩 크기)정도를 담으시면 됩니다."},
				{"2", "B.연두색뚜껑 채변용기"},
				{"3", "① 연두색뚜껑을 돌려 뺍니다."},
				{"3", "② 뚜껑에 달려 있는 봉으로 대변의 5~6군데를 찔러 봉의 끝부분에 나선형으로 파여 진 곳까지 대변을 묻혀 주시기 바랍니다."},
				{"3", "③ 채변용기에 봉을 넣고 뚜껑을 꼭 잠그고, 용기를 상하로 강하게 흔들어 주십시오."},
		};
		// One view is built per row; a first column that is not an integer would make
		// Integer.parseInt throw NumberFormatException, and nothing here catches it.
		for(int i = 0; i < AMarray.length; i++) {
			
			ReserveContentsFormLayout2 v = new ReserveContentsFormLayout2(this);
			v.setContents(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(v);
		}
	}
	private void addModeinfolayout2() {
		
		String [][] AMarray = {
				{"0", "의식하 진정(수면) 내시경이란"},
				{"2","환자의 의식을 완전히 소실시키지 않지만 검사에 필요한 정도의 진정상태를 유도하고 일시적으로 검사과정에서 나쁜 기억을 없애주기 위해 미다졸람이라는 진정제를 혈관에 주사하여 검사를 하는 것입니다."},
				{"0", "검사 신청"},
				{"2","검사 가능 인원이 한정되어 반드시 예약을 하셔야 합니다."},				
				{"2","의식하 진정(수면)내시경 소요시간은 1시간~1시간 30분입니다. (비용 별도부담)"},
				{"0", "유의사항"},				
				{"2","의식하 진정(수면) 내시경에는 보호자를 꼭 동반 하셔야 하며, 보호자와 동행하지 않으면 검사진행이 되지 않습니다."},
				{"2","간경화, 간기능 이상을 동반한 만성질환, 만성 폐질환, 협심증 및 심근경색증, 기타 만성질환은 의식하 진정(수면) 내시경 주의를 요하는 질환입니다. 해당되는 질환이 있으신 분은 반드시 검사 전 미리 말씀해 주십시오."},
				{"2","의식하 진정(수면) 내시경은 개인에 따라 의식하 진정(수면) 유도가 늦거나 잘 안되는 분이 있을 수 있으며, 의식하 진정(수면)의 회복시간은 개인차가 있을 수 있습니다."},
				{"4","회복실에서 30분~1시간 안정 후 귀가하실 것이며, 검사 당일은 충분한 휴식이 필요합니다."},
				{"2","의식하 진정(수면) 내시경 후 자가운전은 절대 금기하시기 바랍니다."},
				
		};
		for(int i = 0; i < AMarray.length; i++) {
			
			ReserveContentsFormLayout2 v = new ReserveContentsFormLayout2(this);
			v.setContents(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(v);
		}
	}
	private void addModeinfolayout3() {
		
		// Unlike the other tables, this one has no "0" rows, and it holds one row whose text is an
		// empty string.
		String [][] AMarray = {
				{"2","검사 전에 충분히 관장이 되지 않으면 검사가 불가능 하오니 정확한 검사를 위해서는장에 차 있는 대변을 깨끗이 비워야 합니다."},
				{"4","여성의 경우, 생리중인 분은 검사가 불가능하오니, 마크롤산을 복용하지 마시기 바랍니다."},				
				{"1","준비물품 : 마크롤산 1개, 좌약(둘코락스)2개"},
				{"5","healthguideimg04.png"},
				{"1","준비사항"},
				{"6",""},
				{"4","마크롤산을 드신 후에는 설사를 하게 되며, 간혹 복통이나 구역질 등의 증상이 나타날 수 있습니다. 그러나, 일반적인 증상이므로 크게 염려하실 필요는 없습니다."},
				
		};
		for(int i = 0; i < AMarray.length; i++) {
			
			ReserveContentsFormLayout2 v = new ReserveContentsFormLayout2(this);
			v.setContents(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(v);
		}
	}
	private void addModeinfolayout4() {
		
		// Matches the table in addModeinfolayout5 except for its "7" row, whose text is "오전" here
		// and "오후" there; this keeps the morning and afternoon guides different.
		String [][] AMarray = {
				{"0", "대장 내시경 검사란?"},
				{"3","직장 및 대장 내부의 병변을 직접 눈으로 관찰하고, 병변이 있을 때는 조직검사를 하여 직장 및 대장의 이상 유무를 확인 하는 검사입니다. 의식하진정(수면)내시경으로 대장 내시경 검사를 진행 시 통증 완화를 위해 진정제 및 진통제를 주사하게 됩니다."},
				{"0", "준비물품"},
				{"5","healthguideimg05.png"},
				{"3","흰색용기(500ml)1개, 가루약(콜론라이트)8포"},
				{"0", "준비사항"},
				{"7","오전"},
				{"0", "유의사항"},			
				{"3",  
					"의식하 진정(수면)내시경으로 진행을 원하시는 경우 검사당일 반드시 보호자를 동반하시고 자가운전을 삼가 하시기 바라며, 의식하 진정(수면)동의서 작성이 반드시 지켜져야 진행이 가능합니다." },
				{"3",  
					"여성의 경우, 생리 중인 분은 검사가 불가능하오니, 콜론라이트를 복용하지 마시기 바랍니다." },
				{"0", "참고사항"},
				{"3",  
					"검사 전에 충분히 관장이 되지 않으면 검사가 불가능하오니 정확한 검사를 위해서는 장에 차 있는 대변을 깨끗이 비워야 하며, 만일 검사당일 대변을 충분히 못 보신 경우 접수직원에게 말씀하여 주십시오."},
				{"3",  
					"검사 후  검사 중 공기주입으로 간혹 하복부에 약간의 불편감과 통증을 일시적으로 느끼는 경우가 있으나, 가스가 배출되면 통증이 완화됩니다."},
				{"3",  
					"검사 도중 정확한 진단을 위하여 조직검사가 시행되기도 하며, 조직검사를 시행한 경우는 소량의 출혈이 일시적으로 있는 경우가 있습니다."},
				{"2",  
					"약 복용 중 구토가 심한 경우는 복용을 중단하시고 건강의학센터로 문의하시기 바랍니다."},
				{"4", "문의"},
				
				{"3", "평일 : \n☎ 02-555-0101(주간 8:00~17:00), \n☎ 02-555-0102(야간 17:00~8:00, 금요일 제외)" },
				{"3", "휴일 및 공휴일 : \n☎ 02-555-0103 "}
				
		};
		for(int i = 0; i < AMarray.length; i++) {

			ReserveContentsFormLayout2 v = new ReserveContentsFormLayout2(this);
			v.setContents(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(v);
		}
	}
	private void addModeinfolayout5() {
		
		String [][] AMarray = {
				{"0", "대장 내시경 검사란?"},
				{"3","직장 및 대장 내부의 병변을 직접 눈으로 관찰하고, 병변이 있을 때는 조직검사를 하여 직장 및 대장의 이상 유무를 확인 하는 검사입니다. 의식하진정(수면)내시경으로 대장 내시경 검사를 진행 시 통증 완화를 위해 진정제 및 진통제를 주사하게 됩니다."},
				{"0", "준비물품"},
				{"5","healthguideimg05.png"},
				{"3","흰색용기(500ml)1개, 가루약(콜론라이트)8포"},
				{"0", "준비사항"},
				{"7","오후"},
				{"0", "유의사항"},			
				{"3",  
					"의식하 진정(수면)내시경으로 진행을 원하시는 경우 검사당일 반드시 보호자를 동반하시고 자가운전을 삼가 하시기 바라며, 의식하 진정(수면)동의서 작성이 반드시 지켜져야 진행이 가능합니다." },
				{"3",  
					"여성의 경우, 생리 중인 분은 검사가 불가능하오니, 콜론라이트를 복용하지 마시기 바랍니다." },
				{"0", "참고사항"},
				{"3",  
					"검사 전에 충분히 관장이 되지 않으면 검사가 불가능하오니 정확한 검사를 위해서는 장에 차 있는 대변을 깨끗이 비워야 하며, 만일 검사당일 대변을 충분히 못 보신 경우 접수직원에게 말씀하여 주십시오."},
				{"3",  
					"검사 후  검사 중 공기주입으로 간혹 하복부에 약간의 불편감과 통증을 일시적으로 느끼는 경우가 있으나, 가스가 배출되면 통증이 완화됩니다."},
				{"3",  
					"검사 도중 정확한 진단을 위하여 조직검사가 시행되기도 하며, 조직검사를 시행한 경우는 소량의 출혈이 일시적으로 있는 경우가 있습니다."},
				{"2",  
					"약 복용 중 구토가 심한 경우는 복용을 중단하시고 건강의학센터로 문의하시기 바랍니다."},
				{"4", "문의"},
				
				{"3", "평일 : \n☎ 02-555-0101(주간 8:00~17:00), \n☎ 02-555-0102(야간 17:00~8:00, 금요일 제외)" },
				{"3", "휴일 및 공휴일 : \n☎ 02-555-0103 "}
				
		};
		for(int i = 0; i < AMarray.length; i++) {
			ReserveContentsFormLayout2 v = new ReserveContentsFormLayout2(this);
			v.setContents(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(v);
		}
	}
	/**
	 * Closes this screen so that the activity below it shows again; no result is set.
	 */
	private void showPreviousActivity() {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for KEYCODE_SEARCH, so the event is not consumed there and is left to other
		// handlers.
		boolean result = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showPreviousActivity();
			result = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_MENU:
			// Returning true consumes the key, so when the user is logged out the options menu
			// does not open; when logged in, false lets the default handling open it.
			result = !CheckLoginPref();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
	private int getMode() {
		return mode;
	}
	private String getModeStr() {
		return modestr;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids Menu.FIRST and Menu.FIRST + 1 are the ones that onMenuItemSelected switches on,
		// so both places must change together.
		int base = Menu.FIRST;  
	  
	    MenuItem item1 = menu.add(base, base, 0, "로그아웃");  
	    item1.setIcon(R.drawable.menu_logout);  
	  
	    MenuItem item2 = menu.add(base, base+1, 0, "비밀번호 변경");  
	    item2.setIcon(R.drawable.menu_passwd); 
	  
	    return super.onCreateOptionsMenu(menu);  
	}
	@Override  
	  public boolean onMenuItemSelected(int featureId, MenuItem item) {  
		
	  
	    Intent i = null;  
	  
	    // Any other item id falls through to the superclass call below without doing anything
	    // here.
	    switch(item.getItemId()) {  
	    case Menu.FIRST: //Logout 
	    	showDialog(LOGOUT_CONFIRM);
	        break; 
	    case Menu.FIRST + 1: //비밀번호변경 show SetPasswordActivity
	    	i = new Intent(getApplicationContext(), SetPasswordActivity.class);
	    	startActivity(i);
	        break; 	        
	    }  	  
	    return super.onMenuItemSelected(featureId, item);  
	}    
	/**
	 * Returns without a request when BasicInfo.User is null or its id is empty; otherwise it sends
	 * the call and returns before the server replies, and LogoutResponseHandler gets the reply.
	 */
	public void requestLogout() {
	    String SID = "1";
		String userId = "";
		
		if(BasicInfo.User != null){
			userId = BasicInfo.User.getUserId();
		}
		
		if(!userId.equals("")){

			String obj = "smc_healthreg_logout";
			
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
			Log.d(TAG, "requestLogin() called. \nuserId : " + userId);

			try {
				// 세션 유지
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				
				// Set parameters
				Vector params = new Vector();
				// Parameter order is CID, SID and then userId.
				String CID = "10001";
				params.add(CID);
				params.add(SID);
				params.add(userId);

				// Transaction 전문 송신 요청 (Asynchronous)
				TransferManager transManager = TransferManager.getInstance();

				// Execute server side object
				// Asynchronous request to web server
				Log.d(TAG, "Executing server side object [" + obj + "]...");
				// The call name is the object name plus ".execute", here
				// "smc_healthreg_logout.execute". Any exception from building or queuing the call
				// is printed and not thrown.
				transManager.executeAsync(obj+".execute", params, CallbackObj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	
	}
	
	/**
	 * With showDialog, Android builds each id's dialog here once and then reuses it; an unknown id
	 * returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
			case PROGRESS_DIALOG:
				progressDialog  = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  // Progress Dialog Style Spinner
				progressDialog.setMessage("데이터 확인 중입니다.");
				dialog = progressDialog;
				break;
			case LOGOUT_CONFIRM:
		    	AlertDialog.Builder AD = new AlertDialog.Builder(this); 
		    	AD.setTitle("로그아웃");
		    	AD.setMessage("로그아웃 하시겠습니까?");
		    	
		    	AD.setPositiveButton("예", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			// requestLogout reads BasicInfo.User before clearPref clears the login flag,
	    			// and because the request is asynchronous the flag is already false when the
	    			// reply comes.
	    			requestLogout();
		    		clearPref();
	    		}
	    		
	    	});    			

		    	AD.setNegativeButton("아니오", new DialogInterface.OnClickListener() {

			    // Empty on purpose: pressing "아니오" only dismisses the dialog.
			    public void onClick(DialogInterface dialog, int whichButton) {
			    }

		    	});
				dialog = AD.create();
				break;
		}
		return dialog;		
	}
	/**
	 * Returns BasicInfo.isLogin; if reading it throws, the result stays false and the user is
	 * treated as logged out.
	 */
	private boolean CheckLoginPref(){
		boolean result = false;
		try{
			if(BasicInfo.isLogin){
				result = true;
			}
		}catch(Exception e){
			
		}
		
		return result;
	}
	private void clearPref(){
		// Only the in-memory flag is cleared here; BasicInfo.User and any stored preferences are
		// left as they are.
		BasicInfo.isLogin = false;
	}	
	
	/**
	 * Id used by showDialog from both the logout button and the menu, and matched in
	 * onCreateDialog.
	 */
	public static final int LOGOUT_CONFIRM = 1001;
}
