/*
 * Lets the user change or delete one stored blood sugar reading. onCreate finds the widgets and
 * wires their listeners, then init loads the row whose ID comes from the "INDEX" intent extra,
 * fills the screen and seeds the date and time fields. The date and time picker listeners then
 * overwrite those fields, and the radio listener keeps mode in step. AmendBloodeSugar builds its
 * UPDATE from that state. Confirm dialogs from onCreateDialog run the update or delete and then
 * open BloodSugarConfirmActivity.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

public class BloodSugarAmendActivity extends Activity {
	public static String TAG = "BloodSugarAmendActivity";
	
	/**
	 * Ids given to showDialog and matched in onCreateDialog, so each id yields exactly one kind of
	 * dialog.
	 */
	public static final int DIALOG_DATE = 1102;
	public static final int DIALOG_TIME = 1103;
	public static final int AMEND_CONFIRM = 1104;
	public static final int DELETE_CONFIRM = 1105;
	
	private TitleBitmapButton deletebtn;
	private TitleBitmapButton amendbtn;
	private TitleBitmapButton cancelbtn;
	
	private Button datebtn;
	private Button timebtn;
	private RadioGroup radio;
	private RadioButton radiobtn1;
	private RadioButton radiobtn2;
	private RadioButton radiobtn3;
	private EditText inputedit;
	
	/**
	 * These values match the TYPE column values that init reads and AmendBloodeSugar writes back.
	 */
	private int MODENUM1 = 1;
	private int MODENUM2 = 2;
	private int MODENUM3 = 3;
	/**
	 * Starts at 1 to match radiobtn1 being checked before the listener is attached; a later
	 * setChecked in init passes through the group listener and updates mode.
	 */
	private int mode = MODENUM1;
	
	/**
	 * The date field holds year-month-day joined by "-" and the time field holds hour:minute;
	 * picker values are unpadded, while values read from BDATE keep their stored form.
	 */
	private String date;
	private String time;
	private String index = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodsugaramendactivity);
		
		datebtn = (Button)findViewById(R.id.datebtn);
    	datebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_DATE);	
			}
			
		});
    	
    	timebtn = (Button)findViewById(R.id.timebtn);
    	timebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_TIME);
			}
			
		});
    	
    	this.radio = (RadioGroup)this.findViewById(R.id.radiogroup);
		this.radiobtn1 = (RadioButton)this.findViewById(R.id.radio01);
		// Checked before the group listener exists, so this call does not change mode; the default
		// value already agrees.
		radiobtn1.setChecked(true);
		
		this.radiobtn2 = (RadioButton)this.findViewById(R.id.radio02);
		this.radiobtn3 = (RadioButton)this.findViewById(R.id.radio03);
		
		this.radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch(checkedId) {
				case R.id.radio01:
					mode = MODENUM1;
					break;
				case R.id.radio02:
					mode = MODENUM2;
					break;
				case R.id.radio03:
					mode = MODENUM3;
					break;
				default:
					break;
				}
			}
		});
		
		inputedit = (EditText)findViewById(R.id.bloodsugarinput);
		amendbtn = (TitleBitmapButton) findViewById(R.id.amendbutton);
		amendbtn.setBackgroundBitmap(R.drawable.button_normal,R.drawable.button_clicked);
		amendbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, so no confirm dialog opens
				// for it.
				if (inputedit.getText().toString().trim().length() == 0) {
					/* 혈당수치를 입력하지 않은 경우 표시*/
					Toast.makeText(getApplicationContext(), "혈당수치를 입력해 주세요.", 1000).show();	
				}
				
				else {
					showDialog(AMEND_CONFIRM);
				}	
			}
			
		});

		deletebtn = (TitleBitmapButton) findViewById(R.id.deletebutton);
		deletebtn.setBackgroundBitmap(R.drawable.button_normal,R.drawable.button_clicked);
		deletebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DELETE_CONFIRM);
			}
			
		});
	  	
		cancelbtn = (TitleBitmapButton) findViewById(R.id.cancelbutton);
    	cancelbtn.setBackgroundBitmap(R.drawable.button_normal,R.drawable.button_clicked);
    	cancelbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPreviousActivity();
			}
			
		});
    	
    	TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
    	patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
    	patientBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPreviousActivity();
			}
			
		});
    	
    	// Runs last because it sets the radio buttons, inputedit, datebtn and timebtn found above.
    	init();
	}
	
	private DatePickerDialog.OnDateSetListener mMomDateSetListener = 
	    	new DatePickerDialog.OnDateSetListener() {
	    		public void onDateSet(DatePicker view, int year, int monthOfYear,
	    				int dayOfMonth) {
	    			// monthOfYear is zero-based, so month 0 and day 5 give the stored text "-1-5",
	    			// with no zero padding.
	    			String date_selected = String.valueOf(year) + "년 "
	    			+ String.valueOf(monthOfYear+1) + "월 "
	    			+ String.valueOf(dayOfMonth) + "일";
	    			setDate(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
    				datebtn.setText(date_selected);		
	    		}
	    	};
    
    private TimePickerDialog.OnTimeSetListener mMomTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                // hh arrives in 24-hour form, so 9:05 in the evening is stored as "21:5", with no
                // padding on the minute.
                public void onTimeSet(TimePicker view, int hh, int mm) {
                	String time_selected = String.valueOf(hh) + "시 "
	    			+ String.valueOf(mm) + "분";	
                	setTime(String.valueOf(hh) + ":" + String.valueOf(mm));
                	timebtn.setText(time_selected);
                }
            };
            
    private void init() {
    	/* Title 설정 */
    	CheckupServiceTitleArea2 titleArea = new CheckupServiceTitleArea2(this);
    	titleArea.setTitle("혈당 수정하기");
    	
    	Intent intent = this.getIntent();
    	// The caller must pass INDEX as a decimal string, because getIndexId parses it with
    	// Long.parseLong before any query runs.
    	String index = intent.getStringExtra("INDEX");  // sql 내에서의 위치를 저장하고 있는 인덱스 번호
    	setIndex(index);
    	
    	/* SQLITE 에 저장되어 있던 측정날짜와 관련된 데이터를 불러오기 */
    	String sql = "SELECT * FROM BLOODSUGARDATA WHERE ID = " + getIndexId();
    	CheckupDatabase db = CheckupDatabase.getInstance(this.getApplicationContext());
    	Cursor cursor = db.rawQuery(sql);
    	String date = "";
    	int type = 1;
	    // These defaults survive when no row matches; the empty date then ends the activity below.
	    String bloodesugar = "0";
	    
    	try {
	
			if (cursor.moveToFirst()) {
				// If more than one row matches, the values of the last row win.
				do {
					date = cursor.getString(cursor.getColumnIndex("BDATE"));
					type = cursor.getInt(cursor.getColumnIndex("TYPE"));
					bloodesugar = cursor.getString(cursor.getColumnIndex("BLOODESUGAR"));
				} while(cursor.moveToNext());
				
			}
    	}
    		catch(Exception e) {
    			e.printStackTrace();
    	}
    	cursor.close();
    	
    	// No row for the id (the reading was deleted, or the query failed) leaves nothing to edit.
    	if (date.length() == 0) {
    		finish();
    		return;
    	}
    	
    	// Any other TYPE value leaves the radio group as it is, so mode stays 1.
    	if (type == 1) {
    		this.radiobtn1.setChecked(true);
    	} else if (type ==2) {
    		this.radiobtn2.setChecked(true);
    	} else if (type ==3) {
    		this.radiobtn3.setChecked(true);
    	}

    	this.inputedit.setText(String.valueOf(bloodesugar));
    	
    	inputedit.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Clearing on the first touch throws away the loaded value, so the user must
				// retype it. Returning false lets the EditText still take focus and open the
				// keyboard.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					/* 손가락을 화면에 처음으로 대었을 경우 실행되는 문장 */
					inputedit.setText("");
				}
				return false;
				
			}
		});
    	
    	// BDATE must hold a date and a time separated by a space.
    	String[] SplitArray = date.split(" ");      // "날짜 시간" 형태의 데이터를 받아오기 때문에, " " 를 기준점으로 해서 두 개로 분리한다.
	    String[] DateArray = SplitArray[0].split("-");
	    String[] TimeArray = SplitArray[1].split(":");

	    try {
	    	
	    // This strips a leading zero for display only: month "03" becomes "3". The check looks at
	    // the first character, so "10" and "12" stay as they are.
	    if (DateArray[1].substring(0,1).equals("0")) {
	    	DateArray[1] = DateArray[1].replace("0","");
	    }
	    
	    if (DateArray[2].substring(0,1).equals("0")) {
	    	DateArray[2] = DateArray[2].replace("0","");
	    }
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    }

	    
	    String Date = DateArray[0] + "년 " + DateArray[1] + "월 " + DateArray[2] + "일";
	    String Time = TimeArray[0] + "시 " + TimeArray[1]	+ "분";	
	    
	    // The date and time fields keep the stored text unchanged. An amend that touches neither
	    // picker writes back the same parts.
	    this.setDate(SplitArray[0]);
	    this.setTime(SplitArray[1]);
	    this.datebtn.setText(Date);
	    this.timebtn.setText(Time);
    }
    
    /**
     * Returns true only when the UPDATE ran without an exception. A false result makes the caller
     * show a toast and stay on this screen.
     */
    private boolean AmendBloodeSugar() {
		CheckupDatabase bloodesugarDBHelper = CheckupDatabase.getInstance(this);
		try {
		String dateTime = this.getDate() + " " + this.getTime();
		// The text written to BDATE is BasicInfo.convertDateString applied to bdate, so the joined
		// date and time pass through it twice.
		String bdate = BasicInfo.convertDateString(dateTime);
		String bloodsugar = this.inputedit.getText().toString().trim();
		// The parsed number is discarded. A NumberFormatException, for example on "12a", goes to
		// the catch and returns false, while "95.5" passes and is placed into the query as typed.
		Double.parseDouble(bloodsugar); // 숫자가 아닌 입력은 쿼리에 넣지 않는다
		String Query = "UPDATE BLOODSUGARDATA SET BLOODESUGAR = " + bloodsugar + ",TYPE = " + this.mode
		+ ", BDATE = '" + BasicInfo.convertDateString(bdate) + "' WHERE ID = " + this.getIndexId();
		bloodesugarDBHelper.execSQL(Query);
		Toast.makeText(getApplicationContext(), "변경이 완료되었습니다.", 1000).show();
		return true;
		} 
		
		catch(Exception e) {
		e.printStackTrace();
		return false;
		}

    }
    
    /**
     * Errors are only printed. The delete dialog opens the confirm screen whether or not the row
     * was removed.
     */
    private void DelteBloodeSugar() {
    	CheckupDatabase bloodesugarDBHelper = CheckupDatabase.getInstance(this);
		try {
		String Query = "DELETE FROM BLOODSUGARDATA WHERE ID = " + this.getIndexId();
		bloodesugarDBHelper.execSQL(Query);
		Toast.makeText(getApplicationContext(), "삭제가 완료되었습니다.", 1000).show();
		} 
		catch(Exception e) {
		e.printStackTrace();
		}
    }
	
	private void showBloodSugarConfirmActivity() {
		Intent intent = new Intent(this.getApplicationContext(), BloodSugarConfirmActivity.class);
		startActivity(intent);
	}
	
	private void showPreviousActivity() {
		finish();
	}
	
	/**
	 * Returning false for the search key reports it as unhandled. For back, finish runs and the
	 * event still goes to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// KEYCODE_SEARCH : 검색 버튼을 눌렀을 경우
		// KEYCODE_BACK : 백버튼을 눌렀을 경우
		
		if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return false;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			showPreviousActivity();
		}
	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch(id) {
			case DIALOG_DATE:
				// The button holds the Korean display text, so parsing succeeds only if
				// BasicInfo.dateFormat2 matches that form.
				String birthDateStr = datebtn.getText().toString();
				Calendar calMom = Calendar.getInstance();
				Date curMomBirthDate = new Date();
				// If the button text does not parse with BasicInfo.dateFormat2, the picker starts
				// at the current date.
				try {
					curMomBirthDate = BasicInfo.dateFormat2.parse(birthDateStr);
				} catch (Exception e) {}
	
				// Activity caches the dialog returned for each id. Later openings reuse it and
				// keep the picker's last state instead of reading the button text again.
				calMom.setTime(curMomBirthDate);

				int cyearMom = calMom.get(Calendar.YEAR);
				int cmonthMom = calMom.get(Calendar.MONTH);
				int cdayMom = calMom.get(Calendar.DAY_OF_MONTH);
				
				// Calendar.MONTH is zero-based, like the month the DatePickerDialog expects, so no
				// adjustment is needed.
				return new DatePickerDialog(this, mMomDateSetListener,
	                    cyearMom, cmonthMom, cdayMom);
				
			case DIALOG_TIME:
				String timeStr = timebtn.getText().toString();
		    	Calendar caldate = Calendar.getInstance();
				Time curMomBirthtime = new Time();
				
				// The picker opens at the current hour and minute rather than the stored time, and
				// the false argument selects 12-hour display.
				int ctime = caldate.get(Calendar.HOUR_OF_DAY);
				int cminute = caldate.get(Calendar.MINUTE);
				return new TimePickerDialog(this, mMomTimeSetListener,
	                    ctime, cminute, false);
				
			case AMEND_CONFIRM:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("수정");
				builder.setMessage("수정하시겠습니까?");
				builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int whichButton) {
					      // The confirm screen opens only once the row changed; a value that was
					      // not saved gets the empty-input toast. This activity stays on the stack.
					      if (AmendBloodeSugar()) {
					    	  showBloodSugarConfirmActivity();
					      } else {
					    	  Toast.makeText(getApplicationContext(), "혈당수치를 입력해 주세요.", 1000).show();
					      }
					     }
					  });
	
				builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int whichButton) {
	
					     }
					  });
	
					return builder.create();
					
			case DELETE_CONFIRM:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				builder2.setTitle("삭제");
				builder2.setMessage("삭제하시겠습니까?");
				builder2.setPositiveButton("예", new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int whichButton) {
					      DelteBloodeSugar();
					      showBloodSugarConfirmActivity();
					     }
					  });
	
				builder2.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int whichButton) {
	
					     }
					  });
	
					return builder2.create();	
		}
		// For an unknown id the method returns null, so showDialog displays nothing.
		return null;
	}
	
	private void setDate(String Date) {
		this.date = Date;
	}
	
	private String getDate() {
		return this.date;
	}
	
	private void setTime(String Time) {
		this.time = Time;
	}
	
	private String getTime() {
		return this.time;
	}
	
	private void setIndex(String index) {
		this.index = index;
	}
	
	private String getIndex() {
		return this.index;
	}
	
	/**
	 * This id is used by the SELECT, UPDATE and DELETE. Parsing it to a long means only digits
	 * reach the SQL, and a non-numeric index throws NumberFormatException.
	 */
	private long getIndexId() {
		return Long.parseLong(getIndex().trim());
	}
	

}
