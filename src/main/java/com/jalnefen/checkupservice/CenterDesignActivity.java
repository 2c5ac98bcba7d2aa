/*
 * Shows a spinner of names from CHECKUPDATA rows that match two fixed type values, with an image
 * for the selected name. onCreate registers the selection listener, runs init (title plus a first
 * FillImage), then FillSpinner loads the names into the adapter. Each selection reruns FillImage,
 * which queries the IMAGE column for the selected name and decodes that file from
 * BasicInfo.IMAGE_PATH. The back key closes the shared GuideDatabase instance, sets
 * BasicInfo.centerBottomMenuIdx to 0, and finishes.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;

public class CenterDesignActivity extends Activity {
    public static String TAG = "CenterDesignActivity";
    public static SQLiteDatabase database;
    
    private Spinner centerspinner;
    private ImageView centerImg;
    private ArrayAdapter centerAdapter;
    
    /**
     * TYPE1 and TYPE2 are the fixed filter values shared by both queries, so the spinner names and
     * image lookups come from the same rows.
     */
    private String TYPE1 = "센터소개";
    private String TYPE2 = "도면소개";
    /**
     * FillSpinner only appends to this list and never clears it. It is called once, from onCreate.
     */
    private ArrayList<String> centerArray = new ArrayList<String>();
	private void init() {
		new CheckupServiceTitleArea2(this);
		CheckupServiceTitleArea2.setTitle("센 터 소 개");
		
		FillImage();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centerdesign);
		
        centerspinner = (Spinner)findViewById(R.id.centerspinner);
        centerImg = (ImageView)findViewById(R.id.centerimg);
        
        
		/* 스피너 클릭 설정 */
        centerspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	FillImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });  
        		
		// The listener is registered before FillSpinner attaches the adapter, so the selection the
		// spinner makes after the adapter is attached also runs FillImage.
		init();
		
        FillSpinner();
	}
	
	private void showMainActivity() {
		BasicInfo.centerBottomMenuIdx = 0;
		finish();
	}
		
	private void FillSpinner(){
		GuideDatabase dbHelper = GuideDatabase.getInstance(getApplicationContext());
		String sql = "SELECT NAME FROM CHECKUPDATA WHERE TYPE1 = '" + TYPE1 + "' AND TYPE2 = '" + TYPE2 + "';";
		Cursor c1 = dbHelper.rawQuery(sql);

		// An empty result makes moveToFirst false, which leaves the spinner with an empty adapter.
		if(c1.moveToFirst()){
			do{	
				String keyName = c1.getString(c1.getColumnIndex("NAME"));
				centerArray.add(keyName);
			} while (c1.moveToNext());
		}
		
		centerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, centerArray);
		centerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		centerspinner.setAdapter(centerAdapter);
		
		c1.close();
	}
	
	private void FillImage(){
		String img_path = "";
		
		GuideDatabase dbHelper = GuideDatabase.getInstance(getApplicationContext());
		
		String sql2 = "SELECT IMAGE FROM CHECKUPDATA WHERE TYPE1 = '" + TYPE1 + "' " +
		"AND TYPE2 = '" + TYPE2 + "' AND NAME = '"+ (String)centerspinner.getSelectedItem() + "';";
		
		Log.d(TAG, sql2);
		
		Cursor c2 = dbHelper.rawQuery(sql2);
		// If several rows match, the loop keeps the last IMAGE value. If none match, img_path
		// stays "", so the decoded path is IMAGE_PATH alone.
		if(c2.moveToFirst()){
		    do{	
		    	img_path = c2.getString(c2.getColumnIndex("IMAGE"));
		    	       	
		    } while (c2.moveToNext());
		}
		
		try{
			// IMAGE is a file name under BasicInfo.IMAGE_PATH. decodeFile returns null for a file it cannot decode, and a null bitmap clears the
			// image view.
			centerImg.setImageBitmap(BitmapFactory.decodeFile(BasicInfo.IMAGE_PATH+img_path));
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		Log.d(TAG, img_path);
    	c2.close();
	}

	
	private void closeDatabase() {
		GuideDatabase DBHelper = GuideDatabase.getInstance(getApplicationContext());
        if (DBHelper != null) {
            try {
            	Log.d(TAG, "closing database [" + DBHelper + "].");            	
            	DBHelper.close();
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
	}
	
    /**
     * The back key closes the database and finishes, then still passes the event to super. The
     * search key returns false so it is not treated as handled.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) { 
    	if(keyCode == android.view.KeyEvent.KEYCODE_BACK) { 
    		
    		closeDatabase();
    		showMainActivity();
    	} else if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
    		return false;
    	}
    	return super.onKeyDown(keyCode, event); 
    }
	
}
