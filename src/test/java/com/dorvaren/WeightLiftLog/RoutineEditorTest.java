package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Routine Editor (ActRegistry) and the two screens it opens, Schedule Duration
 * (ActDateRangePicker) and Schedule Editor (ActSched), run the way a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutineEditorTest {
	private ActivityController<ActMain> mainCtl;
	private boolean mainPaused;

	@Before
	public void startApp() {
		mainCtl = Robolectric.buildActivity(ActMain.class).setup();
		mainPaused = false;
		// The billing stand-in leaves premium unpaid; these tests run as a paid user.
		W8ActivityRoot.testMode = true;
	}

	/** Leaves ActMain: its finishing pause closes the database and drops the loaded routines. */
	@After
	public void leaveApp() {
		if (mainPaused) {
			mainCtl.resume();
		}
		mainCtl.get().finish();
		mainCtl.pause().stop().destroy();
		W8ActivityRoot.testMode = true;
	}

	/** Leaves the app and starts it again, so the routines come from a fresh loadAll. */
	private void restartApp() {
		leaveApp();
		startApp();
	}

	/** ActMain menu 3: "Bicep Demo" (3rd-17th, 20th-open) and "Lower Body Demo" (9th-open). */
	private void installDemo() {
		shadowOf(mainCtl.get()).clickMenuItem(3);
	}

	/** ActMain menu 4, "Routine Editor". */
	private ActivityController<ActRegistry> openEditor() {
		shadowOf(mainCtl.get()).clickMenuItem(4);
		return open(mainCtl, ActRegistry.class, 200);
	}

	/** The routines in ActMain's spinner (its last row is "<All Routines>"). */
	private ArrayList<String> names() {
		ArrayList<String> all = items(spinner(mainCtl.get(), 22));
		all.remove("<All Routines>");
		return all;
	}

	/** Starts the screen the parent just asked for, pausing the parent as Android does. */
	private <T extends Activity> ActivityController<T> open(ActivityController<?> parent,
			Class<T> screen, int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(parent.get()).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		parent.pause();
		mainPaused |= parent == mainCtl;
		ActivityController<T> c = Robolectric.buildActivity(screen, next.intent).setup();
		idle();
		return c;
	}

	/** Leaves a screen (back, or its own finish) and hands its result to the parent, if any. */
	private void leave(ActivityController<? extends Activity> child, ActivityController<?> parent) {
		Activity a = child.get();
		if (!a.isFinishing()) {
			a.finish();
		}
		child.pause();
		if (parent != null) {
			shadowOf(parent.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
					shadowOf(a).getResultIntent());
			parent.resume();
			mainPaused &= parent != mainCtl;
		}
		child.stop().destroy();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view with this id and type, depth first (the calendar's cells reuse 0..41). */
	private static <T extends View> T find(View v, int id, Class<T> type) {
		if (v.getId() == id && type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), id, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static View view(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id, View.class);
	}

	private static void click(Activity a, int id) {
		view(a, id).performClick();
		idle();
	}

	private static void clickText(Activity a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private static void type(Activity a, String name) {
		((EditText) view(a, 322)).setText(name);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Spinner spinner(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id, Spinner.class);
	}

	private static void select(Activity a, int id, int pos) {
		spinner(a, id).setSelection(pos);
		idle();
	}

	private static ArrayList<String> items(Spinner s) {
		ArrayList<String> out = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) {
			out.add(s.getItemAtPosition(i).toString());
		}
		return out;
	}

	/** The Schedule Editor's weekday boxes, Sunday first. */
	private static CheckBox weekday(Activity sched, int day) {
		ArrayList<CheckBox> boxes = new ArrayList<>();
		collect(sched.getWindow().getDecorView(), boxes);
		return boxes.get(day);
	}

	private static void collect(View v, ArrayList<CheckBox> out) {
		if (v instanceof CheckBox) {
			out.add((CheckBox) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps a day of the month the Schedule Duration calendar shows (its cells are ids 0..41). */
	private static void tapDay(Activity picker, int dayOfMonth) {
		View cal = picker.findViewById(134);
		int first = 0;
		while (!"1".equals(((TextView) cal.findViewById(first)).getText().toString())) {
			first++;
		}
		cal.findViewById(first + dayOfMonth - 1).performClick();
		idle();
	}

	/** The calendar's month arrows, 52 back and 53 forward. */
	private static void month(Activity picker, int arrow) {
		picker.findViewById(134).findViewById(arrow).performClick();
		idle();
	}

	/** The short date text of a day in this month (offset 0) or a neighbouring one. */
	private static String day(int monthOffset, int dayOfMonth) {
		CalendarDate d = new CalendarDate();
		d.setDayOfMonth(1);
		d.add(Calendar.MONTH, monthOffset);
		d.setDayOfMonth(dayOfMonth);
		return d.formatShortDate();
	}

	private static CycleCollection schedules(String routine) {
		for (Object o : WorkoutManager.getWorkouts()) {
			if (((Exercise) o).getName().equals(routine)) {
				return ((Exercise) o).getCycles();
			}
		}
		return null;
	}


	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	// 11. Select a routine: the arrows step through the routines and wrap around.
	@Test
	public void arrowsSelectRoutinesAndWrap() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		ActRegistry r = reg.get();
		assertEquals("Bicep Demo", text(r, 322));
		assertEquals("--TW--S", text(r, 1000));
		assertEquals(day(0, 3), text(r, 1001));
		click(r, 11);
		assertEquals("Lower Body Demo", text(r, 322));
		assertEquals("4 Days", text(r, 1000));
		assertEquals(View.GONE, ((View) view(r, 1003).getParent()).getVisibility());
		click(r, 11);
		assertEquals("Bicep Demo", text(r, 322));
		click(r, 8);
		assertEquals("Lower Body Demo", text(r, 322));
	}

	// 12. Create a routine; with none, "Routine1" is made; blank and duplicate names are refused.
	@Test
	public void createRoutineAndRefuseBadNames() {
		ActivityController<ActRegistry> reg = openEditor();
		ActRegistry r = reg.get();
		assertEquals("Creating Routine 'Routine1'", toast());
		assertEquals("Routine Editor: 1 Routine", r.getTitle().toString());
		type(r, "Legs");
		click(r, 50);
		assertEquals("Routine Editor: 2 Routines", r.getTitle().toString());
		assertEquals("Legs", spinner(r, 22).getSelectedItem());
		type(r, "  ");
		click(r, 50);
		assertEquals("Routine Name May not be Blank", toast());
		type(r, "Routine1");
		click(r, 50);
		assertEquals("Routine Name 'Routine1' Already Exists", toast());
		type(r, "Legs");
		leave(reg, mainCtl);
		restartApp();
		assertEquals("[Legs, Routine1]", names().toString());
	}

	// 13. Rename a routine: Undo, the name checks on the arrows, and the rename saved on leaving.
	@Test
	public void renameRoutineUndoAndSave() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		ActRegistry r = reg.get();
		type(r, "Arms");
		click(r, 55);
		assertEquals("Bicep Demo", text(r, 322));
		type(r, "");
		click(r, 11);
		assertEquals("Routine Name May not be Blank", toast());
		assertEquals("Lower Body Demo", text(r, 322));
		type(r, "Bicep Demo");
		click(r, 8);
		assertEquals("'Bicep Demo' Already Exists", toast());
		type(r, "Arms");
		click(r, 11);
		assertEquals("[Arms, Lower Body Demo]", items(spinner(r, 22)).toString());
		type(r, "Legs");
		leave(reg, mainCtl);
		restartApp();
		assertEquals("[Arms, Legs]", names().toString());
		assertEquals(2, schedules("Arms").size());
	}

	// 14. Delete a routine through dialog 40: No keeps it, Yes deletes it, also from the database.
	@Test
	public void deleteRoutineThroughDialog() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		ActRegistry r = reg.get();
		shadowOf(r).clickMenuItem(52);
		assertEquals("Are you sure you want to permanently delete the selected routine?", message());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Routine Editor: 2 Routines", r.getTitle().toString());
		shadowOf(r).clickMenuItem(52);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Routine Editor: 1 Routine", r.getTitle().toString());
		assertEquals("Lower Body Demo", text(r, 322));
		leave(reg, mainCtl);
		assertEquals("[Lower Body Demo]", names().toString());
		restartApp();
		assertEquals("[Lower Body Demo]", names().toString());
	}

	// 15-17 behind the closed gate: Add Schedule and the schedule cells show the premium dialog.
	@Test
	public void scheduleControlsNeedPremium() {
		installDemo();
		W8ActivityRoot.testMode = false;
		ActRegistry r = openEditor().get();
		click(r, 33);
		assertEquals("Feature only available in WeightLiftLog PRO Premium", message());
		dialog().dismiss();
		click(r, 1001);
		assertEquals("Feature only available in WeightLiftLog PRO Premium", message());
		assertNull(shadowOf(r).getNextStartedActivityForResult());
	}

	// 15. Add a schedule: an empty row is added; a second empty one would intersect it.
	@Test
	public void addSchedule() {
		ActRegistry r = openEditor().get();
		click(r, 33);
		assertEquals("-------", text(r, 1000));
		assertEquals("--- -- --", text(r, 1001));
		click(r, 33);
		assertEquals("intersect error", toast());
		assertEquals(1, schedules("Routine1").size());
	}

	// 16. A Begin cell opens Schedule Duration on that schedule; its result re-sorts the rows.
	@Test
	public void beginCellOpensDurationAndResorts() {
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 33);
		click(reg.get(), 1001);
		ActivityController<ActDateRangePicker> dur = open(reg, ActDateRangePicker.class, 2);
		tapDay(dur.get(), 10);
		click(dur.get(), 20);
		tapDay(dur.get(), 12);
		leave(dur, reg);
		click(reg.get(), 33);
		click(reg.get(), 1004);
		dur = open(reg, ActDateRangePicker.class, 2);
		ActDateRangePicker p = dur.get();
		assertEquals("Schedule Duration", p.getTitle().toString());
		assertTrue(((CompoundButton) view(p, 10)).isChecked());
		assertEquals("--- -- --", text(p, 10));
		month(p, 52);
		tapDay(p, 5);
		click(p, 20);
		month(p, 52);
		tapDay(p, 8);
		leave(dur, reg);
		assertEquals(day(-1, 5), text(reg.get(), 1001));
		assertEquals(day(-1, 8), text(reg.get(), 1002));
		assertEquals(day(0, 10), text(reg.get(), 1004));
		// A third row, first saved by the pause its End cell causes, still opens on itself.
		click(reg.get(), 33);
		click(reg.get(), 1007);
		dur = open(reg, ActDateRangePicker.class, 2);
		tapDay(dur.get(), 20);
		leave(dur, reg);
		click(reg.get(), 1008);
		dur = open(reg, ActDateRangePicker.class, 2);
		assertEquals(day(0, 20), text(dur.get(), 10));
		tapDay(dur.get(), 25);
		leave(dur, reg);
		assertEquals(day(0, 25), text(reg.get(), 1008));
		assertEquals(day(-1, 8), text(reg.get(), 1002));
	}

	// 17. A Sched cell opens the Schedule Editor on that schedule, or asks for a date first.
	@Test
	public void schedCellOpensEditorOrAsksForDate() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1003);
		ActivityController<ActSched> ed = open(reg, ActSched.class, 1);
		assertEquals("Schedule Editor : 2 Schedules", ed.get().getTitle().toString());
		assertEquals(1, spinner(ed.get(), 220).getSelectedItemPosition());
		leave(ed, reg);
		type(reg.get(), "New");
		click(reg.get(), 50);
		click(reg.get(), 33);
		click(reg.get(), 1000);
		assertEquals("Set Date Before Schedule (Click on Begin or End cell)", toast());
		assertNull(shadowOf(reg.get()).getNextStartedActivityForResult());
		// A second schedule, first saved by the pause its Sched cell causes, still opens on itself.
		click(reg.get(), 1001);
		ActivityController<ActDateRangePicker> dur = open(reg, ActDateRangePicker.class, 2);
		tapDay(dur.get(), 1);
		click(dur.get(), 20);
		tapDay(dur.get(), 10);
		leave(dur, reg);
		click(reg.get(), 33);
		click(reg.get(), 1004);
		dur = open(reg, ActDateRangePicker.class, 2);
		tapDay(dur.get(), 20);
		leave(dur, reg);
		click(reg.get(), 1003);
		ed = open(reg, ActSched.class, 1);
		assertEquals(1, spinner(ed.get(), 220).getSelectedItemPosition());
		weekday(ed.get(), 5).performClick();
		leave(ed, reg);
		assertEquals("-------", text(reg.get(), 1000));
		assertEquals("-----F-", text(reg.get(), 1003));
	}

	// 18. Menu 1 opens the preferences.
	@Test
	public void menuOpensPreferences() {
		ActivityController<ActRegistry> reg = openEditor();
		shadowOf(reg.get()).clickMenuItem(1);
		open(reg, ActPrefs.class, 13);
	}

	// 19. Pick the begin and end dates; leaving both screens saves them.
	@Test
	public void pickBeginAndEndDates() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1002);
		ActivityController<ActDateRangePicker> dur = open(reg, ActDateRangePicker.class, 2);
		ActDateRangePicker p = dur.get();
		assertTrue(((CompoundButton) view(p, 20)).isChecked());
		tapDay(p, 18);
		click(p, 10);
		tapDay(p, 2);
		assertEquals(day(0, 2), text(p, 10));
		assertEquals(day(0, 18), text(p, 20));
		leave(dur, reg);
		assertEquals(day(0, 2), text(reg.get(), 1001));
		assertEquals(day(0, 18), text(reg.get(), 1002));
		leave(reg, mainCtl);
		restartApp();
		assertEquals(day(0, 2), schedules("Bicep Demo").get(0).getStart().formatShortDate());
		assertEquals(day(0, 18), schedules("Bicep Demo").get(0).getEnd().formatShortDate());
	}

	// 20. No End Date makes a schedule open-ended, unless it would then overlap another.
	@Test
	public void noEndDate() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1002);
		ActivityController<ActDateRangePicker> dur = open(reg, ActDateRangePicker.class, 2);
		click(dur.get(), 15);
		assertEquals("Schedule overlaps : " + schedules("Bicep Demo").get(1).serialize(), toast());
		leave(dur, reg);
		assertEquals("Invalid Schedule Date(s). Not Committing", toast());
		click(reg.get(), 11);
		click(reg.get(), 1002);
		dur = open(reg, ActDateRangePicker.class, 2);
		tapDay(dur.get(), 28);
		leave(dur, reg);
		assertEquals(day(0, 28), text(reg.get(), 1002));
		click(reg.get(), 1002);
		dur = open(reg, ActDateRangePicker.class, 2);
		click(dur.get(), 15);
		// committed, both dates show white, as a valid date does
		assertEquals(Color.WHITE, ((TextView) view(dur.get(), 10)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) view(dur.get(), 20)).getCurrentTextColor());
		leave(dur, reg);
		assertEquals("--- -- --", text(reg.get(), 1002));
	}

	// 19. Back on a date in the same month of another year, the calendar shows that year's days.
	@Test
	public void calendarFollowsTheDateIntoAnotherYear() {
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 33);
		click(reg.get(), 1001);
		ActDateRangePicker p = open(reg, ActDateRangePicker.class, 2).get();
		tapDay(p, 10);
		click(p, 20);
		p.findViewById(134).findViewById(51).performClick();
		tapDay(p, 12);
		click(p, 10);
		View cal = p.findViewById(134);
		int first = 0;
		while (!"1".equals(((TextView) cal.findViewById(first)).getText().toString())) {
			first++;
		}
		Calendar thisMonth = Calendar.getInstance();
		thisMonth.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(thisMonth.get(Calendar.DAY_OF_WEEK) - 1, first);
	}

	// 21. Switching schedules commits a valid edit and refuses an invalid one.
	@Test
	public void switchSchedules() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1001);
		ActDateRangePicker p = open(reg, ActDateRangePicker.class, 2).get();
		tapDay(p, 4);
		select(p, 16, 1);
		assertEquals(day(0, 20), text(p, 10));
		assertEquals(day(0, 4), schedules("Bicep Demo").get(0).getStart().formatShortDate());
		tapDay(p, 15);
		select(p, 16, 0);
		assertEquals("Invalid Schedule. Cannot Commit Changes", toast());
		assertEquals(day(0, 20), schedules("Bicep Demo").get(1).getStart().formatShortDate());
	}

	// 22. Undo and Cancel in Schedule Duration leave the schedule as it was.
	@Test
	public void durationUndoAndCancel() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1001);
		ActivityController<ActDateRangePicker> dur = open(reg, ActDateRangePicker.class, 2);
		tapDay(dur.get(), 5);
		assertEquals(day(0, 5), text(dur.get(), 10));
		click(dur.get(), 23);
		assertEquals(day(0, 3), text(dur.get(), 10));
		tapDay(dur.get(), 5);
		clickText(dur.get(), "Cancel");
		leave(dur, reg);
		assertEquals(day(0, 3), text(reg.get(), 1001));
		// Tapping another cell next does not commit the cancelled edit.
		click(reg.get(), 1004);
		leave(open(reg, ActDateRangePicker.class, 2), reg);
		assertEquals(day(0, 3), text(reg.get(), 1001));
		leave(reg, mainCtl);
		restartApp();
		assertEquals(day(0, 3), schedules("Bicep Demo").get(0).getStart().formatShortDate());
	}

	// 19-22 error paths: missing begin, end before begin, begin after end, overlaps, invalid leave.
	@Test
	public void durationErrorMessages() {
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 33);
		click(reg.get(), 1001);
		ActivityController<ActDateRangePicker> dur = open(reg, ActDateRangePicker.class, 2);
		ActDateRangePicker p = dur.get();
		click(p, 15);
		assertEquals("Begin Date Must be defined", toast());
		tapDay(p, 10);
		click(p, 20);
		tapDay(p, 1);
		assertEquals("End Date Must be Greater than or Equal to Begin : " + day(0, 10), toast());
		tapDay(p, 12);
		click(p, 10);
		tapDay(p, 14);
		String end = schedules("Routine1").getScratch().getEnd().formatDateTime();
		assertEquals("Begin Date must be less than\nor equal to End Date (" + end + ")", toast());
		tapDay(p, 10);
		leave(dur, reg);
		click(reg.get(), 33);
		click(reg.get(), 1004);
		dur = open(reg, ActDateRangePicker.class, 2);
		p = dur.get();
		String first = day(0, 10) + " -  " + day(0, 12);
		tapDay(p, 11);
		assertEquals("Selected Date overlaps schedule: " + first, toast());
		month(p, 52);
		tapDay(p, 5);
		click(p, 20);
		tapDay(p, 11);
		assertEquals("Selected Date Overlaps Schedule: " + first, toast());
		leave(dur, reg);
		assertEquals("Invalid Schedule Date(s). Not Committing", toast());
	}

	// 23. Weekdays or an "every N" interval; leaving writes WKT_SCHED and a fresh load shows it.
	@Test
	public void setWeekdaysAndInterval() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1000);
		ActivityController<ActSched> ed = open(reg, ActSched.class, 1);
		ActSched s = ed.get();
		assertTrue(weekday(s, 3).isChecked());
		weekday(s, 1).performClick();
		click(s, 240);
		select(s, 70, 3);
		select(s, 80, 1);
		leave(ed, reg);
		assertEquals("-MTW--S", text(reg.get(), 1000));
		assertEquals("3 Weeks", text(reg.get(), 1003));
		leave(reg, mainCtl);
		restartApp();
		assertEquals("-MTW--S", schedules("Bicep Demo").get(0).getDayLabel());
		assertEquals("3 Weeks", schedules("Bicep Demo").get(1).getDayLabel());
	}

	// 15, 16, 23: a new schedule saved with its dates, then given weekdays, stays one WKT_SCHED row.
	@Test
	public void newScheduleIsSavedOnce() {
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 33);
		click(reg.get(), 1001);
		ActivityController<ActDateRangePicker> dur = open(reg, ActDateRangePicker.class, 2);
		tapDay(dur.get(), 10);
		leave(dur, reg);
		click(reg.get(), 1000);
		ActivityController<ActSched> ed = open(reg, ActSched.class, 1);
		weekday(ed.get(), 1).performClick();
		weekday(ed.get(), 4).performClick();
		leave(ed, reg);
		leave(reg, mainCtl);
		restartApp();
		assertEquals(1, schedules("Routine1").size());
		assertEquals("-M--T--", schedules("Routine1").get(0).getDayLabel());
	}

	// 24. Move between schedules with the arrows (wrapping); edits are kept on the move.
	@Test
	public void moveBetweenSchedules() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1000);
		ActSched s = open(reg, ActSched.class, 1).get();
		assertEquals(0, spinner(s, 220).getSelectedItemPosition());
		weekday(s, 0).performClick();
		click(s, 240);
		assertEquals(1, spinner(s, 220).getSelectedItemPosition());
		assertTrue(schedules("Bicep Demo").get(0).isDaySet(1));
		click(s, 240);
		assertEquals(0, spinner(s, 220).getSelectedItemPosition());
		assertTrue(weekday(s, 0).isChecked());
		click(s, 200);
		assertEquals(1, spinner(s, 220).getSelectedItemPosition());
	}

	// 25. Delete a schedule through its dialog; leaving deletes it from the database.
	@Test
	public void deleteSchedule() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1000);
		ActivityController<ActSched> ed = open(reg, ActSched.class, 1);
		click(ed.get(), 60);
		assertEquals("Are you sure you want to permanently delete the selected schedule?", message());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Schedule Editor : 2 Schedules", ed.get().getTitle().toString());
		click(ed.get(), 60);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Schedule Editor : 1 Schedule", ed.get().getTitle().toString());
		leave(ed, reg);
		assertEquals(day(0, 20), text(reg.get(), 1001));
		leave(reg, mainCtl);
		restartApp();
		assertEquals(1, schedules("Bicep Demo").size());
		assertEquals(day(0, 20), schedules("Bicep Demo").get(0).getStart().formatShortDate());
	}

	// 26. Undo restores the schedule (and a deleted one); Cancel leaves without saving.
	@Test
	public void schedUndoAndCancel() {
		installDemo();
		ActivityController<ActRegistry> reg = openEditor();
		click(reg.get(), 1000);
		ActivityController<ActSched> ed = open(reg, ActSched.class, 1);
		ActSched s = ed.get();
		weekday(s, 1).performClick();
		click(s, 50);
		assertFalse(weekday(s, 1).isChecked());
		click(s, 60);
		answer(DialogInterface.BUTTON_POSITIVE);
		click(s, 50);
		assertEquals("Schedule Editor : 2 Schedules", s.getTitle().toString());
		weekday(s, 1).performClick();
		click(s, 227);
		leave(ed, reg);
		assertEquals("--TW--S", text(reg.get(), 1000));
	}
}
