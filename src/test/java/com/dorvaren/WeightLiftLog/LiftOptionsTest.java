/*
 * Tests for the lift-options screen, where each lift name has a set of variants. A variant is a
 * combination of equipment, attachment, position and grip, and a pager steps through a lift's
 * variants. openLog only loads the database; each test calls start() itself, so some tests change
 * data first, by seeding demo days or deleting a lift name on the other screen. Checks after
 * leaveAndReopen run on a freshly loaded database and a new screen.
 */
package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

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

/**
 * Lift Options (ActLiftAttr, request 225): spinners 100 group, 200 name, 400-700 equipment,
 * attachment, position, grip, each with arrows at id-1/id+1; pager 3876/3877 around label 3973.
 * reopen() drops everything in memory and loads w8.db again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftOptionsTest {
	private WorkoutDatabase db;
	private ActivityController<ActLiftAttr> screen;
	private ActLiftAttr options;

	@Before
	public void openLog() throws Exception {
		CalendarDate.initDayTable();
		WorkoutManager.getInstance().reset();
		MuscleGroupRegistry.getInstance();
		MuscleGroupRegistry.reset();
		db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		db.open();
		db.openDatabase();
		db.loadAll();
	}

	@After
	public void closeLog() {
		db.requestCleanup();
		db.closeDatabase();
	}

	private void start() {
		// Building the screen after the data has loaded lets its spinners fill from the
		// registries.
		screen = Robolectric.buildActivity(ActLiftAttr.class).setup();
		options = screen.get();
		idle();
	}

	/** Back: the screen finishes and onPause writes LIFT_DEFINITIONS; then a fresh load. */
	private void leaveAndReopen() throws Exception {
		// Unlike the lift-names test, this reopen also starts the screen again, since openLog does
		// not.
		options.onBackPressed();
		screen.pause().stop().destroy();
		closeLog();
		openLog();
		start();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		options.findViewById(id).performClick();
		idle();
	}

	private void choose(int spinner, int position) {
		((Spinner) options.findViewById(spinner)).setSelection(position);
		idle();
	}

	private String shown(int spinner) {
		return (String) ((Spinner) options.findViewById(spinner)).getSelectedItem();
	}

	/** The variant on show: "i/n equipment/attachment/position/grip". */
	private String variant() {
		// Produces, for example, "2/5 Cable/<Attachment>/Kneeling/<Grip>": the pager label
		// followed by the four spinner choices.
		return ((TextView) options.findViewById(3973)).getText() + " " + shown(400) + "/" + shown(500) + "/"
				+ shown(600) + "/" + shown(700);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void browsesTheVariantsOfEachLift() {
		start();
		assertEquals("Abdominals", shown(100));
		assertEquals("Crunch", shown(200));
		// Crunch has five variants, and the first is all placeholders.
		assertEquals("1/5 <Equipment>/<Attachment>/<Position>/<Grip>", variant());
		click(3877);
		assertEquals("2/5 Cable/<Attachment>/Kneeling/<Grip>", variant());
		// From variant 2, the first press of 3876 goes back to 1 and the second wraps to 5, the
		// last.
		click(3876);
		click(3876);
		assertEquals("5/5", ((TextView) options.findViewById(3973)).getText());
		// The name arrow moves on to Plank Holds, whose single variant shows as 1/1.
		click(201);
		assertEquals("Plank Holds", shown(200));
		assertEquals("1/1 <Equipment>/<Attachment>/<Position>/<Grip>", variant());
		// Moving to the next group also resets the name to that group's first lift.
		click(101);
		assertEquals("Back - Lower", shown(100));
		assertEquals("Back Extensions", shown(200));
		click(777);
		assertEquals("LiftNameOptions.html",
				shadowOf(options).getNextStartedActivityForResult().intent.getStringExtra("HELPFILENAME"));
	}

	@Test
	public void addsAVariantUnlessAlreadyDefined() throws Exception {
		start();
		// The spinners show the placeholder variant, which Crunch has.
		click(95);
		assertEquals("Lift Already Defined", toast());
		// Two presses move equipment two places away from the placeholder. The value is saved
		// rather than spelled out, because it depends on the order of the equipment list.
		click(401);
		click(401);
		String equipment = shown(400);
		// After the add, the pager returns to variant 1 and the count grows to 6.
		click(95);
		assertEquals("1/6 <Equipment>/<Attachment>/<Position>/<Grip>", variant());

		leaveAndReopen();
		// From 1 the back arrow wraps to 6, where the reloaded variant was stored last.
		click(3876);
		assertEquals("6/6 " + equipment + "/<Attachment>/<Position>/<Grip>", variant());
	}

	@Test
	public void aGroupWithoutLiftNamesCannotTakeVariants() {
		// The Neck's only lift name is deleted on the Lift Names screen.
		ActivityController<ActLiftNameReg> names = Robolectric.buildActivity(ActLiftNameReg.class).setup();
		idle();
		((Spinner) names.get().findViewById(20)).setSelection(6);
		idle();
		names.get().findViewById(90).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		names.get().onBackPressed();
		names.pause().stop().destroy();

		start();
		choose(100, 6);
		assertEquals("Neck", shown(100));
		// A group with no lift names shows 0/0 on the pager.
		assertEquals("0/0", ((TextView) options.findViewById(3973)).getText());
		click(95);
		assertEquals("Define Lift Names before Adding Attributes", toast());
		click(201);
		assertEquals("No Lift Names Defined", toast());
	}

	@Test
	public void editsAVariantWithUndoClearAndDuplicateCheck() throws Exception {
		start();
		click(3877);
		click(401);
		String equipment = shown(400);
		assertNotEquals("Cable", equipment);
		// Button 226 puts back variant 2's stored equipment, Cable, dropping the change.
		click(226);
		assertEquals("2/5 Cable/<Attachment>/Kneeling/<Grip>", variant());
		click(401);
		// Moving to another name and back with 201 and 199 saves the pending equipment change.
		// Variant 2 then shows it.
		click(201);
		click(199);
		click(3877);
		assertEquals("2/5 " + equipment + "/<Attachment>/Kneeling/<Grip>", variant());
		// Cleared to the placeholders, the third variant would equal the first one.
		click(3877);
		click(70);
		assertEquals("3/5 <Equipment>/<Attachment>/<Position>/<Grip>", variant());
		// Leaving variant 3 tries to save it with placeholders only, which equals variant 1, so
		// the update is refused.
		click(201);
		assertEquals("Duplicate Lift. Not Updated.", toast());

		leaveAndReopen();
		click(3877);
		assertEquals("2/5 " + equipment + "/<Attachment>/Kneeling/<Grip>", variant());
		click(3877);
		// After the reload variant 3 still holds Captain Chair, which shows the refused update was
		// never written.
		assertEquals("3/5 Captain Chair/<Attachment>/<Position>/<Grip>", variant());
	}

	@Test
	public void deletesAVariantThroughDialog10() throws Exception {
		start();
		click(3877);
		click(90);
		assertEquals("Are you sure you want to delete the selected lift?", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancelling the dialog leaves variant 2 and the count of 5 unchanged.
		assertEquals("2/5 Cable/<Attachment>/Kneeling/<Grip>", variant());
		click(90);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming removes variant 2, and the pager drops back to the first of the 4 that
		// remain.
		assertEquals("1/4", ((TextView) options.findViewById(3973)).getText());

		leaveAndReopen();
		click(3877);
		// The former variant 3, Captain Chair, is now second.
		assertEquals("2/4 Captain Chair/<Attachment>/<Position>/<Grip>", variant());
	}

	@Test
	public void aVariantUsedByAWorkoutDayIsKept() throws Exception {
		db.seedDemoData();
		start();
		// Group 3's first lift is Bicep Curls, and its first variant is used by the demo days.
		choose(100, 3);
		assertEquals("Bicep Curls", shown(200));
		click(90);
		assertEquals("Lift Definition In Use Can Not Be Deleted", toast());
		assertNull(ShadowAlertDialog.getLatestDialog());
		click(3877);
		// Variant 2 is not used by a demo day, so it gets the confirmation dialog.
		click(90);
		assertEquals("Are you sure you want to delete the selected lift?", shadowOf(dialog()).getMessage().toString());
	}
}
