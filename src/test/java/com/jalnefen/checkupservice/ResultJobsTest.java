/*
 * Drives the checkup-result screens through Robolectric, either logging in from tab 3 through
 * resultsOf and following each activity the previous one starts, or building a result screen
 * directly from an Intent with extras. After every step that loads data, Hospital.await polls
 * until the adapter's table is non-null, because the screens fill their tables after the request
 * returns rather than during setup. Rows are read by asking the adapter for a fresh view, so the
 * checks do not depend on the ListView having laid out children. setUp builds a new
 * CheckupServiceActivity per test, while job6 also rewrites the static BasicInfo.url and
 * TransferManager.instance.
 */
package com.jalnefen.checkupservice;

import static com.jalnefen.checkupservice.Hospital.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.alvelio.mobile.protocol.mdbc.android.MRecord;
import org.alvelio.mobile.protocol.mdbc.android.MTable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Checkup results (issue 8): list, summary, test list, results and text results, through the real screens and the hospital stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResultJobsTest {
	/**
	 * Built afresh in setUp; resultsOf and the later tests click its tab button button03 to reach
	 * ResultConfirmActivity.
	 */
	private CheckupServiceActivity main;

	@Before
	public void setUp() throws Exception {
		// Both static settings are made before buildActivity, because setup() runs the activity's
		// create, start and resume steps at once.
		Hospital.connect();
		BasicInfo.hideDisplayCheck = true;
		main = Robolectric.buildActivity(CheckupServiceActivity.class).setup().get();
	}

	/** Tab 3, logged out, then the login its button opens; returns the result list the login leads back to. */
	private ResultConfirmActivity resultsOf(String id, String password) throws Exception {
		// While logged out, tab 3 still opens ResultConfirmActivity, but with the notice layout
		// shown and a login button instead of a list; the notice is asserted before the button is
		// used.
		main.findViewById(R.id.button03).performClick();
		ResultConfirmActivity loggedOut = follow(main, ResultConfirmActivity.class);
		assertEquals(View.VISIBLE, loggedOut.checkinfolayout.getVisibility());
		assertEquals("로그인이 필요한 서비스입니다.", loggedOut.checkinfotext.getText().toString());
		View loginBtn = loggedOut.findViewById(R.id.loginBtn);
		assertEquals(View.VISIBLE, loginBtn.getVisibility());
		loginBtn.performClick();
		LoginActivity login = follow(loggedOut, LoginActivity.class);
		((EditText) login.findViewById(R.id.loginId)).setText(id);
		((EditText) login.findViewById(R.id.loginPwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login finishes after the click returns, so there is nothing to follow until login
		// has asked to start its next activity.
		Hospital.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		ResultConfirmActivity results = follow(login, ResultConfirmActivity.class);
		// The list's table stays null until the result list request answers, and callers read rows
		// as soon as this method returns.
		Hospital.await(() -> results.ResultConfirmListAdapter.getTable() != null);
		return results;
	}

	/**
	 * Passing null as convertView makes the adapter inflate a new row, so each call reflects the
	 * adapter's current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int position) {
		// Uses the position as the row id too; the list's item-click listener then picks the next
		// screen from that row.
		list.performItemClick(row(list, position), position, position);
	}

	/** The cells of a table row: the name's TextView, then the value's (with its range) or the TEXT icon's layout. */
	private static ViewGroup cells(TableView table, int position) {
		// TableView is passed where row expects a ListView, so the same helpers serve testlistView
		// and testresultView.
		return (ViewGroup) ((ViewGroup) row(table, position)).getChildAt(0);
	}

	private static TestresultActivity testresult(String date, String slip) throws Exception {
		// Skips the test list and opens the result screen directly; DATE is given here without
		// dashes, the form the test list itself passes on (see job4).
		Intent intent = new Intent().putExtra("PATNO", "10000001").putExtra("DATE", date).putExtra("SLIPCODE", slip);
		TestresultActivity screen = Robolectric.buildActivity(TestresultActivity.class, intent).setup().get();
		Hospital.await(() -> screen.testresultAdapter.getTable() != null);
		return screen;
	}

	@Test
	public void job1_resultListOfTheLoggedInMember() throws Exception {
		ResultConfirmActivity results = resultsOf("10000001", "test1234");
		ListView list = results.ResultConfirmList;
		assertEquals(View.GONE, results.checkinfolayout.getVisibility());
		assertEquals("홍길동 님", ((TextView) results.findViewById(R.id.username)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 is the 2012 checkup and position 1 the 2011 one, so the list runs newest
		// first.
		View newest = row(list, 0);
		assertEquals("본원 건강의학센터", text(newest, R.id.dataItem01));
		assertEquals("2012년 05월 14일(월)", text(newest, R.id.dataItem02));
		// The 2012 checkup is labelled 검사결과 and, in job3, opens the test list directly; the 2011
		// one is labelled 종합소견 and, in job2, opens the summary.
		assertEquals("검사결과", text(newest, R.id.dataItem03));
		View older = row(list, 1);
		assertEquals("2011년 10월 31일(월) 09시 30분", text(older, R.id.dataItem02));
		assertEquals("종합소견", text(older, R.id.dataItem03));
		// The progress dialog has to be closed once the table has arrived, not left over the list.
		assertFalse(results.progressDialog.isShowing());
	}

	@Test
	public void job2_summaryOfACheckupAndItsTestList() throws Exception {
		ResultConfirmActivity results = resultsOf("10000001", "test1234");
		// Row 1 is the 2011 checkup; its reservation number S20111031001 travels to the summary
		// screen as RSVNOSM.
		click(results.ResultConfirmList, 1);
		Intent intent = shadowOf(results).peekNextStartedActivity();
		assertEquals("S20111031001", intent.getStringExtra("RSVNOSM"));
		ResultConfirmDetailActivity detail = follow(results, ResultConfirmDetailActivity.class);
		Hospital.await(() -> detail.ResultConfirmDetailListAdapter.getTable() != null);

		// Compared against convertDate's own output rather than a literal, so the check follows
		// whatever format convertDate produces.
		assertEquals(BasicInfo.convertDate("2011-10-31"), detail.patdatetext.getText().toString());
		ListView list = detail.ResultConfirmDetailList;
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("혈색소가 낮아 빈혈이 의심됩니다.", text(row(list, 0), R.id.dataItem01));
		// Of the four summary rows, only rows 0 and 2 show their icon; the others keep its space
		// as INVISIBLE.
		int[] icons = { View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE };
		for (int i = 0; i < icons.length; i++)
			assertEquals(icons[i], row(list, i).findViewById(R.id.dataIcon).getVisibility());

		// resultbtn leads from the summary to the test list of the same checkup, which for 2011
		// has three groups, the third being 영상검사.
		detail.resultbtn.performClick();
		TestlistActivity tests = follow(detail, TestlistActivity.class);
		Hospital.await(() -> tests.testlistAdapter.getTable() != null);
		assertEquals(3, tests.testlistAdapter.getCount());
		assertEquals("영상검사", ((TextView) cells(tests.testlistView, 2).getChildAt(0)).getText().toString());
	}

	@Test
	public void job3_testListOfACheckupWithResultsOnly() throws Exception {
		ResultConfirmActivity results = resultsOf("10000001", "test1234");
		// Row 0 (2012) has no summary, so the click goes straight to TestlistActivity and passes
		// DATE in dashed form, 2012-05-14.
		click(results.ResultConfirmList, 0);
		assertEquals("2012-05-14", shadowOf(results).peekNextStartedActivity().getStringExtra("DATE"));
		TestlistActivity tests = follow(results, TestlistActivity.class);
		Hospital.await(() -> tests.testlistAdapter.getTable() != null);
		assertEquals(1, tests.testlistAdapter.getCount());
		assertEquals("일반혈액검사", ((TextView) cells(tests.testlistView, 0).getChildAt(0)).getText().toString());
	}

	@Test
	public void job4_resultsOfATest() throws Exception {
		Intent intent = new Intent().putExtra("PATNO", "10000001").putExtra("DATE", "2012-05-14");
		TestlistActivity tests = Robolectric.buildActivity(TestlistActivity.class, intent).setup().get();
		Hospital.await(() -> tests.testlistAdapter.getTable() != null);
		tests.testlistView.performItemClick(row(tests.testlistView, 0), 0, 0);
		Intent next = shadowOf(tests).peekNextStartedActivity();
		// The test list turns the dashed DATE it was given into 20120514 and adds its first row's
		// slip code L20 for the result screen.
		assertEquals("20120514", next.getStringExtra("DATE"));
		assertEquals("L20", next.getStringExtra("SLIPCODE"));
		TestresultActivity screen = follow(tests, TestresultActivity.class);
		Hospital.await(() -> screen.testresultAdapter.getTable() != null);

		assertEquals(View.GONE, screen.progressbar.getVisibility());
		assertEquals(4, screen.testresultAdapter.getCount());	// the header and three tests
		// Position 1 holds the first test, since position 0 is the header; cell 0 is the name and
		// cell 1 a group of the value and its range.
		ViewGroup first = cells(screen.testresultView, 1);
		assertEquals("백혈구", ((TextView) first.getChildAt(0)).getText().toString());
		ViewGroup value = (ViewGroup) first.getChildAt(1);
		assertEquals("5.8", ((TextView) value.getChildAt(0)).getText().toString());
		assertEquals("(4.0~10.0)", ((TextView) value.getChildAt(1)).getText().toString());
	}

	@Test
	public void job5_longTextResultShowsTheTextIconAndOpensItsText() throws Exception {
		TestresultActivity screen = testresult("20111031", "R10");
		// For slip R10 of 2011-10-31, row 1's second cell holds the TEXT icon in a layout instead
		// of a value and range.
		ViewGroup icon = (ViewGroup) cells(screen.testresultView, 1).getChildAt(1);
		ImageView image = (ImageView) icon.getChildAt(0);
		assertEquals(R.drawable.m_icon_txt, shadowOf(image.getDrawable()).getCreatedFromResId());
		ViewGroup plain = (ViewGroup) cells(screen.testresultView, 2).getChildAt(1);	// long, but not "AAB..."
		assertEquals("경도 지방간, 6개월 후 추적 검사 권함", ((TextView) plain.getChildAt(0)).getText().toString());

		// The icon's click starts the text dialog, naming the result by its key in the resultName
		// extra.
		icon.performClick();
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		assertEquals("AAB2011103100008", intent.getStringExtra("resultName"));
		TestresultTextDialogActivity dialog = follow(screen, TestresultTextDialogActivity.class);
		// The dialog's text arrives after the dialog opens, so the test waits until the field is
		// non-empty.
		Hospital.await(() -> dialog.editResultText.getText().length() > 0);
		assertEquals("흉부 X선 촬영(PA) 결과\n양측 폐야에 활동성 병변은 보이지 않습니다.\n심장 크기와 종격동은 정상 범위입니다.",
				dialog.editResultText.getText().toString());
		dialog.findViewById(R.id.closeBtn).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void job6_noCheckupsAndAFailedRequest() throws Exception {
		// Member 10000002 logs in with no checkups, which leaves the list empty and shows the
		// no-data toast.
		ResultConfirmActivity results = resultsOf("10000002", "pass5678");
		assertEquals(0, results.ResultConfirmList.getAdapter().getCount());
		assertEquals("검색된 데이터가 없습니다.", ShadowToast.getTextOfLatestToast());

		// A port bound to loopback and closed again has no listener, so every request to the new
		// BasicInfo.url is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		BasicInfo.url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		closed.close();
		TransferManager.instance = null;
		// The member is still logged in from resultsOf, so tab 3 sends the list request at once,
		// and that request now fails.
		main.findViewById(R.id.button03).performClick();
		ResultConfirmActivity failed = follow(main, ResultConfirmActivity.class);
		// The failure toast appears only after the refused connection, hence the wait; then the
		// dialog must be closed and the list left empty.
		Hospital.await(() -> "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failed.progressDialog.isShowing());
		assertEquals(0, failed.ResultConfirmList.getAdapter().getCount());
	}

	@Test
	public void highAndLowResultsAreMarkedAndEmptyOrZeroRangesHidden() throws Exception {
		// Row 2 of slip L20 is below its range: the value gets " ▼" and both the value and the
		// name turn blue, rgb(100, 100, 255).
		ViewGroup low = cells(testresult("20111031", "L20").testresultView, 2);
		TextView lowValue = (TextView) ((ViewGroup) low.getChildAt(1)).getChildAt(0);
		assertEquals("11.2 ▼", lowValue.getText().toString());
		assertEquals(Color.rgb(100, 100, 255), lowValue.getCurrentTextColor());
		assertEquals(Color.rgb(100, 100, 255), ((TextView) low.getChildAt(0)).getCurrentTextColor());

		// For slip L30, row 1 is above its range and gets " ▲" in red, row 2 lies within (0~200)
		// and stays black, and rows 3 and 4 are text values whose range view is GONE.
		TableView table = testresult("20111031", "L30").testresultView;
		String[] values = { "128 ▲", "185", "음성", "음성" };
		String[] ranges = { "(70~110)", "(0~200)", null, null };
		for (int i = 0; i < values.length; i++) {
			ViewGroup value = (ViewGroup) cells(table, i + 1).getChildAt(1);
			assertEquals(values[i], ((TextView) value.getChildAt(0)).getText().toString());
			TextView range = (TextView) value.getChildAt(1);
			assertEquals(ranges[i] == null ? View.GONE : View.VISIBLE, range.getVisibility());
			if (ranges[i] != null)
				assertEquals(ranges[i], range.getText().toString());
		}
		assertEquals(Color.rgb(255, 100, 100), ((TextView) ((ViewGroup) cells(table, 1).getChildAt(1)).getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) ((ViewGroup) cells(table, 2).getChildAt(1)).getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void englishAndKoreanButtonsAskForTheOtherSummary() throws Exception {
		// Built directly with a DATE that carries a time part, 2011-10-31 09:30.
		Intent intent = new Intent().putExtra("USERID", "10000001").putExtra("RSVNOSM", "S20111031001")
				.putExtra("DATE", "2011-10-31 09:30");
		ResultConfirmDetailActivity detail = Robolectric.buildActivity(ResultConfirmDetailActivity.class, intent).setup().get();
		ListView list = detail.ResultConfirmDetailList;
		// The screen first loads the Korean summary, with korbtn selected.
		Hospital.await(() -> list.getAdapter().getCount() == 4);
		assertTrue(detail.korbtn.isSelected());

		// engbtn asks for the English summary; the row count stays 4, and only one of the two
		// buttons is selected at a time.
		detail.engbtn.performClick();
		Hospital.await(() -> "Low hemoglobin suggests anemia.".equals(text(row(list, 0), R.id.dataItem01)));
		assertTrue(detail.engbtn.isSelected());
		assertFalse(detail.korbtn.isSelected());
		assertEquals(4, list.getAdapter().getCount());

		detail.korbtn.performClick();
		Hospital.await(() -> "혈색소가 낮아 빈혈이 의심됩니다.".equals(text(row(list, 0), R.id.dataItem01)));
		assertTrue(detail.korbtn.isSelected());
		assertFalse(detail.engbtn.isSelected());
	}

	@Test
	public void aCheckupWithoutAResultFlagShowsNoLabelAndTheNoResultToast() throws Exception {
		ResultConfirmActivity results = resultsOf("10000001", "test1234");
		ListView list = results.ResultConfirmList;
		// Runs once with a NULL cell and once with an empty string, both meaning the checkup has
		// no result flag.
		for (Object flag : new Object[] { MTable.NULL, "" }) {	// a NULL cell, an empty one
			// Column 5 of the 2012 record gets the flag, so the row's label and its click are
			// re-read from it.
			results.ResultConfirmListAdapter.getTable().get(0).add(5, flag);	// the 2012 checkup, which has no summary
			assertEquals("본원 건강의학센터", text(row(list, 0), R.id.dataItem01));
			// Row 1's view is handed back as convertView; its label was visible (종합소견), so the
			// adapter must hide dataItem03 when it reuses it.
			View recycled = list.getAdapter().getView(0, row(list, 1), list);
			assertEquals("2012년 05월 14일(월)", text(recycled, R.id.dataItem02));
			assertEquals(View.GONE, recycled.findViewById(R.id.dataItem03).getVisibility());
			// Reset so the assertion sees the toast from this click and not one left over from
			// loading.
			ShadowToast.reset();
			click(list, 0);
			assertEquals("종합소견이나 검사결과가 없습니다.", ShadowToast.getTextOfLatestToast());
			// Nothing is started, so the user stays on the list.
			assertNull(shadowOf(results).peekNextStartedActivity());
		}
	}

	@Test
	public void loggedInOnADeviceWithoutAMobileRadio() throws Exception {
		// Logs in first, so tab 3 no longer shows the login notice.
		resultsOf("10000001", "test1234");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is connected while the mobile network's info is removed entirely (null), as on a
		// device without a mobile radio.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		main.findViewById(R.id.button03).performClick();
		ResultConfirmActivity results = follow(main, ResultConfirmActivity.class);
		assertEquals(View.GONE, results.checkinfolayout.getVisibility());	// not "네트워크 연결이 필요한 서비스입니다."
	}

	@Test
	public void eachResultRowGivesTheRecordItShows() throws Exception {
		TableView table = testresult("20111031", "L20").testresultView;
		// Each row's name cell must equal column 5 of the MRecord the table returns for the same
		// position.
		for (int i = 1; i < table.getAdapter().getCount(); i++)	// position 0 is the header
			assertEquals(((TextView) cells(table, i).getChildAt(0)).getText().toString(), ((MRecord) table.getItemAtPosition(i)).get(5));
	}
}
