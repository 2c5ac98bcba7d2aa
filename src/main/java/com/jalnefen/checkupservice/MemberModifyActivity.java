/*
 * Shows the signed-in member's name and patient number, lets them edit their mobile number, and
 * links to the password screen and a close button. Tapping the change button captures the trimmed
 * number into curMobile, checks its length, and asks for confirmation through a managed dialog.
 * Confirming sends the patient number and the new mobile to the server asynchronously while a
 * spinner dialog is shown. processChangeMobileResponse then updates the cached user and reports
 * success or failure through further alerts. All dialogs are built on demand by onCreateDialog,
 * keyed by the integer ids declared at the top, and curMobile is the state shared by the button,
 * the confirmation dialog and the response step.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class MemberModifyActivity extends Activity {

	public static final String TAG = "MemberModifyActivity";
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; each must be distinct because the
	 * Activity caches one dialog per id after it is first created.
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
	private static final int DIALOG_ID_MODIFY_SUCCESS = 1009;
	private static final int DIALOG_ID_MODIFY_FAIL = 1010;
	private static final int DIALOG_ID_CHANGE_MOBILE = 1011;
	
	/**
	 * Assigned the first time PROGRESS_DIALOG is created and reused afterwards, since the Activity
	 * keeps one instance per dialog id.
	 */
	public ProgressDialog progressDialog;
	
	TextView nameText;
	TextView patNoText;
	EditText mobileText;
	
	String failMsg = "";
	
	/**
	 * Trimmed mobile number captured when the change button is tapped; the confirmation dialog
	 * sends it, and a successful response writes it into BasicInfo.User, so a later tap before the
	 * response arrives changes which number is stored.
	 */
	String curMobile = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setButton and the findViewById calls below, which would
        // otherwise return null and fail on first use.
        setContentView(R.layout.member_modify);
        
        // Keeps the keyboard from opening when the screen appears, even though mobileText is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        Resources res = getResources();
        setButton(res);
        
        nameText = (TextView)findViewById(R.id.nameText);
    	patNoText = (TextView)findViewById(R.id.patNoText);
    	mobileText = (EditText)findViewById(R.id.mobileText);
    	
    	// Without a signed-in user the fields keep their layout defaults.
    	if(BasicInfo.User != null)
    	{
    		nameText.setText(BasicInfo.User.getUserName());
    		patNoText.setText(BasicInfo.User.getPatientNo());
    	}
    	
    	if(BasicInfo.User != null) mobileText.setText(BasicInfo.User.getMobile());
    	
        init();
	}
	
	private void init()
    {
    	@SuppressWarnings("unused")
		CheckupServiceTitleArea2 titleArea = new CheckupServiceTitleArea2(this);
    	CheckupServiceTitleArea2.setTitle("회원정보 변경");
    }
	
	private void setButton(Resources res)
	{
		// 변경완료 Button
		TitleBitmapButton changeMobileButton = (TitleBitmapButton)findViewById(R.id.changeMobileButton);
		changeMobileButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		changeMobileButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				curMobile = mobileText.getText().toString().trim();
				
				// The value is trimmed before checking, so surrounding spaces do not count:
				// '01012345678' (11 chars) passes, while '010123456' (9) shows the mobile-input
				// alert and returns focus to the field without asking for confirmation.
				if(curMobile.length() < 10)
				{
					showDialog(DIALOG_ID_MOBILE_INPUT);
					mobileText.requestFocus();
					return;
				}
				
				// The network request is deferred until the user answers yes in this dialog.
				showDialog(DIALOG_ID_CHANGE_MOBILE);
			}
		});
		
		// 비밀번호 변경 Button
		TitleBitmapButton changePasswordButton = (TitleBitmapButton)findViewById(R.id.changePasswordButton);
		changePasswordButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The password change happens on a separate screen; this activity is not finished,
				// so it stays underneath.
				Intent intent = new Intent(getBaseContext(), SetPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		// 닫기 Button
		TitleBitmapButton closeButton = (TitleBitmapButton)findViewById(R.id.closeButton);
		closeButton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Sends the service name plus '.execute' with four positional parameters (fixed cid '10001',
	 * fixed sid '1', the patient number and the new mobile) through the shared TransferManager.
	 * The call is asynchronous and takes ChangeMobileResponseHandler as its callback; nothing is
	 * returned here.
	 */
	private void requestChangeMobile(String mobileStr)
	{
		// create service name and response callback handler object
		String objName = "smc_main_changemobile";
		ChangeMobileResponseHandler callbackObj = new ChangeMobileResponseHandler(MemberModifyActivity.this);

		try {

			// 소켓연결에 적용하는 부분
			IBML.setKeepAlive(true);
			Log.d(TAG, "KeepAlive mode is set to true.");

			// 파라미터를 설정한다
			Vector params = new Vector();
			String cid = "10001";
			String sid = "1";
			// The parameters are positional, so this order is the order the service receives.
			params.add(cid);
			params.add(sid);
			params.add(BasicInfo.User.getPatientNo());
			params.add(mobileStr);

			// get Manager Object
			TransferManager transManager = TransferManager.getInstance();

			// request Async
			showDialog(PROGRESS_DIALOG);
			Log.d(TAG, "Executing server side object [" + objName + "]...");
			// The spinner is shown before the call is issued. Exceptions thrown while preparing or
			// issuing the request are only printed, so no failure alert appears in that case.
			transManager.executeAsync(objName + ".execute", params, callbackObj);

		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * On success, copies curMobile into BasicInfo.User and shows the success alert; otherwise
	 * shows the failure alert. msg is not used in this method.
	 */
	public void processChangeMobileResponse(boolean isSucceeded, String msg)
	{
		Log.d(TAG, "processChangeMobileResponse() called.");
		
    	if(isSucceeded == true)
    	{
    		BasicInfo.User.setMobile(curMobile);
    		showDialog(DIALOG_ID_MODIFY_SUCCESS);
    	}
    	else
    	{
    	   	showDialog(DIALOG_ID_MODIFY_FAIL);
    	}
	}
	
	/**
	 * Called by the Activity the first time each id is passed to showDialog. The returned dialog
	 * is cached and reused, so each message is fixed at first creation. An id not matched below
	 * returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		
		AlertDialog.Builder builder;
		AlertDialog alertDialog = null;

		switch(id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(MemberModifyActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중...");

			return progressDialog;
		case DIALOG_ID_PATNO_INPUT:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("환자등록번호를 입력하세요.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_MOBILE_INPUT:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("휴대폰번호를 입력하세요.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		
		case DIALOG_ID_AUTHNUMBER_INPUT:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("인증번호를 입력하세요.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_AUTHNUMBER_MISMATCH:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("인증번호가 일치하지 않습니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_PASSWORD_LENGTH:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("비밀번호는 10자리 이상이어야 합니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_PASSWORD_MISMATCH:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("비밀번호 확인이 맞지 않습니다.\n다시 입력하세요.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_NAME_INPUT:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("이름을 입력하세요.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_NUMBER_INPUT:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("주민등록번호를 입력하세요.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_MODIFY_SUCCESS:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("휴대폰 번호가 변경되었습니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_MODIFY_FAIL:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("휴대폰 번호 변경에 실패했습니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		case DIALOG_ID_CHANGE_MOBILE:
			builder = new AlertDialog.Builder(MemberModifyActivity.this);
			builder.setMessage("휴대폰 번호를 변경하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
			    	// The dialog is closed first, then the request is sent with the number
			    	// captured at the last button tap, which also shows the spinner.
			    	requestChangeMobile(curMobile);
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	
			alertDialog = builder.create();
			
			break;
		}
		
		return alertDialog;
	}
}
