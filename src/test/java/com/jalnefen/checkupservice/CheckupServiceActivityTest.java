/*
 * Checks the main activity under Robolectric: its first start copying the raw databases and
 * unpacking the image archive, which screen each tab and image button opens, the reservation call
 * and the exit prompt. Each test starts logged out and builds a fresh activity through its whole
 * lifecycle. click reports the class of the intent a button started, so each button is asserted by
 * where it leads.
 */
package com.jalnefen.checkupservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckupServiceActivityTest {

	/**
	 * BasicInfo's login fields are static, so they are cleared before each test; button02's target
	 * depends on isLogin.
	 */
	@Before
	public void loggedOut() {
		BasicInfo.isLogin = false;
		BasicInfo.User = null;
	}

	private static CheckupServiceActivity start() {
		return Robolectric.buildActivity(CheckupServiceActivity.class).setup().get();
	}

	private static String click(CheckupServiceActivity activity, int id) {
		activity.findViewById(id).performClick();
		// If the click started nothing, getNextStartedActivity returns null and the test fails
		// with a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Delete results are ignored, so a file that cannot be removed is simply left in place.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@Test
	public void startCopiesTheDataAndHidesAccountButtonsWhileLoggedOut() throws Exception {
		// Removing the databases' directory first makes start copy the data again instead of
		// finding files from an earlier run; each copy must then match its raw resource's length.
		delete(new File(BasicInfo.DATABASE_PATH).getParentFile());

		CheckupServiceActivity activity = start();

		assertEquals(activity.getResources().openRawResource(R.raw.checkupservicedb).readAllBytes().length,
				new File(BasicInfo.DATABASE_PATH).length());
		assertEquals(activity.getResources().openRawResource(R.raw.guidedatabasedb).readAllBytes().length,
				new File(BasicInfo.DATABASE_PATH2).length());
		ZipFile zip = new ZipFile(BasicInfo.IMAGE_DESTINATION);
		// Every entry in the image archive must exist as a file under IMAGE_PATH after start.
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			assertTrue(new File(BasicInfo.IMAGE_PATH, e.nextElement().getName()).isFile());
		}
		zip.close();
		assertEquals(View.GONE, activity.findViewById(R.id.logoutBtn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.changepasswordBtn).getVisibility());
	}

	@Test
	public void tabsOpenGuideReservationResultsAndHealthInformation() {
		CheckupServiceActivity activity = start();

		assertEquals(GuideActivity.class.getName(), click(activity, R.id.button01));
		assertEquals(LoginConfirmActivity.class.getName(), click(activity, R.id.button02));
		assertEquals(ResultConfirmActivity.class.getName(), click(activity, R.id.button03));
		assertEquals(HealthInformationActivity.class.getName(), click(activity, R.id.button04));

		// isLogin is read at click time, so the same button now opens the reservation screen
		// instead of the login check.
		BasicInfo.isLogin = true;
		assertEquals(ReserveServiceActivity.class.getName(), click(activity, R.id.button02));
	}

	@Test
	public void infoImageOpensCentreInformationAndCallImageCallsReservations() {
		CheckupServiceActivity activity = start();

		assertEquals(CheckupInfoMainActivity.class.getName(), click(activity, R.id.checkup_infoimg));

		activity.findViewById(R.id.subtitleArea).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0200000000", call.getDataString());
		// The tap also vibrates for 20 milliseconds.
		assertEquals(20, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void backAsksBeforeExiting() {
		CheckupServiceActivity activity = start();

		// A back key press only shows a confirmation dialog; the activity keeps running until the
		// user answers.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("종료하시겠습니까?", shadowOf(dialog).getMessage());
		assertFalse(activity.isFinishing());
	}
}
