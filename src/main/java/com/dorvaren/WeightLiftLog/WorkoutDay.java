package com.dorvaren.WeightLiftLog;

import android.util.Log;
import com.dorvaren.yonkinlib.CalendarDate;

public final class WorkoutDay extends BaseRecord {

private final CalendarDate startDate = new CalendarDate();
/**
 * The baseline for isUpdated. It is set at construction and again in clearUpdated.
 */
private final CalendarDate originalDate = new CalendarDate();
private final LiftManager liftList;

private final CalendarDate tempDate = new CalendarDate();

private WorkoutTimerTask timer;


/**
 * Workout day constructor for use when a timer start value is supplied.
 */

public WorkoutDay(int idIn, CalendarDate dateIn, long timerStart) {
	super(idIn);
	this.liftList = new LiftManager();
	startDate.copyFrom(dateIn);
	originalDate.copyFrom(dateIn);
	timer = new WorkoutTimerTask();
	// The timer is restored from the stored start value.
	timer.getTimer().setTotalSeconds(timerStart);
}


public final WorkoutTimerTask getTimer() { return timer; }
public final void setTimer(WorkoutTimerTask inTimer) {timer = inTimer;}
public final void setDate(CalendarDate inDate) {
	// The date is copied and the record marked updated only when the moment differs.
	if (!startDate.isSameMoment(inDate)) {
		startDate.copyFrom(inDate);
		markUpdated();
	}
}


/**
 * Workout day constructor without a timer.
 */

public WorkoutDay(CalendarDate dateIn) {
	// This constructor leaves timer null until setTimer is called.
	liftList = new LiftManager();
	startDate.copyFrom(dateIn);
	originalDate.copyFrom(dateIn);
}


/**
 * @param liftDefId 
 * @return 
 */

public final boolean isLiftSet(int liftDefId) {
	return liftList.containsLift(liftDefId);
}


@Override
public final boolean isEmpty() {return false;}

public final boolean sameDateAs(CalendarDate inDate) {
	// Compares the calendar date only; the time of day is ignored.
	return startDate.getYear() == inDate.getYear() &&
	startDate.getMonth() == inDate.getMonth() &&
	startDate.getDayOfMonth() == inDate.getDayOfMonth();
}


/**
 * Drops the lift selection of this workout; its lifts are kept for resetSelection.
 */

public final void clearLifts() {
	liftList.clear();
}


/**
 * Does this workout day have any lifts in it?
 */

public final boolean hasLifts() {
	return !liftList.isEmpty();
}


/**
 * Remove the last lift.
 */

public final void removeLastLift() {
	liftList.removeLift(liftList.last().getLiftDefId());
}


public final LiftManager getLifts() {
	return liftList;
}


/**
 * Provide a copy of the workout date.
 */

public final CalendarDate getDateForDisplay() {
	// The copy is written into the reused tempDate field rather than into a new object.
	return tempDate.copyFrom(startDate);
}


/**
 * Log the day's summary, then drop each lift's empty sets if there are any lifts.
 */

public final void logDebug() {
	Log.d("WktDate", String.format("%3d|%3d|%s|Lift Count %2d\n",
	id, localId, startDate.toDateTimeString(), liftList.size()));
	// Besides logging, this drops empty sets, so calling it changes the lifts' sets.
	if (liftList.size() > 0) {
		liftList.dropEmpty();
	}
}


/**
 * Clear update flags for day and all its lifts.
 */

@Override
public final void clearUpdated() {
	super.clearUpdated();
	// Resets the lifts and makes the current date the new baseline for isUpdated.
	liftList.reset();
	originalDate.copyFrom(this.startDate);
}


@Override
public final boolean isUpdated() {
	// Only a date change since the baseline counts. The base flag and the lifts are not consulted
	// here.
	return !startDate.isSameMoment(originalDate);
}



/**
 * 
 * @param other 
 * @return 
 */

@Override
public final boolean equals(Object other) {
	WorkoutDay o = (WorkoutDay)other;
	// Equality rests on the local id alone, and the cast is unchecked.
	return getLocalId() == o.getLocalId();
}

}
