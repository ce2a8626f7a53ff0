package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvaren.yonkinlib.CalendarDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Workout logging: lift selection, lift order, entry, timer and listing, reached
 * from ActMain with the demo installed. Today's "Bicep Demo" day holds two bicep lifts of three
 * sets each, the first 8x25.5, 9x26.75, 10x24.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
	private static final int REPS1 = 77777770, WEIGHT1 = 77777771, CLR = 4444443, DEL = 4444444,
			PREV_CELL = 4444441, NEXT_CELL = 4444442, DIGIT0 = 4444450, DEC25 = 4444447, DEC50 = 4444448;
	private ActivityController<ActMain> mainCtl;
	private ActivityController<ActWktEntry> entryCtl;
	private ActWktEntry entry;

	/** Empties the singleton stores other test classes may have left, then starts the app. */
	@Before
	public void startApp() {
		if (WorkoutDatabase.getInstance() != null) WorkoutDatabase.getInstance().reset();
		WorkoutManager.getInstance().reset();
		MuscleGroupRegistry.getInstance();
		MuscleGroupRegistry.reset();
		MeasurementList.getInstance().reset();
		mainCtl = Robolectric.buildActivity(ActMain.class).setup();
		shadowOf(mainCtl.get()).clickMenuItem(3);
	}

	@After
	public void leaveApp() {
		if (entryCtl != null) {
			leave(entryCtl, mainCtl);
		}
		leaveMain();
		W8ActivityRoot.testMode = true;
		ActMain.active = true;
	}

	private void leaveMain() {
		mainCtl.get().finish();
		mainCtl.pause().stop().destroy();
	}

	/** Leaves entry and the app, starts the app again (a fresh load) and taps the same day. */
	private void reopen(int day) {
		leave(entryCtl, mainCtl);
		leaveMain();
		mainCtl = Robolectric.buildActivity(ActMain.class).setup();
		tapDay(day);
	}

	private static int today() {
		return new CalendarDate().getDayOfMonth();
	}

	private static int otherDay() {
		return today() == 1 ? 2 : 1;
	}

	private static CalendarDate dateOf(int day) {
		CalendarDate d = new CalendarDate();
		d.setDayOfMonth(day);
		return d;
	}

	/** Taps a day of this month on ActMain's calendar; "Bicep Demo" is shown, so entry opens. */
	private void tapDay(int day) {
		View cal = mainCtl.get().findViewById(134);
		int first = 0;
		while (!"1".equals(((Button) cal.findViewById(first)).getText().toString())) {
			first++;
		}
		cal.findViewById(first + day - 1).performClick();
		idle();
		entryCtl = open(mainCtl, ActWktEntry.class, 210);
		entry = entryCtl.get();
	}

	private static <T extends Activity> ActivityController<T> open(ActivityController<?> parent,
			Class<T> screen, int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(parent.get()).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		parent.pause();
		ActivityController<T> child = Robolectric.buildActivity(screen, next.intent).setup();
		idle();
		return child;
	}

	/** Leaves a screen (back, or its own finish) and hands its result to the parent. */
	private static void leave(ActivityController<? extends Activity> child, ActivityController<?> parent) {
		Activity a = child.get();
		if (!a.isFinishing()) {
			a.finish();
		}
		child.pause();
		shadowOf(parent.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
				shadowOf(a).getResultIntent());
		parent.resume();
		child.stop().destroy();
		idle();
	}

	/** The screen the parent just asked for, without starting it. */
	private static Intent started(Activity parent, Class<?> screen, int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	/** Lets the day's running timer tick once: it counts whole seconds of the wall clock. */
	private static void tick() throws InterruptedException {
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	private static View focused(Activity a) {
		return a.getWindow().getDecorView().findFocus();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
			idle();
		}
	}

	/** A finger's tap at the middle of each control, which must lie whole on the screen. */
	private static void tap(Activity a, int... ids) {
		View screen = a.getWindow().getDecorView();
		for (int id : ids) {
			View v = a.findViewById(id);
			int[] xy = new int[2];
			v.getLocationInWindow(xy);
			assertTrue(v.getWidth() > 0 && xy[0] >= 0 && xy[0] + v.getWidth() <= screen.getWidth());
			float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			idle();
		}
	}

	private void menu(int item) {
		shadowOf(entry).clickMenuItem(item);
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static EditText cell(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	private static void focus(Activity a, int id) {
		cell(a, id).requestFocus();
		idle();
	}

	private static String lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private static void assertPremiumAsked() {
		assertEquals("Feature only available in WeightLiftLog PRO Premium", lastDialogMessage());
	}

	private Spinner liftSpinner() {
		return (Spinner) entry.findViewById(2010);
	}

	/** Entry's lift names, in spinner order. */
	private String lifts() {
		Spinner s = liftSpinner();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.getCount(); i++) {
			b.append(i == 0 ? "" : "|").append(s.getItemAtPosition(i));
		}
		return b.toString();
	}

	/** Rows of set (reps, weight) text of entry's table, trimmed, e.g. "8/25.50 9/26.75 10/24". */
	private String rows() {
		StringBuilder b = new StringBuilder();
		for (int id = REPS1; entry.findViewById(id) != null
				&& ((View) entry.findViewById(id).getParent()).getVisibility() == View.VISIBLE; id += 2) {
			b.append(id == REPS1 ? "" : " ").append(cell(entry, id).getText().toString().trim())
					.append('/').append(cell(entry, id + 1).getText().toString().trim());
		}
		return b.toString();
	}

	/** Opens lift selection from entry's "Lift i/n" button and moves to the Biceps group (3). */
	private ActivityController<ActLiftSelection> openSelection() {
		click(entry, 6000);
		ActivityController<ActLiftSelection> sel = open(entryCtl, ActLiftSelection.class, 4000);
		click(sel.get(), 50, 50, 50);
		return sel;
	}

	private static ListView liftList(ActLiftSelection s) {
		return (ListView) s.findViewById(87298);
	}

	private static void toggleRow(ActLiftSelection s, int row) {
		shadowOf(liftList(s)).performItemClick(row);
		idle();
	}

	// 35. Choose the day's lifts: check adds, uncheck of a lift with sets asks first, title counts.
	@Test
	public void choosesLiftsAndAsksBeforeDroppingOneWithSets() {
		tapDay(today());
		String before = lifts();
		ActivityController<ActLiftSelection> selCtl = openSelection();
		ActLiftSelection sel = selCtl.get();
		ListView list = liftList(sel);
		assertTrue(sel.getTitle().toString().startsWith("2 Lifts Bicep Demo "));
		assertTrue(list.isItemChecked(0) && !list.isItemChecked(1) && list.isItemChecked(2));
		toggleRow(sel, 1);
		assertTrue(sel.getTitle().toString().startsWith("3 Lifts "));
		toggleRow(sel, 0);
		assertEquals("Selected lift has set data. Delete?", lastDialogMessage());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(list.isItemChecked(0));
		assertTrue(sel.getTitle().toString().startsWith("3 Lifts "));
		toggleRow(sel, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(sel.getTitle().toString().startsWith("2 Lifts "));
		String kept = before.split("\\|")[1];
		leave(selCtl, entryCtl);
		assertEquals(kept, lifts().split("\\|")[0]);
		assertEquals("9/26 10/28.75 12/30.25", rows());
		assertEquals(2, liftSpinner().getCount());
		assertEquals("Lift 1/2", text(entry, 6000));
	}

	// 36. Clearing a group keeps the lifts that have sets, and says so.
	@Test
	public void clearingAGroupKeepsLiftsWithSets() {
		tapDay(today());
		ActivityController<ActLiftSelection> selCtl = openSelection();
		ActLiftSelection sel = selCtl.get();
		toggleRow(sel, 1);
		click(sel, 52);
		assertEquals("2 NOT Cleared Because Have Set Records", ShadowToast.getTextOfLatestToast());
		assertTrue(sel.getTitle().toString().startsWith("2 Lifts "));
		assertFalse(liftList(sel).isItemChecked(1));
		leave(selCtl, entryCtl);
		assertEquals(2, liftSpinner().getCount());
	}

	// 37. Order is premium-gated, needs 2 lifts and opens Lift Order.
	@Test
	public void orderIsPremiumAndNeedsTwoLifts() {
		tapDay(today());
		ActivityController<ActLiftSelection> selCtl = openSelection();
		ActLiftSelection sel = selCtl.get();
		click(sel, 10);
		assertPremiumAsked();
		W8ActivityRoot.testMode = true;
		click(sel, 10);
		leave(open(selCtl, ActLiftOrder.class, 5), selCtl);
		toggleRow(sel, 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		click(sel, 10);
		assertEquals("Select at least 2 lifts before ordering.", ShadowToast.getTextOfLatestToast());
		toggleRow(sel, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		click(sel, 10);
		assertEquals("Select Lifts Before Ordering.", ShadowToast.getTextOfLatestToast());
		selCtl.get().finish();
		leave(selCtl, entryCtl);
	}

	// 38. Cancel leaves the selection as it was.
	@Test
	public void cancelLeavesTheSelectionAsItWas() {
		tapDay(today());
		String before = lifts();
		ActivityController<ActLiftSelection> selCtl = openSelection();
		toggleRow(selCtl.get(), 1);
		toggleRow(selCtl.get(), 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		click(selCtl.get(), 227);
		assertTrue(selCtl.get().isFinishing());
		leave(selCtl, entryCtl);
		assertEquals(before, lifts());
	}

	// 39. Up/Down reorder, tapped on a phone's screen; no selection says so; Cancel discards; the
	// new order is shown and saved.
	@Test
	@Config(qualifiers = "w411dp-h731dp-mdpi")
	public void reordersLiftsAndKeepsTheNewOrder() {
		W8ActivityRoot.testMode = true;
		tapDay(today());
		String[] names = lifts().split("\\|");
		menu(2);
		ActivityController<ActLiftOrder> orderCtl = open(entryCtl, ActLiftOrder.class, 4100);
		ActLiftOrder order = orderCtl.get();
		tap(order, 20);
		assertEquals("Select Lift Before Changing Order", ShadowToast.getTextOfLatestToast());
		shadowOf((ListView) order.findViewById(837612)).performItemClick(1);
		assertEquals(names[1], text(order, 10));
		tap(order, 20, 2000);
		leave(orderCtl, entryCtl);
		assertEquals(names[0] + "|" + names[1], lifts());
		menu(2);
		orderCtl = open(entryCtl, ActLiftOrder.class, 4100);
		shadowOf((ListView) orderCtl.get().findViewById(837612)).performItemClick(0);
		tap(orderCtl.get(), 30);
		leave(orderCtl, entryCtl);
		assertEquals(names[1] + "|" + names[0], lifts());
		assertEquals("Lift 2/2", text(entry, 6000));
		assertEquals("8/25.50 9/26.75 10/24", rows());
		reopen(today());
		assertEquals(names[1] + "|" + names[0], lifts());
	}

	// 40. Keypad: digits, fractions, previous/next cell, CLR and DEL within the code's limits.
	@Test
	public void keypadEntersSetsWithinItsLimits() {
		tapDay(today());
		assertEquals("8/25.50 9/26.75 10/24", rows());
		focus(entry, REPS1);
		click(entry, CLR, DIGIT0 + 1, DIGIT0 + 2, DIGIT0 + 3, DIGIT0 + 4);
		assertEquals("123", cell(entry, REPS1).getText().toString());
		click(entry, DEL, NEXT_CELL, CLR, DIGIT0 + 1, DIGIT0 + 2, DIGIT0 + 3, DIGIT0 + 4, DIGIT0 + 5);
		assertEquals("12", cell(entry, REPS1).getText().toString());
		assertEquals("1234", cell(entry, WEIGHT1).getText().toString());
		click(entry, DEC50, DIGIT0 + 9);
		assertEquals("1234.50", cell(entry, WEIGHT1).getText().toString());
		click(entry, DEL, CLR, DIGIT0 + 7, DEC50, DEC25, DIGIT0 + 5);
		assertEquals("75.25", cell(entry, WEIGHT1).getText().toString());
		click(entry, PREV_CELL, PREV_CELL);
		assertEquals(REPS1 + 5, focused(entry).getId());
		click(entry, NEXT_CELL);
		assertEquals(REPS1, focused(entry).getId());
		reopen(today());
		assertEquals("12/75.25 9/26.75 10/24", rows());
	}

	// 40. Keypad and unload errors.
	@Test
	public void keypadAndEntryShowTheirErrors() {
		tapDay(today());
		focus(entry, REPS1);
		click(entry, DEC25);
		assertEquals("Decimal Points Used for Weights Not Reps", ShadowToast.getTextOfLatestToast());
		focused(entry).clearFocus();
		click(entry, DIGIT0 + 1);
		assertEquals("Select a Rep or Weight Cell First", ShadowToast.getTextOfLatestToast());
		cell(entry, REPS1).setText("1x");
		cell(entry, WEIGHT1).setText("2..5");
		click(entry, 2150);
		assertTrue(ShadowToast.showedToast("Invalid rep : '1x'"));
		assertTrue(ShadowToast.showedToast("Invalid weight : '2..5'"));
	}

	// 41. "+Set" adds an empty row; with three rows it is premium-gated.
	@Test
	public void plusSetAddsARowBehindThePremiumGate() {
		tapDay(today());
		click(entry, 9950);
		assertPremiumAsked();
		assertNull(entry.findViewById(REPS1 + 6));
		W8ActivityRoot.testMode = true;
		click(entry, 9950);
		assertEquals("8/25.50 9/26.75 10/24 /", rows());
		// a row that +Set shows again is empty, not the last lift's fourth set
		cell(entry, REPS1 + 6).setText("6");
		cell(entry, WEIGHT1 + 6).setText("150");
		click(entry, 2150, 9950);
		assertEquals("9/26 10/28.75 12/30.25 /", rows());
		click(entry, 2150);
		assertEquals("8/25.50 9/26.75 10/24 6/150", rows());
	}

	// 42. Switch lifts with the spinner and first/prev/next/last, wrapping; with no lifts left
	// entry closes.
	@Test
	public void switchesLiftsAndClosesWithoutLifts() {
		tapDay(today());
		String first = "8/25.50 9/26.75 10/24", second = "9/26 10/28.75 12/30.25";
		click(entry, 2150);
		assertEquals(second, rows());
		assertEquals("Lift 2/2", text(entry, 6000));
		click(entry, 2150);
		assertEquals(first, rows());
		click(entry, 2140);
		assertEquals(second, rows());
		click(entry, 2130);
		assertEquals(first, rows());
		click(entry, 2160);
		assertEquals(second, rows());
		liftSpinner().setSelection(0);
		idle();
		assertEquals(first, rows());
		ActivityController<ActLiftSelection> selCtl = openSelection();
		toggleRow(selCtl.get(), 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		leave(selCtl, entryCtl);
		W8ActivityRoot.testMode = true;
		menu(2);
		assertEquals("Select at least 2 lifts before ordering.", ShadowToast.getTextOfLatestToast());
		selCtl = openSelection();
		toggleRow(selCtl.get(), 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		leave(selCtl, entryCtl);
		assertEquals("Assign lifts before entering sets", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	// 42. A lift with more sets than the table has rows, shown after a shorter lift hid some.
	@Test
	public void showsALiftWithMoreSetsThanTheTableHasRows() {
		W8ActivityRoot.testMode = true;
		tapDay(today());
		ActivityController<ActLiftSelection> selCtl = openSelection();
		toggleRow(selCtl.get(), 1);
		leave(selCtl, entryCtl);
		click(entry, 9950, 9950);
		fill(4, 5);
		click(entry, 2150, 2150, 9950, 9950, 9950);
		fill(1, 6);
		reopen(today());
		assertEquals("8/25.50 9/26.75 10/24 4/40 5/50", rows());
		click(entry, 2150);
		assertEquals("9/26 10/28.75 12/30.25", rows());
		click(entry, 2150);
		assertEquals("1/10 2/20 3/30 4/40 5/50 6/60", rows());
	}

	/** Types set n (reps n, weight 10n) into rows first to last. */
	private void fill(int first, int last) {
		for (int n = first; n <= last; n++) {
			cell(entry, REPS1 + 2 * (n - 1)).setText("" + n);
			cell(entry, WEIGHT1 + 2 * (n - 1)).setText("" + 10 * n);
		}
	}

	// 43. Previous/next workout date wrap; an empty day takes the lifts of the nearest day.
	@Test
	public void movesBetweenWorkoutDates() throws Exception {
		tapDay(otherDay());
		String other = dateOf(otherDay()).formatDateTime().substring(0, 10);
		assertTrue(text(entry, 2000).startsWith(other));
		assertEquals(2, liftSpinner().getCount());
		assertEquals("8/25.50 9/26.75 10/24", rows());
		click(entry, 2040);
		assertFalse(text(entry, 2000).startsWith(other));
		click(entry, 2040);
		assertTrue(text(entry, 2000).startsWith(other));
		click(entry, 2030);
		assertFalse(text(entry, 2000).startsWith(other));
		// the day reached (made in this run, without a timer) gets its timer for ActTimer; once
		// started it runs on, but the button shows the timer of the day moved to
		W8ActivityRoot.testMode = true;
		click(entry, 2250);
		ActivityController<ActTimer> timerCtl = open(entryCtl, ActTimer.class, 2220);
		assertEquals("0:00:00", timerCtl.get().getTitle().toString());
		click(timerCtl.get(), 30);
		leave(timerCtl, entryCtl);
		tick();
		click(entry, 2040);
		tick();
		assertEquals("0:00:00", text(entry, 2250));
	}

	// 44. Change the workout's date through the date picker; another day's date is refused; the
	// day moves to the picked date, past another day, and the days stay in calendar order.
	@Test
	public void changesTheWorkoutDateWithThePicker() {
		int[] days = new int[3];
		for (int day = 1, n = 0; n < 3; day++) {
			if (day != today()) {
				days[n++] = day;
			}
		}
		tapDay(days[1]);
		leave(entryCtl, mainCtl);
		tapDay(days[0]);
		click(entry, 2000);
		ActivityController<ActDatePicker> pickCtl = open(entryCtl, ActDatePicker.class, 2190);
		View cal = pickCtl.get().findViewById(134);
		int first = 0;
		while (!"1".equals(((Button) cal.findViewById(first)).getText().toString())) {
			first++;
		}
		cal.findViewById(first + days[1] - 1).performClick();
		idle();
		assertEquals("Date Already Used. Select Another Date.", ShadowToast.getTextOfLatestToast());
		assertFalse(pickCtl.get().isFinishing());
		cal.findViewById(first + days[2] - 1).performClick();
		idle();
		leave(pickCtl, entryCtl);
		String other = dateOf(days[2]).formatDateTime().substring(0, 10);
		assertTrue(text(entry, 2000).startsWith(other));
		assertTrue(entry.getTitle().toString().startsWith("Bicep Demo:" + other));
		java.util.List<WorkoutDay> order = WorkoutManager.getInstance().getCurrent().getDateManager().getDates();
		for (int i = 1; i < order.size(); i++) {
			assertTrue(order.get(i - 1).getDateForDisplay().diffDays(order.get(i).getDateForDisplay()) < 0);
		}
		reopen(days[2]);
		assertEquals("8/25.50 9/26.75 10/24", rows());
	}

	// 45, 50. The timer: premium-gated; ActTimer's steps set it, On begins/ends it, Cancel resets
	// it without writing its spinners; its controls are tapped on a phone's screen.
	@Test
	@Config(qualifiers = "w411dp-h731dp-mdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void timesTheWorkoutFromActTimer() throws Exception {
		tapDay(today());
		click(entry, 2250);
		assertPremiumAsked();
		W8ActivityRoot.testMode = true;
		assertEquals("0:00:00", text(entry, 2250));
		click(entry, 2250);
		ActivityController<ActTimer> timerCtl = open(entryCtl, ActTimer.class, 2220);
		tap(timerCtl.get(), 50, 51, 51, 52, 55, 45);
		leave(timerCtl, entryCtl);
		assertEquals("0:00:00", text(entry, 2250));
		click(entry, 2250);
		timerCtl = open(entryCtl, ActTimer.class, 2220);
		assertEquals("0:00:00", timerCtl.get().getTitle().toString());
		tap(timerCtl.get(), 50, 51, 51, 52, 55, 55, 40, 51, 52, 53, 52, 54, 55, 55);
		assertEquals(1, ((Spinner) timerCtl.get().findViewById(3865)).getSelectedItemPosition());
		click(timerCtl.get(), 30);
		leave(timerCtl, entryCtl);
		tick();
		assertEquals("1:59:02", text(entry, 2250));
		click(entry, 2250);
		timerCtl = open(entryCtl, ActTimer.class, 2220);
		assertTrue(((CheckBox) timerCtl.get().findViewById(30)).isChecked());
		click(timerCtl.get(), 30);
		leave(timerCtl, entryCtl);
		assertEquals("1:59:02", text(entry, 2250));
		reopen(today());
		assertEquals("1:59:02", text(entry, 2250));
	}

	// 46, 47. Menu: lift order and listing, One Rep Max and plate loader with the row's values.
	@Test
	public void menuOpensOtherScreensWithTheRowsValues() {
		tapDay(today());
		for (int item : new int[] {2, 3, 6, 7}) {
			menu(item);
			assertPremiumAsked();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			answer(AlertDialog.BUTTON_NEGATIVE);
		}
		W8ActivityRoot.testMode = true;
		menu(3);
		leave(open(entryCtl, ActReport.class, 2180), entryCtl);
		menu(6);
		Intent orm = started(entry, OneRepMax.class, 2200);
		assertEquals(8, orm.getIntExtra("reps", -1));
		assertEquals(26, orm.getIntExtra("weight", -1));
		menu(7);
		assertEquals(25.5f, started(entry, ActPlateLoader.class, 2210).getFloatExtra("weight", -1), 0f);
		cell(entry, REPS1).setText("x");
		menu(6);
		assertEquals("Invalid Rep Count: x", ShadowToast.getTextOfLatestToast());
		cell(entry, REPS1).setText("8");
		cell(entry, WEIGHT1).setText("y");
		menu(7);
		assertEquals("Invalid Weight: y", ShadowToast.getTextOfLatestToast());
	}

	// 48. Toggle the soft keyboard.
	@Test
	public void togglesTheSoftKeyboard() {
		tapDay(today());
		menu(4);
		assertEquals("Soft Keyboard Disabled", ShadowToast.getTextOfLatestToast());
		assertEquals(InputType.TYPE_NULL, cell(entry, REPS1).getInputType());
		menu(4);
		assertEquals("Soft Keyboard Enabled", ShadowToast.getTextOfLatestToast());
		assertEquals(InputType.TYPE_CLASS_NUMBER, cell(entry, REPS1).getInputType());
	}

	// 49. Undo reloads the table; Cancel clears the day's selection and timer and keeps the table
	// out of the save.
	@Test
	public void undoReloadsAndCancelDropsTheTable() {
		tapDay(today());
		focus(entry, REPS1);
		click(entry, CLR, DIGIT0 + 9);
		menu(5);
		assertEquals("8/25.50 9/26.75 10/24", rows());
		click(entry, CLR, DIGIT0 + 9);
		menu(9);
		assertTrue(entry.isFinishing());
		reopen(today());
		assertEquals("8/25.50 9/26.75 10/24", rows());
	}

	// 51. The day's listing: one table per lift, empty sets skipped, whole rows in a locale whose
	// digits take two bytes, wrapping across days; entry keeps its own day afterwards.
	@Test
	public void listsTheDayAndWrapsAcrossDays() throws Exception {
		W8ActivityRoot.testMode = true;
		tapDay(otherDay());
		focus(entry, REPS1 + 2);
		click(entry, CLR, NEXT_CELL, CLR);
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("ar", "EG"));
		ActivityController<ActReport> reportCtl;
		String html;
		try {
			menu(3);
			reportCtl = open(entryCtl, ActReport.class, 2180);
			String url = shadowOf((WebView) ((android.view.ViewGroup) reportCtl.get().findViewById(27)
					.getParent().getParent().getParent()).getChildAt(1)).getLastLoadedUrl();
			html = new String(Files.readAllBytes(new File(url.substring("File://".length())).toPath()), "UTF-8");
		} finally {
			Locale.setDefault(before);
		}
		ActReport report = reportCtl.get();
		assertEquals(otherDay() < today() ? "Day 1/2" : "Day 2/2", text(report, 27));
		assertEquals(2, html.split("<table").length - 1);
		assertEquals(5, html.split("<tr><td").length - 1);
		assertEquals(5, html.split("</td></tr>").length - 1);
		assertTrue(html.contains(lifts().split("\\|")[0]));
		click(report, 23);
		assertEquals("Day 1/2", text(report, 27));
		click(report, 24);
		assertEquals("Last Workout Date", ShadowToast.getTextOfLatestToast());
		assertEquals("Day 2/2", text(report, 27));
		click(report, 21);
		assertEquals("First Workout Date", ShadowToast.getTextOfLatestToast());
		assertEquals("Day 1/2", text(report, 27));
		click(report, 25);
		assertEquals("Day 2/2", text(report, 27));
		leave(reportCtl, entryCtl);
		focus(entry, REPS1);
		click(entry, CLR, DIGIT0 + 7, 2150, 2150);
		assertEquals("7/25.50 10/24 /", rows());
	}
}
