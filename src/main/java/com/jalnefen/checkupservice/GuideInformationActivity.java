/*
 * Activity that lists checkup-information entries from the local CHECKUPDATA table and shows one
 * entry's title, text and image on demand. onCreate wires the views, and FillButton then loads
 * ID/NAME rows into the list adapter. List items call showContents with an ID, which sets mode 1
 * and swaps the list for the contents pane. The back button and the back key both go through
 * showPreviousActivity, which returns to the list in mode 1 and otherwise closes the database and
 * finishes. An options menu offers logout, confirmed by a dialog and sent asynchronously to the
 * server, and password change.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class GuideInformationActivity extends Activity {
	public static String TAG = "GuideInformationActivity";

	GuideInformationListAdapter GuideInformationListAdapter;
	GuideInformationListView GuideInformationListView;
	
	/** Layout objects for Guide contents **/
	LinearLayout ContentsLayout;

	TextView ContentsText;
	TextView TitleText;
	ImageView contentsimg;

	/** View Mode (0: list, 1: contents) **/
	private int mode = 0;

	
	/** Dialog IDs **/
	public static final int LOGOUT_CONFIRM = 1001;
	public static final int PROGRESS_DIALOG = 1;
	
	/** Objects for using SharedPreferences **/
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	/** Objects for ProgressDialog **/
	public ProgressDialog progressDialog;
	
	/**
	 * Builds the title area with this activity, then sets its text to "검사정보" through the class's
	 * static setTitle.
	 */
	private void init() {
		
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("검사정보");

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guideinformationactivity);
        
		GuideInformationListAdapter = new GuideInformationListAdapter(this);
		
        GuideInformationListView = (GuideInformationListView)findViewById(R.id.GuideInformationListView);
        GuideInformationListView.setAdapter(GuideInformationListAdapter);
        
        ContentsLayout = (LinearLayout)findViewById(R.id.GuideInformationContentsLayout);
        
        TitleText = (TextView)findViewById(R.id.titleText);
        ContentsText = (TextView)findViewById(R.id.contentstext);
        
        contentsimg = (ImageView)findViewById(R.id.contentsimg);
        
        TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);
        patientBackBtn.setBackgroundBitmap(R.drawable.bt_back, R.drawable.bt_back_clicked);
        
        patientBackBtn.setOnClickListener( new View.OnClickListener() {
			
			public void onClick(View arg0) {
				showPreviousActivity();
			}
			
		});
        
        init();

        FillButton();
        
	}
	
	/**
	 * Called by list items with a CHECKUPDATA ID. The ID is an int, so it is concatenated straight
	 * into the query. If several rows match, each one overwrites the views and the last one stays
	 * shown. An ID with no row still switches to mode 1 and leaves the pane with its previous
	 * contents.
	 */
	public void showContents(int id) {
		setMode(1);
		
        GuideInformationListView.setVisibility(View.GONE);
        ContentsLayout.setVisibility(LinearLayout.VISIBLE);
        
        GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());       

        Cursor cursor = DBHelper.rawQuery("SELECT NAME, CONTENTS, IMAGE FROM CHECKUPDATA WHERE ID = " + id + ";");

        if(cursor.moveToFirst()) {
			do{
				try {

					// Applies the same line break as the add-on table, so "A(B)" is shown as
					// "A\n(B)".
					String titletxt = cursor.getString(cursor.getColumnIndex("NAME")).replace("(", "\n(");

					TitleText.setText(titletxt);
					
					ContentsText.setText(cursor.getString(cursor.getColumnIndex("CONTENTS")));
					
					String img =  cursor.getString(cursor.getColumnIndex("IMAGE"));
					
			    	// IMAGE is a file name under BasicInfo.IMAGE_PATH, and a blank value hides the image. A NULL value throws
			    	// here and is caught, leaving the image view as it was.
			    	if(img.trim().length() == 0) {
			    		contentsimg.setVisibility(ImageView.GONE);
			    	}else{
				    	contentsimg.setVisibility(ImageView.VISIBLE);
				    	contentsimg.setImageBitmap(BitmapFactory.decodeFile(BasicInfo.IMAGE_PATH+img));
			    	}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while(cursor.moveToNext());
		}
		
		// The cursor is closed after the loop whether or not any row was found.
		cursor.close();
		
	}
	
	/**
	 * Loads every row whose TYPE1 is '건진안내' and TYPE2 is '검사정보' into the adapter. The adapter is
	 * cleared only when at least one row exists, so an empty result leaves any earlier items in
	 * place. A row that fails to read is skipped without notice.
	 */
	private void FillButton()
	{

		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
		
        Cursor cursor = null;
        
		cursor = DBHelper.rawQuery("SELECT ID, NAME FROM CHECKUPDATA WHERE TYPE1 = '건진안내' AND TYPE2 = '검사정보';");

		int i = 1;

		if(cursor.moveToFirst()) {
			
			GuideInformationListAdapter.clear();
			
			do{
				try {

					GuideInformationItem curItem = new GuideInformationItem(cursor.getInt(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("NAME")));

					GuideInformationListAdapter.addItem(curItem);
					
				} catch (Exception e) {
				}
				i++;
			} while(cursor.moveToNext());
			
			// A single notify after all rows are added, so the list redraws once.
			GuideInformationListAdapter.notifyDataSetChanged();
			
		}
		
		cursor.close();

	}
	
	/**
	 * Shared by the on-screen back button and the back key. Mode 1 returns to the list without
	 * leaving the activity. Mode 0 closes the database and ends the activity.
	 */
	private void showPreviousActivity() {
		
		if(getMode() == 1) {
	        GuideInformationListView.setVisibility(View.VISIBLE);
	        ContentsLayout.setVisibility(LinearLayout.GONE);
	        setMode(0);

		} else {
			closeDatabase();
			finish();
		}
	}
	
	/**
	 * BACK in mode 1 is consumed here. BACK in mode 0 finishes the activity and then still passes
	 * the key to super. SEARCH is reported as unhandled without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(getMode() == 1) {
				showPreviousActivity();
				return true;
			} else {
				
				showPreviousActivity();
			}
			
		} else if(keyCode == KeyEvent.KEYCODE_SEARCH) {

			return false;
			
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			// MENU never reaches super. It is reported as consumed when BasicInfo.isLogin is false
			// and as unhandled when it is true.
			result = !CheckLoginPref();
			return result;
		}
		
		
		result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	/**
	 * Closes the instance returned by GuideDatabase.getInstance. The null check and the catch keep
	 * a failed close from stopping the finish() that follows in showPreviousActivity.
	 */
	private void closeDatabase() {
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
        // close existing database
        if (DBHelper != null) {
            try {
                Log.d(TAG, "closing database [" + DBHelper + "].");
                DBHelper.close();
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
	}
	
	private void setMode(int mode) {
		this.mode = mode;
	}
	
	private int getMode() {
		return mode;
	}
	
	
    /**
     * Option Menu Items
     */
	@Override  	
	public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(1, 1, 0, "로그아웃").setIcon(R.drawable.menu_logout);
    	menu.add(1, 2, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);
    	return super.onCreateOptionsMenu(menu);
    }  
	
    /**
     * Item IDs 1 and 2 match those given in onCreateOptionsMenu. ID 1 asks for logout confirmation
     * and ID 2 opens SetPasswordActivity.
     */
    @Override  
    public boolean onMenuItemSelected(int fatureId, MenuItem item) {  
        switch (item.getItemId()) {  
        case 1 :
        	showDialog(LOGOUT_CONFIRM);
        	break;
        case 2 :
        	Intent SetPasswordActivityint = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(SetPasswordActivityint);
        	break;
        default :
        	break;
        }  
        return super.onMenuItemSelected(fatureId, item);
    }  
	
    /**
     * Option Menu Items End
     */

	
    public Dialog onCreateDialog(int id) {
    	// Builds the dialogs requested through showDialog. LOGOUT_CONFIRM gives a yes/no dialog,
    	// and PROGRESS_DIALOG gives a spinner that is also kept in progressDialog. Any other ID
    	// returns null.
    	Dialog dialog = null;
    	
    	switch(id) {
		
		    case LOGOUT_CONFIRM:
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setTitle("로그아웃");
		    	builder.setMessage("로그아웃 하시겠습니까?");
		    	builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// clearPref runs as soon as the asynchronous request has been started, so
                    	// the local login flag is cleared without waiting for the server's reply.
                    	requestLogout();
                    	clearPref();
                    }
                });
		    	builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
					// No button clicked
                    }
                });
		    	dialog = builder.create();
				break;
			
			case PROGRESS_DIALOG:
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("데이터 확인 중입니다.");
				dialog = progressDialog;
				break;
			
			default:
				break;
    	
		}
    	
    	return dialog;
    }
    
	/**
	 * Request Server-Side Object to logout
	 */
	public void requestLogout() {
		// With no user or an empty user ID, nothing is sent. Otherwise keep-alive is turned on and
		// smc_healthreg_logout.execute is called with params in the order CID, SID, userId. The
		// reply goes to LogoutResponseHandler. Exceptions while sending are printed, not thrown.
		String userId = "";
		
		if(BasicInfo.User != null)
			userId = BasicInfo.User.getUserId();

		if (userId.equals("")) {
			return;
		}
		
		String obj = "smc_healthreg_logout";
		LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);
		
		Log.d(TAG, "requestLogin() called. \nuserId : " + userId);

		try {
			
            IBML.setKeepAlive(true);
            Log.d(TAG, "KeepAlive mode is set to true.");
                        
            Vector params = new Vector();
            String CID = "10001";
            String SID = "1";
            params.add(CID);
            params.add(SID);
            params.add(userId);
    
            TransferManager transManager = TransferManager.getInstance();
    
            Log.d(TAG, "Executing server side object [" + obj + "]...");
            transManager.executeAsync(obj + ".execute", params, CallbackObj);
    
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
    
	/**
	 * Reads the static BasicInfo.isLogin flag and returns false if reading it fails.
	 */
	private boolean CheckLoginPref() {
		boolean isLogin = false;
		try {

			isLogin = BasicInfo.isLogin;

		} catch (Exception e) {
		}
		return isLogin;
	}
	
	/**
	 * Marks the user as logged out by clearing the static flag that CheckLoginPref reads.
	 */
	private void clearPref() {
		BasicInfo.isLogin = false;
	}
}
