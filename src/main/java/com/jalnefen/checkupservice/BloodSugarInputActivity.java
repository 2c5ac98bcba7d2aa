/*
 * Records one blood sugar reading with a date, a time and one of three modes chosen by radio
 * buttons. init seeds the stored date and time strings from the current clock, and the picker
 * listeners overwrite both those strings and the button labels. Confirm calls SaveBloodeSugar,
 * which rebuilds the timestamp through BasicInfo.convertDateString, rolls an hour of 24 into the
 * next day and inserts a BLOODSUGARDATA row. After that the confirm screen opens. The options menu
 * offers logout, which sends an async server request and clears BasicInfo.isLogin, and a password
 * change screen.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class BloodSugarInputActivity extends Activity {

	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	public static String TAG = "BloodSugarInputActivity";
	public static final int LOGOUT_CONFIRM = 1001;
	
	/**
	 * Holds year-month-day with no zero padding, so the fifth of March is stored ending in "-3-5".
	 * SaveBloodeSugar relies on the "-" separators.
	 */
	private String date;
	/**
	 * Holds hour:minute in 24-hour form with no padding, for example "9:5". SaveBloodeSugar splits
	 * it on ":".
	 */
	private String time;
	
	private Button datebtn;
	private Button timebtn;
	
	private RadioGroup radio;
	private RadioButton radiobtn1,radiobtn2,radiobtn3;
	/**
	 * These values go straight into the TYPE column, so changing them changes what is stored.
	 */
	private int MODENUM1=1, MODENUM2=2, MODENUM3=3;
	private int mode=MODENUM1;
	
	private TitleBitmapButton confirmbtn;
	private TitleBitmapButton cancelbtn; 
	
	private EditText inputedit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodsugarinputactivity);
		
		datebtn = (Button)findViewById(R.id.datebtn);
		datebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog(DIALOG_DATE);
			}
		});
		
		timebtn = (Button)findViewById(R.id.timebtn);
		timebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog(DIALOG_TIME);
			}
		});
		
		radio = (RadioGroup)findViewById(R.id.radiogroup);
		radiobtn1 = (RadioButton)findViewById(R.id.radio01);
		// The first button is checked here so the screen matches the default mode of MODENUM1.
		radiobtn1.setChecked(true);
		radiobtn2 = (RadioButton)findViewById(R.id.radio01);
		radiobtn3 = (RadioButton)findViewById(R.id.radio03);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// Any checked id outside the three cases leaves the mode as it was.
				switch(checkedId) {
				case R.id.radio01 :
					mode = MODENUM1;
					break;
				case R.id.radio02 :
					mode = MODENUM2;
					break;
				case R.id.radio03 :
					mode = MODENUM3;
					break;
				default :
					break;
				}
			}
		});
		
		
		inputedit = (EditText)findViewById(R.id.bloodsugarinput);
		confirmbtn = (TitleBitmapButton)findViewById(R.id.confirmbutton);
		confirmbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty or blank input, or a value that was not saved, only shows a toast. The
				// confirm screen opens only once the row was written.
				if(inputedit.getText().toString().trim().length() != 0 && SaveBloodeSugar()) {
					showBloodSugarConfirmActivity();
				}else {
					Toast.makeText(getApplicationContext(), "혈당을 입력해주세요.", 1000).show();
				}
				
			}
		});
		cancelbtn = (TitleBitmapButton)findViewById(R.id.cancelbutton);
		cancelbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showPreviousActivity();
			}
		});
		
		TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPreviousActivity();
			}
		});
		init();
	}

	private void init() {
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("혈당 입력하기");
		// All four strings below are built from one Calendar snapshot, so the labels and the
		// stored values always describe the same minute.
		Calendar cal = Calendar.getInstance();
		String currentDate = new StringBuilder().append(cal.get(Calendar.YEAR)).append("년 ")
        .append((cal.get(Calendar.MONTH) + 1)).append("월 ")
        .append(cal.get(Calendar.DAY_OF_MONTH)).append("일").toString();
		
		String currentTime = new StringBuilder().append(cal.get(Calendar.HOUR_OF_DAY)).append("시 ")
        .append(cal.get(Calendar.MINUTE)).append("분").toString();
		
		// The stored forms are kept apart from the Korean button labels. Only these stored forms
		// are read when saving.
		setDate((new StringBuilder().append(cal.get(Calendar.YEAR)).append("-")
		        .append((cal.get(Calendar.MONTH) + 1)).append("-").append(cal.get(Calendar.DAY_OF_MONTH)).toString()));
		
		setTime((new StringBuilder().append(cal.get(Calendar.HOUR_OF_DAY)).append(":")
		        .append(cal.get(Calendar.MINUTE)).toString()));
		
		datebtn.setText(currentDate);
		timebtn.setText(currentTime);
	}
	
	private boolean SaveBloodeSugar() {
		CheckupDatabase DBHelper = CheckupDatabase.getInstance(this);
		try {
			// The split calls that follow expect "Y-M-D H:M". A null result, a missing part or a
			// non-numeric field throws, and the catch returns false, so nothing is inserted.
			String timestr = BasicInfo.convertDateString(getDate()+" "+getTime());
			String[] SplitArray = timestr.split(" ");
			String[] DateArray = SplitArray[0].split("-");
			int Year = Integer.parseInt(DateArray[0]);
			int Month = Integer.parseInt(DateArray[1]);
			int Day = Integer.parseInt(DateArray[2]);
			String[] TimeArray = SplitArray[1].split(":");
			int Time = Integer.parseInt(TimeArray[0]);
			int Minute = Integer.parseInt(TimeArray[1]);
			// An hour of 24 becomes hour 0 and the date is moved forward. Past getMonthLastDay the
			// day becomes the 1st of the next month, and month 12 wraps to month 1 of the next year.
			if(Time == 24) {
				Time = 0;
				Day = Day + 1;
				int LastDay = getMonthLastDay(Year,Month);
				if(Day > LastDay){
					Day = 1;
					Month = Month + 1;
					if(Month > 12){
						Month = 1;
						Year = Year + 1;
					}
				}
				// The rebuilt string is unpadded and is passed through convertDateString again in
				// the INSERT.
				timestr = Year+"-"+Month+"-"+Day+" "+Time+":"+Minute; 
			}
			String bloodSugar = inputedit.getText().toString();
			// only a numeric value is put into the query
			Double.parseDouble(bloodSugar);
			// The reading text is placed unquoted as it was typed, TYPE holds the mode integer,
			// and only the date is quoted.
			String query = "INSERT INTO BLOODSUGARDATA(BLOODESUGAR, TYPE, BDATE) VALUES("+bloodSugar+", "+mode+", '"+BasicInfo.convertDateString(timestr)+"');";
			Log.d(TAG, "query");
			// A failing execSQL is caught below, so the success toast and the true result appear
			// only after the statement ran.
			DBHelper.execSQL(query);
			Toast.makeText(getApplicationContext(), "입력이 완료되었습니다.", 1000).show();
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	

	
    private void showBloodSugarConfirmActivity() {
    	Intent intent = new Intent(getApplicationContext(), BloodSugarConfirmActivity.class);
		startActivity(intent);
    }
   
    private void showPreviousActivity() {
    	finish();
    }
    
    /**
     * Back finishes the activity and then still lets the superclass handle the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	showPreviousActivity();
        	result = super.onKeyDown(keyCode, event);
        }else if (keyCode == KeyEvent.KEYCODE_SEARCH) {  
        	result = false; 
        }else if (keyCode == KeyEvent.KEYCODE_MENU) {
        	// The menu key is reported as handled only when BasicInfo.isLogin is false. When
        	// logged in, result stays false and super.onKeyDown is not called.
        	if(!CheckLoginPref()){
        		result = true;
        	}
        }else{
        	result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    
    public static final int DIALOG_DATE = 1102;
    private DatePickerDialog.OnDateSetListener mMomDateSetListener =
    		new DatePickerDialog.OnDateSetListener() {
    			// monthOfYear is zero-based, hence the +1 in both the label and the stored string.
    			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    				String date_selected = new StringBuilder() 
    				.append(String.valueOf(year)).append("년 ")
        	        .append(String.valueOf((monthOfYear + 1))).append("월 ")
        	        .append(String.valueOf(dayOfMonth)).append("일").toString();
    				
    				setDate(new StringBuilder().append(String.valueOf(year)).append("-")
        	        .append(String.valueOf((monthOfYear + 1))).append("-")
        	        .append(String.valueOf(dayOfMonth)).toString());
        			datebtn.setText(date_selected);   
    			}
    		};
    		
    public static final int DIALOG_TIME = 1103;
    private TimePickerDialog.OnTimeSetListener mMomTimeSetListener =
    		new TimePickerDialog.OnTimeSetListener() {
    			// TimePicker reports hh from 0 to 23, and that value is stored unpadded.
    			public void onTimeSet(TimePicker view, int hh, int mm) {
    				String time_selected = new StringBuilder() 
    				.append(String.valueOf(hh)).append("시 ")
        	        .append(String.valueOf(mm)).append("분").toString();
    				
    				setTime(new StringBuilder().append(String.valueOf(hh)).append(":")
        	        .append(String.valueOf(mm)).toString());
        			timebtn.setText(time_selected);  
    			}
    		};
    		
    private void setDate(String date) {
    	this.date = date;
    }		
    
    private String getDate() {
    	return date;
    }
    		
    private void setTime(String time) {
    	this.time = time;
    }		
    
    private String getTime() {
    	return time;
    }		
    
    
    public ProgressDialog progressDialog;
    public static final int PROGRESS_DIALOG = 1;
	
	/**
	 * The month is 1-based and is shifted by one to match the zero-based Calendar constants. The
	 * default branch covers February and any month outside 1 to 12, using the Gregorian leap rule:
	 * a year divisible by 400 gives 29, and one divisible by 100 but not by 400 gives 28.
	 */
	private int getMonthLastDay(int year, int month){
		// 1 2 3 4 5 6 7 8 9 10 11 12
		// 0 1 2 3 4 5 6 7 8 9 10 11
		int day=0;
		
		switch(month-1){
			case Calendar.APRIL:
				day=30;break;
			case Calendar.JUNE:
				day=30;break;
			case Calendar.AUGUST:
				day=31;break;
			case Calendar.SEPTEMBER:
				day=30;break;
			case Calendar.NOVEMBER:
				day=30;break;
			case Calendar.JANUARY:
				day=31;break;
			case Calendar.MARCH:
				day=31;break;
			case Calendar.MAY:
				day=31;break;
			case Calendar.JULY:
				day=31;break;
			case Calendar.OCTOBER:
				day=31;break;
			case Calendar.DECEMBER:
				day=31;break;
			default:
				if((year%4==0 && year%100!=0) || year%400==0) {day=29;}
				else {day=28;}
				break;
		}
		
		return day;
	}
	
	/**
	 * With showDialog, Android calls this once per id and reuses the dialog afterwards. The date
	 * picker therefore reads its start value from the label only the first time it opens.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch ( id )
		{
		case PROGRESS_DIALOG:
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			return progressDialog;
		}
		case DIALOG_DATE:
		{
			
			String birthDateStr = datebtn.getText().toString();						
			Calendar calMom = Calendar.getInstance();
			
			Date curMomBirthDate = new Date();
			
			try {
				// If the label does not parse with dateFormat2, the picker starts at the current
				// date.
				curMomBirthDate = BasicInfo.dateFormat2.parse(birthDateStr);
			} catch (Exception e) {
			}
			
		
			
			calMom.setTime(curMomBirthDate);
			
			int cyearMom = calMom.get(Calendar.YEAR);
			int cmonthMom = calMom.get(Calendar.MONTH);
			int cdayMom = calMom.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(this, mMomDateSetListener,
						  cyearMom, cmonthMom, cdayMom);
		}	
	    case DIALOG_TIME:
	    {
	    	
	    	timebtn.getText().toString();
			Calendar caldate = Calendar.getInstance();
			Time citime = new Time();
			
			// The time picker always starts at the current clock rather than the last chosen time.
			// The false argument selects a 12-hour display.
			int ctime = caldate.get(Calendar.HOUR_OF_DAY);
	    	int cminute = caldate.get(Calendar.MINUTE);
	    	
	    	return new TimePickerDialog(this, mMomTimeSetListener, ctime, cminute, false);
	    }	    
	    case LOGOUT_CONFIRM:
	    {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("로그아웃");
	    	builder.setMessage("로그아웃 하시겠습니까?");
	    	
	    	// The logout request is sent first, and the login flag is cleared right away without
	    	// waiting for the server reply.
	    	builder.setPositiveButton("예", new DialogInterface.OnClickListener(){
	    		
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
		}
		
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids are Menu.FIRST and Menu.FIRST + 1, which are the two cases handled in
		// onMenuItemSelected.
		int base = Menu.FIRST;
    	
    	
    	// Ids must match the cases in onMenuItemSelected.
    	MenuItem logoutItem = menu.add(base, base, Menu.NONE, "로그아웃");
    	logoutItem.setIcon(R.drawable.menu_logout);
    	MenuItem changepwItem = menu.add(base, base+1, Menu.NONE, "비밀번호 변경");
    	changepwItem.setIcon(R.drawable.menu_passwd);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent;
		
		switch(item.getItemId()) {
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

    ////////////////// 로그아웃 /////////////////////////////////////////////
    
    public void requestLogout(){
    	
    	String userId = "";
    	// With no user, or an empty id, no request is sent at all.
    	if(BasicInfo.User != null)userId = BasicInfo.User.getUserId();
		if(!userId.equals("")) {
    	String obj = "smc_healthreg_logout";
        LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
        
        Log.d(TAG, "requestLogin() called. \nuserId : " + userId);
       
        try {

            // Keep-alive is enabled before the asynchronous call is queued.
            IBML.setKeepAlive(true);
            
            Log.d(TAG, "KeepAlive mode is set to true.");
         
            Vector params = new Vector();
            
            String CID = "10001";
            String SID = "1";
            // Parameters are sent in this fixed order: CID, SID, then the user id.
            params.add(CID);
            params.add(SID);
            params.add(userId);
            
            TransferManager transManager = TransferManager.getInstance();
            
            Log.d(TAG, "Executing server side object [" + obj + "]...");
            
            // The server method name is formed as obj + ".execute", and the reply is delivered to
            // LogoutResponseHandler. Any exception while sending is only printed.
            transManager.executeAsync((obj + ".execute"), params, CallbackObj);
                        
        } catch ( Exception ex ) {
            
        	ex.printStackTrace();
        }
    	}
    }
    
  /**
   * Reads the static BasicInfo.isLogin flag and returns false if reading it throws.
   */
  private boolean CheckLoginPref(){
      
      boolean isLogin = false;
      
      try {
          isLogin = BasicInfo.isLogin;
      } catch (Exception e) {
      }
      
      return isLogin;
      
  }
    
    /**
     * Only the in-memory login flag is reset. No preference file is touched here.
     */
    private void clearPref(){
        
        BasicInfo.isLogin = false;
        
        
    }     
}
