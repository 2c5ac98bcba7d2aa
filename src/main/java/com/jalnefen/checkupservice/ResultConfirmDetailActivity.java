/*
 * Shows the checkup result summary for one reservation, identified by the USERID, RSVNOSM and DATE
 * extras of the launching intent. onCreate looks up the views and wires the buttons, then calls
 * init, which reads the extras and makes the first request in Korean mode. Each tap on the Korean
 * or English button sets mode and calls FillResultConfirmDetailData again; that method picks the
 * server handler from mode and starts it asynchronously behind a progress dialog. Logout can be
 * started from the title button or from the options menu, and both go through the LOGOUT_CONFIRM
 * dialog, which sends a logout request and clears BasicInfo.isLogin.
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
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

/** resultconfirm 상세  
 */

public class ResultConfirmDetailActivity extends Activity{
	
	private String UserId;
	private String RSVNOSM;
	/**
	 * Holds only the date part once init has split off the time, and is sent on to
	 * TestlistActivity as its "DATE" extra.
	 */
	private String Date; //각 list 내에서 선택한 item 의 DATE
	TextView patdatetext;
	/**
	 * Dialog ids for showDialog/onCreateDialog; PROGRESS_DIALOG (1) and LOGOUT_CONFIRM (1001) must
	 * stay distinct so that the switch there can tell them apart.
	 */
	public static final int PROGRESS_DIALOG = 1;
	
	/*
	 * ListView 선언
	 */
	ResultConfirmDetailListView ResultConfirmDetailList;
	ResultConfirmDetailListAdapter ResultConfirmDetailListAdapter;
	
	TitleBitmapButton korbtn;
	TitleBitmapButton engbtn;
	TitleBitmapButton resultbtn;
	
	private int KOR_MODE = 0;
	private int ENG_MODE = 1;
	/**
	 * Read by FillResultConfirmDetailData to choose between the Korean and English server handler,
	 * so it must be set before each request.
	 */
	private int mode = KOR_MODE; // 현재 화면의 출력 모드
	
	public static String TAG = "ResultConfirmDetailActivity";
	
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	public static final int LOGOUT_CONFIRM = 1001;
	
	public ProgressDialog progressDialog;
	
	/** 각 layout에 대한 초기 설정 (init function)
	 *  
	 * 
	 * @return void
	 */
    private void init(){
    	// Uses korbtn and patdatetext, so init may only run after onCreate has looked them up,
    	// which is why it is called last there.
    	new CheckupServiceTitleArea2(this).setTitle("건강검진 결과조회");
    	korbtn.setSelected(true);
    	final Intent intent = getIntent();
        if(intent != null){
        	try{
        		setUserId(intent.getStringExtra("USERID"));
                setRSVNOSM(intent.getStringExtra("RSVNOSM"));
                
                //DATE에서 날짜 부분만 사용 (예: 2011-10-31 11:22:01 --> 2011-10-31)
                String Date_converted[] = intent.getStringExtra("DATE").split(" ");
                setDate(Date_converted[0]);
                
                patdatetext.setText(BasicInfo.convertDate(Date_converted[0]));
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
        // The first load is Korean, which matches korbtn being marked selected above.
        setMode(KOR_MODE);
        FillResultConfirmDetailData();
        showlogoutbtn();
    }
    
    /** 로그아웃 버튼 설정
     *  
     * 
     * @return void
     */   
	private void showlogoutbtn(){
		TitleBitmapButton logoutbtn = (TitleBitmapButton)findViewById(R.id.LogoutBtn);
		logoutbtn.setBackgroundBitmap(R.drawable.bt_bluelogout,R.drawable.bt_bluelogout_clicked);
		logoutbtn.setOnClickListener(new View.OnClickListener(){		
			public void onClick(View v){
				showDialog(LOGOUT_CONFIRM);
			}
		});
		
		// The button is shown only while BasicInfo.isLogin is true; the check is made once, when
		// init runs.
		if(CheckLoginPref()){
			logoutbtn.setVisibility(View.VISIBLE);
		}else{
			logoutbtn.setVisibility(View.GONE);
		}
	}
	
    /** ResultConfirmDetailActivity가 생성된 후 아래와 같은 화면 구성을 해준다.
     * @see Activity#onCreate(Bundle)
     * 
     */
	 @Override 
     protected void onCreate(Bundle savedInstanceState) { 
         super.onCreate(savedInstanceState); 
         setContentView(R.layout.resultconfirmdetail);
         
         patdatetext = (TextView)findViewById(R.id.patdatetext);
         
         //List Adapter 및 View 설정
         ResultConfirmDetailListAdapter = new ResultConfirmDetailListAdapter(this);
         ResultConfirmDetailList = (ResultConfirmDetailListView)findViewById(R.id.resultconfirmdetaillist);
         ResultConfirmDetailList.setAdapter(ResultConfirmDetailListAdapter);
         ResultConfirmDetailList.setOnDataSelectionListener(new OnDataSelectionListener(){
 			
 			// Tapping a row does nothing on this screen.
 			public void onDataSelected(AdapterView parent, View v, int position, long id){
 				
 			}
 		});
         
         //한글버튼 설정
         korbtn = ((TitleBitmapButton)findViewById(R.id.korbtn));
         engbtn = ((TitleBitmapButton)findViewById(R.id.engbtn));
         korbtn.setBackgroundBitmap(R.drawable.smallsquarebtn,R.drawable.smallsquarebtn_clicked);
         korbtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				korbtn.setSelected(true);
				engbtn.setSelected(false);
				// setMode comes before FillResultConfirmDetailData because that method reads mode
				// to pick the handler; each tap sends a new request and nothing is cached.
				setMode(KOR_MODE);
				FillResultConfirmDetailData();
			}
        	 
         });
         
         //영문버튼 설정
         engbtn.setBackgroundBitmap(R.drawable.smallsquarebtn,R.drawable.smallsquarebtn_clicked);
         engbtn.setOnClickListener(new View.OnClickListener(){
        	 
			public void onClick(View v) {
				korbtn.setSelected(false);
				engbtn.setSelected(true);
				setMode(ENG_MODE);
				FillResultConfirmDetailData();
			}
        	 
         });
         
         //검진결과 상세보기 버튼 설정 : TestlistActivity를 띄워준다
         resultbtn = (TitleBitmapButton)findViewById(R.id.resultbtn);
		 resultbtn.setBackgroundBitmap(R.drawable.resultconfirmdetailbtn,R.drawable.resultconfirmdetailbtn_clicked);
		 resultbtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),TestlistActivity.class);
				
				// The patient number passed on is the USERID extra this screen received, not
				// BasicInfo.User.
				intent.putExtra("PATNO", getUserId_2());
				intent.putExtra("DATE", getDate());
				startActivityForResult(intent,0);
			}
				
		 });
		 TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
         patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
         patientBackBtn.setOnClickListener(new View.OnClickListener(){
      	
         	public void onClick(View arg0) {
         		showPreviousActivity();
             }
         });
         init();   
     }
	 
	/**  서버에 데이터를 요청하여 List를 채운다.
	  * 
	  */
	 private void FillResultConfirmDetailData(){//사용자 id와 예약번호를 서버로 넘긴다.
		 try { 
			 // Stays empty if mode is neither KOR_MODE nor ENG_MODE, but this class only ever sets
			 // those two values.
			 String handlerName = "";
			
			 if(getMode()==KOR_MODE){
				 handlerName="smc_healthreg_summary.execute";
			 }
			 else if(getMode()==ENG_MODE){
				 handlerName="smc_healthreg_summaryeng.execute";
			 }
			 
			 IBML.setKeepAlive(true);
			 Log.d(TAG,"KeepAlive mode is set to true.");
			 ResultConfirmDetailHandler CallbackObj = new ResultConfirmDetailHandler(this);
			 TransferManager transManager = TransferManager.getInstance();
			 
			 // The request parameters are, in this order, the two fixed ids, the user id and the
			 // reservation number.
			 Vector params = new Vector();
			 String CID = "10001";
			 String SID = "1";
			 params.add(CID);
			 params.add(SID);
			 params.add(getUserId_2()); // 사용자 id 인자전달
			 params.add(getRSVNOSM()); // 예약번호 인자전달
			 
			 // The dialog is shown before the request is sent. The first call creates it in
			 // onCreateDialog and keeps it in progressDialog.
			 showDialog(PROGRESS_DIALOG);
			 
			 println("Executing server side object ["+ handlerName + "]...");
			 // Returns without waiting. The reply is delivered to CallbackObj, which was built
			 // with this activity.
			 transManager.executeAsync(handlerName, params, CallbackObj);
			 println("Waiting response ...\n"); 
			 
			 ResultConfirmDetailListAdapter.notifyDataSetChanged();
			 
		 } catch(Exception ex) { 
			ex.printStackTrace(); 
			progressDialog.dismiss();
		} 
	}
	 
	 private void setMode(int mode){
		 this.mode=mode;
	 }
	 
	 private int getMode(){
		 return mode;
	 }
	 
	private void println(String str) {
		Log.d(TAG,str);
	}
	
	private void setUserId(String UserId){
		this.UserId = UserId;
	}
	
	private String getUserId_2(){
		return UserId;
	}
	
	private void setRSVNOSM(String RSVNOSM){
		this.RSVNOSM =RSVNOSM;
	}
	
	private String getRSVNOSM(){
		return RSVNOSM;
	}
	
	private void setDate(String Date){
		this.Date = Date;
	}
	
	private String getDate(){
		return Date;
	}
	
	private void showPreviousActivity()
	{
		// Closes this screen and returns to the activity that started it.
		finish();
	}
	
	 @Override
    public boolean onKeyDown(int keycode, KeyEvent event) 
    { 
    	boolean rval = false;
    	
    	if (keycode == KeyEvent.KEYCODE_BACK)
    	{
    		showPreviousActivity();
    		// Back closes the screen and still passes the key to the default handling, whose
    		// result is returned.
    		rval = super.onKeyDown(keycode, event); 
	    }
    	else if(keycode == KeyEvent.KEYCODE_SEARCH)
    	{
        	// 검색 키는 무시
    	} 
    	else if(keycode == KeyEvent.KEYCODE_MENU)
    	{
    		// When logged out, returning true consumes the menu key so the options menu does not
    		// open; when logged in, false leaves it to default handling. The search key falls
    		// through with rval false.
    		if(CheckLoginPref() ==true){ // 로그인 상태일 때만 메뉴 표시
    			rval = false;	
    		}else{
    			rval = true;	
    		}
    		
    	} 
    	else{
    		rval = super.onKeyDown(keycode, event); 
    	}
    	
    	return rval; 
    } 
	 public boolean onCreateOptionsMenu(Menu menu) {
			 int groupId =1;
			    // Item ids 1 and 2 are the cases handled in onMenuItemSelected.
			    menu.add(groupId, 1, 0, "로그아웃").setIcon(R.drawable.menu_logout);
			    menu.add(groupId, 2, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);
			    return super.onCreateOptionsMenu(menu);
	}
		 
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	 	switch (item.getItemId()){
	    case 1:
	    	// 로그아웃
	    	showDialog(LOGOUT_CONFIRM);
	    	break;
	    case 2:  
	    	// 비밀번호 변경
	    	Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
	 		startActivity(intent); 
	 		break;
	 	}
	 		    
	 	return super.onMenuItemSelected(featureId, item);
	} 
	 
	public void requestLogout() {
		 String userId = "";
		
		 // The user id comes from BasicInfo.User, not from this screen's intent; without a user or
		 // with an empty id, no request is sent.
		 if(BasicInfo.User!=null){
			userId = BasicInfo.User.getUserId();
		 }
		 if( !userId.equals("") ){
			String obj = "smc_healthreg_logout";
			String methodName = obj + ".execute";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
				
			Log.d(TAG, "requestLogin() called. \nuserId : " + userId );
			
			try {
					
				IBML.setKeepAlive(true);
				Log.d(TAG,"KeepAlive mode is set to true.");
				Vector params = new Vector();
				String CID = "10001";
				String SID = "1";
				params.add(CID);
				params.add(SID);
				params.add(userId);
					
				// 서버 객체 실행
				TransferManager transManager = TransferManager.getInstance();
					
				Log.d(TAG, "Executing server side object [" + obj + "]...");
				transManager.executeAsync(methodName, params, CallbackObj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		 }
	}
		 public Dialog onCreateDialog(int id) {
		  	    AlertDialog dialog = null;
		  	 
		  	    switch(id) {
		  	    case PROGRESS_DIALOG:
			  	    	// showDialog creates each id's dialog once and reuses it afterwards, so
			  	    	// this branch runs only on the first progress request.
			  	    	progressDialog = new ProgressDialog(this);
			  	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			  	        progressDialog.setMessage("데이터 확인 중입니다.");
			  	        dialog = progressDialog;
			  	        break;
		  	    	case LOGOUT_CONFIRM: // 로그아웃 확인 yes/no
		  	        
		  	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  	        builder.setTitle("로그아웃");
		  	        builder.setMessage("로그아웃 하시겠습니까?");
		  	    
		  	        builder.setPositiveButton("예", 
		  	         new DialogInterface.OnClickListener() {
		  	          public void onClick(DialogInterface dialog, int whichButton) {	          
		  	          // clearPref runs right after the asynchronous request is started, without
		  	          // waiting for the server's reply.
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
		 private boolean CheckLoginPref(){ // 로그인 유지 여부 체크.
			 boolean rval = false;
			   
			 try{
				 rval = BasicInfo.isLogin;
			 }
			 catch(Exception e){			 
				
			 }
			 
			 return rval;
		    }	
		 private void clearPref(){ // 로그인 유지 여부 초기화
			// This flag is what CheckLoginPref returns, so clearing it hides the options menu on
			// later menu-key presses.
			BasicInfo.isLogin = false;
		 }   
	
	
}
