/*
 * Runs a mobile member sign-up screen in two server round trips. The auth-number button checks the
 * patient number, name, resident number, phone and carrier, then asks the server object to send a
 * code by text. The OK button checks those fields again, plus the password and the typed code, and
 * asks the server to save the member. Both requests go through TransferManager.executeAsync with a
 * handler object that is given this activity. The auth reply stores request and response codes in
 * fields that the save request later sends back, so a code should be requested before saving. All
 * feedback uses toasts or id-keyed dialogs that onCreateDialog builds lazily.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class MemberJoinActivity extends Activity{
	public static final String TAG = "MemberJoinActivity";

private EditText idText;
private EditText nameText;
private EditText passwordText;
private EditText passwordConfirmText;
private EditText numberText;
private EditText number02Text;
private EditText mobileText;
private EditText authNumberText;

private RadioGroup radioGroup01;
private RadioButton radio01;
private RadioButton radio02;
private RadioButton radio03;
 
TitleBitmapButton authNumberButton;
TitleBitmapButton findpatientBtn;
TitleBitmapButton OkButton;
TitleBitmapButton CloseButton;

/**
 * Reassigned each time onCreateDialog builds PROGRESS_DIALOG or AUTH_PROGRESS_DIALOG. They are
 * public, so objects that hold this activity can reach the spinner that is showing.
 */
public ProgressDialog authProgressDialog;
public ProgressDialog progressDialog;

String serverAuthNumber = "";
String clientAuthNumber = "";

/**
 * Server message from the most recent failed call. It is read when the failure dialogs are built,
 * so it must be set before they are shown.
 */
String failMsg = "";

/**
 * Name used in the success greeting. It is set only when the save request is sent; the local of
 * the same name in the auth-number handler does not touch this field.
 */
String curName = "";

/**
 * Dialog ids passed to showDialog and switched on in onCreateDialog, so each must be unique. 1002
 * also serves as the request code for the patient-number lookup screen.
 */
private static final int PROGRESS_DIALOG = 1000;
private static final int DIALOG_ID_PATNO_INPUT = 1001;
private static final int DIALOG_ID_MOBILE_INPUT = 1002;
private static final int DIALOG_ID_AUTHNUMBER_INPUT = 1003;
private static final int DIALOG_ID_AUTHNUMBER_MISMATCH = 1004;
private static final int DIALOG_ID_PASSWORD_LENGTH = 1005;
private static final int DIALOG_ID_PASSWORD_MISMATCH = 1006;
private static final int DIALOG_ID_NAME_INPUT = 1007;
private static final int DIALOG_ID_NUMBER_INPUT = 1008;
private static final int DIALOG_ID_SAVE_SUCCESS = 1009;
private static final int DIALOG_ID_SAVE_FAIL = 1010;
private static final int AUTH_PROGRESS_DIALOG = 1011;
private static final int AUTH_CONFIRM = 1012;
private static final int DIALOG_ID_PASSWORD_MIX_NEEDED = 1013;
private static final int DIALOG_ID_AUTHNUMBER_FAIL = 1014;
private static final int DIALOG_ID_INFORMATION = 1015;
 
/**
 * Filled from entries 8 and 9 of the auth-number reply and sent back unchanged with the save
 * request. They are null until a reply with at least 12 entries arrives.
 */
String curRequestCode;
String curResponseCode;
String curAuthNumber;

/**
 * Called last in onCreate, after every listener is attached. The information dialog therefore
 * appears over the finished form as soon as the screen opens.
 */
private void init() {
	
	new CheckupServiceTitleArea2(this);
	CheckupServiceTitleArea2.setTitle("모바일 회원가입");
	
	showDialog(DIALOG_ID_INFORMATION);
}
 
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout must be set before any findViewById call below, or each lookup returns null.
	setContentView(R.layout.member_join);
	
	idText = (EditText) findViewById(R.id.idText);
	nameText = (EditText) findViewById(R.id.nameText);
	passwordText = (EditText) findViewById(R.id.passwordText);
	passwordConfirmText = (EditText) findViewById(R.id.passwordConfirmText);
	numberText = (EditText) findViewById(R.id.numberText);
	number02Text = (EditText) findViewById(R.id.number02Text);
	mobileText = (EditText) findViewById(R.id.mobileText);
	authNumberText = (EditText) findViewById(R.id.authNumberText);
	
	radioGroup01 = (RadioGroup) findViewById(R.id.radioGroup01);
	radio01 = (RadioButton) findViewById(R.id.radio01);
	radio02 = (RadioButton) findViewById(R.id.radio02);
	radio03 = (RadioButton) findViewById(R.id.radio03);
	
	// 환자번호조회 버튼
	findpatientBtn = (TitleBitmapButton) findViewById(R.id.findpatientBtn);
	findpatientBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
	findpatientBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			// Opens the patient-number lookup. The extra tells that screen which activity launched
			// it, and the request code reuses the value 1002.
			final Intent intent = new Intent( getApplicationContext(),
					FindIdActivity.class );
			intent.putExtra("CHECKPREVIOUSACTIVITY", "MemberJoinActivity");
			startActivityForResult( intent, DIALOG_ID_MOBILE_INPUT );
		}
	});
	
	// 주민등록번호 앞 6자리 입력 시 뒷자리 입력란으로 이동
	TextWatcher numberTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This fires on every edit. Reaching six characters by typing, or by deleting down
			// from a longer value, both move focus to the second part.
			if( s.toString().length()==6 ){
				number02Text.requestFocus();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	numberText.addTextChangedListener(numberTextWatcher);
	
	// 인증번호 버튼
	authNumberButton = (TitleBitmapButton) findViewById(R.id.authNumberButton);
	authNumberButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
	authNumberButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			// The password fields are read here too, but this step checks only the values sent
			// with the code request.
			String curId = idText.getText().toString().trim();
			String curName = nameText.getText().toString().trim();
			String curPassword = passwordText.getText().toString().trim();
			String curPasswordConfirm = passwordConfirmText.getText().toString().trim();
			String curNumber = numberText.getText().toString().trim();
			String curNumber02 = number02Text.getText().toString().trim();
			String curMobile = mobileText.getText().toString().trim();
			boolean bSKTCheck = radio01.isChecked();
			boolean bKTCheck = radio02.isChecked();
			boolean bLGUCheck = radio03.isChecked();
			
			if (curId.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"환자등록번호를 입력해주세요.", 1000).show();
				idText.requestFocus();
			} else if (curName.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"이름을 입력해주세요.", 1000).show();
				nameText.requestFocus();
			} else if (curNumber.length()+curNumber02.length() != 13) {
				Toast.makeText(getApplicationContext(),
						"주민등록번호를 입력해 주세요.", 1000).show();
				numberText.requestFocus();
			} else if (curMobile.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"휴대폰 번호를 입력해 주세요.", 1000).show();
				mobileText.requestFocus();
			} else if ( !bSKTCheck && !bKTCheck && !bLGUCheck) {
				Toast.makeText(getApplicationContext(),
						"이동통신사를 선택해 주세요.", 1000).show();
			} else {
				 // 입력값 검증통과
				
				String curCellType = "";
				
				// The radio order maps to cell type "1", "2" or "3". The check above guarantees
				// that one of them is set.
				if (radio01.isChecked()) {
					curCellType = "1";
				}
				else if (radio02.isChecked()) {
					curCellType = "2";
				}
				else if (radio03.isChecked()) {
					curCellType = "3";
				}
				
				// The code and the two request/response values are empty because this call starts
				// the exchange. Their real values come back in processAuthNumberResponse.
				requestAuthNumber(
						curName,
						curNumber,
						curNumber02,
						curMobile,
						curCellType,
						"",
						"",
						"" );
			}
		}
	});
	
	// 회원가입 버튼
	OkButton = (TitleBitmapButton) findViewById(R.id.okButton);
	OkButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
	// The full form is validated first, and nothing is sent while any check fails.
	OkButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			String curId = idText.getText().toString().trim();
			String curName = nameText.getText().toString().trim();
			String curPassword = passwordText.getText().toString().trim();
			String curPasswordConfirm = passwordConfirmText.getText().toString().trim();
			String curNumber = numberText.getText().toString().trim();
			String curNumber02 = number02Text.getText().toString().trim();
			String curMobile = mobileText.getText().toString().trim();
			String curAuthNumber = authNumberText.getText().toString().trim();
			boolean bSKTCheck = radio01.isChecked();
			boolean bKTCheck = radio02.isChecked();
			boolean bLGUCheck = radio03.isChecked();
			
			// Checks run in a fixed order and stop at the first failure, moving focus to the field
			// that needs fixing. The password rules in checkPassword run only after all of these
			// pass.
			if (curId.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"환자등록번호를 입력해주세요.", 1000).show();
				idText.requestFocus();
			} else if (curName.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"이름을 입력해주세요.", 1000).show();
				nameText.requestFocus();
			} else if (curPassword.length() == 0
					|| curPasswordConfirm.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"비밀번호를 입력해 주세요.", 1000).show();
				passwordText.requestFocus();
			} else if (!curPassword.equals(curPasswordConfirm)) {
				Toast.makeText(getApplicationContext(),
						"비밀번호가 일치하지 않습니다.", 1000)
						.show();
				passwordConfirmText.requestFocus();
			} else if (curNumber.length()+curNumber02.length() != 13) {
				Toast.makeText(getApplicationContext(),
						"주민등록번호를 입력해 주세요.", 1000).show();
				numberText.requestFocus();
			} else if (curMobile.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"휴대폰 번호를 입력해 주세요.", 1000).show();
				mobileText.requestFocus();
			} else if (curAuthNumber.length() < 5) {
				Toast.makeText(getApplicationContext(),
						"인증번호를 입력해 주세요.", 1000).show();
				authNumberText.requestFocus();
			} else {
				
				// checkPassword shows its own dialog when it fails, so this branch only moves
				// focus.
				boolean bCheckPassword = checkPassword(curPassword);
				
				if( !bCheckPassword ){
					passwordText.requestFocus();
				}else{
				
					String curCellType = "";
					
					if (radio01.isChecked()) {
						curCellType = "1";
					}
					else if (radio02.isChecked()) {
						curCellType = "2";
					}
					else if (radio03.isChecked()) {
						curCellType = "3";
					}
					
						// Stored on the activity before the request, so the success dialog built
						// later in onCreateDialog can greet the user by name.
						MemberJoinActivity.this.curName = curName;
						
						// curRequestCode and curResponseCode come from the last auth-number reply.
						// If none has arrived, they are null when sent.
						requestMemberSave(
								curId,
								curName,
								curPassword,
								curNumber,
								curNumber02,
								curMobile,
								curCellType,
								curAuthNumber,
								curRequestCode,
								curResponseCode );
				}
				
			}

		}
	});
	
	// 닫기 버튼
	CloseButton = (TitleBitmapButton) findViewById(R.id.closeButton);
	CloseButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
	CloseButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Close and back both only finish this activity; no form state is kept.
			ShowPreviousActivity();
		}
	});
	
	// 뒤로가기 버튼
	TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
	patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
	patientBackBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ShowPreviousActivity();
		}
	});

	init();
}

// 비밀번호는 10자리 이상, 숫자와 문자 조합
private boolean checkPassword(String curPassword) {
	// Length is counted after the caller's trim, and null goes to the length dialog. Characters 48
	// to 57 are ASCII '0' to '9'; anything else, including symbols and spaces, counts as a letter.
	// Example: "abcdefghij" has ten characters but no digit, so the mix dialog shows and false is
	// returned. "abc1234567" passes.
	boolean bCheckPassword = false;
	if( curPassword != null && curPassword.length()>=10 ){
		boolean bChar = false;
		boolean bNumber = false;
		for(int i=0;i<curPassword.length();i++){
			char c = curPassword.charAt(i);
			if( 48<=c && c<=57 ){
				bNumber = true;
			}else{
				bChar = true;
			}
		}
		
		if( bChar && bNumber ) bCheckPassword = true;
		else showDialog(DIALOG_ID_PASSWORD_MIX_NEEDED);
	}else{
		showDialog(DIALOG_ID_PASSWORD_LENGTH);
	}
	return bCheckPassword;
}

private void ShowPreviousActivity() {
	finish();
}
 
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes the activity and still passes the key to the superclass. Search returns false
	// without calling the superclass, so it is reported as not handled.
	boolean result = true;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		ShowPreviousActivity();
		result = super.onKeyDown(keyCode, event);
	} else if( keyCode == KeyEvent.KEYCODE_SEARCH ){
		result = false;
	} else {
		result = super.onKeyDown(keyCode, event);
	}
	
	return result;
}
 
/**
 * Sends the form values asynchronously to the server object smc_healthreg_authnumber.execute. The
 * parameter order is the contract with that object: two fixed values, then name, both
 * resident-number parts, phone, cell type and the three code values.
 */
private void requestAuthNumber(String name, String resNo1, String resNo2, String phone, String corp, String authNumber, String requestCode, String responseCode){
	   
	String accessObject = "smc_healthreg_authnumber"; // name of server side object.
    AuthNumberResponseHandler CallbackObj = new AuthNumberResponseHandler( this );
    
    try 
	{
    	// Keep-alive is set again before every request in this file.
    	IBML.setKeepAlive( true );
    	Log.d(TAG, "KeepAlive mode is set to true.");
        
        // setup parameters.
        Vector params = new Vector(); 
	   
	   // The same two fixed values lead every request this activity sends.
	   String CID = "10001"; 
	   String SID = "1"; 
	    
	    params.add(CID);
	    params.add(SID);
	    params.add(name);
	    params.add(resNo1);
	    params.add(resNo2);
	    params.add(phone);
	    params.add(corp);
	    params.add(authNumber);
	    params.add(requestCode);
	    params.add(responseCode);
        
        // get the TransferManager instance.
        TransferManager transManager = TransferManager.getInstance();
        
        // The spinner is shown before the call is queued, so it is already up when any reply
        // arrives. A thrown exception is only printed.
        showDialog( AUTH_PROGRESS_DIALOG );
        Log.d( TAG, "Executing server side object [" + accessObject + "]..." );
        transManager.executeAsync(accessObject + ".execute", params, CallbackObj);

	}
	catch(Exception ex) 
	{
		ex.printStackTrace();
	}
}

/**
 * Reads the reply by position, mirroring the request order, with resultFlag and resultMsg added at
 * indices 10 and 11. Only the size is checked before the codes are stored and the sent-by-text
 * dialog opens. A null or shorter vector gives a long toast instead.
 */
public void processAuthNumberResponse( Vector authResponse ){
	   Log.d(TAG, "processAuthNumberResponse() called.");
		// setup response parameters.
		if( authResponse != null && authResponse.size() >= 12 ){
			String CID = (String) authResponse.get(0);
			String SID = (String) authResponse.get(1);
			String name = (String) authResponse.get(2);
			String resNo1 = (String) authResponse.get(3);
			String resNo2 = (String) authResponse.get(4);
			String phone = (String) authResponse.get(5);
			String corp = (String) authResponse.get(6);
			String authNumber = (String) authResponse.get(7);
			String requestCode = (String) authResponse.get(8);
			String responseCode = (String) authResponse.get(9);
			String resultFlag = (String) authResponse.get(10);
			String resultMsg = (String) authResponse.get(11);
			
			curAuthNumber = authNumber;
			curRequestCode = requestCode;
			curResponseCode = responseCode;
			
			showDialog(AUTH_CONFIRM);
	   }else{
		   Log.d(TAG, "invalid auth response.");
		   Toast.makeText(this, "인증번호 전송 요청에 대한 응답이 잘못되었습니다.", Toast.LENGTH_LONG).show();
	   } 
}

/**
 * Follows the same pattern as requestAuthNumber but calls smc_healthreg_membersave. The patient
 * number and password are inserted after the two fixed values, and the codes from the auth step
 * come last; the spinner here is PROGRESS_DIALOG.
 */
private void requestMemberSave( String number, String name, String passwd, String resNo1, String resNo2, String phone, String corp, String authNumber, String requestCode, String responseCode ) {
	   // setup server side object.
	   String accessObject = "smc_healthreg_membersave"; // name of server side object.
	   MemberSaveResponseHandler CallbackObj = new MemberSaveResponseHandler( this );
	   
	    try 
		{
	    	IBML.setKeepAlive( true );
	    	Log.d(TAG, "KeepAlive mode is set to true.");
	        
	        // setup parameters.
	        Vector params = new Vector(); 
		   
		   String CID = "10001"; 
		   String SID = "1"; 
		    
		    params.add(CID);
		    params.add(SID);
		    params.add(number);
		    params.add(name);
		    params.add(passwd);
		    params.add(resNo1);
		    params.add(resNo2);
		    params.add(phone);
		    params.add(corp);
		    params.add(authNumber);
		    params.add(requestCode);
		    params.add(responseCode);
	        
	        // get the TransferManager instance.
	        TransferManager transManager = TransferManager.getInstance();
	        
	        showDialog( PROGRESS_DIALOG );
	        Log.d( TAG, "Executing server side object [" + accessObject + "]..." );
	        transManager.executeAsync(accessObject + ".execute", params, CallbackObj);
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
}
 
/**
 * removeDialog discards the cached dialog, so onCreateDialog rebuilds it with the current failMsg
 * and curName. Without it, a second save would show the first message again.
 */
public void processMemberSaveResponse( boolean bSuccess, String msg ) {
	Log.d(TAG, "processMemberSaveResponse() called : " + bSuccess + ", " + msg );
	failMsg = msg;
	if( bSuccess ) {
		removeDialog( DIALOG_ID_SAVE_SUCCESS );
		showDialog( DIALOG_ID_SAVE_SUCCESS );
	} else {
		removeDialog( DIALOG_ID_SAVE_FAIL );
		showDialog( DIALOG_ID_SAVE_FAIL );
	}
}

/**
 * Only failure is shown here. A successful code request is handled by the Vector overload, which
 * opens AUTH_CONFIRM.
 */
public void processAuthNumberResponse( boolean bSuccess, String msg  ){
	Log.d(TAG, "processAuthNumberResponse() called : " + bSuccess + ", " + msg );
	failMsg = msg;
	
	if( !bSuccess ) {
		removeDialog( DIALOG_ID_AUTHNUMBER_FAIL );
		showDialog( DIALOG_ID_AUTHNUMBER_FAIL );
	}
}
 
@Override
protected Dialog onCreateDialog(int id) {
	// The framework calls this once per id and then reuses the dialog on later showDialog calls.
	// That is why dialogs with changing text are removed before being shown again. An unknown id
	// returns null.
	Dialog dialog = null;
	
	switch (id) {
	case PROGRESS_DIALOG:
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("데이터 확인 중입니다.");
		dialog = progressDialog;

		break;
		
	case DIALOG_ID_AUTHNUMBER_INPUT:
		AlertDialog.Builder authBuilder = new AlertDialog.Builder(this);
		authBuilder.setMessage("인증번호를 입력하세요.");
		authBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = authBuilder.create();
		break;
		
	case DIALOG_ID_AUTHNUMBER_MISMATCH:
		AlertDialog.Builder authBuilder2 = new AlertDialog.Builder(this);
		authBuilder2.setMessage("인증번호가 일치하지 않습니다.");
		authBuilder2.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = authBuilder2.create();
		break;
		
	case DIALOG_ID_PASSWORD_LENGTH:
		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(this);
		passwordBuilder.setMessage("비밀번호는 10자리 이상이어야 합니다.");
		passwordBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = passwordBuilder.create();
		break;
		
	case DIALOG_ID_PASSWORD_MIX_NEEDED:
		AlertDialog.Builder passwordBuilder2 = new AlertDialog.Builder(this);
		passwordBuilder2.setMessage("비밀번호는 숫자와 문자를 조합하여야 합니다.");
		passwordBuilder2.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = passwordBuilder2.create();
		break;
		
	case DIALOG_ID_PASSWORD_MISMATCH:
		AlertDialog.Builder passwordBuilder3 = new AlertDialog.Builder(this);
		passwordBuilder3.setMessage("비밀번호 확인이 맞지 않습니다.\n다시 입력하세요.");
		passwordBuilder3.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = passwordBuilder3.create();
		break;
		
	case DIALOG_ID_MOBILE_INPUT:
		AlertDialog.Builder mobileBuilder = new AlertDialog.Builder(this);
		mobileBuilder.setMessage("휴대폰번호를 입력하세요.");
		mobileBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = mobileBuilder.create();
		break;
		
	case DIALOG_ID_NUMBER_INPUT:
		AlertDialog.Builder numberBuilder = new AlertDialog.Builder(this);
		numberBuilder.setMessage("주민등록번호를 입력하세요.");
		numberBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = numberBuilder.create();
		break;
		
	case DIALOG_ID_NAME_INPUT:
		AlertDialog.Builder nameBuilder = new AlertDialog.Builder(this);
		nameBuilder.setMessage("이름을 입력하세요.");
		nameBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = nameBuilder.create();
		break;
		
	case DIALOG_ID_PATNO_INPUT:
		AlertDialog.Builder patientBuilder = new AlertDialog.Builder(this);
		patientBuilder.setMessage("환자등록번호를 입력하세요.");
		patientBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
			}
		});
		
		dialog = patientBuilder.create();
		break;
		
	case DIALOG_ID_SAVE_SUCCESS:
		AlertDialog.Builder successBuilder = new AlertDialog.Builder(this);
		// The text is fixed when the dialog is built, so curName must be set before the first
		// show.
		successBuilder.setMessage(curName + "님 모바일 회원가입을 축하드립니다.");
		successBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
				// Confirming success also ends the sign-up screen.
				finish();
			}
		});
		
		dialog = successBuilder.create();
		break;
		
	case DIALOG_ID_SAVE_FAIL:
		AlertDialog.Builder failBuilder2 = new AlertDialog.Builder(this);
		// This shows whatever message processMemberSaveResponse last stored.
		failBuilder2.setMessage(failMsg);
		failBuilder2.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
				
			}
		});
		
		dialog = failBuilder2.create();
		break;
		
	case DIALOG_ID_AUTHNUMBER_FAIL:
		AlertDialog.Builder authFailBuilder = new AlertDialog.Builder(this);
		authFailBuilder.setMessage(failMsg);
		authFailBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
				
			}
		});
		
		dialog = authFailBuilder.create();
		break;

	case AUTH_PROGRESS_DIALOG:
		authProgressDialog = new ProgressDialog(this);
		authProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		authProgressDialog.setMessage("인증번호 요청 중입니다.");
		dialog = authProgressDialog;

		break;
		
	case AUTH_CONFIRM:
		AlertDialog.Builder authConfirmBuilder = new AlertDialog.Builder(this);
		authConfirmBuilder.setMessage("인증번호가 문자로 전송되었습니다.\n\n수신하신 번호를 입력하세요.");
		authConfirmBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.cancel();
				// Moves focus to the field where the texted code is typed.
				authNumberText.requestFocus();
				
			}
		});
		
		dialog = authConfirmBuilder.create();
		break;
		
	case DIALOG_ID_INFORMATION:
		// A plain Dialog with a transparent theme and the information layout. Its OK button calls
		// dismiss, which keeps the cached instance for any later showDialog of this id.
		dialog = new Dialog(this, R.style.Theme_Transparent);
		View v = getLayoutInflater().inflate(R.layout.member_joininformation, null);
		dialog.setContentView(v);
		TitleBitmapButton okBtn = (TitleBitmapButton)v.findViewById(R.id.okBtn);
		okBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		
		// A final copy is needed so the anonymous listener can refer to the dialog.
		final Dialog dialog2 = dialog;
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});
		
		break;
	}
	
	return dialog;
}

/**
 * Builds an alert around the same information layout. The layout's root must be a RelativeLayout
 * or the cast throws, and the caller must call show itself.
 */
private AlertDialog informationDialog(){
	
	RelativeLayout linear = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.member_joininformation, null);
    
	AlertDialog informationDialog = new AlertDialog.Builder(this)
	.setView(linear)
	.create();
	
	TitleBitmapButton okBtn = (TitleBitmapButton)linear.findViewById(R.id.okBtn);
	okBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
	okBtn.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View arg0) {
			informationDialog.dismiss();
			
		}
	});
	
	return informationDialog;
}

}
