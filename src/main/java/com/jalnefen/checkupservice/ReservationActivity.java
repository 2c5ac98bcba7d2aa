/*
 * Collects a health-checkup consultation request on one form, checks it, and sends it to a server
 * object asynchronously. onCreate binds the views and wires the watchers: the second half of the
 * resident number sets the sex, and that sex plus the checked package radio decide which package
 * names FillSpinner loads from the local PACKAGECODE table. The date picker stores the chosen date
 * in a field, and term_check accepts it only from the same day next month onward. The OK handler
 * validates the fields in a fixed order; requestReservation then maps the chosen name to a code
 * and calls TransferManager. Dialogs are built on demand in onCreateDialog, and
 * showPreviousActivity returns to the screen named in the launching intent.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class ReservationActivity extends Activity{
    public static String TAG = "ReservationActivity";
    public ProgressDialog progressDialog;
    
    private EditText nameText,numberText,number02Text,mobileText,homeaddress,homenumberText,patemail;
    private RadioGroup pkgRadioGroup;
    private RadioButton pkgRadio01,pkgRadio02,pkgRadio03;
    private TextView reserveDateText,contentscount;
    private Button reserveDateBtn;
    Spinner Packagespinner;
    private EditText patcontents;
    private TitleBitmapButton okbtn,closebtn;
    private ArrayAdapter<String> PackageAdapter;
    
    /**
     * Dialog ids passed to showDialog; onCreateDialog switches on them, so they must differ from
     * each other and from DIALOG_DATE.
     */
    public static final int PROGRESS_DIALOG = 1004;
    /**
     * Text for the AUTHENTICATION_ERROR dialog, set by showAuthErrorMessage just before that
     * dialog is rebuilt.
     */
    String authErrorMessage = "";
    public static final int AUTHENTICATION_ERROR = 1010;
    
    SharedPreferences KeepLoginPref;
    SharedPreferences.Editor KeepLoginPrefEditor;
    /**
     * Converted form of the last picked date. onDateSet sets it before term_check runs, so it can
     * hold a rejected date; the "-" left on reserveDateBtn is what keeps such a date from being
     * submitted.
     */
    String Date;
    
    /**
     * Backing list for the spinner adapter; FillSpinner clears and refills it on every call.
     */
    private ArrayList<String> PackageArray = new ArrayList<String>();
    /**
     * Taken from the first digit of the second resident-number field; 'M' until that field is
     * typed into, and read only by FillSpinner's sex-filtered queries.
     */
    private char sex = 'M';
    
    /**
     * Must run after reserveDateBtn is looked up, which is why onCreate calls it last. The "-"
     * text is the marker the OK handler reads as no date chosen, while reserveDateText shows
     * today's year, 1-based month and day.
     */
    private void init(){
		CheckupServiceTitleArea2 layout02 = new CheckupServiceTitleArea2(this);
		layout02.setTitle("예약상담 신청");
		Calendar mCalendar = Calendar.getInstance();
        String DateStr = mCalendar.get(Calendar.YEAR)+"년 "+(mCalendar.get(Calendar.MONTH)+1)+"월 "+mCalendar.get(Calendar.DAY_OF_MONTH)+"일";
        
        reserveDateBtn.setText("-");
    	reserveDateText.setText(DateStr);
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.reservationactivity);        
               
        reserveDateText = (TextView)findViewById(R.id.reserveDate);        
        nameText = (EditText)findViewById(R.id.nameText);
        numberText = (EditText)findViewById(R.id.numberText);
        number02Text = (EditText)findViewById(R.id.number02Text);
        mobileText = (EditText)findViewById(R.id.mobileText);
        homeaddress = (EditText)findViewById(R.id.homeaddress);
        homenumberText = (EditText)findViewById(R.id.homenumberText);
        patemail = (EditText)findViewById(R.id.patemail);
        Packagespinner = (Spinner)findViewById(R.id.packagespinner);
        contentscount = (TextView)findViewById(R.id.contentscount);
        patcontents = (EditText)findViewById(R.id.patcontents);
        
        // Limits the message to 200 bytes as encoded in KSC5601, where a Hangul syllable takes two
        // bytes and an ASCII character one.
        TextWatcher contentswatcher = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				String s1 = s.toString();
        		
				try
				{					
				    byte[] curBytes = s1.getBytes("KSC5601");
				    // Deleting from the Editable here fires the watchers again, so an overshoot is
				    // trimmed one trailing character per pass: 203 bytes loses a two-byte syllable
				    // to reach 201, then another to reach 199. The removed character is the last
				    // in the text, not necessarily the one just typed; any exception is ignored.
				    if(curBytes.length > 200)
				    {
				        // over the 200 byte limit: drop a character
				    	s.delete(s.length()-1, s.length());
				    }
				} catch(Exception e){}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int i = 0;
        		try {
					// The counter shows bytes, not characters: three Hangul syllables read 6 /
					// 200.
					i = s.toString().getBytes("KSC5601").length;
					contentscount.setText(i+" / 200 바이트");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}    
			}
        };  
        
        patcontents.addTextChangedListener(contentswatcher);
        
        // number02Text is already bound and still empty here, so -1 loads every package name
        // without a sex filter.
        FillSpinner(-1);
        Packagespinner.setOnItemSelectedListener(new OnItemSelectedListener(){ 
        	@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
        });
        
        pkgRadioGroup = (RadioGroup)findViewById(R.id.pkgradio);
        pkgRadio01 = (RadioButton)findViewById(R.id.radio01);
        pkgRadio02 = (RadioButton)findViewById(R.id.radio02);
        pkgRadio03 = (RadioButton)findViewById(R.id.radio03);
        // Each radio maps to the category index FillSpinner expects; the spinner is made visible
        // only once a category is picked.
        pkgRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
	        public void onCheckedChanged(RadioGroup arg0, int checkedId) {
	        	switch(checkedId)
	        	{
	        	case R.id.radio01:FillSpinner(0);Packagespinner.setVisibility(View.VISIBLE);break;
	        	case R.id.radio02:FillSpinner(1);Packagespinner.setVisibility(View.VISIBLE);break;
	        	case R.id.radio03:FillSpinner(2);Packagespinner.setVisibility(View.VISIBLE);break;
	        	default:break;	        	
	        	}
	        } 
	    });
        
        TextWatcher number02watcher = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					// count == 1 covers any single-character insertion, not just the first digit,
					// and the sex is always re-read from the first character. A non-digit makes
					// parseInt throw; the catch absorbs it, leaving sex unchanged and the spinner
					// not refilled.
					if(count == 1)
					{
						int configsex = Integer.parseInt(s.toString().substring(0, 1));
						// 1 or 3 give 'M', 2 or 4 give 'F'; any other digit falls back to 'M'.
						if(configsex == 1 || configsex == 3){
							setSex('M');	
						}else if(configsex == 2 || configsex == 4){
							setSex('F');
						}else{    					
							setSex('M');
						}
						// With no radio checked, config stays 0, so the first category is loaded.
						int config = 0;
						if(pkgRadioGroup.getCheckedRadioButtonId() == R.id.radio01){config = 0;}
						else if(pkgRadioGroup.getCheckedRadioButtonId() == R.id.radio02){config = 1;}
						else if(pkgRadioGroup.getCheckedRadioButtonId() == R.id.radio03){config = 2;}
						FillSpinner(config);
					}
					else if(count == 0){
						int config = 0;
						 
						 if(pkgRadioGroup.getCheckedRadioButtonId() == R.id.radio01){config = 0;}
						 else if(pkgRadioGroup.getCheckedRadioButtonId() == R.id.radio02){config = 1;}
						 else if(pkgRadioGroup.getCheckedRadioButtonId() == R.id.radio03){config = 2;}
						 FillSpinner(config);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
        };
        number02Text.addTextChangedListener(number02watcher);    
        
        TextWatcher watcher = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reaching six characters moves focus to the second half, matching the 6 + 7 split
				// checked on submit.
				if(s.toString().length()==6)
					number02Text.requestFocus();
			}
        }; 
        numberText.addTextChangedListener(watcher);
        
        reserveDateBtn = (Button)findViewById(R.id.reserveDateBtn);
        reserveDateBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The picker is a managed dialog, so onCreateDialog builds it once and later taps
				// reuse it.
				showDialog(DIALOG_DATE);
			}    	
        });

        okbtn = (TitleBitmapButton)findViewById(R.id.okButton);
        okbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);        
        
        okbtn.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View arg0) {
				boolean Radio01 = pkgRadio01.isChecked();
				boolean Radio02 = pkgRadio02.isChecked();
				boolean Radio03 = pkgRadio03.isChecked();
				
				//수진자명이 입력되지 않으면.........
				if(nameText.getText().toString().trim().length() == 0)
				{
					Toast.makeText(getApplicationContext(), "수진자명을 확인해 주세요.", 1000).show();
				}
				//주민번호를 적지 않거나 6~2값이 부족
				else if((numberText.getText().toString().trim().length() == 0) ||
				   (number02Text.getText().toString().trim().length() == 0) ||
				   ((numberText.getText().toString().trim().length() + number02Text.getText().toString().trim().length()) != 13))
				{
					Toast.makeText(getApplicationContext(), "주민등록번호를 확인해 주세요.", 1000).show();
				}
				//휴대폰번호가 등록되지 않으면....
				else if(mobileText.getText().toString().trim().length() == 0)
				{
					Toast.makeText(getApplicationContext(), "휴대폰번호를 확인해 주세요.", 1000).show();
				}
				//날짜가 지정되지 않음.
				else if(reserveDateBtn.getText().toString().equals("-"))
				{
					Toast.makeText(getApplicationContext(), "희망일자를 확인해 주세요.", 1000).show();
				}
				//아무런패키지도 선택되지 않아서.........
				else if(Radio01 == false && Radio02 == false && Radio03 == false)
				{
					Toast.makeText(getApplicationContext(), "건진패키지를 선택해 주세요.", 1000).show();
				}
				else
				{
					// Reached only when all five checks pass in this order; the first failing
					// check shows its toast and stops.
					requestReservation();
				}
			}
         });
        
        closebtn = (TitleBitmapButton)findViewById(R.id.closeButton);
        closebtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        closebtn.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View v) {
				// The database is closed before leaving here; the back arrow below leaves without
				// closing it.
				closeDatabase();
				showPreviousActivity();
			}
        });
    
        TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
        patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
        patientBackBtn.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View arg0) {
				showPreviousActivity();
			}
        });
        
		init();
    }

    public void requestReservation()
    {
        // Server object name; ".execute" is appended when the call is made.
        String obj = "smc_healthreg_reqregis_02";
        ReservationResponseHandler CallbackObj = new ReservationResponseHandler(this);
        
        //신청예약 PARAMETER
        
        /*01.환자이름*/
        String PATNAME = nameText.getText().toString();
        
        /*02.주민번호*/
        String RESNO1 = numberText.getText().toString();
        /*03.주민번호*/
        String RESNO2 = number02Text.getText().toString();
        
        /*04.휴대폰번호*/
        String CELTELNO = mobileText.getText().toString();
        
        /*05.검진희망일1*/
        getDate();

        /*06.집주소*/
        String ADDRESS = homeaddress.getText().toString();
        // Optional fields that hold only whitespace are sent as empty strings; any other text is
        // sent untrimmed.
        if(ADDRESS.trim().length() == 0)
        	ADDRESS = "";
        
        /*07.집전화번호*/
        String HOMETELNO = homenumberText.getText().toString();
        if(HOMETELNO.trim().length() == 0)
        	HOMETELNO = "";
        
        /*08.이메일*/
        String EMAIL = patemail.getText().toString();
        if(EMAIL.trim().length() == 0)
        	EMAIL = "";
                
        /*09.요청패키지명*/
        String PKGNAME = (String)(Packagespinner.getSelectedItem());
        
        // Stays "" when no row matches, and when several rows share the name the loop keeps the
        // last code. Single quotes in the name are doubled for the literal; a null selection
        // becomes the text "null" through String.valueOf.
        String PKGCODE = "";
        GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());      
        String sql = "SELECT PKGCODE FROM PACKAGECODE WHERE PKGNM = '" + String.valueOf(PKGNAME).replace("'", "''")+"'";
        Cursor cursor = DBHelper.rawQuery(sql);
        if(cursor.moveToFirst())
        {
			do
			{						
				PKGCODE = cursor.getString(cursor.getColumnIndex("PKGCODE"));
			}while(cursor.moveToNext());
		}        
        cursor.close();
        
        // Cursor.getString returns null for a NULL column, hence the check before trimming.
        if(PKGCODE != null)
        {
        	PKGCODE = PKGCODE.trim();
        }
        
        /*10.내용*/
        String CONTENT = patcontents.getText().toString();
        if(CONTENT.trim().length() == 0)
        	CONTENT = "";
        
        Log.d(TAG, "requestLogin() called. \n" +
        		"PATNAME : *******\n"+
        		"RESNO1 : ******\n"+
        		"RESNO2 : *******\n"+
        		"CELTELNO : *******\n"+
        		"HOPEDATE1 : "+getDate()+"\n"+
        		"ADDRESS : *******\n"+
        		"HOMETELNO : *******\n"+
        		"EMAIL : *******\n"+
        		"PKGCODE : "+PKGCODE+"\n"+
        		"CONTENT : "+CONTENT);
        
        try
        {
            // Set keep-alive mode
            IBML.setKeepAlive(true);
            Log.d(TAG, "KeepAlive mode is set to true.");
            
            // Two fixed identifiers come first, then the ten fields in the numbered order above;
            // getDate() is read again here and returns the same stored value.
            Vector params = new Vector();
            String CID = "10001";
            String SID = "1";
    		params.add(CID);
    		
    		params.add(SID);
    		
    		/*01.환자이름*/
    		params.add(PATNAME);
    		
    		/*02.주민번호*/
    		params.add(RESNO1);
    		
    		/*03.주민번호*/
    		params.add(RESNO2);
    		
    		/*04.휴대폰번호*/
    		params.add(CELTELNO);
    		
    		/*05.검진희망일1*/
    		params.add(getDate());
    		
    		/*06.집주소*/
    		params.add(ADDRESS);
    		
    		/*07.집전화번호*/
    		params.add(HOMETELNO);
    		
    		/*08.이메일*/
    		params.add(EMAIL);
    		
    		/*09.요청패키지명*/
    		params.add(PKGCODE);
    		
    		/*10.내용*/
    		params.add(CONTENT);
            
            // The progress dialog is shown before the asynchronous call so it covers the wait;
            // CallbackObj was given this activity.
            showDialog(PROGRESS_DIALOG);
            //function call
            TransferManager transManager = TransferManager.getInstance();
            Log.d(TAG, "Executing server side object ["+obj+"]...");
            transManager.executeAsync(obj+".execute", params, CallbackObj);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public static final int DIALOG_DATE = 1102; 
    
    private DatePickerDialog.OnDateSetListener mMomDateSetListener = new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
        	// date_selected is the readable text shown on the button. date, from
        	// BasicInfo.convertDate, is what gets stored and checked, and it must come back as
        	// hyphen-separated year, month and day for term_check to parse it.
        	String date_selected = String.valueOf(year)+"년 "+String.valueOf(monthOfYear+1)+"월 "+String.valueOf(dayOfMonth)+"일";
        	String date = BasicInfo.convertDate(String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+"-"+String.valueOf(dayOfMonth));
        	setDate(date);
        	
        	if(term_check(date) == true)
        		reserveDateBtn.setText(date_selected);
        	else
        		reserveDateBtn.setText("-");
        }
    };
    
    /**
     * Returns true when Date1 falls on or after the same day next month; otherwise it shows a
     * toast and returns false. Date1 must split on '-' into at least three integers, or parseInt
     * or the array index throws.
     */
    private boolean term_check(String Date1)
    {
    	Calendar mCalendar = Calendar.getInstance();
        String DateStr = mCalendar.get(Calendar.YEAR)+"-"+(mCalendar.get(Calendar.MONTH)+1)+"-"+mCalendar.get(Calendar.DAY_OF_MONTH);
    	
        boolean flag = false;
    	String[] configDate1 = DateStr.split("-");
    	int syear = Integer.parseInt(configDate1[0]);
    	int smonth = Integer.parseInt(configDate1[1]);
        int sday = Integer.parseInt(configDate1[2]);
        
        String[] configDate2 = Date1.split("-");
        int fyear = Integer.parseInt(configDate2[0]);
        int fmonth = Integer.parseInt(configDate2[1]);
        int fday = Integer.parseInt(configDate2[2]); 
        
        // same day of the next month, rolled over when that month is shorter
        smonth++;
        // December rolls over to January of the next year before the last-day check.
        if(smonth > 12)
        {
        	syear++;
        	smonth = 1;
        	int lastday = BasicInfo.getMonthLastDay(syear, smonth);
        	if(sday > lastday)
        	{
        		smonth++;
        		if(smonth > 12)
        		{
        			syear++;
        			smonth = 1;
        			int lastday2 = BasicInfo.getMonthLastDay(syear, smonth);
        			if(sday > lastday)
        			{
        				smonth++;
        				sday -= lastday2;
        			}
        		}
        		else
        			sday -= lastday;
        	}
        }
        else
        {
        	// Example: on the 31st, with the next month's last day reported as 30, sday 31 > 30,
        	// so the month advances again and sday becomes 1, the first of the month after.
        	int lastday = BasicInfo.getMonthLastDay(syear, smonth);
        	if(sday > lastday)
        	{
        		smonth++;
        		if(smonth > 12)
        		{
        			syear++;
        			smonth = 1;
        			int lastday2 = BasicInfo.getMonthLastDay(syear, smonth);
        			if(sday > lastday)
        			{
        				smonth++;
        				sday -= lastday2;
        			}
        		}
        		else
        			sday -= lastday;
        	}
        }
        Log.d(TAG,"Next Month"+syear+"-"+smonth+"-"+ sday);
        
        // Both Dates are built the same way from plain year, month and day, so after() compares
        // like with like; Date takes a 0-based month. The string check adds equality, making the
        // target day itself acceptable.
        Date nextmonthDate = new Date(syear,smonth-1,sday);
        Date inputDate = new Date(fyear,fmonth-1,fday);
        
        String nextmonthStr = syear+"-"+smonth+"-"+sday;
        String inputStr = fyear+"-"+fmonth+"-"+fday;
        
        if((inputDate.after(nextmonthDate) == true) || (nextmonthStr.equals(inputStr) == true))
        {
        	flag = true;
        }
        else
        {
        	Toast.makeText(getApplicationContext(), "건진희망일자는 한달 이후로 신청가능합니다.", 1000).show();
        	flag = false;
        }
        
        return flag;
    }
    
    /**
     * Picks the return screen from the CHECKPREVIOUSACTIVITY extra, which the launching intent
     * must carry; any other value leaves this screen open. In every branch finish() comes before
     * startActivity, and SINGLE_TOP reuses the target if it is already on top.
     */
    public void showPreviousActivity()
    {
    	Intent getintent = getIntent();
    	String Checkstr = getintent.getStringExtra("CHECKPREVIOUSACTIVITY");
    	if(Checkstr.equals("ReserveServiceActivity"))
		{
    		Intent intent = new Intent(getApplicationContext(), ReserveServiceActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			finish();
			startActivity(intent);
		}
    	else if(Checkstr.equals("GuideDetailActivity"))
    	{
    		String previousdata = null;
    		Intent intent = new Intent(getApplicationContext(), GuideDetailActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		try
    		{
    			// The previousdata extra is forwarded as MODE; it stays null when the extra is
    			// absent.
    			previousdata = getintent.getStringExtra("previousdata");
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}
    		finish();
    		intent.putExtra("MODE",previousdata);
			startActivity(intent);
    	}
    	else if(Checkstr.equals("LoginConfirmActivity"))
    	{
    		Intent intent = new Intent(getApplicationContext(), LoginConfirmActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		finish();
    		startActivity(intent);
    	}
    }
    
    public void connectionFailed()
    {
    	Toast.makeText(this, "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.", Toast.LENGTH_LONG).show();
    }
    
    public void showAuthErrorMessage(String errorMsg)
    {
    	Log.d(TAG, "errorMsg : "+errorMsg);
     	// removeDialog drops the cached instance so onCreateDialog builds a new one with this
     	// message; showDialog alone would reuse the earlier text.
     	authErrorMessage = errorMsg;
    	removeDialog(AUTHENTICATION_ERROR);
     	showDialog(AUTHENTICATION_ERROR);
    }
    
    
    /**
     * Reloads package names for category index config: 0, 1 and 2 are the three categories in
     * radio order, and any other value, such as onCreate's -1, takes all. When the second
     * resident-number field has text, the query also filters on the current sex. A new adapter is
     * set on every call, which moves the selection back to the first item.
     */
    private void FillSpinner(int config)
    {
    	PackageArray.clear();
    	if(number02Text.getText().toString().trim().length() == 0)
    	{
	    	String sql;
			if(config == 0)
			{
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '정밀';";
			}
			else if(config == 1)
			{
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '프리미엄';";
			}
			else if(config == 2)
			{
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '건강의학';";
			}
			else
			{
				sql = "SELECT PKGNM FROM PACKAGECODE;";
			}
			GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
			Cursor cursor = DBHelper.rawQuery(sql);
			if(cursor.moveToFirst())
			{
				do
				{
					PackageArray.add(cursor.getString(cursor.getColumnIndex("PKGNM")));
				}while(cursor.moveToNext());
			}
			PackageAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, PackageArray);
			PackageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Packagespinner.setAdapter(PackageAdapter);
			cursor.close();
    	}
    	else
    	{
    		String sql;
			if(config == 0)
			{
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '정밀' AND SEX = '"+getSex()+"';";
			}
			else if(config == 1)
			{
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '프리미엄' AND SEX = '"+getSex()+"';";
			}
			else if(config == 2)
			{
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '건강의학' AND SEX = '"+getSex()+"';";
			}
			else
			{
				sql = "SELECT PKGNM FROM PACKAGECODE AND SEX = '"+getSex()+"';";
			}
			GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
			Cursor cursor = DBHelper.rawQuery(sql);
			if(cursor.moveToFirst())
			{
				do
				{
					PackageArray.add(cursor.getString(cursor.getColumnIndex("PKGNM")));
				}while(cursor.moveToNext());
			}
			PackageAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, PackageArray);
			PackageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Packagespinner.setAdapter(PackageAdapter);
			cursor.close();
    	}
    }
    
    /**
     * Closes the helper returned by getInstance; any error is printed and ignored.
     */
    private void closeDatabase() {
    	GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
        if (DBHelper != null) {
            try {
                Log.d(TAG, "closing database ["+DBHelper+"].");
                DBHelper.close();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Back navigates first, then closes the database, and still passes the key on to super; Search
     * returns false so this method does not consume it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//이전 액티비티로 이동
	    	showPreviousActivity();
	    	closeDatabase();
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        
        switch(id) {
	        case PROGRESS_DIALOG:
	            // Kept in progressDialog so the progress dialog can be reached after it is
	            // created.
	            progressDialog = new ProgressDialog(this);
	            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            progressDialog.setMessage("상담 신청 진행중입니다.");
	            dialog = progressDialog;
	        break;
	        case DIALOG_DATE:
	        	Calendar mCalendar = Calendar.getInstance();
	            // Today's date is formatted, then parsed back with BasicInfo.dateFormat. If
	            // parsing fails, the fallback new Date() still starts the picker at the current
	            // moment. The dialog is built once, so its start date is fixed when it first
	            // opens.
	            String DateStr = mCalendar.get(Calendar.YEAR) + "-"+ (mCalendar.get(Calendar.MONTH) + 1) + "-" +mCalendar.get(Calendar.DAY_OF_MONTH);
	            
	            Calendar calMom = Calendar.getInstance();  
	            
	            Date curMomBirthDate = new Date();
	            try {curMomBirthDate = BasicInfo.dateFormat.parse(DateStr); }catch(Exception e){}
	            calMom.setTime(curMomBirthDate);
	            
	            int cyearMom = calMom.get(Calendar.YEAR);
	            int cmonthMom = calMom.get(Calendar.MONTH);
	            int cdayMom = calMom.get(Calendar.DAY_OF_MONTH);
	    	    
	    	    dialog = new DatePickerDialog(this, mMomDateSetListener, cyearMom, cmonthMom, cdayMom);
                break;
	        case AUTHENTICATION_ERROR:
	        	// authErrorMessage is read only at build time, which is why showAuthErrorMessage
	        	// removes the old dialog first.
	        	dialog = new AlertDialog.Builder(this).setTitle("사용자 인증 오류").setMessage(authErrorMessage)
	        			.setPositiveButton("확인", null).create();
	        	break;
        }
        // Ids not handled above return null.
        return dialog;
    }
    
    private void setDate(String Date)
    {
    	this.Date = Date;
    }
    
    private String getDate()
    {
    	return Date;
    }
    
    private void setSex(char sex)
    {
    	this.sex = sex;
    }
    
    private char getSex()
    {
    	return sex;
    }
}
