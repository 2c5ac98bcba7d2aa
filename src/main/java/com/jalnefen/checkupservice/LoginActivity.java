/*
 * Runs the sign-in screen, which reads the typed ID and password, checks that both are non-empty
 * and sends them to the server through TransferManager while a progress dialog is shown. The ID is
 * stored in SharedPreferences when the save checkbox is ticked, and onCreate fills it back in.
 * Alerts and progress spinners are managed dialogs keyed by the int ids below, all built in
 * onCreateDialog. After a successful login the CHECKPREVIOUSACTIVITY extra picks the next screen.
 * That screen opens either directly or through WarningActivity, and onActivityResult finishes the
 * second route.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class LoginActivity extends Activity{
    
    public static String TAG = "LoginActivity";

    /**
     * Ids for the managed dialogs that onCreateDialog builds; AUTHENTICATION_ERROR belongs to the
     * same set.
     */
    public static final int DIALOG_ID = 1001;
    public static final int DIALOG_PWD = 1002;
    public static final int PROGRESS_DIALOG = 1004;
    public static final int LOGIN_PROGRESS_DIALOG = 1005;
    
    public final static int AUTHENTICATION_ERROR = 1010;   
    
    /**
     * These are carried to WarningActivity in its "requestCode" extra rather than passed to
     * startActivityForResult, and onActivityResult compares the returned extra against them.
     */
    public final static int REQ_CODE_RESERVE = 2001;
    public final static int REQ_CODE_RESULTCONFIRM = 2002;
    
    /**
     * Set in every onCreate, so getInstance returns the most recently created screen, or null
     * before the first onCreate.
     */
    private static LoginActivity instance;
    
    /**
     * Both progress dialog ids assign this field, so it refers to whichever of the two
     * onCreateDialog built last.
     */
    public ProgressDialog progressDialog;
    
    TitleBitmapButton memberJoinBtn;
    TitleBitmapButton findIdBtn;
    TitleBitmapButton findPasswordBtn;
    TitleBitmapButton btn_login;
    
    EditText loginId;
    EditText loginPwd;
    /**
     * When true, the login button skips validation and the server call and goes straight to
     * testLogin.
     */
    private boolean testMode = false;
    
//    checkbox
    CheckBox saveId;

    SharedPreferences UserIdPref;
    SharedPreferences.Editor UserIdPrefEditor;

    SharedPreferences KeepLoginPref;
    SharedPreferences.Editor KeepLoginPrefEditor;
    
    TextView infotext;
    
    /**
     * Untrimmed copies taken on each login click for validation; requestLogin reads the fields
     * again and trims them itself.
     */
    private String id;
    private String pwd;
    
    /**
     * Runs at the end of onCreate, after infotext has been looked up, because it writes the
     * first-use hint into that view.
     */
    private void init(){
        new CheckupServiceTitleArea2(this);
        CheckupServiceTitleArea2.setTitle("로 그 인");
        infotext.setText("처음 사용하시는 분은 화면 좌측 하단의\n\"회원 가입\" 후 사용 가능합니다.");
    }
    
    /**
     * Returns the static instance set in onCreate; there is no per-caller state.
     */
    public static LoginActivity getInstance(){
        return instance;   
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        
        instance = this;
        
        infotext = (TextView) findViewById(R.id.infotext);
        
        loginId = (EditText) findViewById(R.id.loginId);
        loginPwd = (EditText) findViewById(R.id.loginPwd);
        
        saveId = (CheckBox) findViewById(R.id.saveId);
        
        memberJoinBtn = (TitleBitmapButton) findViewById(R.id.memberJoinBtn);
        memberJoinBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        memberJoinBtn.setDefaultColor(Color.BLACK);
        // Request code 0 matches nothing in onActivityResult, so whatever the join screen returns
        // is dropped.
        memberJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), MemberJoinActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        
        findIdBtn = (TitleBitmapButton) findViewById(R.id.findIdBtn);
        findIdBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        findIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FindIdActivity.class);
                intent.putExtra("CHECKPREVIOUSACTIVITY", "LoginActivity");
                // DIALOG_ID doubles as the request code here; onActivityResult acts only on REQ_CODE_WARNING,
                // so this result is ignored.
                startActivityForResult(intent, DIALOG_ID);
            }
        });
        
        findPasswordBtn = (TitleBitmapButton) findViewById(R.id.findPasswordBtn);
        findPasswordBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        findPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FindPasswordActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        
        btn_login = (TitleBitmapButton) findViewById(R.id.btn_login);
        btn_login.setBackgroundBitmap(R.drawable.btn_login, R.drawable.btn_login_clicked);        
        btn_login.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Test mode marks the user as logged in and closes the screen without contacting
                // the server.
                if (testMode) {
                    testLogin();
                } else {
                    id = loginId.getText().toString();
                    pwd = loginPwd.getText().toString();
                    
                    Log.d(TAG, "id : "+id);
                    
                    // The password is only checked once an ID is present: empty ID with any
                    // password shows the ID alert, and "abc" with an empty password shows the
                    // password alert.
                    if (id.equals("")||id==null) {
                        showDialog(DIALOG_ID);
                    } else {
                        if (pwd.equals("")||pwd==null) {
                            showDialog(DIALOG_PWD);
                        }else{
                            // Hides the soft keyboard before the progress dialog appears.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(loginPwd.getWindowToken(), 0);
                            requestLogin();
                        }
                    }
                    // Runs after every non-test click, even when validation failed. requestLogin
                    // has already read the fields synchronously, so it sees them before saveUserId
                    // clears the password.
                    saveUserId(id);
                }
            }
        });
                
        // Restores the ID saved by an earlier login with the checkbox ticked; "" comes back when
        // nothing is stored.
        UserIdPref = getSharedPreferences(BasicInfo.SAVEUSERID, Activity.MODE_PRIVATE);
        String USER_ID = UserIdPref.getString(BasicInfo.KEYID, "");
        if (USER_ID != null && !USER_ID.trim().equals("")) {
            loginId.setText(USER_ID);           
        }
        
        // A non-blank saved ID also re-ticks the checkbox, so the next login saves the ID again
        // unless the user unticks it.
        try {
            if (USER_ID.trim().length() != 0) {
                saveId.setChecked(true);
            }
        } catch (Exception e) {}
        
        // The on-screen back button only finishes the activity and sets no result, unlike the
        // hardware back key in onKeyDown.
        TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
        patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
        patientBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                showPrevioutActivity();
            }
        });
        
        init();
    }

    /**
     * The framework calls this once per id and caches the dialog, which is why callers use
     * removeDialog before showDialog whenever the content must be rebuilt. Any id not handled here
     * yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_ID: 
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("아이디를 입력해 주세요!");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
        }
        break;
        case DIALOG_PWD: 
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("비밀번호를 입력해주세요!");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
        }
        break;
        case PROGRESS_DIALOG: {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("데이터 확인 중입니다.");
            dialog = progressDialog;
        }
        break;
        
        case LOGIN_PROGRESS_DIALOG: {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("로그인 중입니다.");
            dialog = progressDialog;
        }
        break;
        
        case AUTHENTICATION_ERROR: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("사용자 인증 오류");
            // The message is read only when the dialog is built, so it reflects authErrorMessage
            // as set just before by showAuthErrorMessage.
            builder.setMessage(authErrorMessage);
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
        }
        break;
        }
        return dialog;
    }
    
    String authErrorMessage = "";
    /**
     * Public entry point that nothing in this class calls. Removing the cached dialog forces
     * onCreateDialog to rebuild it with the new message.
     */
    public void showAuthErrorMessage(String errorMsg) {
        Log.d(TAG, "errorMsg : " + errorMsg);
        authErrorMessage = errorMsg;
        removeDialog(AUTHENTICATION_ERROR);
        showDialog(AUTHENTICATION_ERROR);
    }
    
    /**
     * 예약서비스 사용을 로그인
     */
    public void requestLogin() {

		// Invoked remotely as "smc_healthreg_login.execute"; the reply goes to the
		// LoginResponseHandler created just below.
		String serviceName = "smc_healthreg_login";
		LoginResponseHandler CallbackObj = new LoginResponseHandler(this);

		String usernameStr = loginId.getText().toString();
		String passwordStr = loginPwd.getText().toString();
		// Surrounding spaces are stripped before sending, so " abc " is sent as "abc".
		String username = usernameStr.trim();
		String password = passwordStr.trim();

		Log.d(TAG, "requestLogin() called. " + "\nusername : " + username);

		try {
			// Turns on keep-alive on the IBML connection before this request is sent.
			IBML.setKeepAlive(true);
			Log.d(TAG, "KeepAlive mode is set to true.");

			// The server reads these by position: CID, SID, username, password and a trailing
			// empty string. Reordering or dropping one shifts every later argument.
			Vector params = new Vector();
			String CID = "10001";
			String SID = "1";
			params.add(CID);
			params.add(SID);
			params.add(username);
            params.add(password); 
			params.add("");

			TransferManager transManager = TransferManager.getInstance();
			// Removing first gives a fresh spinner even if an earlier login left one cached.
			removeDialog(LOGIN_PROGRESS_DIALOG);
			showDialog(LOGIN_PROGRESS_DIALOG);					
			
			Log.d(TAG, "Executing server side object [" + serviceName + "]...");
			transManager.executeAsync(serviceName + ".execute", params,
					CallbackObj);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Public entry point that nothing in this class calls. The flag is set here and again by
     * KeepLogin. An extra naming neither of the two screens below leaves the user on this screen.
     */
    public void logInSuccess() {
        BasicInfo.isLogin = true;
        KeepLogin();
        
        // The extra comes from the screen that opened this one. For example, LoginConfirmActivity
        // sends "LoginConfirmActivity", which leads to ReserveServiceActivity.
        String checkActivity = getIntent().getStringExtra("CHECKPREVIOUSACTIVITY");
        
        if (checkActivity.equals("ResultConfirmActivity")) {
            // When hideDisplayCheck is set the target opens directly. Otherwise WarningActivity is
            // shown first and onActivityResult opens the same target afterwards.
            if (BasicInfo.hideDisplayCheck) {
                Intent intent = new Intent(getApplicationContext(), ResultConfirmActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }else{
                showWarningActivity(REQ_CODE_RESULTCONFIRM);
            }
            
        }else if (checkActivity.equals("LoginConfirmActivity")) {
            if (BasicInfo.hideDisplayCheck) {
                Intent intent = new Intent(getApplicationContext(), ReserveServiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }else{
                showWarningActivity(REQ_CODE_RESERVE);
            }
        }
    }
    
    /**
     * Public entry points for reporting a rejected login or an unreachable server; nothing in this
     * class calls them.
     */
    public void logInFailed() {
        Toast.makeText(this, "ID나 비밀번호가 맞지 않습니다.", Toast.LENGTH_LONG).show();
    }
    
    public void connectionFailed() {
        Toast.makeText(this, "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.", Toast.LENGTH_LONG).show();
    }
    
    /**
     * The target code travels as the "requestCode" extra; onActivityResult reads it back from the
     * returned data under request code REQ_CODE_WARNING.
     */
    private void showWarningActivity(int requestcode){
        Intent intent = new Intent(this,WarningActivity.class);
        intent.putExtra("requestCode", requestcode);
        startActivityForResult(intent, BasicInfo.REQ_CODE_WARNING);
    }
    
    /**
     * Sets the login flag without the server call or the CHECKPREVIOUSACTIVITY routing, then
     * closes the screen.
     */
    private void testLogin() {
        BasicInfo.showToast(this, "로그인이 완료되었습니다.");
        KeepLogin();
        finish();
    }
    
    /**
     * 아이디 저장
     * 
     * @param  userid 저장할 아이디 
     */
    private void saveUserId(String userid){
        
        // A ticked box overwrites the stored ID with the current text. An unticked box only clears
        // the field and leaves any stored ID in the preferences.
        if(saveId.isChecked()){
            UserIdPref = getSharedPreferences(BasicInfo.SAVEUSERID, Activity.MODE_PRIVATE);
            UserIdPrefEditor = UserIdPref.edit();
            
            UserIdPrefEditor.putString(BasicInfo.KEYID, userid);
            UserIdPrefEditor.commit();
        }else{
            loginId.setText("");
        }
            // The password field is cleared on every call, whatever the checkbox state.
            loginPwd.setText("");

    }
    
    /**
     * 로그인 상태로 표시
     * 
     */
    private void KeepLogin(){        
        // Only the shared BasicInfo flag marks the user as logged in; nothing is written to
        // storage here.
        BasicInfo.isLogin = true;
    }
    
    
    /**
     * 검진서비스 이용 > 회원로그인 화면 > 이전화면
     */
    private void showPrevioutActivity(){
        finish();
    }
    
    /**
     * 단말기 버튼이 눌렸을때의 이벤트
     * 
     * @param keyCode 눌린 버튼이 무엇인가에 대한 키
     * @param event KeyEvent 값
     * @return boolean 값
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports RESULT_CANCELED to the opener and finishes, then still passes the
        // event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Returning false leaves the search key unhandled.
            return false;
        } 
        return super.onKeyDown(keyCode, event);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_CODE_WARNING is the request code used by showWarningActivity.
        if (requestCode == BasicInfo.REQ_CODE_WARNING) {
            // A missing extra defaults to 0, which matches neither target, so nothing is started.
            int inputRequestCode = data.getIntExtra("requestCode", 0);
            if (inputRequestCode == REQ_CODE_RESERVE) {
                Intent intent = new Intent(getApplicationContext(), ReserveServiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }else if (inputRequestCode == REQ_CODE_RESULTCONFIRM) {
                Intent intent = new Intent(getApplicationContext(), ResultConfirmActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            
        }
    }

    /**
     * Returns true when Wi-Fi or mobile data is connected; whether each network is available is
     * only logged. When both are disconnected it shows a toast and returns false.
     */
    private boolean checkNetworkStatus() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiAvail = ni != null && ni.isAvailable();
        boolean isWifiConn = ni != null && ni.isConnected();
        // null on a device without a mobile radio
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileAvail = ni != null && ni.isAvailable();
        boolean isMobileConn = ni != null && ni.isConnected();
        String status = "WiFi Avail = " + isWifiAvail + " Conn = "
                + isWifiConn + "\n" + "Mobile Avail = " + isMobileAvail
                + " Conn = " + isMobileConn + "\n";

        Log.d(TAG, "network status : " + status);

        if (isWifiConn || isMobileConn) {
            result = true;
        } else {
            Toast.makeText(
                    getApplicationContext(),
                    "네트워크에 연결되어 있지 않습니다. 확인 후 다시시도해 주세요!",
                    1000).show();
        }

        return result;
    }
}
