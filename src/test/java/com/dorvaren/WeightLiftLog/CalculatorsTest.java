/*
 * Robolectric tests run the plate loader and the one-rep-max screen the way a user would. They
 * click keypad keys, spinners, tabs and menu items, then read back texts, toasts and background
 * drawables. ActPlateLoader keeps its weights, keypad, summaryCells and totalCells in static
 * fields, and W8ActivityRoot.usePounds is static too, so this state outlives each activity. setUp
 * and tearDown reset it so each test starts from zero weights and ends in pounds. calculate must
 * focus a field before pressing keys, because keys type into whichever field has focus.
 */
package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The bar loader and the one-rep-max calculator. Expected values are worked
 * out by hand in the comments.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
	@Before
	public void setUp() {
		// The static weights array survives from earlier activities, so it is zeroed here to keep
		// old plate counts out of the totals on the Loader page.
		Arrays.fill(ActPlateLoader.weights, 0f);
	}

	@After
	public void tearDown() {
		// startLoader changes the static unit flag. Putting it back to pounds means a later test
		// that builds an activity without startLoader still starts in pounds.
		W8ActivityRoot.usePounds = true;
	}

	private static void idle() {
		// Work posted to the main looper runs only when the looper is idled. Without this, spinner
		// and tab changes would not be on screen when the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActPlateLoader startLoader(boolean lbs) {
		W8ActivityRoot.usePounds = lbs;
		// setup() runs create, start and resume, so the new activity is built in the unit that was
		// set on the line above.
		ActPlateLoader loader = Robolectric.buildActivity(ActPlateLoader.class).setup().get();
		idle();
		return loader;
	}

	/** Presses keys on the Loader page's keypad. */
	private static void press(int... ids) {
		for (int id : ids) {
			// keypad is static, so the presses reach the keypad of the loader built most recently.
			// Each key is found by id within that keypad's table.
			ActPlateLoader.keypad.getTable().findViewById(id).performClick();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int background(View v) {
		// getCreatedFromResId gives the drawable resource the background was made from, so tests
		// can compare it with R.drawable constants.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Types the desired weight into field 66000 and the bar into 66001, then presses Calculate. */
	private static void calculate(ActPlateLoader loader, int[] desired, int[] bar) {
		// Each field gets focus first so that key 16 and the digits that follow land in it; the
		// bar field is filled only after the desired weight.
		loader.findViewById(66000).requestFocus();
		press(16);
		press(desired);
		loader.findViewById(66001).requestFocus();
		press(16);
		press(bar);
		loader.findViewById(18).performClick();
	}

	private static String summary() {
		// Joins the three summary cells with "|" so one assertion checks all of them. For example,
		// "2 * 92.5 = 185|45 |230 " is two sides of plates, the bar, then the total.
		return ActPlateLoader.summaryCells[0].getText() + "|" + ActPlateLoader.summaryCells[1].getText()
				+ "|" + ActPlateLoader.summaryCells[2].getText();
	}

	@Test
	public void platesPerSideInLbsAndKg() {
		// lbs: 230 on a 45 bar is 92.5 a side: the odd half takes one 2.5, then 90 = 2 x 45.
		ActPlateLoader loader = startLoader(true);
		// Digit keys have ids equal to their digits, so {2,3,0} types 230 and {4,5} types 45.
		calculate(loader, new int[] {2, 3, 0}, new int[] {4, 5});
		assertEquals("230 ", text(loader, 66000));
		assertEquals("45 ", text(loader, 66001));
		assertEquals("2 x 45 ", text(loader, 76300));
		assertEquals(" 90 ", text(loader, 76400));
		assertEquals("1 x 2.50 ", text(loader, 76301));
		assertEquals("92.50 ", text(loader, 76401));
		// Only two plate sizes are used, so the third plate row stays empty.
		assertEquals("", text(loader, 76302));
		assertEquals("2 * 92.5 = 185|45 |230 ", summary());
		// The labeltitle background marks a load that matches the request exactly.
		// calculateReportsErrors shows weighterror when it does not.
		assertEquals(R.drawable.labeltitle, background(loader.findViewById(239802)));

		// kg, with the 0.5 key: 62.5 on a 20 bar is 21.25 a side: one 2.5, then 18.75 = 1 x 15 +
		// 3 x 1.25. The summary truncates 42.5 and 62.5 to whole numbers.
		loader = startLoader(false);
		assertEquals("Weights kg", text(loader, 239801));
		calculate(loader, new int[] {6, 2, 11}, new int[] {2, 0});
		assertEquals("62.5 ", text(loader, 66000));
		assertEquals("1 x 15 ", text(loader, 76300));
		assertEquals(" 15 ", text(loader, 76400));
		assertEquals("1 x 2.50 ", text(loader, 76301));
		// The second column is a running total per side: 15 after the first row, 15 + 2.5 = 17.50
		// after the second, and 17.50 + 3 x 1.25 = 21.25 after the third.
		assertEquals("17.50 ", text(loader, 76401));
		assertEquals("3 x 1.25 ", text(loader, 76302));
		assertEquals("21.25 ", text(loader, 76402));
		assertEquals("2 * 21.25 = 42|20 |62 ", summary());
		assertEquals(R.drawable.labeltitle, background(loader.findViewById(239802)));

		// kg: 22.5 on a 20 bar is 1.25 a side, one 1.25 plate, with no 2.5 for the odd half.
		calculate(loader, new int[] {2, 2, 11}, new int[] {2, 0});
		assertEquals("1 x 1.25 ", text(loader, 76300));
		assertEquals("", text(loader, 76301));
		// An empty second row confirms the single 1.25 plate is the whole answer.
		assertEquals(R.drawable.labeltitle, background(loader.findViewById(239802)));
	}

	@Test
	public void calculateReportsErrors() {
		ActPlateLoader loader = startLoader(true);
		// Calculate is pressed with both fields empty, before any key has been typed.
		loader.findViewById(18).performClick();
		assertEquals("Enter Desired Weight before Calculate", ShadowToast.getTextOfLatestToast());

		// 40 is below the 45 bar, which gives the second error.
		calculate(loader, new int[] {4, 0}, new int[] {4, 5});
		assertEquals("Desired Weight must be greater than bar weight", ShadowToast.getTextOfLatestToast());

		// 46 on a 45 bar is 0.5 a side: the odd-half step loads a 2.5, so the bar holds 50.
		calculate(loader, new int[] {4, 6}, new int[] {4, 5});
		assertEquals("Insufficient Plates to Accurately Compute Weight.", ShadowToast.getTextOfLatestToast());
		// The summary reports what was actually loaded, not the 46 requested: 2 * 2.5 = 5, plus
		// the 45 bar, is 50.
		assertEquals("2 * 2.5 = 5|45 |50 ", summary());
		assertEquals(R.drawable.weighterror, background(loader.findViewById(239802)));
	}

	@Test
	public void totalFromLoadedPlatesResetAndHelp() {
		ActPlateLoader loader = startLoader(true);
		ActionBar bar = loader.getSupportActionBar();
		// Tab 1 is the page that totals plates already on the bar; tab 2, used further down, is
		// help.
		bar.selectTab(bar.getTabAt(1));
		idle();
		// 2 x 45 and 1 x 5 a side is 95; 2 x 95 = 190, plus a 45 bar is 235.
		((Spinner) loader.findViewById(7678999)).setSelection(2);
		((Spinner) loader.findViewById(7678999 + 4)).setSelection(1);
		idle();
		// The bar field's keypad is the second child of the field's grandparent. Looking keys up
		// inside it keeps ids 4 and 5 from matching the Loader page's own keys.
		ViewGroup keys = (ViewGroup) ((ViewGroup) loader.findViewById(12344).getParent().getParent()).getChildAt(1);
		keys.findViewById(4).performClick();
		keys.findViewById(5).performClick();
		assertEquals("45 ", text(loader, 12344));
		// 2 x 45 + 1 x 5 = 95 a side, and 95 * 2 = 190. The third cell adds the 45 bar to give 235
		// with the unit.
		assertEquals("95 * 2 = 190 ", ActPlateLoader.totalCells[0].getText().toString());
		assertEquals("45", ActPlateLoader.totalCells[1].getText().toString());
		assertEquals("235 lbs", ActPlateLoader.totalCells[2].getText().toString());

		// After view 989898 is clicked, every spinner goes back to item 0 ("0 x 45"), the plates
		// come to 0, and only the 45 bar remains in the total.
		loader.findViewById(989898).performClick();
		idle();
		assertEquals("0 x 45", ((Spinner) loader.findViewById(7678999)).getSelectedItem());
		assertEquals("0 * 2 = 0 ", ActPlateLoader.totalCells[0].getText().toString());
		assertEquals("45 lbs", ActPlateLoader.totalCells[2].getText().toString());

		bar.selectTab(bar.getTabAt(2));
		idle();
		WebView help = (WebView) loader.findViewById(87654111);
		assertEquals("file:///android_asset/barloader.html", shadowOf(help).getLastLoadedUrl());
	}

	@Test
	public void unitsChangedInPreferencesRebuildThePlates() {
		WorkoutManager.createWorkout("Units routine");
		WorkoutManager.getInstance().selectByName("Units routine");
		ActPlateLoader loader = startLoader(true);
		// In pounds the keypad table's third row is GONE. After the switch to kg the same row is
		// VISIBLE.
		assertEquals(View.GONE, ActPlateLoader.keypad.getTable().getChildAt(2).getVisibility());
		// Menu item 1 opens ActPrefs for a result. The intent is captured rather than run, so the
		// test can build that activity itself.
		shadowOf(loader).clickMenuItem(1);
		Intent prefsIntent = shadowOf(loader).getNextStartedActivityForResult().intent;
		assertEquals(ActPrefs.class.getName(), prefsIntent.getComponent().getClassName());

		ActPrefs prefs = Robolectric.buildActivity(ActPrefs.class, prefsIntent).setup().get();
		// Clicking views 2 and 10 leaves the preferences activity with the result code that is
		// then passed back.
		prefs.findViewById(2).performClick();
		prefs.findViewById(10).performClick();
		// receiveResult delivers onActivityResult to the loader. Idling lets it finish rebuilding
		// the plates before the kg assertions run.
		shadowOf(loader).receiveResult(prefsIntent, shadowOf(prefs).getResultCode(), null);
		idle();

		assertEquals("Weights kg", text(loader, 239801));
		// In kg, item 1 of the first plate spinner becomes "1 x 25".
		assertEquals("1 x 25", ((Spinner) loader.findViewById(7678999)).getAdapter().getItem(1));
		assertEquals(View.VISIBLE, ActPlateLoader.keypad.getTable().getChildAt(2).getVisibility());
	}

	/** Texts of the table row whose first cell names the formula (or "Average"). */
	private static String row(OneRepMax screen, String name, int... columns) {
		// View 50000 is a row directly under the table, so its parent is the whole table. Rows are
		// scanned by the text of their first cell, and null is returned if no row matches.
		TableLayout table = (TableLayout) screen.findViewById(50000).getParent();
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
				StringBuilder b = new StringBuilder();
				for (int c : columns) {
					// Cells are trimmed because their texts carry padding spaces. The chosen
					// columns are then joined with single spaces.
					b.append(((TextView) row.getChildAt(c)).getText().toString().trim()).append(' ');
				}
				return b.toString().trim();
			}
		}
		return null;
	}

	@Test
	public void oneRepMaxTableFromPassedValues() {
		// 10 reps of 100, columns 1 (100%), 6 (75%) and 11 (50%):
		// Brzycki 100*36/27 = 133.3; Epley 100+100*10/30 = 133.3; Lander 10000/(101.3-26.71) =
		// 134.07; Lombardi 100*10^0.1 = 125.89; Mayhew 10000/(52.2+41.9*e^-0.55) = 130.93;
		// O'Conner 100*1.25 = 125; Wathan 10000/(48.8+53.8*e^-0.75) = 134.75.
		Intent intent = new Intent().putExtra("reps", 12).putExtra("weight", 100);
		OneRepMax screen = Robolectric.buildActivity(OneRepMax.class, intent).setup().get();
		idle();
		assertEquals("Weight\n  100", text(screen, 12345679));
		assertEquals("10 Reps", ((Spinner) ((ViewGroup) screen.findViewById(12345679).getParent()).getChildAt(0))
				.getSelectedItem());
		// Percent columns scale the estimate and round half up. For example, 133.3 x 0.75 = 100
		// and 133.3 x 0.5 = 66.7, which rounds to 67.
		assertEquals("133 100 67", row(screen, "Brzycki", 1, 6, 11));
		assertEquals("133 100 67", row(screen, "Epley", 1, 6, 11));
		assertEquals("134 101 67", row(screen, "Lander", 1, 6, 11));
		// 125.89 x 0.75 = 94.4, which rounds to 94; x 0.5 = 62.9, which rounds to 63.
		assertEquals("126 94 63", row(screen, "Lombardi", 1, 6, 11));
		assertEquals("131 98 65", row(screen, "Mayhew", 1, 6, 11));
		// Only O'Conner's 100% and 75% columns are checked: 125 and 125 x 0.75 = 93.75, which
		// rounds to 94.
		assertEquals("125 94", row(screen, "Oconner", 1, 6));
		assertEquals("135 101 67", row(screen, "Watham", 1, 6, 11));
		// (133+133+134+126+131+125+135)/7 = 131; (100+100+101+94+98+94+101)/7 = 98.3 -> 98.
		assertEquals("131 98", row(screen, "Average", 1, 6));
		// The header row's first cell is "Method", and its cells carry the percent labels.
		assertEquals("100% 50%", row(screen, "Method", 1, 11));

		// Rows run from the lowest estimate up: tapping the first names O'Conner.
		screen.findViewById(50000).performClick();
		assertEquals("Oconner", ShadowToast.getTextOfLatestToast());

		// A passed weight of four digits (entry allows them) takes no further digit either.
		screen = Robolectric.buildActivity(OneRepMax.class, intent.putExtra("weight", 1234)).setup().get();
		// The weight already has four digits, so key 63445 adds nothing and raises a toast
		// instead.
		screen.findViewById(63445).performClick();
		assertEquals("Max 3 Decimal Places Displayed.", ShadowToast.getTextOfLatestToast());
		assertEquals("Weight\n  1234", text(screen, 12345679));
	}

	@Test
	public void oneRepMaxKeypadAndReps() {
		OneRepMax screen = Robolectric.buildActivity(OneRepMax.class,
				new Intent().putExtra("reps", 1).putExtra("weight", 0)).setup().get();
		idle();
		// Starting from a passed weight of 0, this click sequence leaves the weight at 200.
		for (int id : new int[] {30000, 63442, 63440, 63440}) {
			screen.findViewById(id).performClick();
		}
		assertEquals("Weight\n  200", text(screen, 12345679));
		// One rep: Brzycki 200*36/36 = 200, Epley 200+200/30 = 206.7.
		assertEquals("200", row(screen, "Brzycki", 1));
		assertEquals("207", row(screen, "Epley", 1));
		// View 30001 drops the last digit, so 200 becomes 20.
		screen.findViewById(30001).performClick();
		assertEquals("Weight\n  20", text(screen, 12345679));

		// Five reps of 20: Brzycki 20*36/32 = 22.5 -> 23; O'Conner 20*1.125 = 22.5 -> 23.
		((Spinner) ((ViewGroup) screen.findViewById(12345679).getParent()).getChildAt(0)).setSelection(4);
		idle();
		// Brzycki gives 22.5, and the table rounds halves up, giving 23.
		assertEquals("23", row(screen, "Brzycki", 1));
	}
}
