/*
 * Tests that run the main log screen as a user would: the routine spinner, the calendar, start and
 * end buttons, day taps, billing callbacks, help, and saving on finish. The stores are singletons
 * that outlive a test, so freshStores empties them before each one. finishMain destroys any
 * activity a test left running. Controls are found with find, which skips the calendar because its
 * day cells reuse small ids. Dates are mapped to calendar cells with cellOf. Other screens are not
 * run: tests read the started intent and request code, and feed results back with receiveResult.
 */
package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** ActMain, its calendar, the premium gate, help and the date picker, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ActivityController<ActMain> controller;
	private ActMain main;

	/** The stores are singletons that outlive a test; empty them through their own members. */
	@Before
	public void freshStores() {
		// The database singleton exists only once an earlier test has created it, so it is reset
		// only when present.
		if (WorkoutDatabase.getInstance() != null) WorkoutDatabase.getInstance().reset();
		WorkoutManager.getInstance().reset();
		MuscleGroupRegistry.getInstance();
		MuscleGroupRegistry.reset();
		MeasurementList.getInstance().reset();
	}

	@After
	public void finishMain() {
		// Tests that destroyed the controller themselves are skipped here.
		if (controller != null && !main.isDestroyed()) {
			main.finish();
			controller.pause().stop().destroy();
		}
	}

	private ActMain start() {
		controller = Robolectric.buildActivity(ActMain.class).setup();
		main = controller.get();
		idle();
		return main;
	}

	private ActMain startWithDemo() {
		start();
		// Menu item 3 installs the two demo routines.
		menu(3);
		return main;
	}

	/** A routine without schedules or days, as the routine editor leaves it (current). */
	private ActMain startWithEmptyRoutine() {
		start();
		WorkoutManager.createWorkout("Leg Day");
		WorkoutManager.getInstance().selectByName("Leg Day");
		click(26);
		ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
		// An OK result is delivered without the editor running, so the main screen reloads with
		// the new routine, which has no schedules or days.
		shadowOf(main).receiveResult(editor.intent, Activity.RESULT_OK, null);
		idle();
		return main;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void menu(int id) {
		shadowOf(main).clickMenuItem(id);
		idle();
	}

	/** Finds a control by id outside the calendar, whose day cells reuse ids 0 to 41. */
	private static View find(View v, int id) {
		if (v.getId() == id) return v;
		// The search is depth first, and the first match in child order wins. It does not descend
		// into view 134, the calendar, and returns null when nothing outside the calendar has the
		// id.
		if (!(v instanceof ViewGroup) || v.getId() == 134) return null;
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id);
			if (found != null) return found;
		}
		return null;
	}

	private void click(int id) {
		find(main.getWindow().getDecorView(), id).performClick();
		idle();
	}

	private static ViewGroup calendar(Activity a) {
		return (ViewGroup) a.findViewById(134);
	}

	private static void tapCell(Activity a, int id) {
		calendar(a).findViewById(id).performClick();
		idle();
	}

	/** The cell of a date while its month is shown. */
	private static int cellOf(Calendar date) {
		Calendar first = (Calendar) date.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The grid starts on Sunday, so the cell is (weekday of the 1st - 1) + (day - 1). For
		// example, in a month starting on Wednesday (DAY_OF_WEEK 4), the 10th is 3 + 9 = cell 12.
		return first.get(Calendar.DAY_OF_WEEK) - 1 + date.get(Calendar.DAY_OF_MONTH) - 1;
	}

	/** The cell of a day of the current month. */
	private static int cellOf(int day) {
		Calendar date = Calendar.getInstance();
		// Only the day is changed on today's Calendar, so the current month and year are kept.
		date.set(Calendar.DAY_OF_MONTH, day);
		return cellOf(date);
	}

	private int colorOf(int cell) {
		return shadowOf(calendar(main).findViewById(cell).getBackground()).getCreatedFromResId();
	}

	private Spinner routines() {
		return (Spinner) find(main.getWindow().getDecorView(), 22);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private ShadowActivity.IntentForResult next() {
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void opensTheLogWithTheRoutineSpinner() {
		start();
		assertEquals("WeightLiftLog PRO : 0 Routines", main.getTitle().toString());
		assertEquals(1, routines().getCount());
		// With no routines, the spinner holds only the "<All Routines>" entry.
		assertEquals("<All Routines>", routines().getItemAtPosition(0));
	}

	@Test
	public void withoutRoutinesTheControlsSayWhatIsMissing() {
		start();
		// Each control answers with a toast naming what is missing; view 9 is the start-date
		// button and view 10 the end-date button.
		click(11);
		assertEquals("Use Editor Menu to Define Routines", toast());
		click(9);
		assertEquals("Select Individual Workout to Display Calendar Begin Date.", toast());
		click(10);
		assertEquals("Select Specific Routine to Display End Date.", toast());
		tapCell(main, cellOf(10));
		assertEquals("No workout routines defined.\nPress Routine Editor", toast());
	}

	@Test
	public void installsTheDemoRoutinesFromTheMenu() {
		startWithDemo();
		assertEquals("Sample Routine Installed. Select From Spinner.", toast());
		assertEquals("WeightLiftLog PRO : 2 Routines", main.getTitle().toString());
		// The two routines come first in name order, and "<All Routines>" is third.
		assertEquals(3, routines().getCount());
		assertEquals("Bicep Demo", routines().getItemAtPosition(0));
		assertEquals("Lower Body Demo", routines().getItemAtPosition(1));
	}

	@Test
	public void colorsARoutinesDaysAndTheArrowsWrap() {
		startWithDemo();
		// Bicep Demo: Tue/Wed/Sat on the 3rd to 17th, Mon/Fri and today's weekday from the 20th;
		// today is logged.
		Calendar today = Calendar.getInstance();
		int day = today.get(Calendar.DAY_OF_MONTH), dow = today.get(Calendar.DAY_OF_WEEK);
		boolean scheduled = day >= 20 || (day >= 3 && day <= 17
				&& (dow == Calendar.TUESDAY || dow == Calendar.WEDNESDAY || dow == Calendar.SATURDAY));
		// Today is logged, so its cell shows a completed drawable, scheduled or unscheduled
		// depending on the rule above.
		assertEquals(scheduled ? R.drawable.wktschcompschema : R.drawable.wktunschcompschema, colorOf(cellOf(day)));
		int blue = 0;
		// The 20th to the 26th cover a whole week, so at least one scheduled day shows as blue.
		for (int d = 20; d <= 26; d++) if (colorOf(cellOf(d)) == R.drawable.wktschschema) blue++;
		assertTrue(blue >= 1);
		assertEquals(R.drawable.btnschema, colorOf(cellOf(1)));
		// Button 8 steps the spinner back from 0, wrapping to 2, "<All Routines>". Button 11 steps
		// forward from 2, wrapping to 0.
		click(8);
		assertEquals(2, routines().getSelectedItemPosition());
		click(11);
		assertEquals(0, routines().getSelectedItemPosition());
		// each month visited, and a fresh start, shows the days the routine shows when chosen
		// afresh there
		for (int arrow : new int[] {53, 52, 52}) {
			tapCell(main, arrow);
			assertArrayEquals(colors(), chosenAfresh());
		}
		// Starting a new activity must show the same colours as choosing the routine afresh.
		controller.pause().stop().destroy();
		start();
		assertArrayEquals(colors(), chosenAfresh());
	}

	private int[] colors() {
		int[] cells = new int[42];
		for (int i = 0; i < cells.length; i++) cells[i] = colorOf(i);
		return cells;
	}

	/** The calendar's colours once Lower Body Demo and then Bicep Demo are chosen again. */
	private int[] chosenAfresh() {
		// Choosing another routine and then going back forces the calendar to be coloured again
		// from scratch.
		routines().setSelection(1);
		idle();
		routines().setSelection(0);
		idle();
		return colors();
	}

	@Test
	public void allRoutinesMarksEveryRoutinesDaysAndNamesThem() {
		startWithDemo();
		// Position 2 is "<All Routines>".
		routines().setSelection(2);
		idle();
		// Lower Body Demo runs every 4 days from the 9th; nothing is scheduled on the 1st.
		assertEquals(R.drawable.wktallenb, colorOf(cellOf(9)));
		tapCell(main, cellOf(9));
		assertTrue(toast(), toast().contains("Lower Body Demo\n"));
		tapCell(main, cellOf(1));
		assertTrue(toast(), toast().startsWith("No Workouts Scheduled on "));
		click(9);
		assertEquals("Select Individual Workout to Display Calendar Begin Date.", toast());
	}

	@Test
	public void monthAndYearStayWithinTheirLimits() {
		start();
		ViewGroup bar = (ViewGroup) calendar(main).getChildAt(0);
		TextView year = (TextView) bar.getChildAt(4);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// Button 51 raises the year up to the next year, and one press more gives a toast. Button
		// 50 lowers it to 1980 at the least.
		tapCell(main, 51);
		assertEquals("" + (thisYear + 1), year.getText().toString());
		tapCell(main, 51);
		assertEquals("Maximum year is " + (thisYear + 1), toast());
		// Takes thisYear + 1 - 1980 presses, which brings the year back down to exactly 1980.
		for (int y = thisYear + 1; y > 1980; y--) tapCell(main, 50);
		assertEquals("1980", year.getText().toString());
		tapCell(main, 50);
		assertEquals("Minimum year is 1980", toast());
		int month = ((Spinner) bar.getChildAt(1)).getSelectedItemPosition();
		tapCell(main, 53);
		// Button 53 advances the month, wrapping from December to January.
		assertEquals((month + 1) % 12, ((Spinner) bar.getChildAt(1)).getSelectedItemPosition());
	}

	@Test
	public void aMonthChosenAfterThe31stIsTheMonthShown() {
		start();
		Spinner month = (Spinner) ((ViewGroup) calendar(main).getChildAt(0)).getChildAt(1);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		month.setSelection(Calendar.JANUARY);
		idle();
		Calendar day = Calendar.getInstance();
		day.set(year, Calendar.JANUARY, 31);
		tapCell(main, cellOf(day));
		month.setSelection(Calendar.FEBRUARY);
		idle();
		day.set(year, Calendar.FEBRUARY, 1);
		// The cell right after February's last day must hold "1", March 1st. For example, February
		// 1st in cell 3 with 28 days puts "1" in cell 31.
		int cell = cellOf(day) + day.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals("1", ((TextView) calendar(main).findViewById(cell)).getText().toString());
	}

	@Test
	public void startAndEndButtonsJumpToTheSchedule() {
		startWithDemo();
		Spinner month = (Spinner) ((ViewGroup) calendar(main).getChildAt(0)).getChildAt(1);
		int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
		TextView startButton = (TextView) find(main.getWindow().getDecorView(), 9);
		// The start button shows the current routine's first start date.
		assertEquals(WorkoutManager.getInstance().getCurrent().getCycles().getFirstStartText(), startButton.getText().toString());
		tapCell(main, 53);
		// After moving a month ahead, the start button jumps back to the month of the demo
		// schedule, which is this month.
		click(9);
		assertEquals(thisMonth, month.getSelectedItemPosition());
		click(10);
		assertEquals("End Date Undefined", toast());
	}

	@Test
	public void aRoutineWithoutScheduleSendsTheEndButtonToTheEditor() {
		startWithEmptyRoutine();
		click(9);
		assertEquals("No Schedule Defined for Routine", toast());
		click(10);
		// With no schedule, the end button opens ActRegistry under request code 200.
		ShadowActivity.IntentForResult editor = next();
		assertEquals(ActRegistry.class.getName(), editor.intent.getComponent().getClassName());
		assertEquals(200, editor.requestCode);
	}

	@Test
	public void aDayTapOpensLiftNamesLiftSelectionOrTheWorkout() {
		startWithEmptyRoutine();
		tapCell(main, cellOf(5));
		assertEquals("Select Lifts for workout first.", toast());
		// A day tap on a routine with no lifts opens ActLiftSelection under request 215. Returning
		// OK with still no lifts gives a toast.
		ShadowActivity.IntentForResult selection = next();
		assertEquals(ActLiftSelection.class.getName(), selection.intent.getComponent().getClassName());
		assertEquals(215, selection.requestCode);
		shadowOf(main).receiveResult(selection.intent, Activity.RESULT_OK, null);
		assertEquals("Define Lifts Before Beginning Workout.", toast());
		menu(3);
		// Position 0 is Bicep Demo, and today is one of its days, so the tap opens the workout
		// entry screen under request 210.
		routines().setSelection(0);
		idle();
		tapCell(main, cellOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		ShadowActivity.IntentForResult entry = next();
		assertEquals(ActWktEntry.class.getName(), entry.intent.getComponent().getClassName());
		assertEquals(210, entry.requestCode);
		routines().setSelection(1);
		idle();
		// Resetting the registry after routine 1 is chosen leaves no lift names, so a day tap
		// opens ActLiftNameReg under request 220.
		MuscleGroupRegistry.reset();
		tapCell(main, cellOf(5));
		assertEquals("Create Lifts before workint out", toast());
		ShadowActivity.IntentForResult names = next();
		assertEquals(ActLiftNameReg.class.getName(), names.intent.getComponent().getClassName());
		assertEquals(220, names.requestCode);
	}

	@Test
	public void finishingSavesTheTimersAndRequestsABackup() {
		startWithDemo();
		WorkoutDay day = WorkoutManager.getWorkouts().get(0).getDateManager().getDates().get(0);
		day.setTimer(new WorkoutTimerTask());
		day.getTimer().getTimer().start();
		// The timer is started and set to 75 seconds before finishing. That number is then read
		// back from the ELAPSED column.
		day.getTimer().getTimer().setTotalSeconds(75);
		main.finish();
		// Pausing a finishing activity saves the timers and marks the backup data as changed. Both
		// are checked before stop and destroy run.
		controller.pause();
		assertTrue(shadowOf(new BackupManager(main)).isDataChanged());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("w8.db").getPath(), null, 0);
		// The saved day is found by its id in WKT_DATE.
		Cursor c = db.rawQuery("SELECT ELAPSED FROM WKT_DATE WHERE ID = ?", new String[] {"" + day.getId()});
		assertTrue(c.moveToFirst());
		assertEquals(75, c.getInt(0));
		c.close();
		db.close();
		controller.stop().destroy();
	}

	@Test
	public void thePremiumGateClosesAtStartAndBuyingMeetsTheStandIn() {
		start();
		// The premium flags start off: testMode is false and no product is held.
		assertFalse(W8ActivityRoot.testMode);
		assertNull(W8ActivityRoot.product);
		menu(2);
		assertEquals("Would you like to purchase WeightLiftLog PRO Premium ?", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Premium not purchased: Billing Unavailable", dialogMessage());
		// Menu items 7, 8 and 9 each open the premium-only dialog, and the negative button
		// dismisses it.
		for (int item : new int[] {7, 8, 9}) {
			menu(item);
			assertEquals("Feature only available in WeightLiftLog PRO Premium", dialogMessage());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			press(AlertDialog.BUTTON_NEGATIVE);
		}
		menu(8);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Premium not purchased: Billing Unavailable", dialogMessage());
		// No screen was started, because each purchase attempt ended in the unavailable dialog.
		assertNull(next());
	}

	@Test
	public void anOwnedPremiumOpensThePremiumScreens() throws Exception {
		start();
		InventoryResult inv = new InventoryResult();
		inv.purchases.put(W8ActivityRoot.skuPremium, new Purchase(W8ActivityRoot.skuPremium));
		inv.details.put(W8ActivityRoot.skuPremium, new SkuDetails("inapp", "{\"price\":\"$2.99\"}"));
		try {
			// A successful query whose inventory owns skuPremium sets testMode and keeps the
			// product, including its price.
			main.callback.onQueryFinished(new ErrorInfo(0, "ok"), inv);
			assertTrue(W8ActivityRoot.testMode);
			assertEquals("$2.99", W8ActivityRoot.product.price);
			menu(2);
			assertEquals("Premium WeightLiftLog Already Purchased", toast());
			menu(8);
			assertEquals(ActStats.class.getName(), next().intent.getComponent().getClassName());
		} finally {
			// These flags are static, so they are reset even when an assertion fails. This keeps
			// other tests starting with the premium gate closed.
			W8ActivityRoot.testMode = false;
			W8ActivityRoot.product = null;
		}
	}

	@Test
	public void billingErrorsAreReported() {
		start();
		// Each error code gets its own message. -1003 is reported as a verification failure; 6
		// gets the general billing message.
		new BillingSetupListener(main).onSetupFinished(new ErrorInfo(3, "unavailable"));
		assertEquals("Failed to initiate in app billing. Try again later.", toast());
		main.callback.onQueryFinished(new ErrorInfo(-1003, "bad"), null);
		assertEquals("Error In App Billing: Verification Failed. Try Again Later", toast());
		main.callback.onQueryFinished(new ErrorInfo(6, "error"), null);
		assertEquals("Error In App Billing.  Try Again Later", toast());
		// A purchase reported as successful is still refused when its verification fails.
		main.billingHandler.onPurchaseFinished(new ErrorInfo(0, "ok"), new Purchase(W8ActivityRoot.skuPremium));
		assertEquals("Error purchasing. Authenticity verification failed.", dialogMessage());
		main.billingHandler.onPurchaseFinished(new ErrorInfo(1, "cancelled"), null);
		assertEquals("Premium purchase cancelled", dialogMessage());
		assertFalse(W8ActivityRoot.testMode);
	}

	@Test
	public void purchaseVerifierRefusesEveryPurchase() {
		// An empty key returns false. A key string that cannot be read throws
		// IllegalArgumentException, and catching it is the expected outcome.
		assertFalse(PurchaseVerifier.verifyPurchase("", "data", "signature"));
		try {
			PurchaseVerifier.verifyPurchase("key", "data", "signature");
			throw new AssertionError("accepted");
		} catch (IllegalArgumentException bundledKeyIsNotAKey) {
			// refused
		}
	}

	@Test
	public void helpOpensInfoPage() {
		start();
		click(25);
		ShadowActivity.IntentForResult help = next();
		// View 25 opens help under request 777. The help page is then built from that intent, and
		// its web view's last URL is checked.
		assertEquals(777, help.requestCode);
		HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help.intent).setup().get();
		assertEquals("Help : WeightLiftLog PRO", page.getTitle().toString());
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertEquals("file:///android_asset/info.html", shadowOf(web).getLastLoadedUrl());
	}
}
