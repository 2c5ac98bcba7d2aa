/*
 * Drives the member screens end to end under Robolectric and checks what the hospital server
 * stores afterwards. Each test starts from a freshly built main activity. It then clicks through
 * to the login, join, find-id, find-password, password-change or member-modify screen and fills
 * fields with the typing helpers. Login state lives in the static BasicInfo fields, which some
 * tests set directly instead of logging in. Dialog steps go through confirm, which waits for one
 * exact message and presses its positive button, so each expected dialog must be confirmed in the
 * order the screen shows it.
 */
package com.jalnefen.checkupservice;

import static com.jalnefen.checkupservice.Hospital.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.jalnefen.hospital.HospitalServer;

/** The member jobs (issue 6): join, find the id and the password, change the password and the mobile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	/**
	 * The auth-number request must show this message before authenticate reads the number; confirm
	 * compares it exactly, including both line breaks.
	 */
	private static final String SENT = "인증번호가 문자로 전송되었습니다.\n\n수신하신 번호를 입력하세요.";
	/**
	 * Reads the stored password for a member id, so a test can tell whether a change reached the
	 * server or was refused.
	 */
	private static final String PASSWORD = "SELECT password FROM members WHERE id = ?";
	/**
	 * The refused-join tests expect null from this query, meaning no member row was created for
	 * the id.
	 */
	private static final String NAME = "SELECT name FROM members WHERE id = ?";
	/**
	 * Kept beside the activity so job4 can pause and resume the main screen after logging in.
	 */
	private ActivityController<CheckupServiceActivity> mainController;
	private CheckupServiceActivity main;

	@Before
	public void setUp() throws Exception {
		Hospital.connect();
		mainController = Robolectric.buildActivity(CheckupServiceActivity.class).setup();
		main = mainController.get();
	}

	/** The login screen, reached from the main screen's reservation tab. */
	private LoginActivity loginScreen() {
		// button02 opens the login gate, whose loginBtn leads on to the login screen; each follow
		// call picks up the screen the previous click started.
		main.findViewById(R.id.button02).performClick();
		LoginConfirmActivity confirm = follow(main, LoginConfirmActivity.class);
		confirm.findViewById(R.id.loginBtn).performClick();
		return follow(confirm, LoginActivity.class);
	}

	/**
	 * Replaces the field's whole text in one call rather than typing it key by key.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen and waits until it moves on. */
	private static void logIn(LoginActivity login, String id, String password) throws Exception {
		type(login, R.id.loginId, id);
		type(login, R.id.loginPwd, password);
		login.findViewById(R.id.btn_login).performClick();
		// getNextStartedActivity takes the intent off the queue, so only the login flag is checked
		// afterwards and the next screen is not followed.
		Hospital.await(() -> shadowOf(login).getNextStartedActivity() != null);
		assertTrue(BasicInfo.isLogin);
	}

	/** Waits for the dialog showing this message and presses its positive button. */
	private static void confirm(String message) throws Exception {
		Hospital.await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a missing message into "null", so a dialog without a message
			// never matches.
			return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
		// The dialog is fetched again after the wait because the lambda's local cannot be handed
		// out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();	// the button's listener runs from the main looper
	}

	/**
	 * resNo1 and resNo2 fill the front and back halves of the resident number; carrier is the id
	 * of the radio button to check.
	 */
	private static void fill(Activity screen, String name, String resNo1, String resNo2, String mobile, int carrier) {
		type(screen, R.id.nameText, name);
		type(screen, R.id.numberText, resNo1);
		type(screen, R.id.number02Text, resNo2);
		type(screen, R.id.mobileText, mobile);
		((RadioButton) screen.findViewById(carrier)).setChecked(true);
	}

	/**
	 * The same password goes into both password fields, so a mismatch has to be typed into the
	 * confirm field afterwards, as the refusal test does; the front half is always 900101 and the
	 * first carrier is checked.
	 */
	private static void fillJoin(MemberJoinActivity join, String id, String password, String name, String resNo2, String mobile) {
		type(join, R.id.idText, id);
		type(join, R.id.passwordText, password);
		type(join, R.id.passwordConfirmText, password);
		fill(join, name, "900101", resNo2, mobile, R.id.radio01);
	}

	/** Asks for an auth number and types the one the stand-in texted to the mobile (read from its store). */
	private static void authenticate(Activity screen, String mobile) throws Exception {
		// The newest request wins through ORDER BY request_code DESC, which matters when one
		// mobile has asked more than once, as job2 does.
		screen.findViewById(R.id.authNumberButton).performClick();
		confirm(SENT);
		type(screen, R.id.authNumberText, HospitalServer.value(
				"SELECT auth_number FROM auth_numbers WHERE mobile = ? ORDER BY request_code DESC", mobile));
	}

	/**
	 * Types the new password twice and presses save without waiting; callers confirm whichever
	 * dialogs follow.
	 */
	private static void changePassword(SetPasswordActivity set, String current, String next) {
		type(set, R.id.existloginPwd, current);
		type(set, R.id.loginPwd, next);
		type(set, R.id.loginPwd2, next);
		set.findViewById(R.id.btn_save).performClick();
	}

	@Test
	public void job1_joinThenLogIn() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.memberJoinBtn).performClick();
		MemberJoinActivity join = follow(login, MemberJoinActivity.class);
		// Opening the join screen also shows an information dialog, which must be closed with its
		// okBtn before the form is used.
		Dialog information = ShadowDialog.getLatestDialog();
		information.findViewById(R.id.okBtn).performClick();
		assertFalse(information.isShowing());

		fillJoin(join, "10000201", "newmember11", "정하늘", "2000201", "010-4200-0201");
		authenticate(join, "010-4200-0201");
		join.findViewById(R.id.okButton).performClick();
		confirm("정하늘님 모바일 회원가입을 축하드립니다.");
		// The join screen finishes once its dialog is confirmed, leaving the earlier login screen
		// in place for logIn to reuse.
		assertTrue(join.isFinishing());

		logIn(login, "10000201", "newmember11");
		assertEquals("정하늘", BasicInfo.User.getUserName());
		assertEquals("010-4200-0201", BasicInfo.User.getMobile());
	}

	@Test
	public void job2_findTheId() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.findIdBtn).performClick();
		FindIdActivity find = follow(login, FindIdActivity.class);
		// The back half 1000999 matches no member, so the first attempt must show the no-match
		// dialog and keep the screen open.
		fill(find, "박민수", "790512", "1000999", "010-3100-0101", R.id.radio02);
		authenticate(find, "010-3100-0101");
		find.findViewById(R.id.okButton).performClick();
		confirm("일치하는 회원 정보가 없습니다.");
		assertFalse(find.isFinishing());

		type(find, R.id.number02Text, "1000101");
		// A fresh auth number is requested before the retry with the correct back half.
		authenticate(find, "010-3100-0101");
		find.findViewById(R.id.okButton).performClick();
		confirm("박민수님의 환자등록번호는 10000101 입니다.");
		assertTrue(find.isFinishing());
	}

	@Test
	public void job3_findThePasswordThenChangeItFirst() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.findPasswordBtn).performClick();
		FindPasswordActivity find = follow(login, FindPasswordActivity.class);
		type(find, R.id.patNoText, "10000101");
		fill(find, "박민수", "790512", "1000101", "010-3100-0101", R.id.radio03);
		authenticate(find, "010-3100-0101");
		find.findViewById(R.id.okButton).performClick();
		confirm("임시 비밀번호가 문자로 전송되었습니다.\n로그인 후 비밀번호를 변경해 주세요.");
		assertTrue(find.isFinishing());
		// The temporary password is read back from the server, since it is only sent by text
		// message, and it must differ from the member's earlier one.
		String temporary = HospitalServer.value(PASSWORD, "10000101");
		assertNotEquals("forgot2011a", temporary);

		// Opened directly right after the reset, the reservations screen is expected to start the
		// password screen before anything else.
		ReserveServiceActivity reserve = Robolectric.buildActivity(ReserveServiceActivity.class).setup().get();
		assertEquals(SetPasswordActivity.class.getName(),
				shadowOf(reserve).getNextStartedActivity().getComponent().getClassName());
		logIn(login, "10000101", temporary);
	}

	@Test
	public void job4_changeThePasswordFromTheMainScreen() throws Exception {
		LoginActivity login = loginScreen();
		logIn(login, "10000102", "change2011a");
		// Pausing and resuming lets the main screen refresh after the login, which is when the
		// change-password button is expected to be visible.
		mainController.pause().resume();
		View button = main.findViewById(R.id.changepasswordBtn);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		SetPasswordActivity set = follow(main, SetPasswordActivity.class);
		changePassword(set, "change2011a", "renewed2011b");
		// Saving asks for confirmation first and then reports the result, so two dialogs are
		// confirmed in this order.
		confirm("비밀번호를 변경하시겠습니까?");
		confirm("비밀번호가 변경되었습니다.");
		assertTrue(set.isFinishing());

		assertEquals("renewed2011b", HospitalServer.value(PASSWORD, "10000102"));
		logIn(login, "10000102", "renewed2011b");
	}

	@Test
	public void job5_changeTheMobileFromTheMainMenu() throws Exception {
		KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// While logged out, onKeyDown returns true for the menu key, meaning the key is consumed
		// and no menu opens.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey));	// consumed: no menu while logged out
		logIn(loginScreen(), "10000103", "mobile2011a");
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey));
		// The options menu is built into a RoboMenu by hand; item index 2 must be the member-info
		// change entry, and it is selected with feature id 0.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("회원정보 변경", menu.getItem(2).getTitle().toString());
		main.onMenuItemSelected(0, menu.getItem(2));

		MemberModifyActivity modify = follow(main, MemberModifyActivity.class);
		assertEquals("최동호", text(modify, R.id.nameText));
		assertEquals("10000103", text(modify, R.id.patNoText));
		assertEquals("010-3100-0103", text(modify, R.id.mobileText));
		type(modify, R.id.mobileText, "010-5300-0103");
		modify.findViewById(R.id.changeMobileButton).performClick();
		confirm("휴대폰 번호를 변경하시겠습니까?");
		confirm("휴대폰 번호가 변경되었습니다.");
		assertEquals("010-5300-0103", HospitalServer.value("SELECT mobile FROM members WHERE id = ?", "10000103"));
		// Reopening the screen shows that the displayed mobile now comes from the updated value.
		main.onMenuItemSelected(0, menu.getItem(2));
		assertEquals("010-5300-0103", text(follow(main, MemberModifyActivity.class), R.id.mobileText));
	}

	@Test
	public void passwordsUnder10CharactersUnmixedOrUnequalAreRefused() throws Exception {
		MemberJoinActivity join = Robolectric.buildActivity(MemberJoinActivity.class).setup().get();
		// abc1234 is 7 characters; the typed auth number is never real, so the password checks
		// must come before any auth check.
		fillJoin(join, "10000202", "abc1234", "정하늘", "2000202", "010-4200-0202");
		type(join, R.id.authNumberText, "123456");
		join.findViewById(R.id.okButton).performClick();
		confirm("비밀번호는 10자리 이상이어야 합니다.");
		// Both 10-character candidates fail the mix rule, one with letters only and one with
		// digits only.
		for (String password : new String[] { "abcdefghij", "1234567890" }) {
			fillJoin(join, "10000202", password, "정하늘", "2000202", "010-4200-0202");
			join.findViewById(R.id.okButton).performClick();
			confirm("비밀번호는 숫자와 문자를 조합하여야 합니다.");
		}
		// The password field still holds 1234567890, so this differing confirm value triggers the
		// mismatch, which is reported as a toast rather than a dialog.
		type(join, R.id.passwordConfirmText, "abcdefghi2");
		join.findViewById(R.id.okButton).performClick();
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(HospitalServer.value(NAME, "10000202"));

		// Setting BasicInfo.User directly gives the password screen a member id without logging
		// in.
		BasicInfo.User = new UserInfo();
		BasicInfo.User.setUserId("10000103");
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		changePassword(set, "mobile2011a", "short12");
		confirm("비밀번호는 10자리 이상이어야 합니다.");
		changePassword(set, "mobile2011a", "onlyletters");
		confirm("비밀번호는 숫자와 문자를 조합하여야 합니다.");
		assertEquals("mobile2011a", HospitalServer.value(PASSWORD, "10000103"));
	}

	@Test
	public void joinIsRefusedForAWrongAuthNumber() throws Exception {
		MemberJoinActivity join = Robolectric.buildActivity(MemberJoinActivity.class).setup().get();
		fillJoin(join, "10000203", "twice2011ab", "정하늘", "2000203", "010-4200-0203");
		authenticate(join, "010-4200-0203");
		String number = text(join, R.id.authNumberText);
		// Picks a 6-digit number sure to differ from the real one: 111111 when the real one is
		// 000000, otherwise 000000.
		type(join, R.id.authNumberText, number.equals("000000") ? "111111" : "000000");
		join.findViewById(R.id.okButton).performClick();
		confirm("인증번호가 일치하지 않습니다.");
		assertNull(HospitalServer.value(NAME, "10000203"));
	}

	@Test
	public void authNumberIsSentFromAWifiOnlyDevice() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);	// no mobile radio
		FindIdActivity find = Robolectric.buildActivity(FindIdActivity.class).setup().get();
		fill(find, "박민수", "790512", "1000101", "010-3100-0101", R.id.radio02);
		authenticate(find, "010-3100-0101");
	}

	/** A mobile in international form is longer than the server's column: the server fails the call. */
	private static final String LONG_MOBILE = "+82-10-3100-0101";

	@Test
	public void anAuthNumberTheServerFailsIsShownAsFailed() throws Exception {
		FindIdActivity find = Robolectric.buildActivity(FindIdActivity.class).setup().get();
		fill(find, "박민수", "790512", "1000101", LONG_MOBILE, R.id.radio02);
		find.findViewById(R.id.authNumberButton).performClick();
		Hospital.await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Only the message prefix is compared, because the rest of the error text is not
			// fixed.
			return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).startsWith("IBMLError : 500");
		});
	}

	@Test
	public void aMobileTheServerCannotStoreIsReportedAsNotChanged() throws Exception {
		logIn(loginScreen(), "10000002", "pass5678");
		MemberModifyActivity modify = Robolectric.buildActivity(MemberModifyActivity.class).setup().get();
		type(modify, R.id.mobileText, LONG_MOBILE);
		modify.findViewById(R.id.changeMobileButton).performClick();
		confirm("휴대폰 번호를 변경하시겠습니까?");
		confirm("휴대폰 번호 변경에 실패했습니다.");
		// The member's stored mobile must still hold its earlier value after the failed change.
		assertEquals("010-2345-6789", HospitalServer.value("SELECT mobile FROM members WHERE id = ?", "10000002"));
	}

	@Test
	public void aPasswordTheServerCannotStoreIsReportedAsNotChanged() throws Exception {
		BasicInfo.User = new UserInfo();
		BasicInfo.User.setUserId("10000103");
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		// The new password is 25 characters long, which passes the length and mix checks on the
		// screen but is expected to be refused by the server.
		changePassword(set, "mobile2011a", "twentyfivecharacters2011x");
		confirm("비밀번호를 변경하시겠습니까?");
		confirm("비밀번호 변경에 실패했습니다.");
		assertEquals("mobile2011a", HospitalServer.value(PASSWORD, "10000103"));
	}

	@Test
	public void aWrongCurrentPasswordChangesNothing() throws Exception {
		BasicInfo.User = new UserInfo();
		BasicInfo.User.setUserId("10000103");
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		changePassword(set, "wrong2011zz", "other2011cc");
		confirm("비밀번호를 변경하시겠습니까?");
		confirm("비밀번호 변경에 실패했습니다.");
		// A failed change keeps the password screen open so the member can try again.
		assertFalse(set.isFinishing());
		assertEquals("mobile2011a", HospitalServer.value(PASSWORD, "10000103"));
	}
}
