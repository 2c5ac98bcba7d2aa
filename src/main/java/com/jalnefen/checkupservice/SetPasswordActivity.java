/*
 * Lets a signed-in user change their password and tracks the whole exchange through numbered
 * dialogs built in onCreateDialog. A tap on save reads the three fields and checks them in order:
 * new password present, confirmation present, both equal, then length and mix via checkPassword.
 * Only if every check passes are the values stored and a yes/no dialog shown. Answering yes calls
 * requestChangePassword, which sends the request asynchronously through TransferManager with a
 * ChangePasswordResponseHandler. processChangePasswordResponse maps the outcome to the success or
 * failure dialog. The success dialog's button resets a stored preference flag and closes the
 * screen.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class SetPasswordActivity extends Activity
{
	public static final String TAG = "SetPasswordActivity";
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog's switch; each must differ from every
	 * other id here, or one case would shadow another.
	 */
	private static final int PROGRESS_DIALOG = 1000;
	private static final int DIALOG_ID_MODIFY_SUCCESS = 1009;
	private static final int DIALOG_ID_MODIFY_FAIL = 1010;
	
	public static final int DIALOG_SAVEPWD = 1001;
	public static final int DIALOG_PWD = 1002;
	public static final int DIALOG_PWD2 = 1003;
	public static final int DIALOG_PWD3 = 1004; 
	private static final int DIALOG_ID_PASSWORD_LENGTH = 1005;
	private static final int DIALOG_ID_CHANGE_PASSWORD= 1011;
	private static final int DIALOG_ID_PASSWORD_MIX_NEEDED= 1013;
	
	/**
	 * Opened and written only in ChangePasswd, not at creation.
	 */
	SharedPreferences changePasswdPref;
	SharedPreferences.Editor changePasswdPrefEditor;
	
	private TitleBitmapButton btn_save;
	private TitleBitmapButton btn_cancel;

	public ProgressDialog progressDialog;
	/**
	 * Raw field texts, refreshed on every save tap before validation reads them.
	 */
	private String pwd;
	private String pwd2;
	private String existpwd;
	/**
	 * Static, yet reassigned in each onCreate, so they point at the views of the most recently
	 * created instance.
	 */
	private static EditText existloginPwd;
	private static EditText loginPwd;
	private static EditText loginPwd2;
	
	/**
	 * Values that passed validation, kept so the confirmation dialog's "yes" sends these and not
	 * whatever the fields hold by then.
	 */
	String curPassword = "";
	String curexistPassword = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getResources();
		setContentView(R.layout.set_password);
		
		existloginPwd = (EditText)findViewById(R.id.existloginPwd);
		loginPwd = (EditText)findViewById(R.id.loginPwd);
		loginPwd2 = (EditText)findViewById(R.id.loginPwd2);
		
		btn_save = (TitleBitmapButton)findViewById(R.id.btn_save);
		btn_save.setPadding(0, 0, 0, 15);
		btn_save.setBackgroundBitmap(R.drawable.button_normal,R.drawable.button_clicked);
		
		// Each failed check shows its own dialog and stops, so the user sees only the first
		// problem found.
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				pwd = loginPwd.getText().toString();
				pwd2 = loginPwd2.getText().toString();
				existpwd = existloginPwd.getText().toString();
				
				if(pwd.equals("") || pwd == null) {
					 showDialog(DIALOG_PWD);
				} 
				else {	   
					   if(pwd2.equals("") || pwd2 == null) {
						       showDialog(DIALOG_PWD3);
						 } 
						else {
							
							if(!(pwd.equals(pwd2))) {
				   			   showDialog(DIALOG_PWD2);
				   		   } else {
									// checkPassword already shows the matching error dialog when
									// it returns false, so this branch only moves focus back to
									// the new password.
									boolean isChecked = checkPassword(pwd);
		
									if(!isChecked){
										loginPwd.requestFocus();
									}else{
										curPassword = pwd;
										curexistPassword = existpwd;
										
										// Nothing is sent yet; the request starts only from this
										// dialog's positive button.
										showDialog(DIALOG_ID_CHANGE_PASSWORD);
										
									}
				   		   }
					}
			}
			}	 
		});

		btn_cancel = (TitleBitmapButton)findViewById(R.id.btn_cancel);
		btn_cancel.setPadding(0, 0, 0, 15);
		btn_cancel.setBackgroundBitmap(R.drawable.button_normal,R.drawable.button_clicked);
		
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();
			}
			
		});
		
		
		init();
	}
	
	private void init(){
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("비밀번호 변경");
	}
	
	/**
	 * Server arguments are positional: CID, SID, user id, current password, new password, in
	 * exactly that order.
	 */
	private void requestChangePassword(String curexistpassword, String curpassword)
	{
		String obj = "smc_healthreg_membermodify";
		
		ChangePasswordResponseHandler CallbackObj = new ChangePasswordResponseHandler(SetPasswordActivity.this);
		
		try
		{
		    // Keep-alive is turned on before the call and is not turned back off in this method.
		    IBML.setKeepAlive(true);
		    Log.d(TAG, "KeepAlive mode is set to true.");
		    
			Vector params = new Vector();
		    
		    final String CID = "10001";
		    final String SID = "1";
			
		    final String userId;
		    
		    // With no logged-in user an empty id is sent instead of aborting, so the server
		    // decides the outcome.
		    if (BasicInfo.User != null)
		    {
		    	userId = BasicInfo.User.getUserId();
		    	
		    	
		    }
		    else
		    {
		    	userId = "";
		    	
		    }
		    
			params.add(CID);
			
			params.add(SID);
		    
		    params.add(userId);
		    params.add(curexistpassword);
		    params.add(curpassword);
		    
		    TransferManager transManager = TransferManager.getInstance();
		    
		    // The spinner is shown just before the asynchronous call; the result arrives later
		    // through CallbackObj.
		    showDialog(PROGRESS_DIALOG);
		    
		    Log.d(TAG, "Executing server side object [" + obj + "]...");
		    
		    // The invoked name is the object name with ".execute" appended,
		    // "smc_healthreg_membermodify.execute".
		    transManager.executeAsync(obj + ".execute", params, CallbackObj);
		}
		catch(Exception ex)
		{
		    // Failures while building or sending are only printed; no error dialog is shown from
		    // here.
		    ex.printStackTrace();
		}
	}
	
	public void processChangePasswordResponse(boolean isSucceeded, String msg)
	{
		// Only the success flag picks the dialog.
		Log.d(TAG, "processChangePasswordResponse() called.");
		
		if (isSucceeded)
		{
			
			showDialog(DIALOG_ID_MODIFY_SUCCESS);
	    
		}
		else
		{
			
			showDialog(DIALOG_ID_MODIFY_FAIL);
	    
		}
		
		
	}
	   
	
	//Correct Password Check

	private boolean checkPassword(String pwd) {
		
		// Rule: at least 10 characters, with at least one digit and at least one non-digit.
		// Example: "abcdefghij" has no digit and gets the mix dialog; "abc1234567" passes;
		// "abc123" is too short.
		boolean value = false;
		
		if(pwd != null && pwd.length() >= 10)
		{
			boolean bChar = false;
			boolean bNumber = false;
			
			for(int count= 0; count < pwd.length(); count++){
				char ch = pwd.charAt(count);
				
				// 0x30 to 0x39 are the ASCII codes of '0' to '9'; letters, symbols and spaces all
				// count as the non-digit kind.
				if(ch >= 0x30 && ch <= 0x39)
				{
					bNumber = true;
				}
				else
				{
					bChar = true;
				}
			}
			
			// Both flags must be true; a password of ten digits or ten letters fails here.
			if(bChar == false || bNumber == false)
			{
				showDialog(DIALOG_ID_PASSWORD_MIX_NEEDED);
				return value;
			}
			else
			{
				value = true;
			}
			
			
		}

		else{
			// Null or shorter than 10 shows the length dialog; the digit and letter check is not
			// reached.
			showDialog(DIALOG_ID_PASSWORD_LENGTH);
			return value;
		}
		
		return true;
	}

	
	
	
	/**
	 * Activity calls this the first time each id is shown and reuses that dialog for later
	 * showDialog calls with the same id.
	 */
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog alert;
		AlertDialog.Builder builder;
		
		switch (id)
		{
	        case PROGRESS_DIALOG:
	        	progressDialog = new ProgressDialog(this);
	        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	// Spinner style: an indefinite wait with no percentage.
	        	progressDialog.setMessage("비밀번호 설중 중...");
	        	return progressDialog; 
				
	        case DIALOG_ID_MODIFY_SUCCESS:
	        	
	        	builder = new AlertDialog.Builder(this);
				builder.setMessage("비밀번호가 변경되었습니다.");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The preference flag is reset before the screen closes, and only on a
						// successful change.
						ChangePasswd();
						dialog.cancel();
						finish();
					}
				});
				alert = builder.create();
				return alert;
				
	        case DIALOG_ID_MODIFY_FAIL:
            	
	        	builder = new AlertDialog.Builder(this);
				builder.setMessage("비밀번호 변경에 실패했습니다.");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				alert = builder.create();
				return alert;
				
	        case DIALOG_ID_CHANGE_PASSWORD:
            	
	        	builder = new AlertDialog.Builder(this);
				builder.setMessage("비밀번호를 변경하시겠습니까?");
				builder.setPositiveButton("예", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
						
						// Sends the values saved at validation time, not the live field contents.
						requestChangePassword(curexistPassword, curPassword);
					}
				});
				builder.setNegativeButton("아니오", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				alert = builder.create();
				return alert;

			case DIALOG_PWD:
				
				builder = new AlertDialog.Builder(this);
				
				builder.setMessage("비밀번호를 입력해주세요!");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int id){
                         dialog.cancel();
                     }
                     });
				alert = builder.create();
				return alert;
			
			case DIALOG_PWD2:
				
				builder = new AlertDialog.Builder(this);
				
				builder.setMessage("비밀번호가 일치하지 않습니다!");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int id){
                         dialog.cancel();
                     }
                     });
				alert = builder.create();
				return alert;
				
			case DIALOG_PWD3:
				builder = new AlertDialog.Builder(this);
				
				builder.setMessage("비밀번호 확인을 입력해주세요!");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int id){
                         dialog.cancel();
                     }
                     });
				alert = builder.create();
				return alert;
				
			case DIALOG_SAVEPWD:
				
				builder = new AlertDialog.Builder(this);
				
				builder.setMessage("비밀번호가 설정되었습니다.");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int id){
                         dialog.cancel();
                         finish();
                     }
                     });
				alert = builder.create();
				return alert;
				
			case DIALOG_ID_PASSWORD_LENGTH:
				
				builder = new AlertDialog.Builder(this);
				
				builder.setMessage("비밀번호는 10자리 이상이어야 합니다.");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int id){
                         dialog.cancel();
                     }
                     });
				alert = builder.create();
				return alert;	
				
			case DIALOG_ID_PASSWORD_MIX_NEEDED:
				
				builder = new AlertDialog.Builder(this);
				
				builder.setMessage("비밀번호는 숫자와 문자를 조합하여야 합니다.");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int id){
                         dialog.cancel();
                     }
                     });
				alert = builder.create();
				return alert;	
				
			default:
				// Unknown ids yield no dialog.
				return null;
		}
	}
	
	
	/**
	 * Writes false under CHANGEPASSWDEDIT in the private "CHANGEPASSWD" preferences; commit writes
	 * synchronously before returning.
	 */
	private void ChangePasswd() {
		
		changePasswdPref = getSharedPreferences("CHANGEPASSWD", Activity.MODE_PRIVATE);
		changePasswdPrefEditor = changePasswdPref.edit();
		changePasswdPrefEditor.putBoolean("CHANGEPASSWDEDIT", false);
		changePasswdPrefEditor.commit();
		
	}
	
}
