/*
 * Shows a list of doctors filtered by a spinner entry, reading everything from the local
 * GuideDatabase table CHECKUPDATA. onCreate fills the spinner with four fixed role entries
 * followed by each distinct TYPE2 department, preselects the entry named by the DEPTNAME intent
 * extra, and loads the list; each later spinner selection reloads it. requestDoctorsDetailList
 * builds an MTable of image, name, department and detail columns and hands it to
 * DoctorsDetailListAdapter, whose rows are DoctorsDetailItemView instances. The options menu and a
 * confirmation dialog drive logout through TransferManager, and login state lives in the static
 * BasicInfo.isLogin flag.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;
import org.alvelio.mobile.protocol.mdbc.android.MColumn;
import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

public class DoctorsDetailActivity extends Activity
{
	/**
	 * Set in onCreate to the most recently created activity; null until the first onCreate runs.
	 */
	private static DoctorsDetailActivity instance;
	public static final String TAG = "DoctorsIntroActivity";
	public static final int PROGRESS_DIALOG = 1;
	private Spinner DeptSpinner;
	private ArrayAdapter<String> DeptAdapter;
	/**
	 * Backs DeptAdapter: indices 0 to 3 are the fixed role entries and later indices are database
	 * departments, so two departments in the database give a six-entry spinner.
	 */
	private ArrayList<String> DeptArray = new ArrayList<String>();
	private TextView Doctorscount;
	public DoctorsDetailListAdapter DoctorsDetailListAdapter;
	public ProgressDialog progressDialog;
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	private DoctorsDetailListView DoctorsDetailListView;
	/**
	 * Dialog ids handled by onCreateDialog; they differ from PROGRESS_DIALOG, which is 1.
	 */
	public static final int LOGOUT_CONFIRM = 1001;
	public static final int DIALOG_ID_SEARCH_LENGTH = 1002;
	
	/**
	 * Sets the title-bar text; it runs last in onCreate, after the layout has been set.
	 */
	private void init()
	{
		CheckupServiceTitleArea2 serviceTitle = new CheckupServiceTitleArea2(this);
		serviceTitle.setTitle("의료진 소개");
	}
	
	public static DoctorsDetailActivity getInstance() {
		return instance;
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctors_detail);
        instance = this;
        
        DoctorsDetailListAdapter = new DoctorsDetailListAdapter(this);
        DoctorsDetailListView = (DoctorsDetailListView) findViewById(R.id.lessonListView);
        DoctorsDetailListView.setAdapter(DoctorsDetailListAdapter);
        
        // DeptSpinner must be found before FillDeptArray, which attaches the adapter to it, and
        // the array must be filled before the DEPTNAME lookup below.
        DeptSpinner = (Spinner)findViewById(R.id.deptspinner);
        FillDeptArray();
        // Every selection change reloads the list for the newly chosen entry.
        DeptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
				requestDoctorsDetailList();
			} 
	    	public void onNothingSelected(AdapterView<?> parent) { 
	    		
	    	} 
		});
        
        Doctorscount = (TextView) findViewById(R.id.doctorscount);
        
        Intent intent = getIntent();
    	try
        {
	        String Deptstr = intent.getStringExtra("DEPTNAME");
	        // There is no break, so with duplicate labels the last match is selected; a missing
	        // extra gives null, which equals nothing and leaves the first role entry selected.
	        for (int i = 0; i < DeptArray.size(); i++)
	        {
	        	if (DeptArray.get(i).equals(Deptstr))
	        	{
	        		DeptSpinner.setSelection(i);
	        	}
	        }
        }
        catch (Exception e)
    	{
        }
        
        TitleBitmapButton backButton = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		backButton.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
        
        backButton.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				showPreviousActivity();
			}
		});
        
        // Loads the list directly so it is filled from the current selection without waiting for a
        // selection event.
        requestDoctorsDetailList();
        
        init();
    }
    
	/**
	 * Role entries are added before the query results so their positions stay 0 to 3 whatever the
	 * database holds; an empty result leaves just those four. The cursor is closed only after the
	 * adapter has been attached.
	 */
	private void FillDeptArray()
    {
    	Cursor cursor = null;           
        GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());             
          
        cursor = DBHelper.rawQuery("SELECT DISTINCT TYPE2 FROM CHECKUPDATA WHERE TYPE1 = '의료진 소개';");
    
        DeptArray.add("센터장");
        DeptArray.add("부센터장");
        DeptArray.add("기획팀장");
        DeptArray.add("의국장");
        
        if (cursor.moveToFirst()) 
        {
        	do
        	{
        		String name = cursor.getString(cursor.getColumnIndex("TYPE2"));
            	
        		DeptArray.add(name);
        	} while(cursor.moveToNext());
        }
        
        DeptAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DeptArray);
        DeptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DeptSpinner.setAdapter(DeptAdapter);
        
        cursor.close();
    }
	
	/**
	 * Maps the selected label to a query: a role label fetches one person by NAME, while three
	 * department labels exclude exactly the names the role labels fetch, so each of those people
	 * appears under the role rather than the department. For example, the third role entry fetches
	 * one row by NAME, and that same name is filtered out of one department's query. Any
	 * exception, including a null selection, is printed and the list stays as it was.
	 */
	private void requestDoctorsDetailList()
	{
        try
        {
        	String requestDataName = (String)DeptSpinner.getSelectedItem();
	        
        	String Str_query = "";
        	
        	if (requestDataName.equals("소화기외과"))
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE TYPE1='의료진 소개' AND TYPE2='"+requestDataName+"' AND NAME != '한수민';";
        	else if (requestDataName.equals("일반내과"))
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE TYPE1='의료진 소개' AND TYPE2='"+requestDataName+"' AND NAME != '박서준';";
        	else if (requestDataName.equals("소화기내과"))
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE TYPE1='의료진 소개' AND TYPE2='"+requestDataName+"' AND NAME != '이민재' AND NAME != '오하늘';";
        	else if (requestDataName.equals("센터장"))
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE NAME = '한수민';";
        	else if (requestDataName.equals("부센터장"))
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE NAME = '박서준';";
        	else if (requestDataName.equals("기획팀장"))
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE NAME = '이민재';";
        	else if (requestDataName.equals("의국장"))
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE TYPE2='소화기내과' AND NAME = '오하늘';";
        	else
        		Str_query = "SELECT * FROM CHECKUPDATA WHERE TYPE1='의료진 소개' AND TYPE2='"+requestDataName+"';";
        	
        	Cursor cursor = null;           
            GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());             
              
	        cursor = DBHelper.rawQuery(Str_query);
	        // With no matching rows nothing is set, so the adapter and count keep the previously
	        // shown entry's data.
	        if (cursor.moveToFirst()) 
	        {	
	            MTable table = new MTable();
	            
	            // Column order 0 IMAGE, 1 NAME, 2 DEPT, 3 DETAIL must match the record indices
	            // DoctorsDetailItemView reads; DEPT is filled from TYPE2 and DETAIL from DETAILS.
	            MColumn IMAGE 	= new MColumn("IMAGE", 10);
	            MColumn NAME 	= new MColumn("NAME", 10);
	            MColumn DEPT 	= new MColumn("DEPT", 10);
	            MColumn DETAIL 	= new MColumn("DETAIL", 10);
	            
	            table.addColumn(IMAGE);
	            table.addColumn(NAME);
	            table.addColumn(DEPT);
	            table.addColumn(DETAIL);
	            
	            // Sized from the cursor's row count, and the loop visits each row once, so count
	            // stays within the array.
	            MRecord[] Records = new MRecord[cursor.getCount()];
	            int count = 0;
	            
	            do
	            {
		            Records[count] = new MRecord(table);
		            Records[count].add(0, cursor.getString(cursor.getColumnIndex("IMAGE")));
		            Records[count].add(1, cursor.getString(cursor.getColumnIndex("NAME")));
		            Records[count].add(2, cursor.getString(cursor.getColumnIndex("TYPE2")));
		            Records[count].add(3, cursor.getString(cursor.getColumnIndex("DETAILS")));
		            table.add(Records[count]);
		            count++;
	            } while(cursor.moveToNext());
	            
	            DoctorsDetailListAdapter.setTable(table);
				// Shows the row count followed by a unit suffix, for example three rows give "3
				// 명".
				Doctorscount.setText(String.valueOf(DoctorsDetailListAdapter.getCount()) + " 명");
	        }
	        cursor.close();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Closes the shared GuideDatabase singleton; only the back key calls this, not the on-screen
	 * back button.
	 */
	private void closeDatabase(){
    	GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
    	
    	if( DBHelper != null ){
    		try{
	    		Log.d(TAG, "closing database ["+ DBHelper +"].");
	    		DBHelper.close();
    		} catch (Exception ex){
    			ex.printStackTrace();
    		}
    	}
	}

	
	/**
	 * Resets the shared BasicInfo.curBottomMenuIdx to -1 before finishing; both the back button
	 * and the back key end up here.
	 */
	private void showPreviousActivity()
	{
		BasicInfo.curBottomMenuIdx = -1;
		
		finish();
	}
	
	/**
	 * Back closes the database and finishes, then still passes the key to super; search returns
	 * false without calling super; menu returns true only when the user is not logged in; every
	 * other key goes to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			closeDatabase();
			showPreviousActivity();
		}
		else if(keyCode==KeyEvent.KEYCODE_SEARCH)
		{
			return ret;
		}
		else if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			// the menu key is consumed while the user is not logged in
			if (!CheckLoginPref())
			{
				ret = true;
			}
			return ret;
		}

		ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	@Override
	public Dialog onCreateDialog(int id){
    	Dialog dialog = null;
    	// Any id other than the two cases below returns null.
    	switch(id){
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
                    new DialogInterface.OnClickListener() 
                    {
			            // Logout is sent asynchronously and the local flag is cleared right away,
			            // without waiting for the server's reply.
			            public void onClick(DialogInterface dialog, int which)
						{
			            	requestLogout();
			            	clearPref();
						}
			        });

        	builder.setNegativeButton("아니오",
                    new DialogInterface.OnClickListener() 
                    {
			            public void onClick(DialogInterface dialog, int which)
						{
			            	return;
						}
			        });
            dialog = builder.create();
	    	break;
    	default:
    		dialog = null;
    		break;
    	} 
    	return dialog;
    }
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {

         // Item ids Menu.FIRST and Menu.FIRST + 1 must match the cases in onMenuItemSelected.
         int base = Menu.FIRST;

         MenuItem item1 = menu.add(base, base, 0, "로그아웃");

         item1.setIcon(R.drawable.menu_logout);
         
         
         MenuItem item2 = menu.add(base, base+1, 0, "비밀번호 변경");

         item2.setIcon(R.drawable.menu_passwd);
         
         return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
            // The first item opens the logout confirmation dialog and the second starts
            // SetPasswordActivity; every selection is then also passed to super.
            switch (item.getItemId()) 
            {
            case Menu.FIRST:
            	showDialog(LOGOUT_CONFIRM);
            	break;
            case Menu.FIRST + 1:
            	Intent mainIntent = new Intent(getApplicationContext(), SetPasswordActivity.class);
	    		startActivity(mainIntent);
	        break;
            }

         return super.onMenuItemSelected(featureId, item);
    }
    
    /**
     * Sends nothing when BasicInfo.User is null or its id is empty. Parameters go in the order
     * CID, SID, user id, and the reply is delivered to LogoutResponseHandler.
     */
    public void requestLogout() 
    {
        String userId = "";

        if(BasicInfo.User != null){
        	userId = BasicInfo.User.getUserId();
        }

        if(!userId.equals("")){
        	String serviceName = "smc_healthreg_logout";
            LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
            
        	Log.d(TAG, "requestLogin() called. \n" +
        			"userId : " + userId);
        	
        	try {
				IBML.setKeepAlive(true);// HTTP Keep-Alive 설정
				Log.d(TAG, "KeepAlive mode is set to true.");
				    			
				// add logout arguments to vector (CID, SID, userId)
				Vector params = new Vector();
				
				String CID = "10001";
				String SID = "1";
			    params.add(CID);	    
			    params.add(SID);	    
			    params.add(userId);
			    
			    // requesting logout... (asynchronous request)
				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object ["+serviceName+"]...");
				transManager.executeAsync(serviceName+".execute", params, CallbackObj);
        	}catch (Exception ex) {
        		ex.printStackTrace();
        	}
        }
    }
    
    /**
     * Reads the static login flag and returns false if that read throws.
     */
    private boolean CheckLoginPref()
    {
    	boolean IsLogInFlag = false;
    	try
    	{
    		IsLogInFlag = BasicInfo.isLogin;
    	}
        catch (Exception e)
    	{
        }
    	
    	return IsLogInFlag;
    }
    
    /**
     * Marks the user as logged out for every screen that reads BasicInfo.isLogin.
     */
    private void clearPref()
    {
    	BasicInfo.isLogin = false;
    }
}
