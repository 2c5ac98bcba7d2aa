/*
 * Shared test support. connect points the app at the in-JVM HospitalServer and resets the login
 * state the app keeps in static fields. Replies come back on other threads and reach the screens
 * through posts to the main looper, so await keeps idling that looper until a condition holds.
 * follow turns the last intent an activity started into a built activity, and picture reduces a
 * shown bitmap to a comparable string.
 */
package com.jalnefen.checkupservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import com.jalnefen.hospital.HospitalServer;

/**
 * Test support: points the app at the hospital server stand-in, running in this JVM, and waits for its
 * replies, which come back on IBMLSecureClient's threads and reach the screens through the main looper.
 */
final class Hospital {
	/**
	 * Set by connect and passed by tests straight to response handlers.
	 */
	static String url;

	/** Starts the stand-in (once) with no member logged in; the app, logged out, gets a new client for it. Call before the main screen is built. */
	static void connect() throws Exception {
		url = HospitalServer.start();
		// Clears every server-side session, so no member starts out logged in.
		HospitalServer.update("DELETE FROM sessions");
		System.setProperty("checkupservice.url", url);
		BasicInfo.url = url;
		// These static fields outlive a single test in the same JVM, so each run resets them.
		TransferManager.instance = null;
		BasicInfo.isLogin = false;
		BasicInfo.User = null;
		BasicInfo.hideDisplayCheck = false;
	}

	/** Runs the main looper until done holds; fails after 20 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The looper is idled before every check so that callbacks posted by the client
			// threads have run. The 20 ms sleep gives those threads time to deliver, and the
			// deadline is checked only after one more idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("no reply from the hospital server stand-in");
			Thread.sleep(20);
		}
	}

	/** Idles the main looper, then builds the screen that from started last, as Android would; it must be a to. */
	static <T extends Activity> T follow(Activity from, Class<T> to) {
		// Idling first lets a start posted by the click happen. getNextStartedActivity consumes
		// the intent, so repeated calls walk through the started screens in order.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If nothing was started, the intent is null and this line throws NullPointerException.
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	/** The shown bitmap's size and centre pixel (ARGB hex); real decoding needs @GraphicsMode(NATIVE). */
	static String picture(View image) {
		// Assumes an ImageView holding a BitmapDrawable. The centre pixel is written as unpadded
		// hex ARGB.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
	}
}
