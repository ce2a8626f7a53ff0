/*
 * Tests for the lift-name registry screen, run against a real w8.db through WorkoutDatabase.
 * Before each test the singleton stores are cleared, the database is opened and fully loaded, and
 * the screen is started. leaveAndReopen leaves the screen, takes its activity through destroy,
 * closes the database and repeats the whole setup. A list checked after it therefore reflects what
 * was written, not what stayed in memory. The screen's listView and nameField fields are read and
 * written directly.
 */
package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;

import com.dorvaren.yonkinlib.CalendarDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lift Names (ActLiftNameReg, request 220). The log is opened the way ActMain opens it; reopen()
 * drops everything in memory and loads w8.db again, so what it shows was saved on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftNamesTest {
	private WorkoutDatabase db;
	private ActivityController<ActLiftNameReg> screen;
	private ActLiftNameReg names;

	@Before
	public void openLog() throws Exception {
		CalendarDate.initDayTable();
		WorkoutManager.getInstance().reset();
		MuscleGroupRegistry.getInstance();
		MuscleGroupRegistry.reset();
		// The database object is opened in three steps, open, openDatabase and loadAll, before any
		// screen reads the registries.
		db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		db.open();
		db.openDatabase();
		db.loadAll();
		start();
	}

	@After
	public void closeLog() {
		// Cleanup is requested before the database is closed, so the next test's openLog starts
		// from a closed connection.
		db.requestCleanup();
		db.closeDatabase();
	}

	private void start() {
		screen = Robolectric.buildActivity(ActLiftNameReg.class).setup();
		names = screen.get();
		idle();
	}

	/** Back: the screen finishes and onPause writes LIFT_REGISTRY; then a fresh load. */
	private void leaveAndReopen() throws Exception {
		names.onBackPressed();
		// Under Robolectric, finishing does not by itself move an activity through its lifecycle.
		// The explicit pause is what runs onPause and saves the data.
		screen.pause().stop().destroy();
		closeLog();
		openLog();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		names.findViewById(id).performClick();
		idle();
	}

	private void pick(int row) {
		// performItemClick fires the list's item-click listener as a tap would, so the name field
		// and the checked row update.
		shadowOf(names.listView).performItemClick(row);
		idle();
	}

	private void type(String text) {
		// The text is set without pressing any button. The buttons read nameField when they are
		// clicked.
		names.nameField.setText(text);
	}

	private String field() {
		return names.nameField.getText().toString();
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < names.listView.getCount(); i++) {
			rows.add((String) names.listView.getItemAtPosition(i));
		}
		return rows;
	}

	private String group() {
		// Spinner 20 holds the muscle groups.
		return (String) ((Spinner) names.findViewById(20)).getSelectedItem();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void browsesTheMuscleGroupsWithArrowsAndSpinner() {
		assertEquals("Abdominals", group());
		// Lifts are listed in alphabetical order.
		assertEquals(Arrays.asList("Crunch", "Plank Holds", "Side Bend", "Situps"), rows());
		// Button 30 steps forward, from Abdominals to Back - Lower. Two presses of 40 from there
		// wrap backwards to Quads, the last group, and 30 from Quads wraps back to Abdominals.
		click(30);
		assertEquals("Back - Lower", group());
		assertEquals(Arrays.asList("Back Extensions", "DeadLift", "Good Mornings"), rows());
		click(40);
		click(40);
		assertEquals("Quads", group());
		click(30);
		assertEquals("Abdominals", group());
		// A group with one lift selects it.
		((Spinner) names.findViewById(20)).setSelection(6);
		idle();
		assertEquals(Arrays.asList("Neck Resistance"), rows());
		assertEquals("Neck Resistance", field());
		// With only one lift in the group, it is filled into the field and checked at position 0
		// without a tap.
		assertEquals(0, names.listView.getCheckedItemPosition());
		click(777);
		assertEquals("liftName.html",
				shadowOf(names).getNextStartedActivityForResult().intent.getStringExtra("HELPFILENAME"));
	}

	@Test
	public void addsALiftNameUnlessBlankOrDefinedInAnyCase() throws Exception {
		// A name of spaces alone counts as blank.
		type("   ");
		click(95);
		assertEquals("Lift Name May Not Be Blank", toast());
		// The duplicate check ignores case, and the message repeats the text as it was typed.
		type("cRUNCH");
		click(95);
		assertEquals("Lift 'cRUNCH' Already Defined", toast());
		type("Leg Raise");
		click(95);
		// A new name is inserted in sorted order, and its row becomes the checked one.
		assertEquals(Arrays.asList("Crunch", "Leg Raise", "Plank Holds", "Side Bend", "Situps"), rows());
		assertEquals(1, names.listView.getCheckedItemPosition());

		leaveAndReopen();
		assertEquals(Arrays.asList("Crunch", "Leg Raise", "Plank Holds", "Side Bend", "Situps"), rows());
	}

	@Test
	public void renamesALiftWithUndoAndClear() throws Exception {
		click(226);
		assertEquals("No Lift Selected", toast());
		pick(2);
		assertEquals("Side Bend", field());
		// Here 226 puts back the selected lift's name, replacing the typed "Oblique Bend", so
		// nothing is renamed.
		type("Oblique Bend");
		click(226);
		assertEquals("Side Bend", field());
		// Button 70 empties the field.
		click(70);
		assertEquals("", field());
		type("Oblique Bend");
		// Text typed while Side Bend is selected is applied to Side Bend once another row is
		// picked.
		pick(0);
		// The renamed lift keeps its row until the next load, which reads the names sorted.
		assertEquals(Arrays.asList("Crunch", "Plank Holds", "Oblique Bend", "Situps"), rows());
		assertEquals("Crunch", field());

		leaveAndReopen();
		assertEquals(Arrays.asList("Crunch", "Oblique Bend", "Plank Holds", "Situps"), rows());
	}

	@Test
	public void deletesALiftThroughDialog10() throws Exception {
		// With no lift selected, delete shows a toast and opens no dialog.
		click(90);
		assertEquals("Select Lift To Delete", toast());
		assertNull(ShadowAlertDialog.getLatestDialog());
		pick(3);
		click(90);
		assertEquals("Are you sure you want to delete the selected lift name and definitions?",
				shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(4, rows().size());
		click(90);
		// Only the positive button deletes. Situps, the row picked, goes, and the field is
		// cleared.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Crunch", "Plank Holds", "Side Bend"), rows());
		assertEquals("", field());

		leaveAndReopen();
		assertEquals(Arrays.asList("Crunch", "Plank Holds", "Side Bend"), rows());
	}

	@Test
	public void aLiftUsedByAWorkoutDayIsKept() throws Exception {
		// The demo data is seeded after the screen opens. The in-use check therefore reads the
		// workouts at the moment delete is pressed.
		db.seedDemoData();
		((Spinner) names.findViewById(20)).setSelection(3);
		idle();
		assertEquals(Arrays.asList("Bicep Curls", "Hammer Curls", "Preacher Curl"), rows());
		pick(0);
		click(90);
		// A lift used by a workout day gets a toast and no dialog. Hammer Curls, which is not
		// used, still gets the confirmation.
		assertEquals("Lift 'Bicep Curls' in Use Can Not Be Deleted", toast());
		assertNull(ShadowAlertDialog.getLatestDialog());
		pick(1);
		click(90);
		assertEquals("Are you sure you want to delete the selected lift name and definitions?",
				shadowOf(dialog()).getMessage().toString());
	}

	/** After every lift of the first group is deleted, the screen still opens (as ActMain sends a user with no lifts there). */
	@Test
	public void opensWhenTheFirstGroupHasNoLifts() throws Exception {
		// Row 0 is picked each time because each deletion moves the next lift up. Four passes
		// empty Abdominals, which starts with four lifts.
		for (int i = 0; i < 4; i++) {
			pick(0);
			click(90);
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		leaveAndReopen();
		// After the reload the empty first group is still selected, and adding to it still works.
		assertEquals("Abdominals", group());
		assertEquals(0, rows().size());
		type("Crunch");
		click(95);
		assertEquals(Arrays.asList("Crunch"), rows());
	}
}
