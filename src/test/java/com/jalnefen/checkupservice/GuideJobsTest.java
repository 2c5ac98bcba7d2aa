/*
 * Each test starts the app's main activity, so its databases and images are copied, then taps into
 * the guide tab and follows each click to the next screen with Hospital.follow. Helpers read a
 * view's text or visibility, find a programme button by its label in the rows of sublayout, pick a
 * detail line by its index, or read a list row after idling the main looper. Assertions check
 * texts and visibility against the shipped guide database. The login flag one test sets is cleared
 * before the next.
 */
package com.jalnefen.checkupservice;

import static com.jalnefen.checkupservice.Hospital.follow;
import static com.jalnefen.checkupservice.Hospital.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The guide jobs of tab 1 on the shipped guide database: programme cards, programme details,
 * test information and FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {

	@Before
	public void loggedOut() {
		// Only isLogin is reset, since the reservation button's target depends on it and one test
		// sets it to true.
		BasicInfo.isLogin = false;
	}

	/** The app's start (copies the databases and images), then tab 1. */
	private static GuideActivity guide() {
		CheckupServiceActivity main = Robolectric.buildActivity(CheckupServiceActivity.class).setup().get();
		main.findViewById(R.id.button01).performClick();
		return follow(main, GuideActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Clicking a category button selects its card, and clicking the card layout then opens the
	 * detail screen for that category.
	 */
	private static GuideDetailActivity detail(int programmeButton) {
		GuideActivity guide = guide();
		guide.findViewById(programmeButton).performClick();
		guide.findViewById(R.id.layout).performClick();
		return follow(guide, GuideDetailActivity.class);
	}

	/** The programme button with this label (the blank one fills an odd row). */
	private static View programme(GuideDetailActivity detail, String name) {
		// Rows are scanned in order and the first button whose label matches is returned, or null
		// when none does; an empty string finds the blank filler button.
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.sublayout);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (((TextView) row.getChildAt(c)).getText().toString().equals(name)) {
					return row.getChildAt(c);
				}
			}
		}
		return null;
	}

	private static View line(GuideDetailActivity detail, int index) {
		// The index counts the detail text's child lines from 0, in the order they were added.
		return ((ViewGroup) detail.findViewById(R.id.guidedetailtext)).getChildAt(index);
	}

	private static View listRow(ListView list, int index) {
		// Idling first lets the list lay out its rows, so getChildAt returns a laid-out, clickable
		// row rather than a fresh adapter view.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(index);
	}

	@Test
	public void guideButtonsShowTheirCardAndTheCardOpensItsProgrammes() {
		GuideActivity guide = guide();
		// Before any click, the first card is shown and its button is selected.
		assertEquals("숙박/CEO", text(guide, R.id.itemtitle));
		assertTrue(guide.findViewById(R.id.guidesubbtn01).isSelected());

		guide.findViewById(R.id.guidesubbtn04).performClick();

		// Selecting button 04 moves the selection and changes the card's index and title; the card
		// then opens GuideDetailActivity with the title as the MODE extra.
		assertEquals("04", text(guide, R.id.itemindex));
		assertEquals("건강의학", text(guide, R.id.itemtitle));
		assertTrue(guide.findViewById(R.id.guidesubbtn04).isSelected());
		assertFalse(guide.findViewById(R.id.guidesubbtn01).isSelected());
		guide.findViewById(R.id.layout).performClick();
		Intent card = shadowOf(guide).getNextStartedActivity();
		assertEquals(GuideDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("건강의학", card.getStringExtra("MODE"));
	}

	@Test
	public void programmeDetailsShowPriceLinesReservationAndExtraTests() {
		GuideDetailActivity detail = detail(R.id.guidesubbtn02);
		assertEquals("프리미엄 A", text(detail, R.id.guidetitle));
		assertEquals("1,200,000원", text(detail, R.id.pricetext));
		// The blank filler button is INVISIBLE, not GONE, so it still takes its place in the odd
		// row.
		assertEquals(View.INVISIBLE, programme(detail, "").getVisibility());

		programme(detail, "프리미엄 B").performClick();
		assertEquals("프리미엄 B", text(detail, R.id.guidetitle));
		assertEquals("1,500,000원", text(detail, R.id.pricetext));
		assertEquals("약 6시간", text(detail, R.id.timetext));
		assertEquals("40대 이상 성인", text(detail, R.id.targettext));
		// Only the clicked programme button is selected.
		assertTrue(programme(detail, "프리미엄 B").isSelected());
		assertFalse(programme(detail, "프리미엄 A").isSelected());

		detail.findViewById(R.id.button01).performClick();
		// button01 switches to the detail layout with 5 lines, and patientBackBtn switches back to
		// the guide layout.
		assertEquals(View.VISIBLE, visibility(detail, R.id.guidedetaillayout));
		assertEquals(5, ((ViewGroup) detail.findViewById(R.id.guidedetailtext)).getChildCount());
		detail.findViewById(R.id.patientBackBtn).performClick();
		assertEquals(View.VISIBLE, visibility(detail, R.id.guidelayout));

		detail.findViewById(R.id.button02).performClick();
		// Logged out, reservation opens ReservationActivity with the programme family as
		// previousdata; logged in, the same button opens ReservationDialog.
		Intent reservation = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReservationActivity.class.getName(), reservation.getComponent().getClassName());
		assertEquals("프리미엄", reservation.getStringExtra("previousdata"));
		BasicInfo.isLogin = true;
		detail.findViewById(R.id.button02).performClick();
		assertEquals(ReservationDialog.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		detail.findViewById(R.id.button03).performClick();
		// button03 opens the extra-tests dialog, which lists 11 rows in addlayout.
		GuideDetailTableDialog table = follow(detail, GuideDetailTableDialog.class);
		assertEquals("추가 검사", table.getTitle().toString());
		assertEquals(11, ((ViewGroup) table.findViewById(R.id.addlayout)).getChildCount());
	}

	@Test
	public void healthCategoryHasNoProgrammesAndCancerCategoryNoReservation() {
		GuideDetailActivity health = detail(R.id.guidesubbtn04);
		// only the layout's own empty row, no programme buttons
		assertEquals(1, ((ViewGroup) health.findViewById(R.id.sublayout)).getChildCount());
		assertEquals("건강의학", text(health, R.id.guidetitle));
		assertEquals("350,000원", text(health, R.id.pricetext));
		// A category with no target hides the whole target row.
		assertEquals(View.GONE, visibility(health, R.id.targetlayout));

		GuideDetailActivity cancer = detail(R.id.guidesubbtn05);
		// The cancer category hides both the reservation button and the extra-tests button.
		assertEquals(View.GONE, visibility(cancer, R.id.button02));
		assertEquals(View.GONE, visibility(cancer, R.id.button03));
		assertEquals("위암 검진", text(cancer, R.id.guidetitle));
	}

	@Test
	public void detailLinesTakeTheirKindAndFollowTheMenWomenSwitch() {
		GuideDetailActivity detail = detail(R.id.guidesubbtn01);
		assertEquals("예약하기", text(detail, R.id.tagettitletext));
		detail.findViewById(R.id.button01).performClick();

		assertEquals(View.VISIBLE, line(detail, 0).findViewById(R.id.layout01).getVisibility());
		assertEquals("기본검사", ((TextView) line(detail, 0).findViewById(R.id.item01)).getText().toString());
		assertEquals(View.GONE, line(detail, 1).findViewById(R.id.layout01).getVisibility());
		assertEquals(" 신체계측, 혈압, 시력, 청력", ((TextView) line(detail, 1).findViewById(R.id.item02)).getText().toString());
		assertEquals(" 교수 면담과 결과 상담 포함", ((TextView) line(detail, 6).findViewById(R.id.item03)).getText().toString());
		assertEquals(View.VISIBLE, line(detail, 6).findViewById(R.id.layout03).getVisibility());
		assertEquals(" 머리 MRI, 관상동맥칼슘 CT", ((TextView) line(detail, 4).findViewById(R.id.item02)).getText().toString());

		detail.findViewById(R.id.womanbtn).performClick();
		assertTrue(detail.findViewById(R.id.womanbtn).isSelected());
		assertFalse(detail.findViewById(R.id.manbtn).isSelected());
		assertEquals(7, ((ViewGroup) detail.findViewById(R.id.guidedetailtext)).getChildCount());
		assertEquals(" 머리 MRI, 유방 초음파", ((TextView) line(detail, 4).findViewById(R.id.item02)).getText().toString());

		// 대장암 검진 hides the switch (BTNVISIBILITY 1) and shows its one list.
		GuideDetailActivity cancer = detail(R.id.guidesubbtn05);
		programme(cancer, "대장암 검진").performClick();
		cancer.findViewById(R.id.button01).performClick();
		assertEquals(View.GONE, visibility(cancer, R.id.manbtn));
		assertEquals(View.GONE, visibility(cancer, R.id.womanbtn));
		assertEquals("대장암검사", ((TextView) line(cancer, 0).findViewById(R.id.item01)).getText().toString());
	}

	@Test
	public void programmeAfterCeoShowsItsOwnTargetTitle() {
		GuideDetailActivity detail = detail(R.id.guidesubbtn01);
		programme(detail, "숙박 종합").performClick();

		// After another programme is chosen, the target title changes and the target text loses
		// its top padding.
		assertEquals("검진대상", text(detail, R.id.tagettitletext));
		assertEquals(0, detail.findViewById(R.id.targettext).getPaddingTop());
	}

	/**
	 * Native graphics decode the content image, so picture can report its size and colour.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void testInformationListShowsAnItemWithItsImageAndBackReturns() {
		GuideActivity guide = guide();
		guide.findViewById(R.id.guideinformationbtn).performClick();
		GuideInformationActivity info = follow(guide, GuideInformationActivity.class);
		ListView list = (ListView) info.findViewById(R.id.GuideInformationListView);
		assertEquals(3, list.getAdapter().getCount());

		// Tapping a row's item button hides the list and shows that item's title, text and image.
		listRow(list, 0).findViewById(R.id.itembutton).performClick();

		assertEquals(View.GONE, list.getVisibility());
		assertEquals("위내시경\n(수면 포함)", text(info, R.id.titleText));
		assertTrue(text(info, R.id.contentstext).startsWith("입을 통해 내시경을"));
		ImageView image = (ImageView) info.findViewById(R.id.contentsimg);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals("120x80 ff1f4e8c", picture(image));

		// Back first closes the open item and shows the list again instead of finishing the
		// screen.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, visibility(info, R.id.GuideInformationContentsLayout));
		assertFalse(info.isFinishing());
	}

	@Test
	public void faqListsSearchesWithAQuoteAndShowsTheAnswer() {
		GuideActivity guide = guide();
		guide.findViewById(R.id.guidefagbtn).performClick();
		FAQActivity faq = follow(guide, FAQActivity.class);
		assertEquals("4 건", text(faq, R.id.countText));

		((EditText) faq.findViewById(R.id.searchInput)).setText("'금식'");
		// A search term with quote characters must still match, and only one question contains it.
		faq.findViewById(R.id.searchBtn).performClick();
		assertEquals("1 건", text(faq, R.id.countText));
		ListView list = (ListView) faq.findViewById(R.id.FAQListView);
		// Tapping the row hides the list and shows the question and its answer.
		list.performItemClick(listRow(list, 0), 0, 0);

		assertEquals(View.GONE, visibility(faq, R.id.faqListLayout));
		assertEquals("검진 전날 '금식'은 언제부터 하나요?", text(faq, R.id.titleText));
		assertTrue(text(faq, R.id.contentstext).startsWith("검진 전날 저녁 식사는"));

		faq.findViewById(R.id.patientBackBtn).performClick();
		// Back from the answer shows the list again, and showAllBtn restores all 4 questions after
		// the filtered search.
		assertEquals(View.VISIBLE, visibility(faq, R.id.faqListLayout));
		faq.findViewById(R.id.showAllBtn).performClick();
		assertEquals("4 건", text(faq, R.id.countText));
	}

	@Test
	public void faqSearchWithNoMatchOrNoTermKeepsTheList() {
		GuideActivity guide = guide();
		guide.findViewById(R.id.guidefagbtn).performClick();
		FAQActivity faq = follow(guide, FAQActivity.class);

		((EditText) faq.findViewById(R.id.searchInput)).setText("없는 질문");
		faq.findViewById(R.id.searchBtn).performClick();
		// A term that matches nothing leaves the full list of 4 in place.
		assertEquals("4 건", text(faq, R.id.countText));
		assertEquals(4, ((ListView) faq.findViewById(R.id.FAQListView)).getAdapter().getCount());

		((EditText) faq.findViewById(R.id.searchInput)).setText("  ");
		// A term of only spaces is refused with a toast.
		faq.findViewById(R.id.searchBtn).performClick();
		assertEquals("검색어를 입력해주세요.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guideDatabaseAnswersAgainAfterTestInformationClosesIt() {
		GuideActivity guide = guide();
		guide.findViewById(R.id.guideinformationbtn).performClick();
		GuideInformationActivity info = follow(guide, GuideInformationActivity.class);
		info.findViewById(R.id.patientBackBtn).performClick();
		// After the test information screen finishes, the FAQ screen still lists 4 questions, so
		// the guide database can be read again.
		assertTrue(info.isFinishing());

		guide.findViewById(R.id.guidefagbtn).performClick();
		assertEquals("4 건", text(follow(guide, FAQActivity.class), R.id.countText));
	}
}
