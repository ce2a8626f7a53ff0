package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

	private static String sets(LiftSession session) {
		StringBuilder text = new StringBuilder();
		for (LiftSet set : session.getChangedSets())
			text.append(set.getReps()).append('x').append(set.getWeight()).append(' ');
		return text.toString().trim();
	}

	// Job 1: the first run builds w8.db with LIFT_DATA and the default lifts; loadAll reads them.
	@Test
	public void firstOpenCreatesTheLogAndLoadsIt() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("w8.db").exists());
		for (int pass = 0; pass < 2; pass++) {
			assertEquals(20, WorkoutDatabase.getLiftTypeZero().getOptions().length);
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

	// Job 8: the demo routines and stats are written and read back by a fresh load.
	@Test
	public void demoDataRoundTrips() throws Exception {
		db.seedDemoData();
		reopen();
		assertEquals(Arrays.asList("Bicep Demo", "Lower Body Demo"), WorkoutManager.getWorkoutNames());

		Exercise bicep = workout("Bicep Demo");
		CycleCollection schedules = bicep.getProgress();
		assertEquals(2, schedules.size());
		assertEquals("--TW--S", schedules.get(0).getDayLabel());
		assertEquals(3, schedules.get(0).getStart().getDayOfMonth());
		assertEquals(17, schedules.get(0).getEnd().getDayOfMonth());
		assertTrue(schedules.get(1).isEndEmpty());
		WorkoutDay day = bicep.getRepCounter().getDates().get(0);
		assertEquals(1, bicep.getRepCounter().getCount());
		ArrayList<ExerciseRef> lifts = day.getLifts().getEntries();
		assertEquals("Bicep Curls:", MuscleGroupRegistry.describeLift(lifts.get(0).getLiftDefId()));
		assertEquals("8x25.5 9x26.75 10x24.0", sets(lifts.get(0).getSession()));
		assertEquals("Bicep Curls:Dumbell Seated", MuscleGroupRegistry.describeLift(lifts.get(1).getLiftDefId()));
		assertEquals("9x26.0 10x28.75 12x30.25", sets(lifts.get(1).getSession()));

		Exercise lower = workout("Lower Body Demo");
		assertEquals("4 Days", lower.getProgress().get(0).getDayLabel());
		lifts = lower.getRepCounter().getDates().get(0).getLifts().getEntries();
		assertEquals("Dead Lift:", MuscleGroupRegistry.describeLift(lifts.get(0).getLiftDefId()));
		assertEquals("Calf Press:", MuscleGroupRegistry.describeLift(lifts.get(1).getLiftDefId()));
		assertEquals("9x226.0 10x228.75 12x230.25", sets(lifts.get(1).getSession()));

		MeasurementList.load();
		ArrayList<Measurement> stats = MeasurementList.getInstance().getList();
		assertEquals(10, stats.size());
		assertEquals(155.5f, stats.get(0).getWeight(), 0.001f);
		assertEquals(166.75f, stats.get(9).getWeight(), 0.001f);
	}

	// Routine editor: create, rename and delete routines through saveWorkouts.
	@Test
	public void routinesAreCreatedRenamedAndDeleted() throws Exception {
		WorkoutManager.createWorkout("Legs");
		WorkoutManager.createWorkout("Back");
		db.saveWorkouts();
		reopen();
		assertEquals(Arrays.asList("Back", "Legs"), WorkoutManager.getWorkoutNames());

		workout("Legs").setName("Arms");
		WorkoutManager.sortWorkouts();
		db.saveWorkouts();
		reopen();
		assertEquals(Arrays.asList("Arms", "Back"), WorkoutManager.getWorkoutNames());

		WorkoutManager store = WorkoutManager.getInstance();
		store.selectByName("Arms");
		store.deleteCurrent();
		db.saveWorkouts();
		reopen();
		assertEquals(Arrays.asList("Back"), WorkoutManager.getWorkoutNames());

		store = WorkoutManager.getInstance(); // the last routine goes too
		store.selectByName("Back");
		store.deleteCurrent();
		db.saveWorkouts();
		reopen();
		assertEquals(0, WorkoutManager.getCount());
	}

	// Schedules: added, edited and removed through saveSchedules.
	@Test
	public void schedulesAreSaved() throws Exception {
		WorkoutManager.createWorkout("Legs");
		db.saveWorkouts();
		CycleSchedule added = new CycleSchedule();
		added.setStart(date(2027, Calendar.MARCH, 1));
		added.setDay(Calendar.MONDAY, true);
		workout("Legs").getProgress().add(added);
		db.saveSchedules(workout("Legs"));
		reopen();
		CycleCollection schedules = workout("Legs").getProgress();
		assertEquals("-M-----", schedules.get(0).getDayLabel());
		assertTrue(schedules.get(0).isEndEmpty());

		schedules.select(0).toggleDay(Calendar.FRIDAY);
		schedules.getScratch().setEnd(date(2027, Calendar.MARCH, 31));
		assertEquals(-1, schedules.commitSelected());
		db.saveSchedules(workout("Legs"));
		reopen();
		schedules = workout("Legs").getProgress();
		assertEquals("-M---F-", schedules.get(0).getDayLabel());
		assertEquals("Mar 31 27", schedules.getLastEndText());

		schedules.select(0);
		schedules.removeSelected();
		db.saveSchedules(workout("Legs"));
		reopen();
		assertEquals(0, workout("Legs").getProgress().size());
	}

	// Lift names: add, rename and delete through syncLiftRegistry; a lift in use is found.
	@Test
	public void liftNamesAreAddedRenamedAndDeleted() throws Exception {
		MuscleGroup biceps = MuscleGroupRegistry.getGroup(3);
		assertEquals(2, biceps.addLiftByName("bicep curls"));
		assertEquals(0, biceps.addLiftByName("Zottman Curl"));
		db.syncLiftRegistry();
		reopen();
		biceps = MuscleGroupRegistry.getGroup(3);
		Lift zottman = biceps.selectLift(3);
		assertEquals("Zottman Curl", zottman.getName());
		assertEquals(1, zottman.getDefinitionCount());

		Lift edited = new Lift();
		edited.copyFrom(zottman);
		edited.setName("Hammer Curls");
		assertEquals(3, biceps.modifySelectedLift(edited));
		edited.setName("Zottman");
		assertEquals(4, biceps.modifySelectedLift(edited));
		db.syncLiftRegistry();
		reopen();
		biceps = MuscleGroupRegistry.getGroup(3);
		assertEquals("Zottman", biceps.getLifts().get(3).getName());

		// A lift some workout day uses is refused by the screens through containsDay.
		db.seedDemoData();
		Lift curls = biceps.getLifts().get(0);
		assertTrue(WorkoutManager.containsDay(curls.getDefinitions().get(0).getLocalId()));
		assertFalse(WorkoutManager.containsDay(biceps.getLifts().get(3).getDefinitions().get(0).getLocalId()));

		biceps.selectLift(3);
		biceps.deleteSelection();
		db.syncLiftRegistry();
		reopen();
		assertEquals(3, MuscleGroupRegistry.getGroup(3).getLiftCount());
		assertEquals(51, MuscleGroupRegistry.countLifts());
	}

	// Lift variants: add, edit and delete through syncLiftDefinitions.
	@Test
	public void liftVariantsAreAddedEditedAndDeleted() throws Exception {
		Lift shrug = MuscleGroupRegistry.getGroup(12).selectLift(0);
		assertEquals(3, shrug.getDefinitionCount());
		LiftType equipment = WorkoutDatabase.getLiftTypeZero();
		LiftType position = WorkoutDatabase.getLiftTypeTwo();
		assertFalse(shrug.addDefinition(equipment.valueFor("Barbell"), -1, position.valueFor("Standing"), -1));
		assertTrue(shrug.addDefinition(equipment.valueFor("Smith Machine"), -1, position.valueFor("Standing"), -1));
		db.syncLiftDefinitions();
		reopen();
		shrug = MuscleGroupRegistry.getGroup(12).selectLift(0);
		shrug.selectDefinition(3);
		assertEquals("Smith Machine Standing", shrug.getAttributes().getName());
		position = WorkoutDatabase.getLiftTypeTwo(); // each open loads new option lists

		ExerciseInfo edited = new ExerciseInfo();
		edited.copyFrom(shrug.getAttributes());
		edited.setAttribute(2, position.valueFor("Seated"));
		assertTrue(edited.isUpdated());
		assertTrue(shrug.updateDefinition(edited));
		db.syncLiftDefinitions();
		reopen();
		shrug = MuscleGroupRegistry.getGroup(12).selectLift(0);
		assertEquals("Smith Machine Seated", shrug.getDefinitions().get(3).getName());

		shrug.selectDefinition(3);
		shrug.delete();
		db.syncLiftDefinitions();
		reopen();
		assertEquals(3, MuscleGroupRegistry.getGroup(12).selectLift(0).getDefinitionCount());
	}

	// Workout entry: syncWorkout writes the day's lifts and sets; updateElapsed writes its timer.
	@Test
	public void workoutDaysAreSynced() throws Exception {
		WorkoutManager.createWorkout("Legs");
		db.saveWorkouts();
		int squat = MuscleGroupRegistry.getGroup(14).getLiftDef(6).getLocalId();
		WorkoutDay day = workout("Legs").getRepCounter().findOrAddDate(new CalendarDate());
		day.getLifts().setSelected(squat, true);
		LiftSet set = day.getLifts().getSession(squat).addNewSet();
		set.setReps(5);
		set.setWeight(100f);
		db.syncWorkout(workout("Legs"));
		reopen();
		day = workout("Legs").getRepCounter().getDates().get(0);
		assertEquals("Squat:Barbell Standing", day.getLifts().getLiftNames().get(0));
		squat = day.getLifts().getEntries().get(0).getLiftDefId();
		assertEquals("5x100.0", sets(day.getLifts().getSession(squat)));

		day.getLifts().getSession(squat).getChangedSets().get(0).setReps(6);
		day.getLifts().getSession(squat).addNewSet().setReps(4);
		day.getLifts().setSelected(MuscleGroupRegistry.getGroup(14).getLiftDef(4).getLocalId(), true);
		db.syncWorkout(workout("Legs"));
		reopen();
		LiftManager lifts = workout("Legs").getRepCounter().getDates().get(0).getLifts();
		assertEquals(Arrays.asList("Squat:Barbell Standing", "Lunge:"), lifts.getLiftNames());
		assertEquals("6x100.0 4x0.0", sets(lifts.getEntries().get(0).getSession()));

		lifts.removeLift(lifts.getEntries().get(0).getLiftDefId());
		db.syncWorkout(workout("Legs"));
		day = workout("Legs").getRepCounter().getDates().get(0);
		day.getTimer().getTimer().start();
		day.getTimer().getTimer().setTotalSeconds(3725);
		db.updateElapsed();
		reopen();
		day = workout("Legs").getRepCounter().getDates().get(0);
		assertEquals(Arrays.asList("Lunge:"), day.getLifts().getLiftNames());
		assertEquals("1:02:05", day.getTimer().getTimer().formatTime());
	}

	// A day's lifts: chosen, ordered, copied into an empty day, reset and cleared per group.
	@Test
	public void dayLiftsAreOrderedCopiedAndCleared() throws Exception {
		WorkoutManager.createWorkout("Arms");
		db.saveWorkouts();
		MuscleGroup biceps = MuscleGroupRegistry.getGroup(3);
		LiftManager lifts = workout("Arms").getRepCounter().findOrAddDate(date(2027, Calendar.MARCH, 1)).getLifts();
		for (int position : new int[] { 1, 2, 9 })
			lifts.setSelected(biceps.getLiftDef(position).getLocalId(), true);
		lifts.getSession(biceps.getLiftDef(1).getLocalId()).addNewSet().setReps(8);
		lifts.loadOrder();
		assertFalse(lifts.moveUp(0));
		assertTrue(lifts.moveDown(0));
		lifts.saveOrder();
		db.syncWorkout(workout("Arms"));
		reopen();
		WktDateManager days = workout("Arms").getRepCounter();
		assertEquals(Arrays.asList("Bicep Curls:Dumbell Seated", "Bicep Curls:Dumbell Standing", "Hammer Curls:"),
				days.getDates().get(0).getLifts().getLiftNames());

		lifts = days.findOrAddDate(date(2027, Calendar.MARCH, 3)).getLifts(); // copies Mar 1
		assertEquals(3, lifts.size());
		assertEquals("8x0.0", sets(lifts.getEntries().get(1).getSession()));
		lifts.clear();
		lifts.setSelected(lifts.getEntries().get(2).getLiftDefId(), false);
		lifts.resetSelection();
		assertEquals(3, lifts.size());
		assertEquals(1, lifts.clearLiftsFor(MuscleGroupRegistry.getGroup(3)));
		db.syncWorkout(workout("Arms"));
		reopen();
		lifts = workout("Arms").getRepCounter().getDates().get(1).getLifts();
		assertEquals(Arrays.asList("Bicep Curls:Dumbell Standing"), lifts.getLiftNames());
		assertEquals("8x0.0", sets(lifts.getEntries().get(0).getSession()));
	}

	// Body measurements: add, change and delete through saveStats.
	@Test
	public void statsAreSaved() throws Exception {
		MeasurementList stats = MeasurementList.getInstance();
		Measurement added = stats.addNew();
		added.setInfo(date(2026, Calendar.MAY, 4));
		added.setValue(0, 70f);
		added.setValue(1, 160f);
		stats.addNew(); // left empty, so never stored
		db.saveStats();
		stats.reset();
		MeasurementList.load();
		assertEquals(1, stats.size());
		assertEquals(22.95f, stats.getList().get(0).getBmi(), 0.01f);

		stats.getList().get(0).setValue(1, 150f);
		db.saveStats();
		stats.reset();
		MeasurementList.load();
		assertEquals(150f, stats.selectLast().getWeight(), 0f);

		stats.removeCurrent();
		db.saveStats();
		stats.reset();
		MeasurementList.load();
		assertEquals(0, stats.size());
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

	// Rule: routine names must be non-blank and unique; the current routine may keep its own.
	@Test
	public void routineNameChecks() {
		WorkoutManager.createWorkout("Legs");
		WorkoutManager.createWorkout("Arms");
		assertEquals(WktNameStatus.WKT_NAME_BLANK, WorkoutManager.validateName("  "));
		assertEquals(WktNameStatus.WKT_NAME_DUPLICATE, WorkoutManager.validateName(" Legs "));
		assertEquals(WktNameStatus.VALID, WorkoutManager.validateName("legs"));
		WorkoutManager store = WorkoutManager.getInstance();
		store.selectByName("Legs");
		assertEquals(WktNameStatus.WKT_NAME_UNMODIFIED, store.checkNameForCurrent("Legs "));
		assertEquals(WktNameStatus.WKT_NAME_DUPLICATE, store.checkNameForCurrent("Arms"));
		assertEquals(WktNameStatus.WKT_NAME_BLANK, store.checkNameForCurrent(""));
		assertEquals(WktNameStatus.VALID, store.checkNameForCurrent("Back"));
	}

	// Rule: schedules of one routine may not overlap, and a schedule needs days and ordered dates.
	@Test
	public void scheduleOverlapAndValidity() throws Exception {
		CycleCollection schedules = new CycleCollection();
		CycleSchedule march = new CycleSchedule();
		march.setStart(date(2027, Calendar.MARCH, 1));
		march.setEnd(date(2027, Calendar.MARCH, 31));
		march.setDay(Calendar.MONDAY, true);
		schedules.add(march);
		CycleSchedule april = new CycleSchedule();
		april.setStart(date(2027, Calendar.MARCH, 31)); // a shared day overlaps
		try {
			schedules.add(april);
			fail("overlap accepted");
		} catch (Exception e) {
			assertEquals("intersect error", e.getMessage());
		}
		april.setStart(date(2027, Calendar.APRIL, 1));
		schedules.add(april);
		schedules.sortSchedules();

		schedules.select(1);
		assertEquals(0, schedules.indexOfStart(date(2027, Calendar.MARCH, 20)));
		assertEquals(-1, schedules.indexOfStart(date(2027, Calendar.APRIL, 2)));
		assertEquals(-3, schedules.indexOfEnd(date(2027, Calendar.APRIL, 1)));
		assertEquals(-2, schedules.indexOfStart(date(2027, Calendar.MAY, 1)));
		assertEquals(-2, schedules.commitSelected());
		schedules.getScratch().setStart(new CalendarDate().setInfinite());
		assertEquals(-4, schedules.checkScratch());

		assertFalse(april.hasValidDays()); // no weekday
		assertEquals(RecordAction.INSERT, april.getAction()); // it has a start
		april.setIntervalMode();
		april.setInterval(3);
		assertTrue(april.hasValidDays());
		CycleSchedule undefined = new CycleSchedule(0, march.getStart(), march.getEnd(), " 3 U".toCharArray());
		assertFalse(undefined.hasValidDays());
		assertTrue(new CycleSchedule().isEmpty());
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
		assertEquals(6, UserProfile.shortYear());
		assertEquals("Mar  6 27", ((UserProfile) results.get(0)).formatShortDate());
		assertEquals("Apr  3 27", ((UserProfile) results.get(5)).formatShortDate());
		assertEquals("Legs", ((UserProfile) results.get(5)).dayIndex());
		assertTrue(((UserProfile) results.get(6)).isInfinite());
	}
}
