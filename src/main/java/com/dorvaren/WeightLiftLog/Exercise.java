package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;

/**
 * Record of an exercise, with its date, notes, schedules and workout days.
 */

public final class Exercise extends BaseRecord {

private String name;
private final CalendarDate date = new CalendarDate();
private final StringBuilder notes = new StringBuilder(32);
private boolean metric = true;

private final CycleCollection cycles = new CycleCollection();
private final CalendarDate backup = new CalendarDate();
private final WktDateManager dateManager = new WktDateManager();
/**
 * Static, so a single pair of dates serves every Exercise.
 */
private static final CalendarDate scratchA = new CalendarDate();
private static final CalendarDate scratchB = new CalendarDate();
private final CalendarDate scratchC = new CalendarDate();
private final CalendarDate startState = new CalendarDate();


Exercise() {
}


Exercise(int id, CalendarDate inputDate,
		String inputName, String inputNotes, boolean metric) {
	super(id);
	this.name = inputName;
	this.date.copyFrom(inputDate);
	// Inserting at 0 into the empty builder sets the notes. A null argument inserts the text
	// "null".
	this.notes.insert(0, inputNotes);

	this.metric = metric;
}


/**
 * The constructor for a new, empty Exercise.
 * @param name The exercise name
 */

public Exercise(String name) {
	// The date and notes stay empty, and metric stays true.
	this.name = name;
}


public final void setMetric(boolean val) {
	this.metric = val;
	// Marks the record updated even when the value does not change, unlike setName.
	markUpdated();
}


/**
 * Does the exercise have notes?
 * @return True if a notes string is available for this exercise, else False.
 */

public final boolean hasNotes() {
	return notes.length() > 0;
}


/**
 * @param name 
 * @return True if the name changed.
 */

public final boolean setName(String name) {
	boolean changed = false;
	// name must be non-null here. The package no-argument constructor leaves it null.
	if (!this.name.equals(name)) {
		markUpdated();
		this.name = name;
		changed = true;
	}
	return changed;
}


@Override
public final boolean isEmpty() {
	// An exercise never counts as empty, whatever its fields hold.
	return false;
}


public final CalendarDate getDate() {
	return date;
}


/**
 * Refresh the schedule and day lists.
 */

public final void refreshAll() {
	cycles.refresh();
	dateManager.refreshAll();
}


public final int getDayCount() {
	return dateManager.getCount();
}


/**
 * 
 * @param other 
 * @return 
 */

@Override
public final boolean equals(Object other) {
	// The argument is cast without a check: a non-Exercise throws ClassCastException. Dates
	// compare by day only, and the id is not compared.
	Exercise o = (Exercise)other;
	return name.equals(o.name) && notes.toString().equals(o.notes.toString()) &&
	date.isSameDay(o.date) && metric == o.metric &&
	cycles.equals(o.cycles);
}


public final CycleCollection getCycles() {return cycles;}
public final String getName() {return name;}
public final String getNotes() {return notes.toString();}
public final boolean isMetric() {return metric;}

public final WktDateManager getDateManager() { return dateManager; }

}
