/*
 * Covers logging in, logging out and timing out through the real activities against
 * HospitalServer. setUp calls Hospital.connect before building the main screen, so each test
 * starts logged out with no sessions on the server. Success is read from BasicInfo's static login
 * state, from the intents each screen starts and from the server's sessions table through SESSION.
 * The last two tests call the response handlers directly with hand-built reply vectors to cover
 * replies the server does not send.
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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBMLError;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.jalnefen.hospital.HospitalServer;

/** Logging in, out and timing out (issue 5), through the real screens and the hospital server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * A row exists only while the member is logged in on the server, so a null result means logged
	 * out.
	 */
	private static final String SESSION = "SELECT login_at FROM sessions WHERE member_id = ?";
	private ActivityController<CheckupServiceActivity> mainController;
	private CheckupServiceActivity main;

	@Before
	public void setUp() throws Exception {
		Hospital.connect();
		mainController = Robolectric.buildActivity(CheckupServiceActivity.class).setup();
		main = mainController.get();
	}

	private static LoginActivity loginScreen(String caller) {
		// The caller name in CHECKPREVIOUSACTIVITY decides where a successful login goes. With
		// "LoginConfirmActivity" it goes to the warning screen, then to the reservation screen.
		Intent intent = new Intent().putExtra("CHECKPREVIOUSACTIVITY", caller);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void type(LoginActivity login, String id, String password) {
		((EditText) login.findViewById(R.id.loginId)).setText(id);
		((EditText) login.findViewById(R.id.loginPwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in as the member and waits until the login screen moves on (its next screen is dropped). */
	private static void logIn(String id, String password) throws Exception {
		LoginActivity login = loginScreen("LoginConfirmActivity");
		type(login, id, password);
		// getNextStartedActivity consumes the intent, so the screen after login is never built.
		Hospital.await(() -> shadowOf(login).getNextStartedActivity() != null);
	}

	private static void confirmLatestDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog has been shown yet.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void assertReturnsToMain(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(CheckupServiceActivity.class.getName(), intent.getComponent().getClassName());
		// The return to main must carry FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void job1_logInForAReservation() throws Exception {
		main.findViewById(R.id.button02).performClick();
		LoginConfirmActivity confirm = follow(main, LoginConfirmActivity.class);
		confirm.findViewById(R.id.loginBtn).performClick();
		LoginActivity login = follow(confirm, LoginActivity.class);
		type(login, "10000001", "test1234");
		// peekNextStartedActivity leaves the intent in place, so follow can still build the
		// warning screen from it.
		Hospital.await(() -> shadowOf(login).peekNextStartedActivity() != null);

		assertTrue(BasicInfo.isLogin);
		assertEquals("10000001", BasicInfo.User.getUserId());
		assertEquals("홍길동", BasicInfo.User.getUserName());
		assertEquals("750315-1000001", BasicInfo.User.getResNo1() + "-" + BasicInfo.User.getResNo2());
		assertEquals("010-1234-5678", BasicInfo.User.getMobile());
		assertNotNull(HospitalServer.value(SESSION, "10000001"));

		Intent warningIntent = shadowOf(login).peekNextStartedActivity();
		WarningActivity warning = follow(login, WarningActivity.class);
		warning.findViewById(R.id.okBtn).performClick();
		assertTrue(warning.isFinishing());
		// The kept warning intent and request code 1 feed the warning's result back to the login
		// screen, which then starts the reservation screen.
		shadowOf(login).receiveResult(warningIntent, 1, shadowOf(warning).getResultIntent());
		assertEquals(ReserveServiceActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job2_wrongPasswordIsShownAndEmptyFieldsRefused() throws Exception {
		LoginActivity login = loginScreen("LoginConfirmActivity");
		// An empty id is refused on the device with a dialog, before any request is sent.
		type(login, "", "test1234");
		assertEquals("아이디를 입력해 주세요!", latestDialogMessage());

		type(login, "10000001", "wrong");
		// After a wrong password, no session row is written and no screen is started.
		Hospital.await(() -> "비밀번호가 맞지 않습니다.".equals(latestDialogMessage()));
		assertFalse(BasicInfo.isLogin);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(HospitalServer.value(SESSION, "10000001"));
	}

	@Test
	public void job3_savedIdIsFilledInNextTime() throws Exception {
		LoginActivity login = loginScreen("LoginConfirmActivity");
		((CheckBox) login.findViewById(R.id.saveId)).setChecked(true);
		type(login, "10000002", "pass5678");
		Hospital.await(() -> shadowOf(login).peekNextStartedActivity() != null);

		LoginActivity next = loginScreen("LoginConfirmActivity");
		assertEquals("10000002", ((EditText) next.findViewById(R.id.loginId)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.saveId)).isChecked());
	}

	@Test
	public void job4_logInFromTheResultsTab() throws Exception {
		// Set to true here, while connect resets it to false.
		BasicInfo.hideDisplayCheck = true;
		main.findViewById(R.id.button03).performClick();
		ResultConfirmActivity results = follow(main, ResultConfirmActivity.class);
		results.findViewById(R.id.loginBtn).performClick();
		LoginActivity login = follow(results, LoginActivity.class);
		type(login, "10000001", "test1234");
		Hospital.await(() -> shadowOf(login).peekNextStartedActivity() != null);

		assertTrue(BasicInfo.isLogin);
		assertEquals(ResultConfirmActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job5_logOutFromTheMainScreenAndASubScreen() throws Exception {
		logIn("10000002", "pass5678");
		// Pausing and resuming makes the main screen read the login state again, so the logout
		// button becomes visible.
		mainController.pause().resume();
		View logoutBtn = main.findViewById(R.id.logoutBtn);
		assertEquals(View.VISIBLE, logoutBtn.getVisibility());
		logoutBtn.performClick();
		confirmLatestDialog();
		// The return to main is started only after the server's logout reply arrives.
		Hospital.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertReturnsToMain(main);
		assertEquals(View.GONE, logoutBtn.getVisibility());
		assertFalse(BasicInfo.isLogin);
		assertNull(HospitalServer.value(SESSION, "10000002"));

		logIn("10000002", "pass5678");
		Intent intent = new Intent().putExtra("RESERVEINFO", "AM");
		ReserveInformationActivity sub = Robolectric.buildActivity(ReserveInformationActivity.class, intent).setup().get();
		sub.findViewById(R.id.LogoutBtn).performClick();
		confirmLatestDialog();
		Hospital.await(() -> shadowOf(sub).peekNextStartedActivity() != null);
		assertReturnsToMain(sub);
		assertFalse(BasicInfo.isLogin);
		// Logging out from a sub-screen leaves BasicInfo.User in place with an empty id, not null.
		assertEquals("", BasicInfo.User.getUserId());
		assertNull(HospitalServer.value(SESSION, "10000002"));
	}

	@Test
	public void job6_thirtyIdleMinutesLogOut() throws Exception {
		logIn("10000001", "test1234");
		// idleFor advances the main looper's clock: at 29 idle minutes the user is still logged
		// in, and the 30th minute logs them out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertTrue(BasicInfo.isLogin);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(BasicInfo.isLogin);
		Hospital.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertReturnsToMain(main);
		assertEquals(View.GONE, main.findViewById(R.id.logoutBtn).getVisibility());
		assertNull(HospitalServer.value(SESSION, "10000001"));
	}

	@Test
	public void job7_callAndBackOnTheLoginGate() throws Exception {
		main.findViewById(R.id.button02).performClick();
		LoginConfirmActivity confirm = follow(main, LoginConfirmActivity.class);
		confirm.findViewById(R.id.callBtn).performClick();
		// The call button vibrates for 20 ms and starts ACTION_CALL with the tel: URI.
		assertEquals(20, shadowOf((Vibrator) confirm.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent call = shadowOf(confirm).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());

		confirm.findViewById(R.id.patientBackBtn).performClick();
		assertReturnsToMain(confirm);
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void job8_unreachableServerIsReported() throws Exception {
		// Binding to port 0 takes a free loopback port, and closing the socket afterwards leaves a
		// URL that refuses connections.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		BasicInfo.url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		closed.close();
		LoginActivity login = loginScreen("LoginConfirmActivity");
		type(login, "10000001", "test1234");
		Hospital.await(() -> "접속할 수 없습니다.\n네트워크 연결 확인 후 다시 시도해 주십시오.".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress dialog is closed, and the empty-field check still works
		// on the same screen.
		assertFalse(login.progressDialog.isShowing());
		assertFalse(BasicInfo.isLogin);
		type(login, "", "");
		assertEquals("아이디를 입력해 주세요!", latestDialogMessage());
	}

	@Test
	public void residentNumberAndMobileStayOutOfTheLog() throws Exception {
		logIn("10000001", "test1234");
		// Every logged message is scanned for the resident-number parts and the mobile number.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			for (String value : new String[] { "750315", "1000001", "010-1234-5678" })
				assertFalse(item.msg, String.valueOf(item.msg).contains(value));
	}

	private static Vector reply(Object... values) {
		// handleResult takes a raw Vector, and a reply nests one inner vector of status, message
		// and data.
		return new Vector(Arrays.asList(values));
	}

	@Test
	public void loginReplyWithoutAMemberLeavesTheUserLoggedOut() throws Exception {
		LoginActivity login = loginScreen("LoginConfirmActivity");
		int toasts = ShadowToast.shownToastCount();
		// The handler dismisses the progress dialog, so one is created and shown by hand first.
		login.progressDialog = new ProgressDialog(login);
		login.progressDialog.show();
		// An IBMLError reply closes the dialog and shows no toast, so the toast count is
		// unchanged.
		new LoginResponseHandler(login).handleResult(reply(new IBMLError(500, "500:java.sql.SQLException")),
				Hospital.url, "smc_healthreg_login.execute");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.progressDialog.isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());

		byte[] emptyTable = new byte[12];	// no name, no columns, no rows
		// Status 200 with an empty table counts as a failed login: a toast, no user and no next
		// screen.
		new LoginResponseHandler(login).handleResult(reply(reply("200", "", emptyTable)),
				Hospital.url, "smc_healthreg_login.execute");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ID나 비밀번호가 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(BasicInfo.isLogin);
		assertNull(BasicInfo.User);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refusedLogoutKeepsTheUserAndTheScreen() throws Exception {
		// A refused logout with status 404 must leave the hand-set user as it was and start
		// nothing.
		BasicInfo.User = new UserInfo();
		BasicInfo.User.setUserId("10000001");
		new LogoutResponseHandler(main).handleResult(reply(reply("404", "등록되지 않은 아이디입니다.", null)),
				Hospital.url, "smc_healthreg_logout.execute");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10000001", BasicInfo.User.getUserId());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
