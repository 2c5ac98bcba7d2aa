/*
 * Collects a health-checkup reservation and sends it to a server. The user picks a desired date,
 * which must be at least one month ahead. A package category is chosen with radio buttons, which
 * refill a spinner from the local PACKAGECODE table filtered by the user's sex. Optional text is
 * capped at 200 bytes. The OK button checks that a date and a category were chosen, then
 * requestReservation looks up the package code, shows a progress dialog and sends a positional
 * parameter list asynchronously through TransferManager, whose reply
 * ReservationDialogResponseHandler turns into calls back on this activity.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class ReservationDialog extends Activity {

	public static String TAG = "ReservationDialog";
	private RadioGroup pkgRadioGroup;
	private RadioButton pkgRadio01;
	private RadioButton pkgRadio02;
	private RadioButton pkgRadio03;
	private Button reserveDateBtn;
	private EditText patcontents;
	private ArrayList<String> PackageArray = new ArrayList<String>();
	private ArrayAdapter<String> PackageAdapter;
	private TitleBitmapButton okbtn;
	private TitleBitmapButton closebtn;

	private TextView reserveDateText;
	private TextView contentscount;
	Spinner Packagespinner;

	private ScrollView scroll;

	public static final int PROGRESS_DIALOG = 1004;
	public static final int AUTHENTICATION_ERROR = 1010;
	public static final int DIALOG_DATE = 1102;
	public ProgressDialog progressDialog;
	String authErrorMessage = "";
	/**
	 * Desired date as returned by BasicInfo.convertDate, null until a date is picked; it is stored
	 * even when term_check rejects the pick, but the button then reverts to "-" so the OK handler
	 * refuses to send.
	 */
	String Date;

	/**
	 * Puts the form in its "no date chosen" state: the button text "-" is the marker the OK
	 * handler tests, while the label shows today's date.
	 */
	private void init() {
		Calendar mCalendar = Calendar.getInstance();

		String DateStr = String.valueOf(mCalendar.get(Calendar.YEAR)) + "년 "
				+ (mCalendar.get(Calendar.MONTH) + 1) + "월 "
				+ mCalendar.get(Calendar.DAY_OF_MONTH) + "일";
		reserveDateBtn.setText("-");
		reserveDateText.setText(DateStr);
		scroll.fullScroll(ScrollView.FOCUS_UP);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reservationdialog);

		scroll = (ScrollView) findViewById(R.id.scrollview);

		reserveDateText = (TextView) findViewById(R.id.reserveDate);
		Packagespinner = (Spinner) findViewById(R.id.packagespinner);
		pkgRadioGroup = (RadioGroup) findViewById(R.id.pkgradio);
		pkgRadio01 = (RadioButton) findViewById(R.id.radio01);
		pkgRadio02 = (RadioButton) findViewById(R.id.radio02);
		pkgRadio03 = (RadioButton) findViewById(R.id.radio03);
		reserveDateBtn = (Button) findViewById(R.id.reserveDateBtn);
		reserveDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_DATE);
			}
		});

		contentscount = (TextView) findViewById(R.id.contentscount);
		patcontents = (EditText) findViewById(R.id.patcontents);

		TextWatcher contentswatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String s1 = s.toString();
				try {
					// Length is counted in KSC5601 bytes, where a Hangul syllable takes two bytes
					// and ASCII one; past 200 the last character is removed, and editing the
					// Editable here fires the watchers again, so trimming repeats until the text
					// fits. If the charset is unavailable the exception is swallowed and no limit
					// applies.
					byte[] curBytes = s1.getBytes("KSC5601");
					if (curBytes.length > 200) {
						s.delete(s.length() - 1, s.length());
					}
				} catch (Exception ex) {
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Shows the running byte count, e.g. two Latin letters and one Hangul syllable
					// give 1 + 1 + 2 = 4.
					int i = s.toString().getBytes("KSC5601").length;
					contentscount.setText(i + " / 200 바이트");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		};

		patcontents.addTextChangedListener(contentswatcher);

		okbtn = (TitleBitmapButton) findViewById(R.id.okButton);
		okbtn.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean Radio01 = pkgRadio01.isChecked();
				boolean Radio02 = pkgRadio02.isChecked();
				boolean Radio03 = pkgRadio03.isChecked();

				// A missing date is reported before a missing category, and only when both checks
				// pass is the request sent.
				if (reserveDateBtn.getText().toString().equals("-")) {
					Toast.makeText(getApplicationContext(),
							"희망일자를 확인해 주세요.", 1000).show();
				} else if (!Radio01 && !Radio02 && !Radio03) {
					Toast.makeText(getApplicationContext(),
							"건진패키지를 선택해 주세요.", 1000).show();
				} else {
					requestReservation();
				}
			}
		});

		closebtn = (TitleBitmapButton) findViewById(R.id.closeButton);
		closebtn.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreviousActivity();
			}
		});

		pkgRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio maps to a FillSpinner category index 0, 1 or 2, and the spinner
				// becomes visible once a category is picked.
				switch (checkedId) {
				case R.id.radio01:
					FillSpinner(0);
					Packagespinner.setVisibility(View.VISIBLE);
					break;
				case R.id.radio02:
					FillSpinner(1);
					Packagespinner.setVisibility(View.VISIBLE);
					break;
				case R.id.radio03:
					FillSpinner(2);
					Packagespinner.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		// init must follow the view lookups above because it writes to those views;
		// FillSpinner(-1) then loads every package for the user's sex before any category is
		// chosen.
		init();
		FillSpinner(-1);
	}

	/**
	 * Called by the response handler after a successful reservation, just before the activity
	 * finishes.
	 */
	public void closeKeypad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(patcontents.getWindowToken(), 0);
	}

	/**
	 * The user's sex comes from the first digit of ResNo2: 1 or 3 gives 'M', 2 or 4 gives 'F', any
	 * other digit keeps the 'M' default. config 0, 1 or 2 selects one package category; any other
	 * value lists all packages for that sex. A missing user or a non-numeric digit throws, which
	 * is only logged, and the list stays cleared.
	 */
	private void FillSpinner(int config) {
		PackageArray.clear();
		try {
			String UserResNo2substr = BasicInfo.User.getResNo2()
					.substring(0, 1);
			int configsex = Integer.parseInt(UserResNo2substr);
			String sql = "";
			String PkgName = "";

			char sex = 'M';

			if (configsex == 1 || configsex == 3)
				sex = 'M';
			else if (configsex == 2 || configsex == 4)
				sex = 'F';

			if (config == 0) {
				PkgName = "정밀";
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '"+ PkgName +"' AND SEX = '"+sex+"';";
			} else if (config == 1) {
				PkgName = "프리미엄";
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '"+ PkgName +"' AND SEX = '"+sex+"';";
			} else if (config == 2) {
				PkgName = "건강의학";
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE PKG = '"+ PkgName +"' AND SEX = '"+sex+"';";
			} else {
				sql = "SELECT PKGNM FROM PACKAGECODE WHERE SEX = '"+sex+"';";
			}

			GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());

			// 쿼리호출
			Cursor cursor = DBHelper.rawQuery(sql);

			if (cursor.moveToFirst()) { // 최초레코드로 이동
				do {
					PackageArray.add(cursor.getString(cursor
							.getColumnIndex("PKGNM")));
				} while (cursor.moveToNext());
			}

			PackageAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, PackageArray);

			PackageAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Packagespinner.setAdapter(PackageAdapter);

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();

			Log.d(TAG, "FillSpinner Error");
		}
	}

	/**
	 * Nothing is sent when the user name is empty, which also covers the case where reading the
	 * user throws and every field keeps its empty default.
	 */
	public void requestReservation() {
		String obj = "smc_healthreg_reqregis_02";
		ReservationDialogResponseHandler CallbackObj = new ReservationDialogResponseHandler(
				this);

		String PATNAME = "";
		String RESNO1 = "";
		String RESNO2 = "";
		String CELTELNO = "";
		String HOPEDATE1 = "";
		String ADDRESS = "";
		String HOMETELNO = "";
		String EMAIL = "";
		String PKGCODE = "";
		String CONTENT = "";

		try {
			PATNAME = BasicInfo.User.getUserName();
			RESNO1 = BasicInfo.User.getResNo1();
			RESNO2 = BasicInfo.User.getResNo2();
			CELTELNO = BasicInfo.User.getMobile();
			// Hyphens are stripped, so "12-34" is sent as "1234".
			CELTELNO = CELTELNO.replace("-", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (PATNAME.trim().length() != 0) {
			ADDRESS = "";
			HOMETELNO = "";
			EMAIL = "";

			HOPEDATE1 = getDate();

			String PKGNAME = (String) Packagespinner.getSelectedItem();
			PKGCODE = "";
			String sql;

			// Looks up the code for the spinner's selected name; if several rows match the last
			// one wins, and with none PKGCODE stays empty.
			sql = "SELECT PKGCODE FROM PACKAGECODE WHERE PKGNM = '" + PKGNAME + "'";

			GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());

			// 쿼리호출
			Cursor cursor = DBHelper.rawQuery(sql);

			if (cursor.moveToFirst()) { // 최초레코드로 이동
				do {
					PKGCODE = cursor.getString(cursor
							.getColumnIndex("PKGCODE"));
				} while (cursor.moveToNext());
			}

			cursor.close();

			// getString may yield null for a NULL column, hence the guard before trimming.
			if (PKGCODE != null) {
				PKGCODE = PKGCODE.trim();
			}

			CONTENT = patcontents.getText().toString();

			// Whitespace-only text is sent as empty; other text keeps its original spacing.
			if (CONTENT.trim().length() == 0) {
				CONTENT = "";
			}

			// Personal fields are masked in the log; only the date, package code and free text
			// appear.
			Log.d(TAG, "requestLogin() called. \n" + "PATNAME : *******"
					+ "\n" + "RESNO1 : ******" + "\n" + "RESNO2 : *******"
					+ "\n" + "CELTELNO : *******" + "\n" + "HOPEDATE1 : " + getDate()
					+ "\n" + "ADDRESS : *******" + "\n" 
					+ "HOMETELNO : *******" + "\n" + "EMAIL : *******"
					+ "\n" + "PKGCODE : " + PKGCODE + "\n" 
					+ "CONTENT : " + CONTENT);

			try {
				// Keep alive mode set to true
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");

				// Request parameters
				Vector params = new Vector();

				// Parameters are positional: two fixed identifiers followed by the ten fields in
				// exactly this order, so reordering them changes what each position carries.
				String CID = "10001";
				String SID = "1";

				params.add(CID);
				params.add(SID);
				params.add(PATNAME);
				params.add(RESNO1);
				params.add(RESNO2);
				params.add(CELTELNO);
				params.add(getDate());
				params.add(ADDRESS);
				params.add(HOMETELNO);
				params.add(EMAIL);
				params.add(PKGCODE);
				params.add(CONTENT);

				// The progress dialog must exist before the call, because the response handler
				// dismisses progressDialog on every message it receives.
				showDialog(PROGRESS_DIALOG);

				TransferManager transManager = TransferManager.getInstance();

				Log.d(TAG, "Executing server side object [" + obj + "]...");

				// Returns at once; the outcome arrives later through CallbackObj's handleResult or
				// handleError.
				transManager.executeAsync(obj + ".execute", params, CallbackObj);

			} catch (Exception ex) {
				ex.printStackTrace();
				// No reply will come: the spinner closes and the user is told.
				if (progressDialog != null) progressDialog.dismiss();
				connectionFailed();
			}
		} else {
			Toast.makeText(getApplicationContext(), "처리중 문제가 발생했습니다.", 1000).show();
		}
	}

	/**
	 * Returns true when Date1 is on or after the same day next month, otherwise toasts and returns
	 * false. Date1 must split on "-" into three integer parts or parseInt throws.
	 */
	private boolean term_check(String Date1) {
		boolean result = false;

		Calendar mCalendar = Calendar.getInstance();

		String DateStr = String.valueOf(mCalendar.get(Calendar.YEAR)) + "-"
				+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
				+ mCalendar.get(Calendar.DAY_OF_MONTH);

		String[] configDate1 = DateStr.split("-");
		int syear = Integer.parseInt(configDate1[0]);
		int smonth = Integer.parseInt(configDate1[1]);
		int sday = Integer.parseInt(configDate1[2]);

		String[] configDate2 = Date1.split("-");
		int fyear = Integer.parseInt(configDate2[0]);
		int fmonth = Integer.parseInt(configDate2[1]);
		int fday = Integer.parseInt(configDate2[2]);

		// Advances today's month by one, rolling December into January of the next year; when
		// today's day exceeds that month's length the date moves on by the overflow, e.g. the 31st
		// before a 30-day month becomes the 1st of the month after it.
		if (++smonth > 12) {
			syear++;
			smonth = 1;

			int lastday = BasicInfo.getMonthLastDay(syear, smonth);

			if (sday > lastday) {
				if (++smonth > 12) {
					syear++;
					smonth = 1;

					int lastday2 = BasicInfo.getMonthLastDay(syear, smonth);

					if (sday > lastday) {
						smonth += 1;
						sday -= lastday2;
					}
				} else {
					sday -= lastday;
				}
			}
		} else {
			int lastday = BasicInfo.getMonthLastDay(syear, smonth);

			if (sday > lastday) {
				if (++smonth > 12) {
					syear++;
					smonth = 1;

					int lastday2 = BasicInfo.getMonthLastDay(syear, smonth);

					if (sday > lastday) {
						smonth += 1;
						sday -= lastday2;
					}
				} else {
					sday -= lastday;
				}
			}
		}

		Log.d(TAG, "Next Month" + syear + "-" + smonth + "-" + sday);

		// Date takes a 0-based month.
		Date nextmonthDate = new Date(syear, smonth - 1, sday);
		Date inputDate = new Date(fyear, fmonth - 1, fday);

		String nextmonthStr = syear + "-" + smonth + "-" + sday;
		String inputStr = fyear + "-" + fmonth + "-" + fday;

		// Date.after is strict, so the exact next-month day is accepted through the string check;
		// both strings are built from parsed integers, so zero padding in Date1 cannot cause a
		// mismatch.
		if (inputDate.after(nextmonthDate)
				|| nextmonthStr.equals(inputStr)) {
			result = true;
		} else {
			Toast.makeText(getApplicationContext(),
					"건진희망일자는 한달 이후로 신청가능합니다.", 1000).show();
			result = false;
		}

		return result;
	}

	public void connectionFailed() {
		String msg = "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.";
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * showDialog reuses a dialog once created, so removing it first forces onCreateDialog to
	 * rebuild it with the new authErrorMessage.
	 */
	public void showAuthErrorMessage(String errorMsg) {
		Log.d(TAG, "errorMsg : " + errorMsg);
		authErrorMessage = errorMsg;
		removeDialog(AUTHENTICATION_ERROR);
		showDialog(AUTHENTICATION_ERROR);
	}

	public void showPreviousActivity() {
		finish();
	}

	/**
	 * Search returns false without reaching the superclass, so it is left unhandled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPreviousActivity();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * PROGRESS_DIALOG builds the spinner dialog and keeps it in progressDialog for the response
	 * handler. DIALOG_DATE opens a picker on today's date. AUTHENTICATION_ERROR shows the server's
	 * message. Other ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		Calendar mCalendar = Calendar.getInstance();
		String DateStr = "";
		int cyear;
		int cmonth;
		int cday;

		switch (id) {
		case PROGRESS_DIALOG: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("상담 신청 진행중입니다.");
			dialog = progressDialog;
			break;
		}
		case DIALOG_DATE:
			// Builds today's date as y-m-d and parses it with BasicInfo.dateFormat; if parsing
			// fails calMom keeps the current time, so the picker starts on today either way.
			// Because showDialog caches created dialogs, this runs only on the first open.
			DateStr = String.valueOf(mCalendar.get(Calendar.YEAR)) + "-"
					+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
					+ mCalendar.get(Calendar.DAY_OF_MONTH);

			Calendar calMom = Calendar.getInstance();

			Date curMomBirthDate = new Date();

			try {
				curMomBirthDate = BasicInfo.dateFormat.parse(DateStr);
			} catch (Exception e) {
			}

			calMom.setTime(curMomBirthDate);

			cyear = calMom.get(Calendar.YEAR);
			cmonth = calMom.get(Calendar.MONTH);
			cday = calMom.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(this, mMomDateSetListener, cyear,
					cmonth, cday);
		case AUTHENTICATION_ERROR:
			dialog = new AlertDialog.Builder(this).setTitle("사용자 인증 오류").setMessage(authErrorMessage)
					.setPositiveButton("확인", null).create();
			break;
		}
		return dialog;
	}

	/**
	 * The picker's month is 0-based, so one is added both for display and for the y-m-d string
	 * passed to BasicInfo.convertDate.
	 */
	private DatePickerDialog.OnDateSetListener mMomDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String date_selected = String.valueOf(year) + "년 "
					+ String.valueOf(monthOfYear + 1) + "월 "
					+ String.valueOf(dayOfMonth) + "일";

			String date = BasicInfo.convertDate(String.valueOf(year) + "-"
					+ String.valueOf(monthOfYear + 1) + "-"
					+ String.valueOf(dayOfMonth));

			setDate(date);

			// On rejection the button returns to "-", the marker that blocks OK, while the stored
			// date is left as it is.
			if (term_check(date) == true) {
				reserveDateBtn.setText(date_selected);
			} else {
				reserveDateBtn.setText("-");
			}
		}
	};

	private void setDate(String Date) {
		this.Date = Date;
	}

	private String getDate() {
		return this.Date;
	}
}
