/*
 * Runs a password-recovery form in two server round trips. The auth button validates name, a
 * two-part resident number, mobile number and carrier, then sends them to the authnumber service.
 * processAuthNumberResponse(Vector) then stores the returned auth number, request code and
 * response code in fields. The OK button validates again, also requiring the texted code, and
 * sends everything, including the stored codes, to the findpassword service. The public process
 * methods pick a managed dialog by id, and onCreateDialog builds it; confirming success sets a
 * shared-preference flag and closes the screen.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class FindPasswordActivity extends Activity {
	public static final String TAG = "FindPasswordActivity";
	/**
	 * Each is created in onCreateDialog the first time PROGRESS_DIALOG or AUTH_PROGRESS_DIALOG is
	 * shown, and stays null until then.
	 */
	public ProgressDialog progressDialog;
	public ProgressDialog authProgressDialog;

	TitleBitmapButton authNumberButton;
	
	EditText idText;

	EditText nameText;

	EditText numberText;

	EditText number02Text;

	EditText mobileText;

	/**
	 * Holds the code received by text message; the OK button requires at least 5 characters here.
	 */
	EditText authNumberText;
	
	/**
	 * The RadioGroup allows at most one checked; radio01, radio02 and radio03 map to carrier codes
	 * "1", "2" and "3" in both requests.
	 */
	private RadioButton radio01,radio02,radio03;
	
	private RadioGroup radioGroup01;


    /**
     * Ids passed to showDialog and removeDialog and switched on in onCreateDialog; each must be
     * distinct or two cases would collide.
     */
    private static final int DIALOG_ID_PATNO_INPUT = 1001;
    private static final int DIALOG_ID_MOBILE_INPUT = 1002;
    private static final int DIALOG_ID_AUTHNUMBER_INPUT = 1003;
    private static final int DIALOG_ID_AUTHNUMBER_MISMATCH = 1004;
    private static final int DIALOG_ID_PASSWORD_LENGTH = 1005;
    private static final int DIALOG_ID_PASSWORD_MISMATCH = 1006;
    private static final int DIALOG_ID_NAME_INPUT = 1007;
    private static final int DIALOG_ID_NUMBER_INPUT = 1008;
    private static final int DIALOG_ID_FIND_SUCCESS = 1009;
    private static final int DIALOG_ID_FIND_FAIL = 1010;
    private static final int DIALOG_ID_AUTHNUMBER_FAIL = 1014;
    private static final int AUTH_CONFIRM = 1012;
    private static final int AUTH_PROGRESS_DIALOG = 1011;
    private static final int PROGRESS_DIALOG = 1000;

	/**
	 * Filled by processAuthNumberResponse; curRequestCode and curResponseCode go out with the
	 * find-password request, so they are still null if OK is pressed before any auth reply has
	 * been stored.
	 */
	String curAuthNumber;
	String curRequestCode;
	String curResponseCode;
	String serverAuthNumber = "";
	String clientAuthNumber = "";
	/**
	 * Server message shared by the find-success, find-fail and auth-fail dialogs; it must be set
	 * before those dialogs are rebuilt.
	 */
	String failMsg = "";
	String curName = "";
	
	SharedPreferences changePasswdPref;
	SharedPreferences.Editor changePasswdPrefEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);	
		
		// Hides the soft keyboard whenever the window takes focus, so the form opens without it.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Resources res = getResources();

		// The click listeners wired here read the EditText and RadioButton fields only at click
		// time, so setting them up before those fields are looked up below still works.
		setButton(res);

		idText = (EditText) findViewById(R.id.patNoText);
		nameText = (EditText) findViewById(R.id.nameText);
		numberText = (EditText) findViewById(R.id.numberText);
		number02Text = (EditText) findViewById(R.id.number02Text);
		mobileText = (EditText) findViewById(R.id.mobileText);
		authNumberText = (EditText) findViewById(R.id.authNumberText);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Moves focus to the second part when the first part is exactly 6 characters long,
				// e.g. after the sixth digit of 123456; a paste that jumps straight past 6
				// characters does not move focus.
				if(s.toString().length() == 6){
					number02Text.requestFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		};

		// Only the first part gets the watcher; the second part has no length handling.
		numberText.addTextChangedListener(watcher);
		radioGroup01 = (RadioGroup) findViewById(R.id.radioGroup01);
		radio01 = (RadioButton)findViewById(R.id.radio01);
		radio02 = (RadioButton)findViewById(R.id.radio02);
		radio03 = (RadioButton)findViewById(R.id.radio03);
		
		TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowPreviousActivity();
			}
		});
		init();
	}
	
	
	private void init(){
		// title
		@SuppressWarnings("unused")
		CheckupServiceTitleArea2 titleArea = new CheckupServiceTitleArea2(this);
		// Sets the text of the title area built on the line above, through a static call.
		CheckupServiceTitleArea2.setTitle("비밀번호 찾기");
	}
	

	private void setButton(Resources res) {

		authNumberButton = (TitleBitmapButton) findViewById(R.id.authNumberButton);
		authNumberButton.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);

		authNumberButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Every field is trimmed, so input made only of spaces counts as empty in the
				// checks below.
				String id = idText.getText().toString().trim();
				String name = nameText.getText().toString().trim();
				String resNo1 = numberText.getText().toString().trim();
				String resNo2 = number02Text.getText().toString().trim();
				String mobile = mobileText.getText().toString().trim();
				boolean isSKTChecked = radio01.isChecked();
				boolean isKTChecked = radio02.isChecked();
				boolean isLGUChecked = radio03.isChecked();

				// Checks run in form order and stop at the first failure, showing a toast and
				// focusing that field; the request is sent only when all pass.
				if (id.length() == 0) {
					Toast.makeText(getApplicationContext(), "환자등록번호를 입력해주세요.", 1000)
							.show();
					idText.requestFocus();
				} else if (name.length() == 0) {
					Toast.makeText(getApplicationContext(), "이름을 입력해주세요.", 1000)
							.show();
					nameText.requestFocus();
				} else if (resNo1.length()+resNo2.length() != 13) {
					Toast.makeText(getApplicationContext(), "주민등록번호를 입력해 주세요.",
							1000).show();
					numberText.requestFocus();
				} else if (mobile.length() == 0) {
					Toast.makeText(getApplicationContext(), "휴대폰 번호를 입력해 주세요.", 1000)
							.show();
					mobileText.requestFocus();
				} else if (!isSKTChecked && !isKTChecked && !isLGUChecked) {
					Toast.makeText(getApplicationContext(), "이동통신사를 선택해 주세요.", 1000).show();
				} else {
					
					
					// Turns the chosen button into the carrier code; the check above guarantees a
					// button is checked, so mobileCo is never left empty here.
					String mobileCo = "";
					if (radio01.isChecked())
						mobileCo = "1";
					else if (radio02.isChecked())
						mobileCo = "2";
					else if (radio03.isChecked())
						mobileCo = "3";

					// The auth request carries no registration number and sends empty strings for
					// auth number, request code and response code, since none exist yet.
					requestAuthNumber(name, resNo1, resNo2, mobile, mobileCo, "", "", "");
				}
				
			}
		});

		TitleBitmapButton okButton = (TitleBitmapButton) findViewById(R.id.okButton);
		okButton.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);

		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String id = idText.getText().toString().trim();
				String name = nameText.getText().toString().trim();
				String resNo1 = numberText.getText().toString().trim();
				String resNo2 = number02Text.getText().toString().trim();
				String mobile = mobileText.getText().toString().trim();
				String authNumber = authNumberText.getText().toString().trim();

				boolean isSKTChecked = radio01.isChecked();
				boolean isKTChecked = radio02.isChecked();
				boolean isLGUChecked = radio03.isChecked();

				if (id.length() == 0) {
					Toast.makeText(getApplicationContext(), "환자등록번호를 입력해주세요.",
							1000).show();
					idText.requestFocus();
				} else if (name.length() == 0) {
					Toast.makeText(getApplicationContext(), "이름을 입력해주세요.", 1000)
							.show();
					nameText.requestFocus();
				} else if (resNo1.length()+resNo2.length() != 13) {
					Toast.makeText(getApplicationContext(), "주민등록번호를 입력해 주세요.",
							1000).show();
					numberText.requestFocus();
				} else if (mobile.length() == 0) {
					Toast.makeText(getApplicationContext(), "휴대폰 번호를 입력해 주세요.",
							1000).show();
					mobileText.requestFocus();
				} else if (authNumber.length() < 5) {
					Toast.makeText(getApplicationContext(), "인증번호를 입력해 주세요.",
							1000).show();
					authNumberText.requestFocus();
				} else {
					
					
					String mobileCo = "";
					if (radio01.isChecked())
						mobileCo = "1";
					else if (radio02.isChecked())
						mobileCo = "2";
					else if (radio03.isChecked())
						mobileCo = "3";

					// Remembers the name that goes out with this request.
					curName = name;
					// Sends the typed auth number together with the request and response codes
					// stored from the last auth reply.
					requestFindPassword(id, name, resNo1, resNo2, mobile, mobileCo, authNumber, curRequestCode, curResponseCode);
				}
			}
		});

		TitleBitmapButton closeButton = (TitleBitmapButton) findViewById(R.id.closeButton);
		closeButton.setBackgroundBitmap(R.drawable.button_normal,
				R.drawable.button_clicked);

		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closes the screen without sending anything.
				finish();
			}
		});
	}

	/**
	 * Builds a 10-item positional parameter list and starts an asynchronous call to the authnumber
	 * service with a handler bound to this activity.
	 */
	private void requestAuthNumber(String name, String resNo1, String resNo2, String mobile, String mobileCo, String authNumber, String requestCode, String responseCode) {
		String serviceName = "smc_healthreg_authnumber";
		AuthNumberResponseHandler cbObj = new AuthNumberResponseHandler(this);
		try {
			// Keep-alive is switched on for the IBML connection before each call.
			IBML.setKeepAlive(true);
			Log.d(TAG, "KeepAlive mode is set to true.");
			// Order is positional: corp id, site id, name, resNo1, resNo2, mobile, carrier code,
			// auth number, request code, response code.
			Vector<String> param = new Vector<String>();
			String CID = "10001";// Corp id
			String SID = "1";// site id

			param.add(CID);
			param.add(SID);
			param.add(name);
			param.add(resNo1);
			param.add(resNo2);
			param.add(mobile);			
			param.add(mobileCo);
			param.add(authNumber);
			param.add(requestCode);
			param.add(responseCode);
			TransferManager t = TransferManager.getInstance();

			// The spinner is shown before the call starts so it is up while the reply is pending;
			// this method does not dismiss it.
			showDialog(AUTH_PROGRESS_DIALOG);
			Log.d(TAG, "Executing server side object [" + serviceName + "]...");
			t.executeAsync(serviceName + ".execute", param, cbObj);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Expects at least 12 String elements, read by index as listed below; a null or shorter vector
	 * gives a long toast and leaves the stored codes unchanged, and a non-String element throws
	 * ClassCastException.
	 */
	public void processAuthNumberResponse(Vector vec) {
		Log.d(TAG, "processAuthNumberResponse() called.");
		if(vec != null && vec.size() >= 12){
			//[0] - 성공(1)/실패(0)
			//[1] - 환자등록번호 
			//[2] - 환자성명
			//[3] - 환자주민번호1 
			//[4] - 환자주민번호2 
			//[5] - 환자휴대폰번호 
			//[6] - 이동통신사구분값 
			//[7] - 인증번호 
			//[8] - 요청코드  
			//[9] - 새로운 요청코드 
			//[10]- 결과구분값 
			//[11]- 실패메시지
			String msgFlag 		= (String)vec.get(0);	//성공(1)/실패(0)
			String patno 		= (String)vec.get(1);	//환자등록번호
			String patNm 		= (String)vec.get(2);	//환자성명
			String resNo1		= (String)vec.get(3);	//환자주민번호1
			String resNo2		= (String)vec.get(4);	//환자주민번호2
			String telNo 		= (String)vec.get(5);	//환자휴대폰번호
			String gubun 		= (String)vec.get(6);	//이동통신사구분값
			String authNumber 	= (String)vec.get(7);	//인증번호
			String requestCode 	= (String)vec.get(8);	//요청코드
			String responseCode = (String)vec.get(9);	//새로운 요청코드
			String resultNumber = (String)vec.get(10);	//결과구분값
			String failMsgTmp 		= (String)vec.get(11);	//실패메시지
			
			// Of the twelve values only these three are kept; the next OK press sends the request
			// and response codes back.
			curAuthNumber = authNumber;
			curRequestCode = requestCode;
			curResponseCode = responseCode;
			// Shown whenever the size check passes, whatever element 0 holds.
			showDialog(AUTH_CONFIRM);
		} else {
			Log.d(TAG, "invalid auth response.");
			Toast.makeText(this, "인증번호 전송 요청에 대한 응답이 잘못되었습니다.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same flow as requestAuthNumber, but with an 11-item list that adds the registration number
	 * after the site id, and with the data-check spinner.
	 */
	private void requestFindPassword(String id, String name, String resNo1, String resNo2, String mobile, String mobileCo, String authNumber, String requestCode, String responseCode) {
		String serviceName = "smc_healthreg_findpassword";
		FindPasswordResponseHandler cbObj = new FindPasswordResponseHandler(this);
		try {
			IBML.setKeepAlive(true);
			Log.d(TAG, "KeepAlive mode is set to true.");
			Vector<String> param = new Vector<String>();
			String CID = "10001";// Corp id
			String SID = "1";// site id

			param.add(CID);
			param.add(SID);
			param.add(id);
			param.add(name);
			param.add(resNo1);
			param.add(resNo2);
			param.add(mobile);			
			param.add(mobileCo);
			param.add(authNumber);
			param.add(requestCode);
			param.add(responseCode);
			TransferManager t = TransferManager.getInstance();

			showDialog(PROGRESS_DIALOG);
			Log.d(TAG, "Executing server side object [" + serviceName + "]...");
			t.executeAsync(serviceName + ".execute", param, cbObj);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void processFindPasswordResponse(boolean result, String msg) {
		Log.d(TAG, "processFindPasswordResponse() called : " + result + ", " + msg);
		// failMsg is set first because the dialogs rebuilt below read it; the success dialog also
		// shows this message.
		failMsg = msg;
		if(result){
			// removeDialog drops the cached instance so onCreateDialog runs again with the new
			// message instead of reusing text from an earlier attempt.
			removeDialog(DIALOG_ID_FIND_SUCCESS);
			showDialog(DIALOG_ID_FIND_SUCCESS);
		} else {
			removeDialog(DIALOG_ID_FIND_FAIL);
			showDialog(DIALOG_ID_FIND_FAIL);
		}
	}

	/**
	 * Overload taking a flag and a message; only a failure produces a dialog, and a success leaves
	 * the screen as it is.
	 */
	public void processAuthNumberResponse(boolean result, String msg) {
		Log.d(TAG, "processAuthNumberResponse() called : " + result + ", " + msg);
		failMsg = msg;
		if(!result) {
			removeDialog(DIALOG_ID_AUTHNUMBER_FAIL);
			showDialog(DIALOG_ID_AUTHNUMBER_FAIL);
		}
	}

    /**
     * The framework calls this the first time an id is shown after creation or after removeDialog;
     * an id with no case here returns null.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
    	switch(id) {
    		// Spinner for the find-password request; its instance is also kept in progressDialog.
    		case PROGRESS_DIALOG: {
    			progressDialog = new ProgressDialog(this);
    			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    			progressDialog.setMessage("데이터 확인 중입니다.");
    			dialog = progressDialog;
    			break;
    		}
    		
			case DIALOG_ID_PATNO_INPUT: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("환자등록번호를 입력하세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			case DIALOG_ID_MOBILE_INPUT: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("휴대폰번호를 입력하세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			case DIALOG_ID_AUTHNUMBER_INPUT: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("인증번호를 입력하세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			case DIALOG_ID_AUTHNUMBER_MISMATCH: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("인증번호가 일치하지 않습니다.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			case DIALOG_ID_PASSWORD_LENGTH: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("비밀번호는 10자리 이상이어야 합니다.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}

			case DIALOG_ID_PASSWORD_MISMATCH: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("비밀번호 확인이 맞지 않습니다.\n다시 입력하세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			case DIALOG_ID_NAME_INPUT: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("이름을 입력하세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			case DIALOG_ID_NUMBER_INPUT: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("주민등록번호를 입력하세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			// Its message comes from failMsg even on success, as set by
			// processFindPasswordResponse.
			case DIALOG_ID_FIND_SUCCESS: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(failMsg);
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// commit in ChangePasswd writes synchronously, so the flag is
								// stored before finish closes the screen.
								ChangePasswd();
								dialog.cancel();
								finish();
							}
						});
				dialog = builder.create();
				break;
			}
			
			case DIALOG_ID_FIND_FAIL: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(failMsg);
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			// Spinner for the auth-number request, kept in authProgressDialog.
			case AUTH_PROGRESS_DIALOG: {
    			authProgressDialog = new ProgressDialog(this);
    			authProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    			authProgressDialog.setMessage("인증번호 요청 중입니다.");
    			dialog = authProgressDialog;
    			break;
    		}
			
			case DIALOG_ID_AUTHNUMBER_FAIL: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(failMsg);
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			}
			
			// Shown after a valid-length auth reply to tell the user the code was sent by text.
			case AUTH_CONFIRM: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("인증번호가 문자로 전송되었습니다.\n\n수신하신 번호를 입력하세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// After the dialog closes, focus moves to the auth number field
								// for the code just sent.
								authNumberText.requestFocus();
							}
						});
				dialog = builder.create();
				break;
			}
		}		
		
		return dialog;
	}
	
	private void ChangePasswd(){
		// Opens the CHANGEPASSWD preferences in private mode, visible only to this app.
		changePasswdPref = getSharedPreferences("CHANGEPASSWD", Activity.MODE_PRIVATE);
		changePasswdPrefEditor = changePasswdPref.edit();
		// Sets CHANGEPASSWDEDIT to true; commit blocks until written and returns whether it
		// succeeded.
		changePasswdPrefEditor.putBoolean("CHANGEPASSWDEDIT", true);
		changePasswdPrefEditor.commit();
	}
	
	private void ShowPreviousActivity() {
		finish();
	}

	/**
	 * Back finishes the activity and still passes the event to super; search returns false to
	 * report it unhandled and skips super; other keys go straight to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowPreviousActivity();
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
