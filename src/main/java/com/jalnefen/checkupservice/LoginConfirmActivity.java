/*
 * Runs the checkup reservation entry screen, with buttons to log in, open the reservation screen,
 * phone a fixed number and go back. The login and reservation buttons both tag their intent with
 * CHECKPREVIOUSACTIVITY = "LoginConfirmActivity"; LoginActivity.logInSuccess reads that tag to
 * send the user on to ReserveServiceActivity. The back button and the hardware back key both go
 * through showPreviousActivity, which reads this screen's own incoming CHECKPREVIOUSACTIVITY extra
 * to choose the screen to return to.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class LoginConfirmActivity extends Activity {
    /**
     * Set in onCreate and used there to reach the resources for the button icons.
     */
    private static LoginConfirmActivity instance;

    public static String TAG = "LoginConfirmActivity";

    private void init() {
        new CheckupServiceTitleArea2(this);
        CheckupServiceTitleArea2.setTitle("검진서비스 예약");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginconfirmactivity);

        instance = this;

        //        회원로그인 버튼
        TitleBitmapButton loginbtn = (TitleBitmapButton) findViewById(R.id.loginBtn);
        loginbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        // The same decoded icon is passed for both button states, so the icon does not change when
        // pressed.
        loginbtn.setIconBitmap(BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_login),BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_login));
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("CHECKPREVIOUSACTIVITY", "LoginConfirmActivity");
                // Request code 0, and this class has no onActivityResult, so the login screen's
                // result is not read here.
                startActivityForResult(intent, 0);
            }
        });

        TitleBitmapButton reserveBtn = (TitleBitmapButton) findViewById(R.id.reserveBtn);
        reserveBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        reserveBtn.setIconBitmap(BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_reserve),BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_reserve));
        reserveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ReservationActivity.class);
                intent.putExtra("CHECKPREVIOUSACTIVITY", "LoginConfirmActivity");
                startActivityForResult(intent, 0);
            }
        });

        //        전화걸기 버튼
        TitleBitmapButton callBtn = (TitleBitmapButton) findViewById(R.id.callBtn);
        callBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
        callBtn.setIconBitmap(BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_phone),BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon_phone));
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A short vibration gives tap feedback when the device has a vibrator; the null
                // check skips it otherwise.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(20);
                }

                String number = "tel:0212345678";

                Log.d(TAG, "number   : " + number);

                // ACTION_CALL places the call at once instead of opening the dialer, which
                // requires the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
                callIntent.setData(Uri.parse(number));
                startActivity(callIntent);
            }
        });

    	TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
        patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
        patientBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                showPreviousActivity();
            }
        });
        
        init();
    }
    
    /**
     * 예약서비스 프로세스 이전화면으로 이동
     */
    private void showPreviousActivity(){
        // A missing or blank extra is turned into "" so the equals check below cannot fail on
        // null, and any other value falls to the home-screen branch.
        Intent getintent = getIntent();
        String Checkstr = getintent.getStringExtra("CHECKPREVIOUSACTIVITY");        
        
        if(Checkstr == null || Checkstr.trim().length() == 0){
            Checkstr = "";
        }
            
        // Returning to the guide detail sets the bottom menu index to 0 and passes the stored
        // "previousdata" extra on as "MODE". The home route below sets the index to -1.
        if(Checkstr.equals("GuideDetailActivity")){            
            String previousdata = null;
            BasicInfo.curBottomMenuIdx = 0;
            
            Intent intent = new Intent(getApplicationContext(), GuideDetailActivity.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            try {
                previousdata = getintent.getStringExtra("previousdata");
            } catch (Exception e) {
                e.printStackTrace();
            }                  
            finish();
            intent.putExtra("MODE", previousdata);
            startActivity(intent);
            
        }else{
            BasicInfo.curBottomMenuIdx = -1;
            Intent intent = new Intent(getApplicationContext(), CheckupServiceActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing CheckupServiceActivity forward and
            // closes everything above it instead of creating a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }   
        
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // showPreviousActivity already finishes this screen; the event still reaches the
            // superclass afterwards.
            showPreviousActivity();

        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
