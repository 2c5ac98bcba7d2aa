/*
 * Shows a notice screen whose OK button records the "hide" checkbox state and then closes, handing
 * the launcher's requestCode back as the result. The choice is kept both in the static
 * BasicInfo.hideDisplayCheck and in SharedPreferences, so it outlives the process. The back key
 * closes the screen without saving the checkbox.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

public class WarningActivity extends Activity{
	public static final String TAG = "WarningActivity";
	CheckBox hideDisplayCheck;
	private int requestCode = 0;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning);
        setTitle("알려드립니다.");
        
        TitleBitmapButton okBtn = (TitleBitmapButton) findViewById(R.id.okBtn);
		okBtn.setBackgroundBitmap(R.drawable.managebtn, R.drawable.managebtn_clicked);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// hideDisplayCheck is assigned further down in onCreate. This runs only on a
				// click, and by then it is set.
				if(hideDisplayCheck.isChecked()){
					BasicInfo.hideDisplayCheck=true;
					saveHideDisplayCheck(true);
				}else{
					BasicInfo.hideDisplayCheck=false;
					saveHideDisplayCheck(false);
				}
				
				
				closeActivity();
			}
		});
		
		hideDisplayCheck = (CheckBox) findViewById(R.id.hideDisplayCheck);
		  
		Intent passedIntent = getIntent();
		// requestCode stays 0 when the launching intent carries no such extra.
		if (passedIntent != null) {
			// get intented parameters
			requestCode = passedIntent.getIntExtra("requestCode", 0);
			
		}
        
    }
    
    //저장하기 
    public void saveHideDisplayCheck(boolean value){
    	// Writes to the file "PHONEBOOK_LOGIN" under the key "KEY_WARNING". commit writes
    	// synchronously before returning.
    	SharedPreferences MyPref = getSharedPreferences("PHONEBOOK_LOGIN", Context.MODE_PRIVATE);
    	SharedPreferences.Editor MyPrefEditor = MyPref.edit();
    	MyPrefEditor.putBoolean("KEY_WARNING", value);
    	MyPrefEditor.commit();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
    
//  ********종료 시키는 공용 메소드 ,    Result 값을 던져주는 부분 **********//
	private void closeActivity(){
			Intent resultIntent = new Intent();
			// Echoes the launcher's requestCode so the caller can tell which request this result
			// answers.
			resultIntent.putExtra("requestCode", requestCode);
			
			// Not RESULT_OK, on every path.
			setResult(RESULT_FIRST_USER, resultIntent);
			
			finish();
	}

    private void println(String msg) {
    	Log.d(TAG, msg);
    }
    
}
