/*
 * Drives the check-up centre information screens under Robolectric, starting each test at the
 * app's main activity so its data copy runs, then clicking through to the information hub and its
 * sub menus. Screens are reached by clicking a view and handing the result to Hospital.follow for
 * the expected activity type. What they show is read back as short strings, such as a doctor count
 * with name/department pairs, a map centre in E6 coordinates with its zoom, or Hospital.picture's
 * size-and-colour summary, so each assertion compares one string. Tests that inspect decoded
 * images run in native graphics mode.
 */
package com.jalnefen.checkupservice;

import static com.jalnefen.checkupservice.Hospital.follow;
import static com.jalnefen.checkupservice.Hospital.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class CenterInfoJobsTest {

	/**
	 * Running before and after every test, this puts BasicInfo's static screen fields back to a
	 * narrow screen with no resolution, so no test sees a value another one set.
	 */
	@Before
	@After
	public void narrowScreen() {
		BasicInfo.screenResolution = null;
		BasicInfo.isWideScreen = false;
	}

	/** The app's start (it copies the data), then the main screen's checkup information image. */
	private static CheckupInfoMainActivity hub() {
		// setup() takes the activity through create, start and resume, so the main screen's
		// start-up work, including the data copy, has run before the click.
		CheckupServiceActivity main = Robolectric.buildActivity(CheckupServiceActivity.class).setup().get();
		return open(main, R.id.checkup_infoimg, CheckupInfoMainActivity.class);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// performClick runs the click listener at once, so the activity it started is ready for
		// follow to pick up.
		from.findViewById(id).performClick();
		return follow(from, type);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** ShowImage shows the drawable as its background and closes on a tap. */
	private static void showsAndCloses(Activity from, int id, int drawable) {
		ShowImage image = open(from, id, ShowImage.class);
		View layout = image.findViewById(R.id.layout);
		// getCreatedFromResId gives the resource id the background drawable was loaded from, so
		// the test checks which image is shown rather than its pixels.
		assertEquals(drawable, shadowOf(layout.getBackground()).getCreatedFromResId());
		layout.performClick();
		assertTrue(image.isFinishing());
	}

	/** Count text, then each row's name/department. */
	private static String doctors(DoctorsDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.lessonListView);
		// The count text is looked up through the decor view because text takes a View; the result
		// reads like "1 명 한수민/소화기외과", the count followed by one name/department pair per row.
		String shown = text(detail.getWindow().getDecorView(), R.id.doctorscount);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds each row fresh from the adapter, so rows are
			// read even when the list has not been laid out.
			View row = list.getAdapter().getView(i, null, list);
			shown += " " + text(row, R.id.dataItem01) + "/" + text(row, R.id.dataItem02);
		}
		return shown;
	}

	private static String centre(MapView map) {
		// Coordinates are in millionths of a degree, so a centre of 37.488157, 127.085102 at zoom
		// 15 reads "37488157,127085102 z15".
		return map.getMapCenter().getLatitudeE6() + "," + map.getMapCenter().getLongitudeE6() + " z" + map.getZoomLevel();
	}

	private static String item(Object overlay) {
		GeoPoint point = ((ItemizedOverlay<?>) overlay).getItem(0).getPoint();
		return point.getLatitudeE6() + "," + point.getLongitudeE6();
	}

	/**
	 * The qualifiers fix the screen height and density used for resource selection, so the
	 * asserted drawable ids are the ones chosen under that configuration.
	 */
	@Test
	@Config(qualifiers = "h640dp-xhdpi")
	public void hubShowsHoursWideMenusAndTheIntroductionImage() {
		CheckupInfoMainActivity hub = hub();

		assertEquals("운영 및 예약시간", text(hub.getWindow().getDecorView(), R.id.titletext01));
		assertEquals("결과상담", text(hub.getWindow().getDecorView(), R.id.titletext02));
		// getCurrent unwraps the state-list background to the drawable shown in the button's
		// current state.
		assertEquals(R.drawable.checkupinfobt01_resize,
				shadowOf(hub.findViewById(R.id.subMenu01).getBackground().getCurrent()).getCreatedFromResId());
		showsAndCloses(hub, R.id.img, R.drawable.introduceimg);
	}

	/**
	 * Native graphics decode real bitmaps, so picture can report a photo's size and pixel colour,
	 * such as "60x80 ffc62828".
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void doctorsOfARoleAndOfADepartmentShowWithPhotos() {
		DoctorsIntroActivity intro = open(hub(), R.id.subMenu01, DoctorsIntroActivity.class);

		DoctorsDetailActivity head = open(intro, R.id.doctorbutton1, DoctorsDetailActivity.class);
		assertEquals("1 명 한수민/소화기외과", doctors(head));
		ListView list = (ListView) head.findViewById(R.id.lessonListView);
		assertEquals("60x80 ffc62828", picture(list.getAdapter().getView(0, null, list).findViewById(R.id.dataIcon)));

		ListView grid = (ListView) intro.findViewById(R.id.lessonListView);
		// Row 4 of the department grid holds a cell tagged item1; clicking its button opens that
		// department, which the detail screen shows as its spinner selection.
		View cell = grid.getAdapter().getView(4, null, grid).findViewWithTag("item1");
		cell.findViewById(R.id.button).performClick();
		DoctorsDetailActivity dept = follow(intro, DoctorsDetailActivity.class);
		assertEquals("소화기내과", ((Spinner) dept.findViewById(R.id.deptspinner)).getSelectedItem());
		assertEquals("1 명 강현우/소화기내과", doctors(dept));
	}

	@Test
	public void phoneListCallsTheTappedEntrysNumber() {
		TeleInfoActivity tele = open(hub(), R.id.subMenu02, TeleInfoActivity.class);
		ListView list = (ListView) tele.findViewById(R.id.telelist_lv);

		assertEquals(4, list.getAdapter().getCount());
		// Each of the four rows is clicked with its position as both position and id. The call
		// must dial the row's number with dashes removed, so a row showing 02-123-4567 would give
		// tel:021234567.
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			list.performItemClick(row, i, i);
			// getNextStartedActivity removes the intent it returns, so each pass reads the call
			// started by its own click.
			Intent call = shadowOf(tele).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + text(row, R.id.number).replace("-", ""), call.getDataString());
		}
	}

	@Test
	public void parkingShowsItsMap() {
		showsAndCloses(open(hub(), R.id.subMenu03, CheckupInfoParkingActivity.class), R.id.mainImg, R.drawable.parkingmap);
	}

	@Test
	public void directionsShowTheHospitalAndTheDevicesPositionOnTheMap() {
		CheckupInfoLocationActivity location = open(hub(), R.id.subMenu04, CheckupInfoLocationActivity.class);
		showsAndCloses(location, R.id.mainImg, R.drawable.map);
		LocationMapActivity map = open(location, R.id.subMenu01, LocationMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// The map opens centred on the hospital at zoom 15, with the hospital marker as overlay 0.
		assertEquals("37488157,127085102 z15", centre(mapView));
		assertEquals("37488157,127085102", item(mapView.getOverlays().get(0)));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.0);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// simulateLocation hands the fix to the registered listeners, and idling the main looper
		// runs any work they posted; after that, overlay 1 marks the device at 37.5, 127.0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("37500000,127000000", item(mapView.getOverlays().get(1)));
		// myBtn centres on the device at zoom 16, and hospitalBtn restores both the hospital
		// centre and zoom 15.
		map.findViewById(R.id.myBtn).performClick();
		assertEquals("37500000,127000000 z16", centre(mapView));
		map.findViewById(R.id.hospitalBtn).performClick();
		assertEquals("37488157,127085102 z15", centre(mapView));

		// closeBtn finishes the map screen, and subMenu02 finishes the directions screen itself.
		map.findViewById(R.id.closeBtn).performClick();
		assertTrue(map.isFinishing());
		location.findViewById(R.id.subMenu02).performClick();
		assertTrue(location.isFinishing());
	}

	@Test
	public void hospitalButtonReturnsToTheHospitalBeforeAnyFix() {
		CheckupInfoLocationActivity location = open(hub(), R.id.subMenu04, CheckupInfoLocationActivity.class);
		LocationMapActivity map = open(location, R.id.subMenu01, LocationMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// Any zoom other than 15 shows that hospitalBtn resets the zoom as well as the centre,
		// even when no fix has been received.
		mapView.getController().setZoom(17);	// the built-in zoom controls

		map.findViewById(R.id.hospitalBtn).performClick();
		assertEquals("37488157,127085102 z15", centre(mapView));
	}

	@Test
	public void mapScreenAsksForLocationOnlyWhileShown() {
		CheckupInfoLocationActivity location = open(hub(), R.id.subMenu04, CheckupInfoLocationActivity.class);
		location.findViewById(R.id.subMenu01).performClick();
		// The click only records the intent; after idling, the map activity is built from that
		// intent by hand so the test can drive its pause, resume and teardown.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<LocationMapActivity> map = Robolectric.buildActivity(LocationMapActivity.class,
				shadowOf(location).getNextStartedActivity()).setup();
		ShadowLocationManager lm = shadowOf((LocationManager) map.get().getSystemService(Context.LOCATION_SERVICE));

		// Exactly one location listener is registered while the map is resumed, none while it is
		// paused, and none after close and a full pause, stop and destroy.
		assertEquals(1, lm.getLocationUpdateListeners().size());
		map.pause();
		assertEquals(0, lm.getLocationUpdateListeners().size());
		map.resume();
		assertEquals(1, lm.getLocationUpdateListeners().size());
		map.get().findViewById(R.id.closeBtn).performClick();
		map.pause().stop().destroy();
		assertEquals(0, lm.getLocationUpdateListeners().size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void centreDesignFromTheHubShowsTheChosenFloorPlan() {
		CenterDesignActivity design = open(hub(), R.id.subMenu05, CenterDesignActivity.class);
		Spinner plans = (Spinner) design.findViewById(R.id.centerspinner);

		assertEquals(3, plans.getCount());
		assertEquals("1층 (접수 · 기초검사)", plans.getSelectedItem());
		assertEquals("160x120 ff4f81bd", picture(design.findViewById(R.id.centerimg)));
		plans.setSelection(1);
		// Idling lets the spinner deliver its item-selected callback, which swaps the floor plan
		// image.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("160x120 ff9bbb59", picture(design.findViewById(R.id.centerimg)));

		// centerBottomMenuIdx is set to a non-zero value so the back key's reset to 0 can be seen.
		BasicInfo.centerBottomMenuIdx = 3;
		design.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, BasicInfo.centerBottomMenuIdx);
		assertTrue(design.isFinishing());
	}

	@Test
	public void departmentGridPairsTheNamesInTwoColumnsBelowTheStackedRoles() {
		DoctorsIntroActivity intro = open(hub(), R.id.subMenu01, DoctorsIntroActivity.class);
		ListView grid = (ListView) intro.findViewById(R.id.lessonListView);

		assertEquals(9, grid.getAdapter().getCount());
		// The first child of each grid row is the layout holding its cells: row 0 stacks the two
		// roles vertically, and the last row, 8, pairs two departments side by side.
		LinearLayout roles = (LinearLayout) ((LinearLayout) grid.getAdapter().getView(0, null, grid)).getChildAt(0);
		LinearLayout depts = (LinearLayout) ((LinearLayout) grid.getAdapter().getView(8, null, grid)).getChildAt(0);
		assertEquals(LinearLayout.VERTICAL, roles.getOrientation());
		assertEquals(LinearLayout.HORIZONTAL, depts.getOrientation());
		assertEquals("센터장 부센터장", text(roles.getChildAt(0), R.id.name) + " " + text(roles.getChildAt(1), R.id.name));
		assertEquals("치과 호흡기내과", text(depts.getChildAt(0), R.id.name) + " " + text(depts.getChildAt(1), R.id.name));
	}

	@Test
	public void departmentRowClickOpensItsDepartment() {
		DoctorsIntroActivity intro = open(hub(), R.id.subMenu01, DoctorsIntroActivity.class);
		ListView grid = (ListView) intro.findViewById(R.id.lessonListView);
		// Clicking row 8 itself, not a cell button, opens the first department of that row's pair.
		grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);

		DoctorsDetailActivity dept = follow(intro, DoctorsDetailActivity.class);
		assertEquals("1 명 문태영/치과", doctors(dept));
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void departmentGridRolesKeepAWidthOnALowDensityScreen() {
		DoctorsIntroActivity intro = open(hub(), R.id.subMenu01, DoctorsIntroActivity.class);
		ListView grid = (ListView) intro.findViewById(R.id.lessonListView);
		LinearLayout roles = (LinearLayout) ((LinearLayout) grid.getAdapter().getView(0, null, grid)).getChildAt(0);

		// On an ldpi screen the role cell's layout width stays 150 pixels.
		assertEquals(150, roles.getChildAt(0).getLayoutParams().width);
	}

	@Test
	public void spinnerChoosesTheDoctorsOfADepartmentWithNoRoleHolder() {
		DoctorsIntroActivity intro = open(hub(), R.id.subMenu01, DoctorsIntroActivity.class);
		DoctorsDetailActivity detail = open(intro, R.id.doctorbutton2, DoctorsDetailActivity.class);
		Spinner spinner = (Spinner) detail.findViewById(R.id.deptspinner);

		// The spinner lists 19 departments. The loop selects the one labelled 치과 by its text
		// rather than by a fixed position, and idling then runs the selection callback that
		// reloads the doctor list.
		assertEquals(19, spinner.getCount());
		for (int i = 0; i < spinner.getCount(); i++) {
			if ("치과".equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 명 문태영/치과", doctors(detail));
	}
}
