/*
 * Full-screen viewer that shows a drawable resource, given by id in the "IMAGE" intent extra, as
 * its background and closes when the screen is tapped.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class ShowImage extends Activity {
	
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.showimage);

		layout = (RelativeLayout) findViewById(R.id.layout);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		try {
			Intent intent = getIntent();
			// -1 is the default when the extra is absent, and setImage treats it as a failed load.
			int id = intent.getIntExtra("IMAGE", -1);
			setImage(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setImage(int id) {

		// The toast reports the failure, but the activity stays open until tapped.
		if (id == -1) {
			Toast.makeText(getApplicationContext(), "불러오기에 실패하였습니다.", 1000)
					.show();
		} else
			layout.setBackgroundResource(id);
	}
}
