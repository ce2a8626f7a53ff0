package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvaren.yonkinlib.CalendarDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The data model and w8.db, driven the way the screens drive them: ActMain opens the log with
 * open/openDatabase/loadAll and leaves it with requestCleanup/closeDatabase, so reopen() is a
 * fresh load of everything that was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	private WorkoutDatabase db;

	@Before
	public void openLog() throws Exception {
		CalendarDate.initDayTable();
		// The stores are singletons that outlive a test; empty them through their own members.
		WorkoutManager.getInstance().reset();
		MuscleGroupRegistry.getInstance();
		MuscleGroupRegistry.reset();
		MeasurementList.getInstance().reset();
		db = open();
	}

	@After
	public void closeLog() {
		db.requestCleanup();
		db.closeDatabase();
	}

	private static WorkoutDatabase open() throws Exception {
		WorkoutDatabase opened = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		opened.open();
		opened.openDatabase();
		opened.loadAll();
		return opened;
	}

	private void reopen() throws Exception {
		closeLog();
		db = open();
	}

	private static CalendarDate date(int year, int month, int day) {
		CalendarDate d = new CalendarDate();
		d.set(year, month, day);
		return d;
	}

	private static Exercise workout(String name) {
		return WorkoutManager.getInstance().selectByName(name);
	}

	// The first run builds w8.db with LIFT_DATA and the default lifts; loadAll reads them.
	@Test
	public void firstOpenCreatesTheLogAndLoadsIt() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("w8.db").exists());
		for (int pass = 0; pass < 2; pass++) {
			assertEquals(21, WorkoutDatabase.getLiftTypeZero().getOptions().length);
			assertEquals("<Attachment>", WorkoutDatabase.getLiftTypeOne().getOptions()[0]);
			assertEquals(10, WorkoutDatabase.getLiftTypeTwo().getOptions().length);
			assertEquals(11, WorkoutDatabase.getLiftTypeThree().getOptions().length);
			assertEquals(51, MuscleGroupRegistry.countLifts());
			MuscleGroup biceps = MuscleGroupRegistry.getGroup(3);
			assertEquals("Biceps", biceps.getGroupName());
			assertEquals("Bicep Curls", biceps.getLifts().get(0).getName());
			assertEquals(9, biceps.getLifts().get(0).getDefinitionCount());
			assertEquals("Bicep Curls:Dumbell Standing",
					MuscleGroupRegistry.describeLift(biceps.getLiftDef(1).getLocalId()));
			assertEquals(0, WorkoutManager.getCount());
			reopen(); // a second start reads the same log and seeds nothing again
		}
	}

	// saveWorkouts and saveSchedules delete the last routine and the last schedule too, which no
	// screen's test reaches.
	@Test
	public void theLastRoutineAndScheduleAreDeletedToo() throws Exception {
		WorkoutManager.createWorkout("Legs");
		db.saveWorkouts();
		CycleSchedule added = new CycleSchedule();
		added.setStart(date(2027, Calendar.MARCH, 1));
		added.setDay(Calendar.MONDAY, true);
		workout("Legs").getCycles().add(added);
		db.saveSchedules(workout("Legs"));
		reopen();
		CycleCollection schedules = workout("Legs").getCycles();
		assertEquals(1, schedules.size());
		schedules.select(0);
		schedules.removeSelected();
		db.saveSchedules(workout("Legs"));
		reopen();
		assertEquals(0, workout("Legs").getCycles().size());

		workout("Legs");
		WorkoutManager.getInstance().deleteCurrent();
		db.saveWorkouts();
		reopen();
		assertEquals(0, WorkoutManager.getCount());
	}

	// Rule: the save action a record asks for.
	@Test
	public void recordActions() {
		Measurement m = new Measurement();
		assertEquals(RecordAction.REMOVE, m.getAction());
		m.setValue(3, 12f);
		assertEquals(RecordAction.INSERT, m.getAction());
		m.setId(7);
		m.clearUpdated();
		assertEquals(RecordAction.NO_ACTION, m.getAction());
		m.setValue(3, 11f);
		assertEquals(RecordAction.UPDATE, m.getAction());
		m.clearUpdated();
		m.setValue(3, 0f);
		m.clearUpdated();
		assertEquals(RecordAction.DELETE, m.getAction());
	}

	// Rule: dropping a day's empty sets keeps each set paired with its own snapshot, so the sets
	// left are not taken for edited ones.
	@Test
	public void prunedSetsKeepTheirSnapshots() {
		LiftSession session = new LiftSession();
		session.addSet(new LiftSet(1, 0, 0f));
		session.addSet(new LiftSet(2, 8, 25f));
		session.addSet(new LiftSet(3, 9, 30f));
		session.pruneEmptySets();
		ArrayList<LiftSet> sets = session.getChangedSets();
		assertEquals(2, sets.size());
		assertFalse(sets.get(0).isUpdated());
		assertFalse(sets.get(1).isUpdated());
	}

	// Rules: a lift definition no group holds is not found; a stored time at 12 PM is noon.
	@Test
	public void unknownDefinitionsAndNoon() {
		assertNull(MuscleGroupRegistry.findLiftDef(-1));
		CalendarDate noon = new CalendarDate("2027 02 05 12 30 00 PM");
		assertEquals(5, noon.getDayOfMonth());
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
	}

	// Rule: logged days in a calendar range get bit 2 (ActMain paints 2 and 3).
	@Test
	public void markDaysInRangeFlagsLoggedDays() {
		WktDateManager days = new WktDateManager();
		int[] dayOfMonth = { 19, 20, 23, 31, 2, 10, 11 };
		for (int i = 0; i < dayOfMonth.length; i++) {
			WorkoutDay day = new WorkoutDay(date(i < 4 ? 2026 : 2027, i < 4 ? Calendar.DECEMBER : Calendar.JANUARY, dayOfMonth[i]));
			if (i != 3)
				day.getLifts().addRef(new ExerciseRef(1)); // Dec 31 has no lifts
			days.addDate(day);
		}
		int[] flags = new int[22];
		flags[3] = 1; // scheduled Dec 23
		days.markDaysInRange(date(2026, Calendar.DECEMBER, 20), date(2027, Calendar.JANUARY, 10), flags);
		int[] expected = new int[22];
		expected[0] = 2;
		expected[3] = 3;
		expected[13] = 2; // Jan 2 across the year end
		expected[21] = 2;
		assertEquals(Arrays.toString(expected), Arrays.toString(flags));
	}

	// Rule: occurrences of weekday and interval schedules within a 42-day range, sorted by date.
	@Test
	public void scheduleOccurrences() {
		CycleSchedule mondays = new CycleSchedule();
		mondays.setStart(date(2027, Calendar.MARCH, 10));
		mondays.setEnd(date(2027, Calendar.MARCH, 31));
		mondays.setDay(Calendar.MONDAY, true);
		CycleSchedule fortnight = new CycleSchedule(); // from before the range, open-ended
		fortnight.setStart(date(2027, Calendar.FEBRUARY, 20));
		fortnight.setIntervalMode();
		fortnight.setInterval(2);
		fortnight.setUnitWeeks();
		ScheduleOccurrenceSorter sorter = new ScheduleOccurrenceSorter();
		ScheduleOccurrenceSorter.setRange(date(2027, Calendar.MARCH, 1), date(2027, Calendar.APRIL, 11));
		sorter.setSchedules(new ArrayList<CycleSchedule>(Arrays.asList(mondays, fortnight)));
		sorter.reset();
		sorter.setLabel("Legs");
		int[] flags = sorter.computeOccurrences();

		ArrayList<Integer> marked = new ArrayList<Integer>();
		for (int i = 0; i < flags.length; i++)
			if (flags[i] == 1)
				marked.add(i);
		assertEquals(Arrays.asList(5, 14, 19, 21, 28, 33), marked); // Mar 6, 15, 20, 22, 29, Apr 3
		ArrayList results = sorter.getSortedResults();
		assertEquals(6, UserProfile.getOccurrenceCount());
		assertEquals("Mar  6 27", ((UserProfile) results.get(0)).formatShortDate());
		assertEquals("Apr  3 27", ((UserProfile) results.get(5)).formatShortDate());
		assertEquals("Legs", ((UserProfile) results.get(5)).getName());
		assertTrue(((UserProfile) results.get(6)).isInfinite());
	}
}
