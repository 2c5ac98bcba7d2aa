/*
 * Drives the health-information tab under Robolectric, from the main screen down to the reading
 * list, its graph and the BMI, nutrition and vaccination screens. Each test starts from health(),
 * which builds the main activity, empties BLOODSUGARDATA and opens the tab. From there click and
 * Hospital.follow build each next activity from the intent the previous one started. Readings are
 * either typed into the input screen or written straight into the database file with store, so
 * that dates relative to the current month can be set exactly. rows flattens the list's rows into
 * strings, and plotted and lines read the graph view's point lists, so each assertion compares a
 * whole screen as short text.
 */
package com.jalnefen.checkupservice;

import static com.jalnefen.checkupservice.Hospital.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The jobs behind tab 4 (health information), from the app's start, on the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

	/**
	 * Read once when the class loads, so every test compares against the same instant.
	 */
	private static final Calendar NOW = Calendar.getInstance();
	/**
	 * MONTH is 1-based (Calendar.MONTH plus one), the form the app shows and stores, and TODAY is
	 * the day of the month.
	 */
	private static final int YEAR = NOW.get(Calendar.YEAR), MONTH = NOW.get(Calendar.MONTH) + 1, TODAY = NOW.get(Calendar.DAY_OF_MONTH);

	/** The app's start (it copies the database), then tab 4; the readings table is emptied. */
	private static HealthInformationActivity health() {
		// setup() runs the full create, start and resume sequence. The delete comes after it and
		// goes through the same CheckupDatabase instance, so every test starts with no readings,
		// whatever the copied database held.
		CheckupServiceActivity main = Robolectric.buildActivity(CheckupServiceActivity.class).setup().get();
		CheckupDatabase.getInstance(main).execSQL("DELETE FROM BLOODSUGARDATA");
		return click(main, R.id.button04, HealthInformationActivity.class);
	}

	/**
	 * The click runs synchronously, and follow then idles the looper and checks the started
	 * intent's target class. A click that starts nothing ends in an exception inside follow, not
	 * in a null result.
	 */
	private static <T extends Activity> T click(Activity from, int id, Class<T> to) {
		from.findViewById(id).performClick();
		return follow(from, to);
	}

	/** Answers "예" to the activity's confirmation and follows to the screen it opens. */
	private static BloodSugarConfirmActivity yes(Activity from) {
		// Uses the most recent AlertDialog shown anywhere, so it must be called right after the
		// click that raised the confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return follow(from, BloodSugarConfirmActivity.class);
	}

	/**
	 * Casts to TextView, so the id may name a TextView or any subclass such as EditText or Button.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Pads the numbers to four, two and two digits, so month 3, day 2 become 03 and 02, which is
	 * the form store writes into BDATE.
	 */
	private static String day(int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	private static String day(Calendar c) {
		return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * monthsAhead counts from the current month: 0 is this month and -1 the one before. The day is
	 * pinned to 1 before the add, so the result is always the first of the target month, and a
	 * negative day then means that month's last day from getActualMaximum. For example,
	 * monthDay(-1, -1) is the last day of the previous month, whether that month has 28, 30 or 31
	 * days.
	 */
	private static String monthDay(int monthsAhead, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthsAhead);
		return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day < 0 ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
	}

	/**
	 * Writes through its own connection to the file at BasicInfo.DATABASE_PATH and closes it at
	 * once. BDATE is "yyyy-MM-dd HH:mm". In the assertions below, type 1 lists as 공복, 2 as 식후 2시간
	 * and 3 as 취침전.
	 */
	private static void store(String value, int type, String bdate) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(BasicInfo.DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO BLOODSUGARDATA(BLOODESUGAR, TYPE, BDATE) VALUES(?, ?, ?)", new Object[] { value, type, bdate });
		db.close();
	}

	/**
	 * Passes no convertView, so every call inflates a fresh row from the adapter's current data.
	 * Clicks on that row reach whatever listeners the adapter attached.
	 */
	private static View row(BloodSugarConfirmActivity list, int position) {
		ListView view = list.findViewById(R.id.BloodSugarConfirmListView);
		return view.getAdapter().getView(position, null, view);
	}

	/** Each row of the list as "value type [mark] [안내]". */
	private static List<String> rows(BloodSugarConfirmActivity list) {
		List<String> rows = new ArrayList<String>();
		// The adapter is fetched again on every pass, so the count always matches the list as it
		// is now.
		for (int i = 0; i < ((ListView) list.findViewById(R.id.BloodSugarConfirmListView)).getAdapter().getCount(); i++) {
			View row = row(list, i);
			String shown = text(row, R.id.dataItem01) + " " + text(row, R.id.dataItem03);
			// dataItem04 carries the high or low mark and is counted only when visible. A visible
			// button01 means advice is offered, and is written as 안내.
			if (row.findViewById(R.id.dataItem04).getVisibility() == View.VISIBLE) {
				shown += " " + text(row, R.id.dataItem04);
			}
			if (row.findViewById(R.id.button01).getVisibility() == View.VISIBLE) {
				shown += " 안내";
			}
			rows.add(shown);
		}
		return rows;
	}

	/** The points a line was given, as "value label unit", without the (0,-1,-1) fillers of empty slots. */
	private static List<String> plotted(List<?> line) throws Exception {
		List<String> points = new ArrayList<String>();
		for (Object p : line) {
			// Each point is read through its getData, getlabel and getUnit methods. A value of 0
			// marks a filler slot and is dropped, which also drops a real reading of 0.
			double value = (Double) p.getClass().getMethod("getData").invoke(p);
			if (value != 0) {
				points.add(value + " " + p.getClass().getMethod("getlabel").invoke(p) + " " + p.getClass().getMethod("getUnit").invoke(p));
			}
		}
		return points;
	}

	private static String lines(LineGraphView graph) throws Exception {
		// Gives the three list sizes as a/b/c, then each list's points in brackets. For example,
		// "24/24/24 [90.0 12 720][][]" means 24 slots per list and one type-1 reading. pulseList
		// holds type 1, bpList type 2 and temperatureList type 3.
		return graph.pulseList.size() + "/" + graph.bpList.size() + "/" + graph.temperatureList.size() + " " + plotted(graph.pulseList)
				+ plotted(graph.bpList) + plotted(graph.temperatureList);
	}

	/** The green line's points as placed on the screen. */
	private static String placed(LineGraphView graph) {
		// Arrays.toString writes null for slots with no shape, so the string captures both each
		// point's rectangle and which slots are filled.
		return Arrays.toString((RectF[]) ReflectionHelpers.getField(graph, "pulseDataShape"));
	}

	/** Measures and lays the view out again at this width, as a new window size does. */
	private static void layOut(View view, int width) {
		// Keeps the current height and left/top edges and changes only the width, so the view goes
		// through its size-dependent placement again.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getBottom());
	}

	private static BMIInformationDialog bmi(HealthInformationActivity health, int height, int weight) {
		((EditText) health.findViewById(R.id.user_height)).setText(String.valueOf(height));
		((EditText) health.findViewById(R.id.user_weight)).setText(String.valueOf(weight));
		// Height is in cm and weight in kg. With 175 and 70 the result is 70 / 1.75² = 22.857,
		// shown as 22.86.
		return click(health, R.id.cal_weightbtn, BMIInformationDialog.class);
	}

	@Test
	public void bmiShowsItsBandAdviceAndFoodGroupDialog() {
		HealthInformationActivity health = health();
		// With both fields empty, the click shows a toast and starts no activity.
		health.findViewById(R.id.cal_weightbtn).performClick();
		assertEquals("수치를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(health).getNextStartedActivity());

		BMIInformationDialog bmi = bmi(health, 175, 70);
		assertEquals("나의 신체질량지수(22.86)", text(bmi, R.id.titletext));
		// Band name, its warning word, then the band's bounds 18.5 and 23 as shown in the minimum
		// and maximum fields.
		assertEquals("정상체중 보    통 18.5 23", text(bmi, R.id.innertext) + " " + text(bmi, R.id.warningtext) + " "
				+ text(bmi, R.id.mintext) + " " + text(bmi, R.id.maxtext));
		LinearLayout advice = bmi.findViewById(R.id.contentstext);
		assertEquals(6, advice.getChildCount());
		assertEquals("바람직한 식사를 유지하시며 현재 체중을 유지해 주십시오.", text(advice.getChildAt(0), R.id.item01));

		// Child 5 is the last advice row. Clicking it opens the food-group dialog in this activity
		// rather than starting another screen.
		advice.getChildAt(5).performClick();
		Dialog foods = ShadowDialog.getLatestDialog();
		assertEquals("식품군별 영양섭취 요령", text(foods.getWindow().getDecorView(), R.id.titletext));
		LinearLayout groups = foods.findViewById(R.id.contentstext);
		assertEquals(33, groups.getChildCount());
		assertEquals("곡류", text(groups.getChildAt(0), R.id.item03));
		// The confirm button closes the food-group dialog.
		foods.findViewById(R.id.confirmbutton).performClick();
		assertFalse(foods.isShowing());
	}

	@Test
	public void bmiBandsStartAtTheirLowerEdges() {
		HealthInformationActivity health = health();
		// at 200 cm one kg is 0.25 of BMI: 74 kg is 18.5, 92 kg 23, ... 160 kg 40
		int[] weights = { 73, 74, 91, 92, 99, 100, 119, 120, 139, 140, 159, 160 };
		String[] bands = { "저체중", "정상체중", "정상체중", "과체중", "과체중", "비만", "비만", "고도비만 1단계(obese class I)",
				"고도비만 1단계(obese class I)", "고도비만 2단계(obese class Ⅱ)", "고도비만 2단계(obese class Ⅱ)", "고도비만 3단계(obese class Ⅲ)" };
		// Each pair of weights sits just below and exactly on a boundary, so a value on the edge
		// must fall in the upper band. Every call starts a new dialog from the same health
		// activity, and the message names the failing weight.
		for (int i = 0; i < weights.length; i++) {
			assertEquals(weights[i] + "kg", bands[i], text(bmi(health, 200, weights[i]), R.id.innertext));
		}
	}

	@Test
	public void aReadingEnteredShowsInTheMonthsList() {
		HealthInformationActivity health = health();
		BloodSugarInputActivity input = click(health, R.id.bloodsugarinputbtn, BloodSugarInputActivity.class);
		// Nothing typed: the input screen refuses with a toast and stays put.
		input.findViewById(R.id.confirmbutton).performClick();
		assertEquals("혈당을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());
		((EditText) input.findViewById(R.id.bloodsugarinput)).setText(".");
		input.findViewById(R.id.confirmbutton).performClick();
		assertNull(shadowOf(input).getNextStartedActivity());

		// radio02 selects the reading type that the list shows as 식후 2시간.
		input.findViewById(R.id.radio02).performClick();
		((EditText) input.findViewById(R.id.bloodsugarinput)).setText("135");
		BloodSugarConfirmActivity list = click(input, R.id.confirmbutton, BloodSugarConfirmActivity.class);
		assertEquals("입력이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		// The month header is unpadded, while the row's date line pads the month and day to two
		// digits.
		assertEquals(MONTH + "월", text(list, R.id.monthText));
		assertEquals(List.of("135mg/dℓ 식후 2시간 안내"), rows(list));
		assertTrue(text(row(list, 0), R.id.dataItem02).startsWith(String.format("%d년 %02d월 %02d일\n", YEAR, MONTH, TODAY)));
	}

	@Test
	public void monthsReadingsNewestFirstWithAdviceAndMonthSteps() {
		HealthInformationActivity health = health();
		// Two readings on the first of this month and one from last month. The list shows only
		// this month, newest first, so the 22:00 row comes before 07:00, and the fasting 250 gets
		// both the 고혈당 mark and advice.
		store("250", 1, monthDay(0, 1) + " 07:00");
		store("100", 3, monthDay(0, 1) + " 22:00");
		store("90", 2, monthDay(-1, 15) + " 09:00");
		BloodSugarConfirmActivity list = click(health, R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class);
		assertEquals(List.of("100mg/dℓ 취침전", "250mg/dℓ 공복 고혈당 안내"), rows(list));

		// Row 1 is the 250 reading, the only one offering advice.
		row(list, 1).findViewById(R.id.button01).performClick();
		BloodSugarInformationDialog advice = follow(list, BloodSugarInformationDialog.class);
		assertEquals("혈당수치  110 이상 피해야 할 음식", text(advice, R.id.titletext) + " " + text(advice, R.id.subtitletext));
		assertEquals(10, ((LinearLayout) advice.findViewById(R.id.contents)).getChildCount());
		assertEquals(7, ((LinearLayout) advice.findViewById(R.id.subcontents)).getChildCount());

		list.findViewById(R.id.preBtn).performClick();
		// The month number is taken from characters 5 to 7 of "yyyy-MM-dd". This also holds across
		// a year boundary, where stepping back from January shows 12월.
		assertEquals(Integer.parseInt(monthDay(-1, 1).substring(5, 7)) + "월", text(list, R.id.monthText));
		assertEquals(List.of("90mg/dℓ 식후 2시간"), rows(list));
		// Two steps forward: back to the current month, then into next month, which has no
		// readings.
		list.findViewById(R.id.nextBtn).performClick();
		list.findViewById(R.id.nextBtn).performClick();
		assertEquals(Integer.parseInt(monthDay(1, 1).substring(5, 7)) + "월", text(list, R.id.monthText));
		assertEquals(List.of(), rows(list));
	}

	@Test
	public void editThenDeleteAReading() {
		HealthInformationActivity health = health();
		int day = TODAY == 2 ? 3 : 2; // not today, so the date picker shows where it opens
		store("182.5", 1, day(YEAR, MONTH, day) + " 08:05");
		BloodSugarConfirmActivity list = click(health, R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class);
		// A click on a row's layout opens the amend screen filled from that row. It shows the date
		// unpadded, the time padded and the value as stored.
		row(list, 0).findViewById(R.id.layout).performClick();
		BloodSugarAmendActivity amend = follow(list, BloodSugarAmendActivity.class);
		assertEquals(YEAR + "년 " + MONTH + "월 " + day + "일 08시 05분 182.5",
				text(amend, R.id.datebtn) + " " + text(amend, R.id.timebtn) + " " + text(amend, R.id.bloodsugarinput));

		amend.findViewById(R.id.datebtn).performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// DatePicker months are 0-based, hence MONTH - 1.
		assertEquals(List.of(YEAR, MONTH - 1, day), List.of(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
		ShadowDialog.getLatestDialog().dismiss();

		// radio03 changes the type to 취침전. Confirming returns to the list, where 182.5 keeps its
		// advice button because it is at least 110.
		amend.findViewById(R.id.radio03).performClick();
		amend.findViewById(R.id.amendbutton).performClick();
		assertEquals("수정하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		list = yes(amend);
		assertEquals(List.of("182.5mg/dℓ 취침전 안내"), rows(list));

		row(list, 0).findViewById(R.id.layout).performClick();
		amend = follow(list, BloodSugarAmendActivity.class);
		((EditText) amend.findViewById(R.id.bloodsugarinput)).setText(".");
		amend.findViewById(R.id.amendbutton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs anything the positive button posted before the toast is read, and the
		// refusal must leave the amend screen without starting another.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("혈당수치를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(amend).getNextStartedActivity());

		amend.findViewById(R.id.deletebutton).performClick();
		assertEquals("삭제하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Confirming the delete returns to the list, which is now empty.
		assertEquals(List.of(), rows(yes(amend)));
		// made again for the deleted reading (as after a rotation), the screen closes
		assertTrue(Robolectric.buildActivity(BloodSugarAmendActivity.class, amend.getIntent()).setup().get().isFinishing());
	}

	@Test
	public void graphPlotsTheReadingsByHourWeekAndMonth() throws Exception {
		HealthInformationActivity health = health();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Three readings today of types 1, 2 and 3, plus one type-1 reading yesterday at noon.
		store("100", 1, day(NOW) + " 07:30");
		store("180.5", 2, day(NOW) + " 09:15");
		store("130", 3, day(NOW) + " 22:00");
		store("90", 1, day(yesterday) + " 12:00");
		BloodSugarConfirmActivity list = click(health, R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class);
		BloodSugarGraphAcitivity graphs = click(list, R.id.graphBtn, BloodSugarGraphAcitivity.class);
		LineGraphView graph = graphs.findViewById(R.id.graph);

		// a day by hour: label = hour, unit = minute of the day
		assertEquals(MONTH + "월 " + TODAY + "일", text(graphs, R.id.dateItem));
		// By hour, 07:30 has label 7 and unit 7*60+30 = 450, 09:15 gives 555 and 22:00 gives 1320.
		// Each list keeps 24 hourly slots.
		assertEquals("24/24/24 [100.0 7 450][180.5 9 555][130.0 22 1320]", lines(graph));
		// preBtn moves the day view back one day, where only yesterday's noon reading shows.
		graphs.findViewById(R.id.preBtn).performClick();
		assertEquals((yesterday.get(Calendar.MONTH) + 1) + "월 " + yesterday.get(Calendar.DAY_OF_MONTH) + "일", text(graphs, R.id.dateItem));
		assertEquals("24/24/24 [90.0 12 720][][]", lines(graph));
		graphs.findViewById(R.id.nextBtn).performClick();

		// a week and 30 days: label = days back, unit = slot (oldest first) * 24 + hour
		graphs.findViewById(R.id.weekBtn).performClick();
		// Seven slots, oldest first, so today is slot 6 and yesterday slot 5. Yesterday 12:00
		// gives 5*24+12 = 132, and today 07:30 gives 6*24+7 = 151, with the minutes dropped.
		assertEquals("7/7/7 [90.0 1 132, 100.0 0 151][180.5 0 153][130.0 0 166]", lines(graph));
		// The last of the seven date labels is today's weekday from BasicInfo.DayofWeek.
		assertEquals(BasicInfo.DayofWeek(YEAR, MONTH, TODAY), graph.dateList.get(6));
		graphs.findViewById(R.id.monthBtn).performClick();
		// Thirty slots put today at 29: 29*24+7 = 703, and yesterday noon at 28*24+12 = 684.
		assertEquals("30/30/30 [90.0 1 684, 100.0 0 703][180.5 0 705][130.0 0 718]", lines(graph));

		// the options menu's evenly spaced view: one slot per reading, day view only
		graphs.findViewById(R.id.dayBtn).performClick();
		// RoboMenu lets the options menu be built and selected without a real window.
		RoboMenu menu = new RoboMenu(graphs);
		graphs.onCreateOptionsMenu(menu);
		assertEquals("등간격 보기", menu.getItem(0).getTitle());
		graphs.onMenuItemSelected(0, menu.getItem(0));
		// Evenly spaced, there is one slot per reading of the day in time order, so every list has
		// three slots, each holding its own reading at label -1 and unit 0, while dateList carries
		// the times.
		assertEquals("3/3/3 [100.0 -1 0][180.5 -1 0][130.0 -1 0]", lines(graph));
		assertEquals(List.of("07:30", "09:15", "22:00"), graph.dateList);
		// laid out again at another width and back, the evenly spaced points return to their places
		String spaced = placed(graph);
		int width = graph.getWidth();
		layOut(graph, width / 2);
		layOut(graph, width);
		assertEquals(spaced, placed(graph));
		// The menu item now offers switching back to the hourly view.
		assertEquals("시간단위 보기", menu.getItem(0).getTitle());
		graphs.findViewById(R.id.weekBtn).performClick();
		// While the evenly spaced view is on, switching to a week is refused with a toast.
		assertEquals("등간격보기 기능은 일단위만 이용하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thirtyDayStepsAcrossFebruaryLandOnRealDates() {
		BloodSugarGraphAcitivity graphs = click(click(health(), R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class), R.id.graphBtn,
				BloodSugarGraphAcitivity.class);
		// The graph is opened with no readings, so only the date stepping is checked.
		graphs.findViewById(R.id.monthBtn).performClick();

		// the graph opens on today, so the day to step from is set directly
		ReflectionHelpers.callInstanceMethod(graphs, "setDate", ClassParameter.from(String.class, "2027-1-31"));
		// Thirty days on from the last day of January, with a 28-day February, is the second of
		// March. Thirty days back from the first of March is the thirtieth of January.
		graphs.findViewById(R.id.nextBtn).performClick();
		assertEquals("3월 2일", text(graphs, R.id.dateItem));
		ReflectionHelpers.callInstanceMethod(graphs, "setDate", ClassParameter.from(String.class, "2027-3-1"));
		graphs.findViewById(R.id.preBtn).performClick();
		assertEquals("1월 30일", text(graphs, R.id.dateItem));
	}

	@Test
	public void aZeroReadingLeavesItsSlotEmpty() {
		HealthInformationActivity health = health();
		store("100", 1, day(NOW) + " 07:00");
		store("0", 1, day(NOW) + " 07:30");
		BloodSugarGraphAcitivity graphs = click(click(health, R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class), R.id.graphBtn,
				BloodSugarGraphAcitivity.class);
		// One RectF per slot of the type-1 line, null where nothing is drawn.
		RectF[] points = ReflectionHelpers.getField(graphs.findViewById(R.id.graph), "pulseDataShape");
		// hours 0 to 6 are empty slots, then hour 7's two readings: the 0 leaves its slot empty too
		assertEquals(List.of(false, true, false), List.of(points[6] != null, points[7] != null, points[8] != null));
	}

	@Test
	public void nutritionAndVaccinationShowTheirRows() {
		HealthInformationActivity health = health();
		// Both screens are started from the same health activity. follow consumes one started
		// intent at a time, so the second click is followed correctly.
		NutritionActivity nutrition = click(health, R.id.nutriinformationbtn, NutritionActivity.class);
		assertEquals("맞춤 영양정보", text(nutrition, R.id.title_text));
		LinearLayout rows = nutrition.findViewById(R.id.contentslayout);
		assertEquals(44, rows.getChildCount());
		assertEquals("비만도 관련 안내멘트", text(rows.getChildAt(0), R.id.item01));

		VaccinationActivity vaccination = click(health, R.id.vaccininformationbtn, VaccinationActivity.class);
		assertEquals("예방접종 안내", text(vaccination, R.id.title_text));
		rows = vaccination.findViewById(R.id.contentslayout);
		assertEquals(45, rows.getChildCount());
		assertEquals("A형 간염백신", text(rows.getChildAt(0), R.id.item01));
		// The back button finishes the vaccination screen.
		vaccination.findViewById(R.id.patientBackBtn).performClick();
		assertTrue(vaccination.isFinishing());
	}

	@Test
	public void highFrom240LowTo80AdviceFrom110() {
		HealthInformationActivity health = health();
		String[] values = { "80", "81", "109", "110", "239", "240" };
		for (int i = 0; i < values.length; i++) {
			// "0" + i gives hours 00 to 05, so the larger values are newer and listed first. The
			// pairs show that 240 is high and 239 is not, that 80 is low and 81 is not, and that
			// advice starts at 110.
			store(values[i], 1, monthDay(0, 1) + " 0" + i + ":00");
		}
		assertEquals(List.of("240mg/dℓ 공복 고혈당 안내", "239mg/dℓ 공복 안내", "110mg/dℓ 공복 안내", "109mg/dℓ 공복", "81mg/dℓ 공복",
				"80mg/dℓ 공복 저혈당"), rows(click(health, R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class)));
	}

	@Test
	public void listHoldsTheMonthFromItsFirstToItsLastMinute() {
		HealthInformationActivity health = health();
		// Readings one minute before this month and at the first minute of next month stay out of
		// the list, while both edges of this month are kept.
		store("101", 1, monthDay(-1, -1) + " 23:59");
		store("102", 1, monthDay(0, 1) + " 00:00");
		store("103", 1, monthDay(0, -1) + " 23:59");
		store("104", 1, monthDay(1, 1) + " 00:00");
		assertEquals(List.of("103mg/dℓ 공복", "102mg/dℓ 공복"), rows(click(health, R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class)));
	}

	@Test
	public void aDecimalReadingKeepsTheOlderRowsListed() {
		HealthInformationActivity health = health();
		store("100", 1, monthDay(0, 1) + " 00:00");
		// A decimal value stored after a whole one. Both rows must be listed, newest first.
		store("239.5", 2, monthDay(0, 1) + " 00:01");
		assertEquals(List.of("239.5mg/dℓ 식후 2시간 안내", "100mg/dℓ 공복"), rows(click(health, R.id.bloodsugarrecordbtn, BloodSugarConfirmActivity.class)));
	}
}
