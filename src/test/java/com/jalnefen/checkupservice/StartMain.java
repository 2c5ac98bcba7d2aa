/*
 * Runs the app once under Robolectric with native graphics: it starts HospitalServer, passes its
 * address in the checkupservice.url system property, builds the launcher activity, prints the
 * visible view tree and renders the decor view into a PNG. The property has to be set before
 * buildActivity, since setup() runs the activity at once. The printout and the image both come
 * from the same decor view after setup has laid it out.
 */
package com.jalnefen.checkupservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the launcher activity as Android would, prints what the main
 * screen shows and saves it as target/checkupservice.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

	@Test
	public void start() throws Exception {
		// the hospital server stand-in first; the app reaches it through BasicInfo.url
		System.setProperty("checkupservice.url", com.jalnefen.hospital.HospitalServer.start());
		CheckupServiceActivity activity = Robolectric.buildActivity(CheckupServiceActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();

		System.out.println("===== 메인 화면 =====");
		print(decor);

		// Sized to the decor view as laid out by setup(); Bitmap.createBitmap throws if either
		// size is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "checkupservice.png");
		// Creates target if it is missing, so the write works in a fresh checkout.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("화면 저장: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first, stopping at any view that is not shown, which also skips
	 * everything under a hidden parent.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		// Button is tested before ImageView; since Button is a TextView, a button prints its text
		// with the [버튼] prefix.
		String kind = view instanceof Button ? "[버튼] " : view instanceof ImageView ? "[이미지] " : "";
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
		if (text.length() > 0) {
			System.out.println(kind + text);
		} else if (kind.length() > 0 && view.getId() != View.NO_ID) {
			System.out.println(kind + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
