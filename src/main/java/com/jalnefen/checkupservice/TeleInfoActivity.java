/*
 * Shows a fixed list of phone numbers and places a call when an entry is chosen. onCreate loads
 * the layout, wires the back button, fills the list through setMainView and addTeleData, then sets
 * the title. The options menu offers logout and password change. Confirming logout sends an
 * asynchronous logout request for the current user and clears the shared login flag in BasicInfo.
 * Leaving the screen resets BasicInfo.curBottomMenuIdx and finishes the activity.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class TeleInfoActivity extends Activity {

	public static final String TAG = "TeleInfoActivity";
	public static final int LOGOUT_CONFIRM = 1001;
	
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;
	
	TeleItemListAdapter adapter;
	TeleItemListView listView;
	int count = 0;
		
	private void init(){
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("주요 전화번호");	
	}
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.tele_info);
 
		TitleBitmapButton patientBackBtn = (TitleBitmapButton)findViewById(R.id.patientBackBtn);		
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener( new View.OnClickListener() {		
			public void onClick(View arg0) {
				showMainActivity();
			}
		});
		
		setMainView();
		init();
	}
	
    private void setMainView()
    {
    	// The adapter must exist before addTeleData, which fills it. The list receives the adapter
    	// only after the adapter holds all its items.
    	adapter = new TeleItemListAdapter(this) ;
    	listView = (TeleItemListView)findViewById(R.id.telelist_lv) ;
    	count = addTeleData();
    	listView.setAdapter(adapter);
    	
    	listView.setOnDataSelectionListener(new OnDataSelectionListener(){
			public void onDataSelected(AdapterView parent, View v,
					int position, long id) {
				TeleItem selectItem = (TeleItem)adapter.getItem(position);
				
				// Index 2 holds the number, as TeleItem's string constructor stores it. The
				// substrings below assume exactly two leading digits followed by four-digit
				// groups.
				String n = (String)selectItem.getData(2);
				
				// Strips the dashes from a number formatted as "02-XXXX-XXXX".
				String number = "tel:"+n.substring(0, 2)+n.substring(3,7)+n.substring(8,12);
				// For "02-1234-0001" this yields "tel:0212340001". ACTION_CALL dials at once
				// rather than opening the dialer.
				Log.d(TAG, "number   : " + number);
				Intent callIntent = new Intent(Intent.ACTION_CALL); 
				callIntent.setData(Uri.parse(number));
				startActivity(callIntent);
			}
			// The row and column variant does nothing for this list.
			public void onDataSelected(AdapterView parent, View v,
					int row, int column, long id) {
			}
    	});
    }
    
	public int addTeleData() {
		
		Drawable teleDrawable = getResources().getDrawable(R.drawable.telephone) ;
		
		adapter.clear();
		// Ids 0 to 3 match the list positions. The third entry has a blank title, so its view uses
		// display mode 1 and hides the title area.
		TeleItem aItem = new TeleItem(teleDrawable,"0","예약 및 기타","02-1234-0001","Fax (02)1234-0005\nhttp://health.clinic.example","");
		adapter.addItem(aItem) ;
		TeleItem aItem1 = new TeleItem(teleDrawable,"1","건진 후 외래예약","02-1234-0002","","(암센터)");
		adapter.addItem(aItem1) ;
		TeleItem aItem2 = new TeleItem(teleDrawable,"2","","02-1234-0003","","(별관)");
		adapter.addItem(aItem2) ;
		TeleItem aItem3 = new TeleItem(teleDrawable,"3","법인건강검진","02-1234-0004","http://busi.clinic.example","");
		adapter.addItem(aItem3) ;
		
		return count ;
	}
    
	private void showMainActivity(){
		// Resets the shared bottom-menu index to -1 first, then finishes without starting another
		// activity, so the screen below this one returns.
		BasicInfo.curBottomMenuIdx = -1;
		finish();
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity but still falls through to super.onKeyDown.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
        	showMainActivity();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is reported as consumed while no user is logged in, and passed on
            // otherwise.
            return (!CheckLoginPref());
        }
        return super.onKeyDown(keyCode, event);
    }
	
	//---------- START: Create Dialog ----------
	public static final int PROGRESS_DIALOG = 1;
	public ProgressDialog progressDialog;

	/**
	 * Reached through showDialog; LOGOUT_CONFIRM comes from menu item 1. An unknown id returns
	 * null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(TeleInfoActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");			

			dialog = progressDialog;
			break;
		case LOGOUT_CONFIRM:
			AlertDialog.Builder logout_confirm = new AlertDialog.Builder(this);
			
			logout_confirm.setTitle("로그아웃");
			logout_confirm.setMessage("로그아웃 하시겠습니까?");
			logout_confirm.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The flag is cleared at once, without waiting for the asynchronous logout
					// response.
					requestLogout();
					clearPref();	
				}
			});
			logout_confirm.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { }
			});
			
			dialog = logout_confirm.create();
			break;
		}
		return dialog;
	}
	//---------- END: Create Dialog ----------

	 public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, 1, 0, "로그아웃").setIcon(R.drawable.menu_logout);				// 로그아웃
		menu.add(1, 2, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);		// 비밀번호 변경
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Ids 1 and 2 match the items added in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 1: 
			showDialog(LOGOUT_CONFIRM);
			break;
		case 2: 
			Intent intent = new Intent(getApplicationContext(),SetPasswordActivity.class);
			startActivity(intent);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public void requestLogout() {
		String userId = "";
		if (BasicInfo.User != null) {
			userId = BasicInfo.User.getUserId();
		}
		
		// Nothing is sent when no user is set or the user id is empty.
		if (!userId.equals("")) {
			final String obj = "smc_healthreg_logout";
			final LogoutResponseHandler handler = new LogoutResponseHandler(this);
			
			Log.d(TAG, "requestLogin() called. \nuserId : " + userId);
			try {
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				
				// The server object receives CID, SID and the user id, in this order.
				Vector params = new Vector();
				String CID = "10001";
				String SID = "1";
	
				params.add(CID);
				params.add(SID);
				params.add(userId);
	
				TransferManager transManager = TransferManager.getInstance();
				Log.d(TAG, "Executing server side object [" + obj + "]...");
				// Returns at once, and LogoutResponseHandler receives the server reply. Exceptions
				// thrown while sending are only printed.
				transManager.executeAsync(obj + ".execute", params, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean CheckLoginPref()
	{
		boolean status = false;
		
		try {
			// Reads the shared static flag; the catch yields false on any failure.
			status = BasicInfo.isLogin;
		} catch(Exception e) {
			status = false;
		}

		return status;
	}
	
	private void clearPref()
	{
		BasicInfo.isLogin = false;
	}
}
