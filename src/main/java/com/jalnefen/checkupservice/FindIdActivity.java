/*
 * Screen that lets a user look up an ID in two server round trips. The first button checks the
 * name, a 13-character number split across two fields, a mobile number and one of three radio
 * choices, then sends them to smc_healthreg_authnumber. A reply of 12 or more entries stores the
 * request and response codes and prompts for the code sent by text. The OK button checks the
 * fields again, adds the typed code and those stored codes, and sends smc_healthreg_findid. The
 * public process methods put the result text in failMsg and show a freshly built dialog, and each
 * request's catch block also routes through them.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class FindIdActivity extends Activity {
	public static final String TAG = "FindIdActivity";
	
	/**
	 * Ids passed to showDialog and removeDialog and switched on in onCreateDialog. Each value must
	 * be unique, or one case would shadow another.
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
	private static final int DIALOG_ID_FIND_SUCCESS = 1009;
	private static final int DIALOG_ID_FIND_FAIL = 1010;
	private static final int AUTH_PROGRESS_DIALOG = 1011;
	private static final int AUTH_CONFIRM = 1012;
	private final static int DIALOG_ID_AUTHNUMBER_FAIL = 1014;

	/**
	 * Assigned only when onCreateDialog first builds PROGRESS_DIALOG, so it stays null until that
	 * spinner has been shown once. This is why the catch block checks it before dismissing.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Same lifecycle as progressDialog, but for AUTH_PROGRESS_DIALOG.
	 */
	public ProgressDialog authProgressDialog;
	
	EditText nameText;
	EditText numberText;
	EditText number02Text;
	EditText mobileText;
	EditText authNumberText;
	private RadioGroup radioGroup01;
	private RadioButton radio01;
	private RadioButton radio02;
	private RadioButton radio03;
	TitleBitmapButton authNumberButton;
	
	String serverAuthNumber = "";
	String clientAuthNumber = "";
	/**
	 * Message read when the FIND_SUCCESS, FIND_FAIL and AUTHNUMBER_FAIL dialogs are built, so it
	 * must be set before showDialog is called.
	 */
	String failMsg = "";
	String curName = "";
	String curAuthNumber;
	/**
	 * Filled from a valid auth-number reply and echoed back in the find request. Until such a
	 * reply arrives, this and curResponseCode are null.
	 */
	String curRequestCode;
	String curResponseCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.find_id);
	    
	    // Keeps the soft keyboard closed when the screen opens.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    Resources res = getResources();
	    // Runs after setContentView, because setButton looks up views with findViewById.
	    setButton(res);
		    nameText = (EditText) findViewById(R.id.nameText);
		    numberText = (EditText) findViewById(R.id.numberText);
		    number02Text = (EditText) findViewById(R.id.number02Text);
		    mobileText = (EditText) findViewById(R.id.mobileText);
		    authNumberText = (EditText) findViewById(R.id.authNumberText);
		    // Auto-advances from the first number field to the second.
		    numberText.addTextChangedListener(new TextWatcher() {
	    		public void afterTextChanged(Editable s){		
	    		}	
	    		public void beforeTextChanged(CharSequence s, int start, 
	    				int count, int after) {		
	    		}
	    		public void onTextChanged(CharSequence s, int start, 
	    				  int before, int count){	
	    			// Fires whenever the text length is exactly 6, for example after typing
	    			// "123456". It also fires after deleting back down from 7 characters; a 7th
	    			// character does not trigger it.
	    			if(s.toString().length() == 6){
	    				number02Text.requestFocus();
	    			}
	    		}		
	    	});	 
		  radioGroup01 = (RadioGroup) findViewById(R.id.radioGroup01);
		  radio01 = (RadioButton) findViewById(R.id.radio01);
		  radio02 = (RadioButton) findViewById(R.id.radio02);
		  radio03 = (RadioButton) findViewById(R.id.radio03);
		
		    // The on-screen back button takes the same path as the hardware back key.
		    TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		    patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,R.drawable.bt_back_clicked);
		    patientBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FindIdActivity.this.ShowPreviousActivity();			
				}
			});
		    init();
	}
	
	private void init() {
		new CheckupServiceTitleArea2(FindIdActivity.this);
	    // 타이틀 이름
		CheckupServiceTitleArea2.setTitle("환자등록번호 찾기");
		
	}


	/**
	 * Wires the code-request, OK and close buttons. Both validating handlers read the fields fresh
	 * on each click, so nothing is cached between clicks.
	 */
	private void setButton(Resources res) {
		/**
		 * 인증번호
		 */
		    authNumberButton = (TitleBitmapButton)findViewById(R.id.authNumberButton);
		    authNumberButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		    authNumberButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Every field is trimmed, so input made only of spaces counts as empty.
					String name = nameText.getText().toString().trim(); 
					String resNo1 = numberText.getText().toString().trim(); 
					String resNo2 = number02Text.getText().toString().trim(); 
					String mobile = mobileText.getText().toString().trim(); 
					boolean isSKTChecked = radio01.isChecked(); 
					boolean isKTChecked = radio02.isChecked(); 
					boolean isLGUChecked = radio03.isChecked();
					
					if (name.length() == 0) {
						Toast.makeText(getApplicationContext(), "이름을 입력해주세요.",
								1000).show();
						nameText.requestFocus();		
					} else if (resNo1.length() + resNo2.length() != 13) {
						Toast.makeText(getApplicationContext(), "주민등록번호를 입력해 주세요.",
								1000).show();
						numberText.requestFocus();	
					} else if (mobile.length() == 0) {
						Toast.makeText(getApplicationContext(), "휴대폰 번호를 입력해 주세요.",
								1000).show();
						mobileText.requestFocus();	
					} else if(!isSKTChecked && !isKTChecked && !isLGUChecked){
						Toast.makeText(getApplicationContext(), "이동통신사를 선택해 주세요.",
								1000).show();		 
					} else {
						// Maps the checked radio to "1", "2" or "3". The branch above guarantees
						// one matches, so mobileCo is never left empty here.
						String mobileCo = "";
						if(radio01.isChecked()){
							mobileCo = "1";
						}else if(radio02.isChecked()){
							mobileCo = "2";
						}else if(radio03.isChecked()){
							mobileCo = "3";	
						}
							// At this step the code and both reply codes are sent as empty
							// strings, because the server has not issued them yet.
							requestAuthNumber(name,resNo1,resNo2,mobile,mobileCo,"","",""); 
					} 
					
				}
			});
				
		    TitleBitmapButton okButton = (TitleBitmapButton) findViewById(R.id.okButton);
		    okButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		    okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String name = nameText.getText().toString().trim(); 
					String resNo1 = numberText.getText().toString().trim(); 
					String resNo2 = number02Text.getText().toString().trim(); 
					String mobile = mobileText.getText().toString().trim(); 
					String authNumber = authNumberText.getText().toString().trim(); 
					boolean isSKTChecked = radio01.isChecked(); 
					boolean isKTChecked = radio02.isChecked(); 
					boolean isLGUChecked = radio03.isChecked();
					
					if(name.length() == 0){
						Toast.makeText(getApplicationContext(), "이름을 입력해주세요.",
								1000).show();
						nameText.requestFocus();	
					}else if(resNo1.length() + resNo2.length() != 13){
						Toast.makeText(getApplicationContext(), "주민등록번호를 입력해 주세요.",
								1000).show();
						numberText.requestFocus();	
					}else if(mobile.length() == 0){
						Toast.makeText(getApplicationContext(), "휴대폰 번호를 입력해 주세요.",
								1000).show();
						mobileText.requestFocus();	
					}else if(authNumber.length() < 5){
						Toast.makeText(getApplicationContext(), "인증번호를 입력해 주세요.",
								1000).show();
						authNumberText.requestFocus();	
					}else{
					String mobileCo = "";
							if(radio01.isChecked()){
								mobileCo = "1";
							}else if(radio02.isChecked()){
								mobileCo = "2";
							}else if(radio03.isChecked()){
								mobileCo = "3";	
							}
						curName = name;
						// The last two arguments come from the latest auth-number reply. If OK is
						// pressed before any valid reply, they are passed as null.
						requestFindId(name,resNo1,	resNo2,	mobile,	mobileCo,authNumber,curRequestCode,curResponseCode);	
					}							
				}
			});	
		    
		    TitleBitmapButton closeButton = (TitleBitmapButton) findViewById(R.id.closeButton);
		    closeButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		    closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the screen without going through ShowPreviousActivity.
					FindIdActivity.this.finish();
					
				}
			});
	}
	
	/**
	 * Sends a 10-entry Vector in a fixed order: CID, SID, name, the two number parts, mobile,
	 * mobileCo, code, request code and response code. processAuthNumberResponse reads indices 0 to
	 * 9 back in this same order, so reordering must change both places.
	 */
	private void requestAuthNumber(String name,String resNo1,String resNo2,String mobile,String mobileCo,
		String authNumber,String requestCode,String responseCode) {
		   String serviceName = "smc_healthreg_authnumber";
		   AuthNumberResponseHandler callback = new AuthNumberResponseHandler(FindIdActivity.this);
			try {
				// Keep-alive is switched on before every call, so it is set again on each request.
				IBML.setKeepAlive(true);
				Log.d(FindIdActivity.TAG, "KeepAlive mode is set to true.");
				Vector params = new Vector();
				// Fixed values placed in the first two slots of every request from this screen.
				String CID = "10001";
				String SID = "1";
				params.add(CID);
				params.add(SID);
				params.add(name);
				params.add(resNo1);
				params.add(resNo2);
				params.add(mobile);
				params.add(mobileCo);
				params.add(authNumber);
				params.add(requestCode);
				params.add(responseCode);
				
				TransferManager transManager = TransferManager.getInstance();
				
				// The spinner is shown before the async dispatch, so it is already up when a reply
				// comes back.
				showDialog(AUTH_PROGRESS_DIALOG);

				Log.d(FindIdActivity.TAG, "Executing server side object [" + serviceName + "]...");

				// The call target is the service name plus ".execute", for example
				// "smc_healthreg_authnumber.execute". The handler created above receives the
				// result.
				transManager.executeAsync(serviceName + ".execute", params, callback);

			} catch (Exception ex) {
				ex.printStackTrace();
				// No reply will come: the spinner closes and the user is told.
				if (authProgressDialog != null) authProgressDialog.dismiss();
				// A local failure is shown through the same message dialog used for a server-side
				// auth failure.
				processAuthNumberResponse(false, "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.");
			}
	}
	
	/**
	 * Handles a reply Vector of at least 12 entries. A null or shorter reply shows a toast and
	 * returns early, which leaves the stored codes from any earlier reply untouched. Only entries
	 * 7 to 9 are kept; the rest are read into locals.
	 */
	public void processAuthNumberResponse(Vector authResponse) {
		Log.d(FindIdActivity.TAG, "processAuthNumberResponse() called.");

		if (authResponse == null || authResponse.size() < 12) {
			Log.d(FindIdActivity.TAG, "invalid auth response.");
			
			Toast.makeText(FindIdActivity.this, "인증번호 전송 요청에 대한 응답이 잘못되었습니다.", Toast.LENGTH_LONG).show();
			
			return;
		}

		String cid = (String) authResponse.get(0);
		String sid = (String) authResponse.get(1);
		String name = (String) authResponse.get(2);
		String resNo1 = (String) authResponse.get(3);
		String resNo2 = (String) authResponse.get(4);
		String mobile = (String) authResponse.get(5);
		String mobileCo = (String) authResponse.get(6);
		String authNumber = (String) authResponse.get(7);
		String requestCode = (String) authResponse.get(8);
		String responseCode = (String) authResponse.get(9);
		String authFlag = (String) authResponse.get(10);
		String authExtra = (String) authResponse.get(11);
		
		// The codes are stored before the confirm dialog appears, so pressing OK afterwards sends
		// the codes from this reply.
		curAuthNumber = authNumber;
		curRequestCode = requestCode;
		curResponseCode = responseCode;
		
		// AUTH_CONFIRM is never removed, so its first instance is reused. Its text is fixed, so
		// reuse shows the same message every time.
		showDialog(AUTH_CONFIRM);
	}
	
	/**
	 * Mirrors requestAuthNumber, with the same parameter order, but targets smc_healthreg_findid
	 * and uses PROGRESS_DIALOG.
	 */
	private void requestFindId(String name,String resNo1,String resNo2,String mobile,String mobileCo,
			String authNumber,String requestCode,String responseCode) {
		   String serviceName = "smc_healthreg_findid";
		   FindIdResponseHandler callback = new FindIdResponseHandler(FindIdActivity.this);
			try {
				IBML.setKeepAlive(true);
				Log.d(FindIdActivity.TAG, "KeepAlive mode is set to true.");
				Vector params = new Vector();
				String CID = "10001";
				String SID = "1";
				params.add(CID);
				params.add(SID);
				params.add(name);
				params.add(resNo1);
				params.add(resNo2);
				params.add(mobile);
				params.add(mobileCo);
				params.add(authNumber);
				params.add(requestCode);
				params.add(responseCode);
				
				TransferManager transManager = TransferManager.getInstance();
				
				showDialog(PROGRESS_DIALOG);

				Log.d(FindIdActivity.TAG, "Executing server side object [" + serviceName + "]...");

				transManager.executeAsync(serviceName + ".execute", params, callback);

			} catch (Exception ex) {
				ex.printStackTrace();
				// No reply will come: the spinner closes and the user is told.
				if (progressDialog != null) progressDialog.dismiss();
				// The find request has no reply here, so it reports through the fail dialog with a
				// network message.
				processFindIdResponse(false, "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.");
			}
	}
	
	/**
	 * failMsg also carries the success text, because FIND_SUCCESS displays it.
	 */
	public void processFindIdResponse(boolean isSucceeded, String msg){
		Log.d(FindIdActivity.TAG, "processFindIdResponse() called : " + isSucceeded +", "+msg);
		failMsg = msg;
		if (isSucceeded) {
			// Activity keeps a managed dialog after its first build. Removing it first forces
			// onCreateDialog to run again and pick up the current failMsg; without this, an older
			// message would reappear.
			removeDialog(DIALOG_ID_FIND_SUCCESS);
			showDialog(DIALOG_ID_FIND_SUCCESS);	
		} else {
			removeDialog(DIALOG_ID_FIND_FAIL);
			showDialog(DIALOG_ID_FIND_FAIL);
		}
	}
	
	/**
	 * A true result only records msg and logs it. A false result rebuilds and shows the fail
	 * dialog, just as processFindIdResponse does.
	 */
	public void processAuthNumberResponse(boolean isSucceeded, String msg){
		Log.d(FindIdActivity.TAG, "processAuthNumberResponse() called : " + isSucceeded +", "+msg);
		failMsg = msg;
		if (!isSucceeded) {
			removeDialog(DIALOG_ID_AUTHNUMBER_FAIL);
			showDialog(DIALOG_ID_AUTHNUMBER_FAIL);
		}
	}
	/**
	 * Called through showDialog only the first time an id is shown, or again after removeDialog.
	 * Plain alerts just cancel themselves when their button is pressed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case PROGRESS_DIALOG:
			// Storing the instance in a field lets requestFindId dismiss it when dispatch fails.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			return progressDialog;
		case DIALOG_ID_PATNO_INPUT: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("환자등록번호를 입력하세요.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		case DIALOG_ID_MOBILE_INPUT: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("휴대폰번호를 입력하세요.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		
		case DIALOG_ID_AUTHNUMBER_INPUT: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("인증번호를 입력하세요.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		
		case DIALOG_ID_AUTHNUMBER_MISMATCH: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("인증번호가 일치하지 않습니다.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		
		case DIALOG_ID_PASSWORD_LENGTH: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("비밀번호는 10자리 이상이어야 합니다.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		case DIALOG_ID_PASSWORD_MISMATCH: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("비밀번호 확인이 맞지 않습니다.\n다시 입력하세요.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		case DIALOG_ID_NAME_INPUT: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("이름을 입력하세요.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		case DIALOG_ID_NUMBER_INPUT: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("주민등록번호를 입력하세요.");
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		// Pressing this dialog's button also finishes the activity, ending the flow after a
		// successful lookup.
		case DIALOG_ID_FIND_SUCCESS: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage(failMsg);
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
					FindIdActivity.this.finish();
				}
			});
			return alertBuilder.create();
		}
		case DIALOG_ID_FIND_FAIL: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage(failMsg);
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
		
		case AUTH_PROGRESS_DIALOG:
			// Stored in authProgressDialog so requestAuthNumber can dismiss it on failure.
			authProgressDialog = new ProgressDialog(FindIdActivity.this);
			authProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			authProgressDialog.setMessage("인증번호 요청 중입니다.");
			return authProgressDialog;
		
		// Its button moves focus to the code field, ready for the code the user received.
		case AUTH_CONFIRM: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage("인증번호가 문자로 전송되었습니다.\n\n수신하신 번호를 입력하세요.");
			alertBuilder.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
					authNumberText.requestFocus();
				}
			});
			return alertBuilder.create();
		}
		case DIALOG_ID_AUTHNUMBER_FAIL: {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setMessage(failMsg);
			alertBuilder.setPositiveButton("확인",
			
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});
			return alertBuilder.create();
		}
	}
		// Any id without a case above gets no dialog.
		return null;
	}
	/**
	 * Reads the CHECKPREVIOUSACTIVITY extra and ends by finishing the activity. An exception
	 * thrown on the way is printed, and in that case finish is skipped.
	 */
	private void ShowPreviousActivity(){
		try{
			/* CHECKPREVIOUSACTIVITY -> 왔던 곳이름 알수 있음 */
			String previousActivity= getIntent().getStringExtra("CHECKPREVIOUSACTIVITY");
			if("MemberJoinActivity".equals(previousActivity)){
			}else if("LoginActivity".equals(previousActivity)){
			}
			finish();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On the back key, ShowPreviousActivity runs and the event still reaches super. Returning
	 * false for the search key marks that event as not handled.
	 */
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {        
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            ShowPreviousActivity();
	        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	            return false;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	
}
