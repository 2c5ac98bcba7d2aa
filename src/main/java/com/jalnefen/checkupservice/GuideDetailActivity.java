/*
 * Shows the guide for one health-checkup programme, driven by a local database. onCreate reads the
 * MODE extra to pick a programme label. It then loads that label's sub-programme names from
 * CHECKUPDATA into ModeArray and builds a grid of selector buttons, two per row. Price, duration,
 * target and per-line detail text come from CHECKUPGUIDEDATA, keyed by the mode label, the
 * selected sub-programme name and the sex. Mode, SubMode, Sex and Showlayout are shared state that
 * every query and the back handling read, so init must run before the grid and contents are built.
 * The static BasicInfo.isLogin flag decides where reservation goes, and the logout dialog sends an
 * asynchronous request before clearing that flag.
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
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class GuideDetailActivity extends Activity{
	public static String TAG = "GuideDetailActivity";
	/**
	 * Sub-programme names in query order; a button's tag is its index here, and btnClicked uses
	 * that index to pick SubMode.
	 */
	ArrayList<String> ModeArray = new ArrayList<String>();
	private String Mode;
	private String SubMode;
	/**
	 * Either 'M' or 'W' and used as the SEX filter; it starts at 'M' to match manbtn being
	 * selected in init.
	 */
	private char Sex = 'M';
	/**
	 * 0 means the guide layout is showing and 1 means the detail layout is showing; back handling
	 * reads it to decide between switching layouts and finishing.
	 */
	private int Showlayout = 0;
	
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	private LinearLayout sublayout, guidedetillayout, guidedetailtext, targetlayout, subhlayout;
	private RelativeLayout guidelayout;
	private TitleBitmapButton button01, button02, button03;
	private TitleBitmapButton manbtn, womanbtn;
	private TextView guideTitletext, targettext, tagetTitletext, priceText, timeText;
	TitleBitmapButton subbutton;
	
	
    public static final int PROGRESS_DIALOG = 1;
    public ProgressDialog progressDialog;
    
    /**
     * Serves both as the logout dialog id for showDialog and as the request code for the
     * reservation screens started for result.
     */
    public static final int LOGOUT_CONFIRM = 1001;
    
    /**
     * Every view is looked up and given its listener before init runs, because init writes
     * guideTitletext and may hide button02 and button03.
     */
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.guidedetailactivity);
        		        
		targetlayout = (LinearLayout)findViewById(R.id.targetlayout);
		tagetTitletext = (TextView)findViewById(R.id.tagettitletext);
		targettext = (TextView)findViewById(R.id.targettext);
		guidelayout = (RelativeLayout)findViewById(R.id.guidelayout);
		
        guideTitletext = (TextView)findViewById(R.id.guidetitle);
        priceText = (TextView)findViewById(R.id.pricetext);
        timeText = (TextView)findViewById(R.id.timetext);
        sublayout = (LinearLayout)findViewById(R.id.sublayout);
        subhlayout = (LinearLayout)findViewById(R.id.subhlayout);
        guidedetillayout = (LinearLayout)findViewById(R.id.guidedetaillayout);
        guidedetailtext = (LinearLayout)findViewById(R.id.guidedetailtext);
        
        button01 = (TitleBitmapButton)findViewById(R.id.button01);
        button01.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switches to the detail layout and resets to male. It then re-checks whether the
				// sex buttons apply to this sub-programme and marks Showlayout as 1 so back
				// returns here, before filling the detail lines.
				guidelayout.setVisibility(View.GONE);
				guidedetillayout.setVisibility(View.VISIBLE);
				
				manbtn.setSelected(true);
				womanbtn.setSelected(false);
				setSex('M');
				ChecksexBtn(); //남성/여성 버튼 보일지 여부 체크
				
				setShowlayout(1);
				ShowDetailData();
			}
		});
        
        button02 = (TitleBitmapButton)findViewById(R.id.button02);
        button02.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked_resize);
        
        button02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user goes to ReservationDialog, anyone else to ReservationActivity.
				// Both get the mode label as previousdata and use the LOGOUT_CONFIRM request code.
				if(CheckLoginPref() == true){
					BasicInfo.curBottomMenuIdx = 1;
					Intent goResl_per = new Intent(getApplicationContext(), ReservationDialog.class);

					// SINGLE_TOP reuses the target activity if it is already on top instead of
					// stacking a new copy.
					goResl_per.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					goResl_per.putExtra("CHECKPREVIOUSACTIVITY", "GuideDetailActivity");
					goResl_per.putExtra("previousdata", getstrMode()); //이전 data 값
					startActivityForResult(goResl_per, LOGOUT_CONFIRM);
				}
				else{
					BasicInfo.curBottomMenuIdx = 1;
					Intent goResl_per = new Intent(getApplicationContext(), ReservationActivity.class);

					goResl_per.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					goResl_per.putExtra("CHECKPREVIOUSACTIVITY", "GuideDetailActivity");
					goResl_per.putExtra("previousdata", getstrMode()); //이전 data 값
					startActivityForResult(goResl_per, LOGOUT_CONFIRM);
				}
			}
		});
        
        button03 = (TitleBitmapButton)findViewById(R.id.button03);   
        button03.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        button03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the table screen with no extras, so it does not depend on the current mode
				// or sub-programme.
				Intent gotable = new Intent(getApplicationContext(), GuideDetailTableDialog.class);
				startActivity(gotable);
			}
		});
        
        manbtn = (TitleBitmapButton)findViewById(R.id.manbtn);
        womanbtn = (TitleBitmapButton)findViewById(R.id.womanbtn);
        
        manbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        manbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Changing sex only refreshes the detail lines through ShowDetailData; price,
				// duration and target from FillContents stay as they were.
				manbtn.setSelected(true);
				womanbtn.setSelected(false);
				setSex('M');
				
				//상세정보 보기
				ShowDetailData();
			}
		});

        womanbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        womanbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				womanbtn.setSelected(true);
				manbtn.setSelected(false);
				setSex('W');
				
				//상세정보 보기
				ShowDetailData();
			}
		});		
		
        // The on-screen back button follows the same path as the hardware back key, so it first
        // leaves the detail layout before finishing.
        TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
        patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
        patientBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMainActivity();
			}
		});
        
        // Order matters: init sets Mode and SubMode and fills ModeArray, which the grid builder,
        // FillContents and ChecksexBtn all read.
        init();
        setSubButtonLayout();
        FillContents();
        ChecksexBtn(); //남성/여성 버튼 보일지 여부 체크
	}
	
	/**
	 * Hides or shows the sex buttons from the BTNVISIBILITY column of the current sub-programme.
	 * Each row overwrites the flag, so only the last row counts. For example, rows 0 then 1 hide
	 * the buttons, while rows 1 then 0 show them. With no rows the flag stays true and the buttons
	 * show.
	 */
	private void ChecksexBtn(){
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		String query = "SELECT BTNVISIBILITY FROM CHECKUPDATA " +
				"WHERE TYPE1 = '프로그램 안내' " +
				"AND NAME = '"+getSubStrMode()+"';";
		Cursor cursor = DBHelper.rawQuery(query);
		boolean btnvisibilityflag = true;
		
		if(cursor.moveToFirst()){
			do{
				int flag = cursor.getInt(cursor.getColumnIndex("BTNVISIBILITY"));
				
				Log.d(TAG, "USE_YN : " + flag);
				if(flag == 1){
					btnvisibilityflag = false;
				}
				else{
					btnvisibilityflag = true;
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		if(btnvisibilityflag == false){ 
			//결과가 참이면 버튼 삭제
			manbtn.setVisibility(View.GONE);
			womanbtn.setVisibility(View.GONE);
		}
		else{ //그렇지 않으면 표시
			manbtn.setVisibility(View.VISIBLE);
			womanbtn.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
	    super.onNewIntent(newIntent);
	}
	
	/**
	 * Clears the detail area, then splits each matching row's CONTENTS on newlines and adds one
	 * item layout per line. For example, "a\nb" adds two items. A row whose read or split throws
	 * is logged and skipped, and later rows are still processed.
	 */
	private void ShowDetailData(){
		guidedetailtext.removeAllViews();
		
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		String query = "SELECT * FROM CHECKUPGUIDEDATA " +
				"WHERE TYPE = '"+getstrMode()+"' " +
				"AND NAME = '"+getSubStrMode()+"' " +
				"AND SEX = '"+getSex()+"';";
		Cursor cursor = DBHelper.rawQuery(query);
		if(cursor.moveToFirst()){
			do{
				try{
					String [] Contentsarray = cursor.getString(cursor.getColumnIndex("CONTENTS")).split("\n");
					for(int i = 0; i < Contentsarray.length; i++){
						GuideDetailContentsFormLayout additem = new GuideDetailContentsFormLayout(this);
						additem.setText(Contentsarray[i]);
						guidedetailtext.addView(additem);
					}
				} catch(Exception e){
					Log.d(TAG, e.toString());
				}

			}while(cursor.moveToNext());
		}
		cursor.close();
	}
	
	/**
	 * FillSubButton runs first so that the title and the mode check below see the Mode set from
	 * the intent.
	 */
	private void init(){	
		FillSubButton();
		manbtn.setSelected(true); //맨첨에는 남성으로 set
		
		CheckupServiceTitleArea2 titleArea = new CheckupServiceTitleArea2(this);
 	    titleArea.setTitle("건강검진 안내 - " + getstrMode());  
 	    
 	    // In this mode the reservation and table buttons are hidden for the life of the screen.
 	    if(getstrMode().equals("암/특화")){
 	    	button02.setVisibility(View.GONE);
 	    	button03.setVisibility(View.GONE);
 	    }	    
		
 	   addinfolayout();
	}
	
	/**
	 * Reads the MODE extra and resolves the sub-programme list. Mode 4 has a single fixed
	 * sub-programme and leaves ModeArray empty, so no selector grid is built. Any other mode takes
	 * the first queried name as the initial SubMode. If the query returns no rows, SubMode keeps
	 * its previous value, which is null on first use. Exceptions are swallowed.
	 */
	private void FillSubButton(){		
		Intent intent = getIntent();
		try{
			if (intent != null) {
				ModeArray.clear();
				
		        String ModeStr = intent.getStringExtra("MODE");
		        setMode(ModeStr);
				
		        if(getMode() == 4){
		        	ModeArray.clear();
		        	setSubMode("건강의학");
		        }
		        else{
					GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
					String query = "SELECT NAME FROM CHECKUPDATA " +
							"WHERE TYPE1 = '프로그램 안내' " +
							"AND TYPE2 = '"+ModeStr+"';";
					Cursor cursor = DBHelper.rawQuery(query);
					if(cursor.moveToFirst() ) { 	
						do{
							ModeArray.add(cursor.getString(cursor.getColumnIndex("NAME")));
						}while(cursor.moveToNext());
						
						setSubMode(ModeArray.get(0));
					}
		        }
				guideTitletext.setText(getSubStrMode());
			}
		} catch(Exception e){}
	}
	
	/**
	 * Fills price, duration and target for the current mode, sub-programme and sex. Each row
	 * overwrites the same views, so the last row is what shows. An exception, such as a null
	 * TARGET, stops the loop but the cursor is still closed afterwards.
	 */
	private void FillContents(){
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		String query = "SELECT * FROM CHECKUPGUIDEDATA " +
				"WHERE TYPE = '"+getstrMode()+"' " +
				"AND NAME = '"+getSubStrMode()+"' " +
				"AND SEX = '"+getSex()+"';";
		Cursor cursor = DBHelper.rawQuery(query);
		try{
			if(cursor.moveToFirst() ) {
				do{
					//비용
					String PRICE = cursor.getString(cursor.getColumnIndex("PRICE"));				
					priceText.setText(PRICE);
							
					//소요시간
					String TERM = cursor.getString(cursor.getColumnIndex("TERM"));
					timeText.setText(TERM);
							
					//대상
					String TARGET = cursor.getString(cursor.getColumnIndex("TARGET"));
					
					// A blank or whitespace-only target hides the whole target section.
					if(TARGET.trim().length() == 0){
						targetlayout.setVisibility(View.GONE);
					}
					else{
						//예약하기 제목 커스텀
						if(getSubStrMode().equals("CEO")){
							targetlayout.setVisibility(View.VISIBLE);
							tagetTitletext.setText("예약하기");
							targettext.setPadding(0, 10, 0, 0);
							targettext.setText(TARGET);
							targettext.setLineSpacing(4, 2);
						}
						else{
							targetlayout.setVisibility(View.VISIBLE);
							tagetTitletext.setVisibility(View.VISIBLE);
							// CEO 프로그램이 바꾼 제목과 간격을 되돌린다.
							tagetTitletext.setText("검진대상");
							// The same views are reused when the user switches sub-programme, so
							// padding and spacing must be reset here to undo what the CEO branch
							// set.
							targettext.setPadding(0, 0, 0, 0);
							targettext.setLineSpacing(0, 1);
							targettext.setText(TARGET);
						}
					}
				}while(cursor.moveToNext());
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		cursor.close();
	}
	
	/**
	 * Scans ADDED_YN for the current selection and stops at the first row equal to "true". On that
	 * path it closes the cursor before returning, since the close at the end is skipped.
	 */
	private void addinfolayout(){
		Boolean addedinfo = false;
		
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		String query = "SELECT ADDED_YN FROM CHECKUPGUIDEDATA " +
				"WHERE TYPE = '"+getstrMode()+"' " +
				"AND NAME = '"+getSubStrMode()+"' " +
				"AND SEX = '"+getSex()+"';";
		Cursor cursor = DBHelper.rawQuery(query);
		if(cursor.moveToFirst() ) { 	
			do{
				String added = cursor.getString(cursor.getColumnIndex("ADDED_YN"));
			
				if(added.equals("true")){
					addedinfo = true;
					cursor.close();
					return;
				}
				else{
					addedinfo = false;
				}

			}while(cursor.moveToNext());
		}
		cursor.close();
	}
	
	/**
	 * Builds the selector grid. Only even indexes start a row, and each row holds buttons for i
	 * and i+1. When the count is odd, an invisible button pads the last row so that weight 1 keeps
	 * every button the same width. For example, 3 names give rows [0,1] and [2, blank]. Index 0
	 * starts selected, matching the SubMode set in FillSubButton.
	 */
	private void setSubButtonLayout(){
		if(ModeArray.size() != 0){
			for(int i = 0; i < ModeArray.size(); i++){
				sublayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
				containerParams.gravity = Gravity.CENTER_HORIZONTAL; 
				containerParams.bottomMargin = 10; //Line space
				
				// The field is replaced with a new row on each pass, so afterwards it refers to
				// the last row added.
				subhlayout = new LinearLayout(this);
				subhlayout.setOrientation(LinearLayout.HORIZONTAL);
				subhlayout.setLayoutParams(containerParams);
				
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
				buttonParams.weight = 1;
				buttonParams.rightMargin = 4; //Column space
				buttonParams.leftMargin = 4;
				
				if(i%2 == 0){  //2개씩 추가함
					for(int j=0; j<2; j++){
						subbutton = new TitleBitmapButton(this);
						subbutton.setLayoutParams(buttonParams);
						
						if ((j+i) < ModeArray.size()){ //something belong my range.... don't left in blank
							subbutton.setText(ModeArray.get(i+j));
							subbutton.setTag(i+j); //index of array
							
							subbutton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
							subbutton.setTextColor(Color.BLACK);
							subbutton.setOnClickListener(btnClicked);
							if((i+j) == 0){
								subbutton.setSelected(true);
							}
							else{
								subbutton.setSelected(false);
							}

						}
						else{ //blank
							subbutton.setVisibility(View.INVISIBLE);
						}
						subhlayout.addView(subbutton);						
					}
					sublayout.addView(subhlayout);
				}
			}  
		}
	}
	
	/**
	 * Rebuilds the whole grid rather than toggling one button: it removes every row and recreates
	 * them with only SelectIdx selected. Apart from the selection rule, the layout matches
	 * setSubButtonLayout.
	 */
	private void buttonSelected(int SelectIdx){
		sublayout.removeAllViews();
		subhlayout.removeAllViews();
		
		for(int i = 0; i < ModeArray.size(); i++){
			sublayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
			containerParams.gravity = Gravity.CENTER_HORIZONTAL; 
			containerParams.bottomMargin = 10; //Line space
			
			subhlayout = new LinearLayout(this);
			subhlayout.setOrientation(LinearLayout.HORIZONTAL);
			subhlayout.setLayoutParams(containerParams);
			
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
			buttonParams.weight = 1;
			buttonParams.rightMargin = 4; //Column space
			buttonParams.leftMargin = 4;
			
			if(i%2 == 0){  //2개씩 추가함
				for(int j=0; j<2; j++){
					subbutton = new TitleBitmapButton(this);
					subbutton.setLayoutParams(buttonParams);
					
					if ((j+i) < ModeArray.size()){ //something belong my range.... don't left in blank
						subbutton.setText(ModeArray.get(i+j));
						subbutton.setTag(i+j); //index of array
						
						subbutton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
						subbutton.setTextColor(Color.BLACK);
						subbutton.setOnClickListener(btnClicked);
						if(SelectIdx == (i+j)){
							subbutton.setSelected(true);
						}
						else{
							subbutton.setSelected(false);
						}
					}
					else{ //blank
						subbutton.setVisibility(View.INVISIBLE);
					}
					subhlayout.addView(subbutton);				
				}
				sublayout.addView(subhlayout);
			}
		}
	}
	
	/**
	 * From the detail layout this returns to the guide layout and resets Showlayout; from the
	 * guide layout it closes the activity.
	 */
	private void showMainActivity(){
		if(getShowlayout() == 1){//상세정보 보는 레이아웃 클릭한 상황
			guidelayout.setVisibility(View.VISIBLE);
			guidedetillayout.setVisibility(View.GONE);
			setShowlayout(0);
		}
		else{
			finish(); //전 액티비티로 이동
		}
	}
    	
    /**
     * The tag is the Integer index set by the grid builders. After the grid is rebuilt, only
     * contents and title are refreshed here; ChecksexBtn and ShowDetailData are not rerun for the
     * new sub-programme.
     */
    OnClickListener btnClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			Integer tagnumber = (Integer)tag;
			setSubMode(ModeArray.get(tagnumber));
			buttonSelected(tagnumber);
			//내용 설정
			FillContents();
			//타이틀 설정
			guideTitletext.setText(getSubStrMode());
		}
	};
    
    /**
     * Back in the detail layout is consumed after switching layouts. Back in the guide layout
     * finishes and then still falls through to super. Search and menu return without calling
     * super; menu returns false when logged in and true otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	if(getShowlayout() == 1){
        		showMainActivity();
        		return true;
        	}
        	else{
        		showMainActivity();
        	}
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(CheckLoginPref() == true) {
				return false;
			}
			else {
				return true;				
			}
		}
    	return super.onKeyDown(keyCode, event);
    }
    
	private void setMode(String readmode){
		Mode = readmode;
	}
	 
	/**
	 * Maps the label to a number by exact match; any other label, including the programme label
	 * for 0, gives 0.
	 */
	private int getMode(){//0 - 검진 프로그램, 1-숙박/CEO, 2 - 프리미엄, 3 - 정밀, 4 - 건강의학, 5 - 암/특화
		int mode = 0;
		if(Mode.equals("숙박/CEO")){
			mode = 1;
		}
		else if(Mode.equals("프리미엄")){
			mode = 2;
		}
		else if(Mode.equals("정밀")){
			mode = 3;
		}
		else if(Mode.equals("건강의학")){
			mode = 4;
		}
		else if(Mode.equals("암/특화")){
			mode = 5;
		}
		return mode;
	}

	/**
	 * Inverse of getMode, but 0 maps to "", so queries for an unrecognised mode filter on an empty
	 * TYPE.
	 */
	private String getstrMode(){//0 - 검진 프로그램, 1-숙박/CEO, 2 - 프리미엄, 3 - 정밀, 4 - 건강의학, 5 - 암/특화
		String modeStr = "";
		if(getMode() == 1){
			modeStr = "숙박/CEO";
		}
		else if(getMode() == 2){
			modeStr = "프리미엄";
		}
		else if(getMode() == 3){
			modeStr = "정밀";
		}
		else if(getMode() == 4){
			modeStr = "건강의학";
		}
		else if(getMode() == 5){
			modeStr = "암/특화";
		}
		return modeStr;
	}
	
	private void setSubMode(String readmode){
		SubMode = readmode;
	}
	
	private String getSubStrMode(){
		return SubMode;
	}
	
	/**
	 * Linear search of ModeArray; returns 0 both when the name is first and when it is absent.
	 */
	private int getSubMode(){
		int submode = 0;
		for(int i = 0; i < ModeArray.size(); i++){
			if(getSubStrMode().equals(ModeArray.get(i))){
				submode = i;
				break;
			}
		}
		return submode;
	}	

	private void setShowlayout(int Showlayout){
		this.Showlayout = Showlayout;
	}
	
	private int getShowlayout(){
		return Showlayout;
	}
	
	private void setSex(char Sex){
		this.Sex = Sex;
	}
	
	private char getSex(){
		return Sex;
	}	
    
    /**
     * Item ids are Menu.FIRST for logout and Menu.FIRST + 1 for password change, matching the
     * switch in onMenuItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu){ 
        
        menu.add(Menu.FIRST, Menu.FIRST, 0, "로그아웃")
        .setIcon(R.drawable.menu_logout);

        menu.add(Menu.FIRST, Menu.FIRST + 1, 0, "비밀번호 변경")
        .setIcon(R.drawable.menu_passwd);

        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Logout goes through the confirmation dialog instead of logging out directly.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) { 
        Intent intent;
        switch (item.getItemId()) {
        	case Menu.FIRST:
        		showDialog(LOGOUT_CONFIRM);
        		break;
        	case Menu.FIRST + 1:
        		intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
        		startActivity(intent);
        		break;
        }
        return super.onMenuItemSelected(featureId, item); 
    }
      
	/**
	 * Sends a logout only when a user object with a non-empty id exists. The parameter order is
	 * CID, SID, then user id, and the call is made asynchronously to obj + ".execute". The reply
	 * goes to LogoutResponseHandler, and failures while sending are printed and dropped.
	 */
	public void requestLogout() {
		String userId = "";

		if(BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}

		if(userId.equals("") == false) {			
			String obj = "smc_healthreg_logout";
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
			Log.d(TAG, "requestLogin() called. \n" + "userId : " + userId);
	    	
		    try {
    			IBML.setKeepAlive(true);
    			Log.d(TAG, "KeepAlive mode is set to true.");
    			
    	    	Vector<String> params = new Vector<String>();
    			String CID = "10001";
    			String SID = "1";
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
     * Login state is read from the static BasicInfo flag, not from the SharedPreferences fields.
     */
    private boolean CheckLoginPref() {
    	boolean isLogin = false;
    	try {
    		isLogin = BasicInfo.isLogin;
    	} catch(Exception e) {
    	}

    	return isLogin;
    }
    
    // logout pref
    private void clearPref() {
    	// Only the static flag is reset; no stored preference is touched.
    	BasicInfo.isLogin = false;
    }
    
    /**
     * The progress dialog and logout confirmation are built on first showDialog with their id; any
     * other id gives null.
     */
    public Dialog onCreateDialog(int id) {
        switch (id) {
	        case PROGRESS_DIALOG:
	            progressDialog = new ProgressDialog(GuideDetailActivity.this);
	            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            progressDialog.setMessage("데이터 확인 중입니다." );
	            return progressDialog;
	        case LOGOUT_CONFIRM:
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle("로그아웃");
	    		builder.setMessage("로그아웃 하시겠습니까?");
	    		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// 예 버튼을 누르면 logout request
	    				// preference delete
	    				requestLogout();
	    				// The flag is cleared right after the request is queued, without waiting
	    				// for the server's reply.
	    				clearPref();
	    			}
	    		});
	    		builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// 아니오 버튼을 누르면 종료
	    			}
	    		});
	    		return builder.create();
        }
        return null;
    }
    
}
