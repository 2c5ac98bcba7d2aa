/*
 * Shows one text result, titled "TEXT 결과", in a screen closed by a single button. Its request data
 * comes from intent extras, either at creation or, when the activity is relaunched on top with
 * FLAG_ACTIVITY_SINGLE_TOP, through onNewIntent. Both paths pass the extras to processIntent,
 * which in "new" mode with request set sends an asynchronous call to a server object through
 * TransferManager. The response goes to a TestresultTextResponseHandler built around this
 * activity.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.Vector;

public class TestresultTextDialogActivity extends Activity {
    public TextView editResultText;
    public static final String TAG = "TestresultTextDialogActivity";
    /**
     * Name of the server object; ".execute" is appended to form the command.
     */
    String obj = "smc_healthreg_testtext_01";
    
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textresult_text);
        setTitle("TEXT 결과");

    	editResultText = (TextView) findViewById(R.id.resultText);
        Intent intent = getIntent();
        if (intent != null) {
	        Bundle extra = intent.getExtras();
	        String mode = extra.getString("mode");
	        boolean init = extra.getBoolean("initialize");
	        boolean req = extra.getBoolean("request");
	        String patNo = extra.getString("patNo");
	        String resultStr = extra.getString("resultName");
	        String ordDate = extra.getString("ordDate");
	        String ordSeq = extra.getString("ordSeq");

	        Log.d(TAG, "getIntent() called with data : "+mode+", "+init+", "+req);
	        // editResultText is resolved above this call, so it already exists before any request
	        // is sent.
	        processIntent(mode, init, req, resultStr, ordDate, ordSeq, patNo);
        }
        
        TitleBitmapButton closeDlgBtn = (TitleBitmapButton)findViewById(R.id.closeBtn);
        closeDlgBtn.setBackgroundBitmap(R.drawable.managebtn2, R.drawable.managebtn_clicked2);
        closeDlgBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
		        finish();
        	}
        });
	}
	
    @Override  
    protected void onResume() {  
        super.onResume();  
        // Applies the custom enter and exit animations each time the screen resumes.
        overridePendingTransition(R.anim.animstartactivity, R.anim.animstopactivity);  
    }  	
	
	/**
	 * The extras are taken from the intent passed in here, so each relaunch on top sends a fresh
	 * request for the newly chosen result.
	 */
	@Override
    public void onNewIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        String mode = extra.getString("mode");
        boolean init = extra.getBoolean("initialize");
        boolean req = extra.getBoolean("request");
        String patNo = extra.getString("patNo");
        String resultStr = extra.getString("resultName");
        String ordDate = extra.getString("ordDate");
        String ordSeq = extra.getString("ordSeq");
        
        Log.d(TAG, "onNewIntent() called with data : "+mode+", "+init+", "+req);
        processIntent(mode, init, req, resultStr, ordDate, ordSeq, patNo);
    }
	
	private void processIntent(String mode, boolean init, boolean req, String resultStr, String ordDate, String ordSeq, String patNo) {
		// Only mode "new" with request true sends anything; every other combination leaves the
		// screen as it is.
		if (mode.equals("new")) {
			if (req) {
				requestTestresultText(patNo, resultStr, ordDate, ordSeq);
			}
		}
	}
	
	private void requestTestresultText(String patNo, String resultStr, String ordDate, String ordSeq) {
        // A new handler is created for each request and receives that request's asynchronous
        // reply.
        TestresultTextResponseHandler CallbackObj = new TestresultTextResponseHandler(this);
		Log.d("mTag", "str=" + resultStr + " ,ordDate=" + ordDate + " ,ordSeq="+ordSeq); 

        try {
			// The parameters are positional, so this order (CID, SID, result name, patient number,
			// order date, order sequence) is what the server object receives.
			Vector params = new Vector();
			String CID = BasicInfo.CID;
			String SID = "1";
			new Date();
			params.add(CID);
			params.add(SID);
			params.add(resultStr);
			params.add(patNo);
			params.add(ordDate);
			params.add(ordSeq);
	        TransferManager transManager = TransferManager.getInstance();
	        println("Executing server side object [" + obj + "]...");
	        // Returns at once; TransferManager may also return without sending when no network is
	        // connected.
	        transManager.executeAsync(obj + ".execute", params, CallbackObj);
	        println("Waiting response ...\n");
		} catch(Exception ex) {
			// A failure is only printed; no retry follows and no message is shown.
			ex.printStackTrace();
		}
	}
	
	private void println(String msg) {
		Log.d(TAG, msg);
	}
}
