/*
 * Shows the logged-in user's list of health checkup records and opens detail screens from it.
 * onCreate finds the views and wires the list and back button, then init sets the title, user name
 * and logout button. CheckLogin then shows a login prompt, shows a network notice, or requests the
 * records asynchronously through TransferManager with a progress dialog. All screens read login
 * state from the shared static BasicInfo.isLogin. Logging out sends a server request and then
 * clears that flag.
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
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;
import org.alvelio.mobile.protocol.mdbc.android.MRecord;

public class ResultConfirmActivity extends Activity
{
	public static String TAG = "ResultConfirmActivity";
	
	/**
	 * Set to this in onCreate and used there to reach resources when decoding the login icon.
	 */
	ResultConfirmActivity instance;
	
	RelativeLayout   checkinfolayout;
	
	TextView         checkinfotext;
	
	ResultConfirmListAdapter   ResultConfirmListAdapter;
	
	ResultConfirmListView		ResultConfirmList;
	
	SharedPreferences  KeepLoginPref;
	
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	/**
	 * Stays null until showDialog(PROGRESS_DIALOG) first runs onCreateDialog, which creates it.
	 */
	public ProgressDialog progressDialog;
	
	TextView userName;
	
	private TitleBitmapButton loginBtn;	
	
	/**
	 * Dialog ids passed to showDialog; onCreateDialog switches on them, so the two values must
	 * differ.
	 */
	public static final int PROGRESS_DIALOG = 1;
	
	public static final int LOGOUT_CONFIRM = 1001;
	
	/**
	 * Must run after onCreate has looked up the views, since it uses checkinfolayout and userName.
	 * It hides the info panel, and CheckLogin may show it again. If BasicInfo.User is null, the
	 * NullPointerException is caught and the name text keeps its layout value.
	 */
	private void init(){
		new CheckupServiceTitleArea2(this);	
		CheckupServiceTitleArea2.setTitle("건강검진 결과조회");
		checkinfolayout.setVisibility(View.GONE);

		try{
			String UserName = BasicInfo.User.getUserName();
	        // A null name or one of only spaces clears the label; any other name gets the " 님"
	        // suffix.
	        if(UserName == null || UserName.trim().length() == 0) 
	        {
	        	userName.setText("");
	        }else{
	        	userName.setText(""+BasicInfo.User.getUserName() + " 님");
	        }   
		}catch(Exception e){
			e.printStackTrace();
		}

        showlogoutbtn();
	}
	
	/**
	 * Visibility is decided once, from the login flag at the time of the call. Pressing the button
	 * only opens the LOGOUT_CONFIRM dialog, which does the actual logout.
	 */
	private void showlogoutbtn(){
    	// Show Logout Button
    	TitleBitmapButton logoutbtn = (TitleBitmapButton)findViewById(R.id.LogoutBtn);
    	logoutbtn.setBackgroundBitmap(R.drawable.bt_bluelogout, R.drawable.bt_bluelogout_clicked);
    	logoutbtn.setOnClickListener( 
    	new View.OnClickListener()
    	{
    		public void onClick( View arg0 ) 
    		{
    			showDialog(LOGOUT_CONFIRM);	
    		}	
    	});
    	
    	if(CheckLoginPref()){
    		logoutbtn.setVisibility(View.VISIBLE);
    	}else{
    		logoutbtn.setVisibility(View.GONE);
    	}
    	
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultconfirm);
		
		instance = this;
		
		checkinfolayout = (RelativeLayout)findViewById(R.id.checkinfolayout);
		
		checkinfotext = (TextView)findViewById(R.id.checkinfotext);
		
		userName    = (TextView) findViewById(R.id.username);
		
		loginBtn = (TitleBitmapButton)findViewById(R.id.loginBtn);
		loginBtn.setIconBitmap(
				BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_login),
				BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_login)    			
				);
		
		// The adapter starts empty and is attached before any data request. The list is filled
		// later, when the server response arrives.
		ResultConfirmListAdapter = new ResultConfirmListAdapter(this);
		ResultConfirmList =(ResultConfirmListView)findViewById(R.id.resultconfirmlist);
		ResultConfirmList.setAdapter(ResultConfirmListAdapter);
		ResultConfirmList.setOnDataSelectionListener(new OnDataSelectionListener()  {
    		public void onDataSelected( AdapterView parent, View v, int position, long id) 
    		{
    			// Record columns are read by index: 0 is sent as RSVNOSM, 1 as DATE, 4 is the flag
    			// compared with "Y" and 5 is the numeric result flag. A column holding a
    			// non-String value counts as empty.
    			MRecord data = ResultConfirmListAdapter.getItem(position);
    			
    			Object DECYN = data.get(4);
    			String DECYNstr = "";
    			if (DECYN == null) {
    				DECYNstr = "";
    	        } else if (DECYN instanceof String) {
    	        	DECYNstr = (String)DECYN;
    	        }
    			
    			Object RESULTYN = data.get(5);
    			String RESULTYNSTR = "";
    			if (RESULTYN == null) {
    				RESULTYNSTR = "";
    	        } else if (RESULTYN instanceof String) {
    	        	RESULTYNSTR	 = (String)RESULTYN;
    	        }
    			// A missing (NULL), empty or non-numeric column 5 counts as 0 (no result), so only
    			// a value of 1 opens the test list below.
    			int resultyn = 0;
    			try {
    				resultyn = Integer.parseInt(RESULTYNSTR);
    			} catch (NumberFormatException e) {
    			}
    			
    			// The "Y" check runs first, so a record with column 4 "Y" and column 5 "1" opens
    			// ResultConfirmDetailActivity, not the test list.
    			if( DECYNstr.equals("Y") ){
    				
    				String  userId = "";
    				
    				if(BasicInfo.User != null) {
    					userId = BasicInfo.User.getUserId();
    				}
    				
    				// Columns 0 and 1 are cast straight to String here, unlike columns 4 and 5
    				// above.
    				String RSVNOSM  = (String)data.get(0);
    				String Date     = (String)data.get(1);
    				
    				Intent it = new Intent(getApplicationContext(), ResultConfirmDetailActivity.class);
    		        it.putExtra("USERID", userId);
    		        it.putExtra("RSVNOSM", RSVNOSM);
    		        it.putExtra("DATE", Date);

    		        startActivityForResult(it,0);
    		        
    			}else if(!DECYNstr.equals("Y") && resultyn == 1){
    				
    				String  userId = "";
    				
    				if(BasicInfo.User != null) {
    					userId = BasicInfo.User.getUserId();
    				}
    				// Only the text before the first space is passed on: a value "X Y" becomes
    				// "X", and a value with no space is kept whole.
    				String Date     = ((String)data.get(1)).split(" ")[0];
    				
   			        Intent it = new Intent(getApplicationContext(), TestlistActivity.class);
   			        it.putExtra("PATNO", userId);
   			        it.putExtra("DATE", Date);
   		            startActivityForResult(it,0);
    			
    			}else{
    				
		            Toast.makeText(getApplicationContext(), "종합소견이나 검사결과가 없습니다.", 1000).show();
    				
    			}
    					
    		}
		});
		
    	// The back button and the Back key both go through showMainActivity, not a plain finish.
    	TitleBitmapButton	patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
    	patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
    	patientBackBtn.setOnClickListener(
    	new View.OnClickListener()
    	{
    		public void onClick(View arg0) 
    		{
    			showMainActivity();
    		}		
    	});
    	
		// init runs first because it hides the info panel; CheckLogin then decides whether to show
		// it again.
		init();
		
		CheckLogin();
		
	}
	
	/**
	 * Three outcomes: not logged in shows the prompt and login button; logged in but offline shows
	 * the network notice; logged in and online hides the panel and requests the list. The login
	 * button is hidden in both logged-in cases.
	 */
	private void CheckLogin(){

        if(CheckLoginPref()){
        	
        	loginBtn.setVisibility(View.GONE);
        	
        	// When offline, checkNetworkStatus also shows its own toast, so the user sees both the
        	// toast and the panel text.
        	final boolean   isConnected   = checkNetworkStatus();
        	
        	if (!isConnected) {
    			
    			checkinfolayout.setVisibility(View.VISIBLE);
    			
    			checkinfotext.setText("네트워크 연결이 필요한 서비스입니다.");
        	
        	}else{
        		
        		checkinfolayout.setVisibility(View.GONE);
        		
            	String  userId = "";
            	
            	if(BasicInfo.User != null) {
            		userId = BasicInfo.User.getUserId();
            	}
        
        		FillResultConfirmData(userId);
        	}
            
        }else{
        	
        	checkinfolayout.setVisibility(View.VISIBLE);
        	
        	checkinfotext.setText("로그인이 필요한 서비스입니다.");
        	
        	loginBtn.setVisibility(View.VISIBLE);
        	loginBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
	        loginBtn.setOnClickListener(
	    	new View.OnClickListener()
	    	{
	    		public void onClick(View arg0) 
	    		{
	    	    	 Intent it = new Intent(getApplicationContext(), LoginActivity.class);
	    	    	 it.putExtra("CHECKPREVIOUSACTIVITY", "ResultConfirmActivity");
	    	         // The reply comes back in onActivityResult under this request code, which
	    	         // triggers CheckLogin again.
	    	         startActivityForResult( it, BasicInfo.REQ_CODE_RESULTCONFIRMACTIVITY ); 
	    		}		
	    	});
        }
	}
	
	/**
	 * Sends the handler name with parameters in the order CID, SID, user id. executeAsync returns
	 * at once, and ResultConfirmHandler receives the reply. The progress dialog is shown before
	 * the call.
	 */
	private void FillResultConfirmData(String userId) {
		try {
			IBML.setKeepAlive(true);
			println("KeepAlive mode is set to true.");
			
			ResultConfirmHandler CallbackObj = new ResultConfirmHandler(this);
			
			TransferManager transManager = TransferManager.getInstance();
			
		    // Set method name
			String handlerName = "smc_healthreg_orderdatelist.execute";

			// Set handler arguments
			Vector params = new Vector();
			// The same fixed CID and SID values are sent by requestLogout.
			String  CID = "10001";
			String  SID = "1";
			params.add(CID);
			params.add(SID);
			params.add(userId);

			// Execute the remote object method
			showDialog(PROGRESS_DIALOG);
			println("Executing server side object [" + handlerName + "]...");
			transManager.executeAsync(handlerName, params, CallbackObj);
			println("Waiting response ...\n");

		} catch (Exception ex) {
			ex.printStackTrace();
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Resets curBottomMenuIdx to -1. CLEAR_TOP with SINGLE_TOP brings an existing
	 * CheckupServiceActivity to the front and removes the activities above it; finish then closes
	 * this screen.
	 */
	private void showMainActivity(){
		BasicInfo.curBottomMenuIdx = -1;   	
 	  	
 	    Intent it = new Intent(getApplicationContext(), CheckupServiceActivity.class);
 	  	it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	    startActivity(it);
 	    finish();	
	}
	
	/**
	 * Counts as connected if either Wi-Fi or mobile is connected. Availability without a
	 * connection is only logged. For example, Wi-Fi available but not connected, with mobile not
	 * connected, returns false and shows the toast.
	 */
	private boolean checkNetworkStatus()
    {   	
    	boolean isWifiAvail = false ;
    	boolean isWifiConn = false ;
    	boolean isMobileAvail = false ;
    	boolean isMobileConn = false ;
    	boolean isConnected   = false;
    	
    	ConnectivityManager    conMan;
    	NetworkInfo            netInfo;
    	
    	conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	
    	// check if WiFi is available
    	// A device without Wi-Fi or without a mobile radio has no NetworkInfo for it.
    	isWifiAvail = netInfo != null && netInfo.isAvailable();
    	isWifiConn  = netInfo != null && netInfo.isConnected();

        netInfo  = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // check if Mobile is available
        isMobileAvail = netInfo != null && netInfo.isAvailable();
        isMobileConn  = netInfo != null && netInfo.isConnected();

        String str = "WiFi Avail = " + isWifiAvail + " Conn = " + isWifiConn + "\n" +
        		     "Mobile Avail = " + isMobileAvail + " Conn = " + isMobileConn + "\n";
       
        Log.d(TAG, "network status : " + str);
        
		if (isWifiConn || isMobileConn)
		{
			isConnected   = true;

		} else {

			Toast.makeText(getApplicationContext(), "네트워크에 연결되어 있지 않습니다. 확인 후 다시시도해 주세요!", 1000).show();

		}
		
		return isConnected;
    }

	private void println(String str) {
		Log.d(TAG, str);
	}
	
	@Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) 
    {
		super.onActivityResult( requestCode, resultCode, data );
		
		switch(requestCode)
		{
		// Requests with this code come back from LoginActivity. CheckLogin runs again whatever the
		// result code, so a successful login immediately loads the list and hides the prompt.
		case BasicInfo.REQ_CODE_RESULTCONFIRMACTIVITY:
			CheckLogin();
			break;
		}
    }
	
    /**
     * Back goes to the main screen and then also reaches super. Search returns false without
     * calling super. Menu returns true without calling super when not logged in; when logged in it
     * returns false, also without super.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			showMainActivity();

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			return result;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			 
			if(!CheckLoginPref()){
				return true;
			}

			return result;
			
		}

		result = super.onKeyDown(keyCode, msg);

		return result;
	}
	
    /**
     * With managed dialogs, this runs only the first time each id is shown, and the dialog is
     * reused after that. So progressDialog keeps pointing at one instance.
     */
    @Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			dialog = progressDialog;
			break;
		case LOGOUT_CONFIRM:
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("로그아웃");
			ad.setMessage("로그아웃 하시겠습니까?");
			// Sends the logout request first, then clears the local flag without waiting for the
			// server reply. The screen itself is not refreshed here.
			ad.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					requestLogout();
					clearPref();
				}
			});
			ad.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = ad.create();
			break;
		}

		return dialog;
	}	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int base = Menu.FIRST;
	
		// Item ids Menu.FIRST and Menu.FIRST + 1 must match the cases in onMenuItemSelected.
		MenuItem logoutMenu = menu.add(base, base, Menu.NONE, "로그아웃");
			logoutMenu.setIcon(R.drawable.menu_logout);
		MenuItem passwdMenu = menu.add(base, base + 1, Menu.NONE, "비밀번호 변경");
			passwdMenu.setIcon(R.drawable.menu_passwd);
			
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item )
	{		
		switch( item.getItemId() ) {
		
		case Menu.FIRST:
			showDialog(LOGOUT_CONFIRM);	
			break;
		case Menu.FIRST + 1:
			Intent it = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(it);
			break;
		}
		return super.onMenuItemSelected( featureId, item );
	}

	
	/**
	 * Does nothing when there is no user or the id is empty. Otherwise it sends the same CID, SID
	 * and user id layout as the list request, and LogoutResponseHandler receives the reply.
	 */
	public void requestLogout() 
	{
		String  userId = "";
		
		if(BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}
		
		if (!userId.equals("")) {
			String obj = "smc_healthreg_logout";

			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. \nuserId : " + userId);

			try {
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");

				Vector params = new Vector();
				String  CID = "10001";
				String  SID = "1";
				params.add(CID);
				params.add(SID);
				params.add(userId);

				TransferManager transManager = TransferManager.getInstance();

				Log.d(TAG, "Executing server side object [" + obj + "]...");
				
				transManager.executeAsync(obj + ".execute", params, CallbackObj);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the static BasicInfo.isLogin flag, or false if reading it throws.
	 */
	private boolean CheckLoginPref(){

		boolean isLogin = false;
		
        try{
  		
  	        isLogin = BasicInfo.isLogin;
  		
        }catch(Exception ex){
        	
        }
        
        return isLogin;
	} 
	
	/**
	 * Only resets the shared static login flag; the stored user object is left untouched.
	 */
	private void clearPref() {
		
		BasicInfo.isLogin = false;
		
	}	
	
}
