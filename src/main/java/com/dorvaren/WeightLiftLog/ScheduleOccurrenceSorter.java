package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.DateOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Marks which days of a 42-day calendar grid (starting at the range start) have an occurrence
 * of one of the given {@link CycleSchedule}s and, after {@link #reset()}, also records these
 * occurrences as {@link UserProfile} entries that {@link #getSortedResults()} returns in date
 * order.
 *
 * <p>The range set by {@link #setRange(CalendarDate, CalendarDate)} and the scratch dates are
 * static and therefore shared by all instances.</p>
 */
public final class ScheduleOccurrenceSorter implements Comparator {

	/** Scratch date used to count day offsets and to step through interval schedules. */
	private static CalendarDate tempDate = new CalendarDate();

	/** Current day while stepping through the clipped schedule range. */
	private static CalendarDate cursorDate = new CalendarDate();

	/** Last day of the clipped schedule range. */
	private static CalendarDate limitDate = new CalendarDate();

	/** First day of the range; day offset 0 of {@link #flags}. */
	private static CalendarDate rangeStart = new CalendarDate();

	/** Last day of the range. */
	private static CalendarDate rangeEnd = new CalendarDate();

	/** Lazily built table mapping {@link IntersectionResult} ordinals to switch cases. */
	private static int[] switchMap;

	/**
	 * Sets the date range by copying the given dates into the shared range fields.
	 *
	 * @param start the range start date
	 * @param end   the range end date
	 */
	public static void setRange(final CalendarDate start,
	final CalendarDate end) {
		// The range is static, so this changes it for every instance; day offsets in all flags
		// arrays count from this start.
		rangeStart.setDateFrom(start);
		rangeEnd.setDateFrom(end);
	}

	/**
	 * Returns the cached table that maps {@link IntersectionResult} ordinals to the cases of
	 * {@link #computeOccurrences()}, building it on first use.
	 *
	 * @return the switch table
	 */
	private static int[] getSwitchMap() {
		int[] map = switchMap;

		if (map == null) {
			map = new int[IntersectionResult.values().length];

			try {
				// These numbers must match the cases in computeOccurrences; a constant missing at
				// run time leaves 0, which matches no case.
				map[IntersectionResult.BOTH_BTWEEN.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}

			try {
				map[IntersectionResult.NEITHER_BTWEEN.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}

			try {
				map[IntersectionResult.NO_INTERSECTION.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}

			try {
				map[IntersectionResult.SCHED_BGN_BTWEEN.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}

			try {
				map[IntersectionResult.SCHED_END_BTWEEN.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			switchMap = map;
		}

		return map;
	}

	/** Number of occurrences recorded in {@link #results}; reset to 0 by {@link #reset()}. */
	private int count = 0;

	/** One entry per day of the 42-day grid; 1 where a schedule has an occurrence. */
	private int[] flags;

	/** Whether {@link #computeOccurrences()} records occurrences in {@link #results}. */
	private boolean recording;

	/** Occurrence entries; filled with 42 empty entries by {@link #reset()}. */
	private ArrayList results = new ArrayList<>();

	/** The schedules evaluated by {@link #computeOccurrences()}. */
	private ArrayList schedules = new ArrayList<>();

	/**
	 * Returns the first schedule.
	 *
	 * @return the first {@link CycleSchedule} in the schedules list
	 * @throws IndexOutOfBoundsException if the list is empty
	 */
	public final CycleSchedule getSchedule() {
		return (CycleSchedule) schedules.get(0);
	}

	/**
	 * Sets the colour value.
	 *
	 * @param color the colour value
	 */
	public final void setColor(final int color) {this.color = color;}

	/** Colour value set by {@link #setColor(int)}. */
	private int color;

	/**
	 * Sets the label passed to the recorded occurrence entries.
	 *
	 * @param lbl the label
	 */
	public final void setLabel(final String lbl) {label = lbl;}

	/** Label passed to the recorded occurrence entries. */
	private String label;

	/**
	 * Replaces the schedule list with a copy of the given schedules.
	 *
	 * @param scheds the schedules to evaluate
	 */
	public final void setSchedules(final ArrayList scheds) {
		schedules.clear();
		// Later adds or removals on scheds do not change this list.
		schedules.addAll(scheds);
	}

	/**
	 * Returns the day flags array.
	 *
	 * @return the 42-entry flags array
	 */
	public final int[] getFlags() {return flags;}

	/**
	 * Clears the flags and the recorded occurrences, fills {@link #results} with 42 empty
	 * entries and enables recording for the next {@link #computeOccurrences()} call.
	 */
	public final void reset() {
		// Recording stays on until clearResults(), which also empties results, so nothing is
		// stored until the next reset.
		recording = true;
		Arrays.fill(flags, 0);
		UserProfile.setOccurrenceCount(0);
		count = 0;
		results.clear();
		// Exactly 42 entries, matching the flags length and the count cap.
		for (int i = 0; i < 42; i++)
			results.add(new UserProfile());
	}

	/**
	 * Compares two {@link CalendarDate} objects.
	 */
	@Override
	public final int compare(final Object obj1,final Object obj2) {
		return  ((CalendarDate)obj1).diffDays((CalendarDate)obj2);
	}

	/**
	 * Sorts {@link #results} by date, passes the occurrence count to
	 * {@link UserProfile#setOccurrenceCount(int)} and returns the list.
	 *
	 * @return the sorted results list
	 */
	public final ArrayList getSortedResults() {
		// compare casts each entry to CalendarDate, so every entry must be one; all 42 entries are
		// sorted, recorded or not.
		Collections.sort(results, this);
		// The occurrence count is set only after sorting; reset() sets it back to 0.
		UserProfile.setOccurrenceCount(count);
		return results;
	}

	/**
	 * Clears {@link #results} and disables recording of occurrences.
	 */
	public final void clearResults() {
		results.clear();
		recording = false;
	}

	/**
	 * Marks in {@link #flags} every day of the range on which one of the schedules has an
	 * occurrence. Each schedule's interval is clipped to the range; day-mode schedules are
	 * checked day by day, the others are stepped by their interval from their start date.
	 * While recording is enabled, up to 42 occurrences are stored in {@link #results}.
	 *
	 * @return the flags array; index {@code i} is {@code rangeStart + i} days
	 */
	public final int[] computeOccurrences() {
		// Without recording, flags are cleared on every call; while recording, they accumulate
		// until reset().
		if (!recording) {
			Arrays.fill(flags,0);
		}
		for (final CycleSchedule sched : (ArrayList<CycleSchedule>)schedules) {

			// Schedules without valid days or without a start are skipped and mark nothing.
			if (!sched.hasValidDays() ||
					!sched.hasStart()) {
				continue;
			}
			else {
				final IntersectionResult intersection;
				final CalendarDate schedBgn = sched.getStart();
				final CalendarDate schedEnd = sched.getEnd();
				// Overlap test: the schedule starts no later than rangeEnd and ends no earlier
				// than rangeStart; anything else is NO_INTERSECTION.
				if (schedBgn.compareDate(rangeEnd) != DateOrder.GREATER &&
						schedEnd.compareDate(rangeStart) != DateOrder.LESS) {
					if (schedBgn.compareDate(rangeStart) == DateOrder.LESS) {
						if (schedEnd.isBetween(rangeStart,rangeEnd))
							intersection = IntersectionResult.SCHED_END_BTWEEN;
						else
							intersection = IntersectionResult.NEITHER_BTWEEN;
					}
					else if (schedBgn.isBetween(rangeStart,rangeEnd))
						if (schedEnd.isBetween(rangeStart,rangeEnd))
							intersection = IntersectionResult.BOTH_BTWEEN;
						else
							intersection = IntersectionResult.SCHED_BGN_BTWEEN;
					else
						intersection = null;
				}
				else {
					intersection = IntersectionResult.NO_INTERSECTION;
				}
				// clip the schedule's interval to the range
				switch (getSwitchMap()[intersection.ordinal()]) {
				// Cases 2 to 5 set cursorDate and limitDate to the overlapping part; a schedule
				// starting before rangeStart and ending inside the range becomes rangeStart
				// through its end.
				case 1:
					continue;

				case 2:
					cursorDate.setDateFrom(rangeStart);
					limitDate.setDateFrom(sched.getEnd());
					break;

				case 3:
					cursorDate.setDateFrom(sched.getStart());
					limitDate.setDateFrom(rangeEnd);
					break;

				case 4:
					cursorDate.setDateFrom(sched.getStart());
					limitDate.setDateFrom(sched.getEnd());
					break;

				case 5:
					cursorDate.setDateFrom(rangeStart);
					limitDate.setDateFrom(rangeEnd);
					break;
				}
				// day offset of the cursor from the range start
				int dayOffset = 0;
				if (intersection == null || intersection == IntersectionResult.NO_INTERSECTION) {
					continue;}
				else if (rangeStart.getYear() == cursorDate.getYear()) {
					// Same year: the offset is the day-of-year difference, for example rangeStart
					// day 40 and cursor day 45 give 5.
					dayOffset = cursorDate.getDayOfYear() -
							rangeStart.getDayOfYear();
				}
				else {
					// Across a year boundary, days are counted one by one from rangeStart up to
					// the cursor.
					tempDate.setDateFrom(rangeStart);
					while (!tempDate.isSameDay(cursorDate)) {
						++dayOffset;
						tempDate.add(Calendar.DATE,1);
					}
				}
				// Every offset written to flags must stay below 42, so the range may span at most
				// 42 days.
				if (sched.isDayMode()) {
					// The do-while checks the first clipped day before the limit test, so a
					// one-day overlap is still examined.
					do {
						if (sched.isDaySet(cursorDate.get(Calendar.DAY_OF_WEEK))) {
							// Recording relies on reset() having filled 42 entries; past 42,
							// occurrences still set flags but are not stored.
							if (recording &&
									count < 42) {
								((UserProfile)results.get(count))
								.setDateFrom(cursorDate);
								((UserProfile)results.get(count++))
								.setName(label);
							}
							flags[dayOffset] = 1;
						}
						++dayOffset;
						cursorDate.add(Calendar.DATE,1);
					} while (cursorDate.isNotAfter(limitDate));
				}
				else {
					int step;
					// The step in days: 2 weeks step 14 days, 3 days step 3.
					if (sched.getUnit() == IntervalUnit.WEEKS) {
						step = sched.getInterval() * 7;
					}
					else {
						step = sched.getInterval();
					}
					// Stepping starts at the schedule's own start, so occurrences stay on its
					// interval even when the range cuts in later.
					tempDate.setDateFrom(sched.getStart());

					// skip occurrences before the clipped start
					while (tempDate.isBefore(cursorDate)) {
						tempDate.add(Calendar.DAY_OF_YEAR,step);
					}
					// the first occurrence may fall after the clipped start
					dayOffset += tempDate.diffDays(cursorDate);

					while (tempDate.isNotAfter(limitDate)) {
						if (recording &&
								count < 42) {
							((UserProfile)results.get(count))
							.setDateFrom(tempDate);
							((UserProfile)results.get(count++))
							.setName(label);
						}
						flags[dayOffset] = 1;
						tempDate.add(Calendar.DAY_OF_YEAR,step);
						dayOffset += step;
					}
				}
			}
		}
		return flags;
	}

	/**
	 * Constructs a sorter with an empty 42-entry flags array.
	 */
	public ScheduleOccurrenceSorter() {
		// 42 days are six weeks of seven days.
		flags = new int[42];
	}
}
