/*
 * Exercises the reservation screens: the guest request form, the member request dialog, the list
 * of my reservations with its call and logout buttons, the preparation notes and the exam guides.
 * The typing helper appends one character at a time so the form's text listeners, such as the byte
 * counter and the sex-based package list, react to each key. Hope dates are computed from today
 * through monthAhead and later, so the form's one-month rule holds on any run day. Results are
 * read back through the REQUEST query, and ShadowLog is scanned so that personal data never
 * reaches the log. Static state in BasicInfo and TransferManager is changed by some tests.
 */
package com.jalnefen.checkupservice;

import static com.jalnefen.checkupservice.Hospital.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.jalnefen.hospital.HospitalServer;

/** Reservation requests, my reservations, preparation notes and exam guides (issue 7), against the hospital stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReservationJobsTest {
	/**
	 * Joins name, mobile, package code and content length with slashes, newest request first; for
	 * example, job1 expects a 199-character note to appear as 199 at the end.
	 */
	private static final String REQUEST = "SELECT pat_name || '/' || mobile || '/' || pkg_code || '/' || LENGTH(content)"
			+ " FROM reservation_requests WHERE res_no1 = ? AND hope_date = ? ORDER BY req_no DESC";
	private CheckupServiceActivity main;

	@Before
	public void setUp() throws Exception {
		Hospital.connect();
		main = Robolectric.buildActivity(CheckupServiceActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types one character after another, as a keyboard does. */
	private static void type(Activity a, int id, String text) {
		// Appending character by character fires the field's text listeners once per key, as a
		// keyboard would.
		for (char c : text.toCharArray())
			((EditText) a.findViewById(id)).append(String.valueOf(c));
	}

	/** Tab 2 while logged in: the login gate, the member's login, then the list of my reservations. */
	private ReserveServiceActivity myReservations(String id, String password) throws Exception {
		BasicInfo.hideDisplayCheck = true;
		main.findViewById(R.id.button02).performClick();
		LoginConfirmActivity gate = follow(main, LoginConfirmActivity.class);
		gate.findViewById(R.id.loginBtn).performClick();
		LoginActivity login = follow(gate, LoginActivity.class);
		type(login, R.id.loginId, id);
		type(login, R.id.loginPwd, password);
		login.findViewById(R.id.btn_login).performClick();
		// peekNextStartedActivity leaves the intent on the queue so follow can still open the
		// reservations screen on the next line.
		Hospital.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		return listed(follow(login, ReserveServiceActivity.class));
	}

	private static ReserveServiceActivity listed(ReserveServiceActivity mine) throws Exception {
		// The list is read only once the adapter's table is non-null, since it is filled after the
		// screen opens.
		Hospital.await(() -> mine.ReserveServiceListAdapter.getTable() != null);
		return mine;
	}

	/** Each row as "date | time | package", as the list shows it. */
	private static List<String> rows(ReserveServiceActivity mine) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < mine.ReserveServiceListAdapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row for each index; a
			// request without a fixed time shows an empty middle column, as job2 expects.
			View row = mine.ReserveServiceListAdapter.getView(i, null, mine.ReserveServiceList);
			rows.add(((TextView) row.findViewById(R.id.dataItem02)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.dataItem03)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.dataItem04)).getText());
		}
		return rows;
	}

	private static List<String> packages(Activity form) {
		Adapter adapter = ((Spinner) form.findViewById(R.id.packagespinner)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add((String) adapter.getItem(i));
		return names;
	}

	/** The first day the form takes: the same day next month, rolled into the month after when that month is shorter. */
	private static Calendar monthAhead() {
		// Moving to day 1 before adding a month keeps Calendar from clamping; for example, on the
		// 31st, with next month 28 days long, day 1 of next month plus 30 days lands on the 3rd of
		// the month after.
		Calendar day = Calendar.getInstance();
		int today = day.get(Calendar.DAY_OF_MONTH);
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, 1);
		day.add(Calendar.DAY_OF_MONTH, today - 1);
		return day;
	}

	/** A week past the first day the form takes, moved on to a Sunday or to a weekday. */
	private static Calendar later(boolean sunday) {
		Calendar day = monthAhead();
		day.add(Calendar.DAY_OF_MONTH, 7);
		// Steps one day at a time, at most six steps, until the Sunday test matches the request.
		while ((day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != sunday)
			day.add(Calendar.DAY_OF_MONTH, 1);
		return day;
	}

	private static String iso(Calendar day) {
		// Formats the day the way the hope_date column is queried.
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** Picks the day in the form's date picker; returns what the date button then shows. */
	private static String pick(Activity form, Calendar day) {
		form.findViewById(R.id.reserveDateBtn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as is the date picker's month, so it is passed through
		// unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picker's listener runs from the main looper, so the looper is idled before the
		// button text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return text(form, R.id.reserveDateBtn);
	}

	private static String shown(Calendar day) {
		// Adds 1 to the zero-based Calendar month to match the screen's date text.
		return day.get(Calendar.YEAR) + "년 " + (day.get(Calendar.MONTH) + 1) + "월 " + day.get(Calendar.DAY_OF_MONTH) + "일";
	}

	private static void assertNotLogged(String... values) {
		// Every log entry is checked against every value, and a failure reports the offending
		// message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			for (String value : values)
				assertFalse(item.msg, String.valueOf(item.msg).contains(value));
	}

	private static ReservationActivity guestForm() {
		// The extra marks the form as opened from the login gate, which job1 expects the form to
		// start again once it finishes.
		Intent intent = new Intent().putExtra("CHECKPREVIOUSACTIVITY", "LoginConfirmActivity");
		return Robolectric.buildActivity(ReservationActivity.class, intent).setup().get();
	}

	@Test
	public void job1_guestRequestsACheckup() throws Exception {
		main.findViewById(R.id.button02).performClick();
		LoginConfirmActivity gate = follow(main, LoginConfirmActivity.class);
		gate.findViewById(R.id.reserveBtn).performClick();
		ReservationActivity form = follow(gate, ReservationActivity.class);
		type(form, R.id.nameText, "김영희");
		type(form, R.id.numberText, "820907");
		type(form, R.id.number02Text, "200000");
		type(form, R.id.mobileText, "010-2345-6789");
		form.findViewById(R.id.okButton).performClick();
		assertEquals("주민등록번호를 확인해 주세요.", ShadowToast.getTextOfLatestToast());

		type(form, R.id.number02Text, "2");
		// radio03 together with a back half starting with 2 leaves a single women's package.
		form.findViewById(R.id.radio03).performClick();
		assertEquals(Arrays.asList("건강의학 (여성)"), packages(form));
		Calendar day = later(false);
		assertEquals(shown(day), pick(form, day));
		((EditText) form.findViewById(R.id.patcontents)).setText("a".repeat(199));
		type(form, R.id.patcontents, "가");	// 201 bytes: the character just typed goes
		assertEquals("a".repeat(199), text(form, R.id.patcontents));
		assertEquals("199 / 200 바이트", text(form, R.id.contentscount));

		form.findViewById(R.id.okButton).performClick();
		Hospital.await(() -> form.isFinishing());
		assertEquals("접수완료 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginConfirmActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// The request stores the typed mobile with hyphens, package code HP31F and 199 characters
		// of content.
		assertEquals("김영희/010-2345-6789/HP31F/199", HospitalServer.value(REQUEST, "820907", iso(day)));
		assertNotLogged("김영희", "820907", "010-2345-6789");
	}

	@Test
	public void job2_memberRequestAppearsInMyReservations() throws Exception {
		ReserveServiceActivity mine = myReservations("10000001", "test1234");
		mine.findViewById(R.id.reservebtn).performClick();
		ReservationDialog form = follow(mine, ReservationDialog.class);
		form.findViewById(R.id.okButton).performClick();
		// Pressing OK with no hope date picked is refused with a toast.
		assertEquals("희망일자를 확인해 주세요.", ShadowToast.getTextOfLatestToast());

		Calendar day = later(false);
		pick(form, day);
		form.findViewById(R.id.radio02).performClick();
		assertEquals(Arrays.asList("프리미엄 A (남성)", "프리미엄 B (남성)"), packages(form));
		((Spinner) form.findViewById(R.id.packagespinner)).setSelection(1);
		type(form, R.id.patcontents, "오후 검진을 원합니다.");
		form.findViewById(R.id.okButton).performClick();
		Hospital.await(() -> form.isFinishing());
		assertEquals("접수완료 되었습니다.", ShadowToast.getTextOfLatestToast());
		// For a member the name, front half and mobile come from the member record, the mobile
		// stored without hyphens; the note is 12 characters.
		assertEquals("홍길동/01012345678/HP22M/12", HospitalServer.value(REQUEST, "750315", iso(day)));
		assertNotLogged("홍길동", "750315", "1000001", "01012345678");

		main.findViewById(R.id.button02).performClick();
		// DayofWeek takes a 1-based month, so 1 is added to Calendar.MONTH.
		String weekday = BasicInfo.DayofWeek(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		assertTrue(rows(listed(follow(main, ReserveServiceActivity.class)))
				.contains(shown(day) + "(" + weekday + ") |  | 프리미엄 B (남성)"));
	}

	@Test
	public void job3_myReservationsCallsAndLogout() throws Exception {
		ReserveServiceActivity mine = myReservations("10000001", "test1234");
		// Only the first two rows are compared, since job2 may have added more rows for this
		// member.
		assertEquals(Arrays.asList("2011년 11월 7일(월) | 08시 30분 | 프리미엄 A (남성)", "2012년 5월 14일(월) |  | 정밀 심혈관"),
				rows(mine).subList(0, 2));

		mine.findViewById(R.id.callbtn).performClick();
		// Pressing a call button vibrates for 20 milliseconds before the call intent starts.
		assertEquals(20, shadowOf((Vibrator) mine.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent call = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025550100", call.getDataString());
		mine.findViewById(R.id.callamendbtn).performClick();
		assertEquals("tel:025550101", shadowOf(mine).getNextStartedActivity().getDataString());

		mine.findViewById(R.id.LogoutBtn).performClick();
		// Confirming the logout dialog turns the screen back to its login-required notice and
		// clears BasicInfo.isLogin.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.checkinfolayout).getVisibility());
		assertEquals("로그인이 필요한 서비스입니다.", text(mine, R.id.checkinfotext));
		assertFalse(BasicInfo.isLogin);
	}

	@Test
	public void job4_morningAndAfternoonNotes() throws Exception {
		ReserveServiceActivity mine = myReservations("10000002", "pass5678");
		mine.findViewById(R.id.subbtn01).performClick();
		ReserveInformationActivity am = follow(mine, ReserveInformationActivity.class);
		assertEquals("오전 건강검진 안내", text(am, R.id.title_text));
		ViewGroup rows = (ViewGroup) am.findViewById(R.id.contentslayout);
		assertEquals("건강검진 전일 준비사항", ((TextView) rows.getChildAt(0).findViewById(R.id.item01)).getText().toString());

		mine.findViewById(R.id.subbtn02).performClick();
		// Each notes button starts its own ReserveInformationActivity, so follow is called on the
		// reservations screen both times.
		ReserveInformationActivity pm = follow(mine, ReserveInformationActivity.class);
		assertEquals("오후 건강검진 안내", text(pm, R.id.title_text));
		assertTrue(((ViewGroup) pm.findViewById(R.id.contentslayout)).getChildCount() > 1);
	}

	/** The first shown view of the type in the tree. */
	private static <T extends View> T find(View view, Class<T> type) {
		// A view that is not visible hides its whole subtree, so the search skips it; the tree is
		// walked depth first and null means nothing matched.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job5_examGuidesWithImagesAndTables() throws Exception {
		ReserveServiceActivity mine = myReservations("10000002", "pass5678");
		mine.findViewById(R.id.subbtn03).performClick();
		ReserveHealthInformationActivity menu = follow(mine, ReserveHealthInformationActivity.class);
		ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.sublayout);
		assertEquals(5, buttons.getChildCount());

		// Children 2 and 4 of the five guide buttons open the two guides whose images and tables
		// are checked.
		buttons.getChildAt(2).performClick();
		ReserveHealthInformationDetailActivity rectal = follow(menu, ReserveHealthInformationDetailActivity.class);
		assertEquals("직장내시경", text(rectal, R.id.titleText));
		assertEquals("64x48 ffe2e4ee", Hospital.picture(find(rectal.findViewById(R.id.contentslayout), ImageView.class)));
		assertNotNull(find(rectal.findViewById(R.id.contentslayout), ReserveHealthTableLayout.class));

		buttons.getChildAt(4).performClick();
		ReserveHealthInformationDetailActivity colon = follow(menu, ReserveHealthInformationDetailActivity.class);
		assertEquals("오후 대장내시경", text(colon, R.id.titleText));
		assertEquals("64x48 ffe2eee4", Hospital.picture(find(colon.findViewById(R.id.contentslayout), ImageView.class)));
		assertNotNull(find(colon.findViewById(R.id.contentslayout), ReserveHealthTableLayout3.class));
	}

	@Test
	public void dateMustBeAtLeastAMonthAhead() {
		ReservationActivity form = guestForm();
		Calendar first = monthAhead();
		Calendar dayBefore = (Calendar) first.clone();
		dayBefore.add(Calendar.DAY_OF_MONTH, -1);
		// The day before the first allowed day is refused: the date button shows a dash and a
		// toast explains the one-month rule.
		assertEquals("-", pick(form, dayBefore));
		assertEquals("건진희망일자는 한달 이후로 신청가능합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(shown(first), pick(form, first));
	}

	@Test
	public void packagesFollowTheGroupAndTheSexOfTheBackHalf() {
		ReservationActivity form = guestForm();
		form.findViewById(R.id.radio02).performClick();
		// With no back half typed, radio02 lists all four of its packages; typing 2 narrows them
		// to the women's ones.
		assertEquals(4, packages(form).size());
		type(form, R.id.number02Text, "2");
		assertEquals(Arrays.asList("프리미엄 A (여성)", "프리미엄 B (여성)"), packages(form));
		((EditText) form.findViewById(R.id.number02Text)).setText("");
		type(form, R.id.number02Text, "1");
		form.findViewById(R.id.radio01).performClick();
		assertEquals(Arrays.asList("정밀 심혈관", "정밀 소화기 (남성)"), packages(form));
	}

	@Test
	public void refusedRequestShowsTheServersMessage() throws Exception {
		ReservationActivity form = guestForm();
		type(form, R.id.nameText, "홍길동");
		type(form, R.id.numberText, "750315");
		type(form, R.id.number02Text, "1000001");
		type(form, R.id.mobileText, "010-1234-5678");
		form.findViewById(R.id.radio01).performClick();
		Calendar sunday = later(true);
		// The Sunday passes the form's checks but is refused by the server, whose message is shown
		// in an alert and nothing is stored.
		pick(form, sunday);
		form.findViewById(R.id.okButton).performClick();
		String refusal = "일요일은 검진을 하지 않습니다. 다른 날짜를 선택해 주십시오.";
		Hospital.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& refusal.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(form.isFinishing());
		assertNull(HospitalServer.value(REQUEST, "750315", iso(sunday)));
	}

	@Test
	public void requestTheServerFailsIsReported() throws Exception {
		ReservationActivity form = guestForm();
		type(form, R.id.nameText, "이순신");
		type(form, R.id.numberText, "680428");
		type(form, R.id.number02Text, "1000428");
		// The 16-character international mobile makes the server fail the request, which the form
		// reports with a toast while staying open.
		type(form, R.id.mobileText, "+82-10-4280-0428");	// longer than the server's column
		form.findViewById(R.id.radio01).performClick();
		Calendar day = later(false);
		pick(form, day);
		form.findViewById(R.id.okButton).performClick();
		Hospital.await(() -> "접수 진행중 문제가 발생 했습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertNull(HospitalServer.value(REQUEST, "680428", iso(day)));
	}

	@Test
	public void myReservationsOnAWifiOnlyDevice() throws Exception {
		myReservations("10000001", "test1234");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With only Wi-Fi connected and no mobile network info, the list must still load, and the
		// login notice stays hidden.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);	// no mobile radio
		main.findViewById(R.id.button02).performClick();
		ReserveServiceActivity mine = listed(follow(main, ReserveServiceActivity.class));
		assertEquals(View.GONE, mine.findViewById(R.id.checkinfolayout).getVisibility());
		assertEquals("2011년 11월 7일(월) | 08시 30분 | 프리미엄 A (남성)", rows(mine).get(0));
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		ReserveServiceActivity mine = myReservations("10000001", "test1234");
		mine.findViewById(R.id.reservebtn).performClick();
		ReservationDialog form = follow(mine, ReservationDialog.class);
		// Port 0 picks a free loopback port; closing the socket right after taking its number
		// leaves a url whose connections are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		BasicInfo.url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		closed.close();
		// TransferManager.instance is cleared once the url changes, so the request is made through
		// the new unreachable url.
		TransferManager.instance = null;

		pick(form, later(false));
		form.findViewById(R.id.radio03).performClick();
		form.findViewById(R.id.okButton).performClick();
		Hospital.await(() -> "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.".equals(ShadowToast.getTextOfLatestToast()));
		// After the connection failure the progress dialog must be dismissed and the form left
		// open.
		assertFalse(form.progressDialog.isShowing());
		assertFalse(form.isFinishing());
	}
}
