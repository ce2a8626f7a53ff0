package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/** The singleton store of measurements for WeightLiftLog. */

public final class MeasurementList implements Comparator {

/**
 * Created on the first getInstance call, which also binds the database store; later calls return
 * this same object.
 */
private static MeasurementList instance = null;
private static ArrayList pendingEntries = new ArrayList<>();
private static ArrayList pendingDeletes = new ArrayList<>();
private static WorkoutDatabase dataStore = null;
/**
 * Static flag set by load and cleared by reset, so loadStats runs once per reset cycle.
 */
private static boolean loaded = false;

private Measurement current = null;
/**
 * Holds the field values of the current record as they were when it became current.
 * restoreDeleted copies them back into the current record.
 */
private final Measurement snapshot = new Measurement();
private final ArrayList<Measurement> measurements = new ArrayList<>();
private final ArrayList<Measurement> deleted = new ArrayList<>();


/** Singleton constructor. */

private MeasurementList() {
}


/**
 * @return the shared instance, created on first use
 */

public static MeasurementList getInstance() {
	if (instance == null) {
		instance = new MeasurementList();
		dataStore = WorkoutDatabase.getInstance();
	}
	return instance;
}


/**
 * Load the measurements once from the database.
 * @throws DatabaseException
 */

public static final void load() throws DatabaseException {
	// The store is fetched on every call, but loadStats runs only while loaded is false. Call
	// reset to make the next load read again.
	dataStore = WorkoutDatabase.getInstance();
	if (!loaded) {
		dataStore.loadStats();
		loaded = true;
	}
}


/**
 * Capture the current record's field values into the snapshot.
 */

private void saveCurrent() {
	if (current != null) {
		snapshot.assign(current);
	}
}


/**
 * Add a record to the managed list (appended, then re-sorted).
 * @param newMeas
 * @return
 */

public final Measurement add(Measurement newMeas) {
	// Re-sorting after each append keeps the index-based navigation below in date order.
	measurements.add(newMeas);
	sort();
	return newMeas;
}


/** Sort the managed list into day and time order (stable). */

public final void sort() {
	Collections.sort(measurements, this);
}

/**
 * Is no other record in the managed list at the same day and time?
 * @param elem
 * @return
 */

public final boolean isUnused(CalendarDate elem) {
	Measurement curr = null;
	boolean rt = true;
	Iterator iter = measurements.iterator();
	while (rt && iter.hasNext()) {
		curr = (Measurement) iter.next();
		// Precondition: current must be non-null, because its local id is read on every pass.
		if (curr.getLocalId() != current.getLocalId()) { // skip the current record itself
			if (curr.getDate().isSameDayAndTime(elem)) {
				rt = false;
			}
		}
	}
	return rt;
}


/** Discard all cached lists and mark the data as not yet loaded. */

public final void reset() {
	clearLists();
	loaded = false;
}


/**
 * @param meas
 */

public final void setCurrent(Measurement meas) {
	this.current = meas;
	snapshot.assign(current);
}


/**
 * @param o1
 * @param o2
 * @return
 */

@Override
public final int compare(Object o1, Object o2) {
  Measurement first = (Measurement)o1;
  Measurement second = (Measurement)o2;
	// Two records on the same day at different times compare as 0. The stable sort then keeps them
	// in insertion order.
	return first.getDate().isAfter(second.getDate()) ? 1 : (first.getDate().isSameDay(second.getDate()) ? 0 : -1);
}


/**
 * Mark the current record for deletion. (Deletion is not done immediately.)
 * Move the current record from the managed list to the deleted list,
 * and set the current element to null.
 */

public final void removeCurrent() {
	// The record stays recoverable through restoreDeleted until clearDeleted or clearLists runs.
	// Afterwards hasCurrent is false.
	deleted.add(current);
	measurements.remove(current);
	current = null;
}


public final ArrayList<Measurement> getDeleted() {
	return deleted;
}


/** Create a new record, add it to the managed list and return it. */

public final Measurement addNew() {
	Measurement rt = new Measurement();
	rt.getDate().setInfinite();
	add(rt);
	return rt;
}


/**
 * @return
 */

public final boolean isFirst() {
	// indexOf gives -1 when current is null or not in the list, so this is false then.
	return measurements.indexOf(current) == 0;
}


/**
 * @return
 */

public final boolean isLast() {
	// On an empty list with no current record, -1 equals size - 1, so this returns true.
	return measurements.indexOf(current) == measurements.size() - 1;
}


/**
 * Select the prior record (chronologically) as the current record.
 * @return
 */

public final int previous() {
	return step(-1);
}


/**
 * Select the next record (chronologically) as the current record.
 * @return
 */

public final int next() {
	return step(1);
}


/**
 * Move the current position to the specified step offset in the currently sorted list.
 * The offset should generally be -1 or +1.
 */

private int step(int offset) {
	int rt = 0;
	// With one record, that record is current and 0 is returned. With none, -1 is returned.
	if (measurements.size() == 1) {
		current = measurements.get(0);
	} else if (measurements.size() == 0) {
		rt = -1;
	} else {
		// The index of current plus offset must lie within the list, or get throws
		// IndexOutOfBoundsException.
		current = measurements.get(measurements.indexOf(current) + offset);
		rt = measurements.indexOf(current);
	}
	// The snapshot is taken of the record now current.
	saveCurrent();
	return rt;
}


/**
 * Select the first chronological record as the current record.
 * @return
 */

public final int first() {
	// With no record, current is left as is, but 0 is still returned.
	if (measurements.size() > 0) {
		current = measurements.get(0);
	}
	saveCurrent();
	return 0;
}


/**
 * Select the last chronological record as the current record.
 * @return
 */

public final int last() {
	if (measurements.size() > 0) {
		current = measurements.get(measurements.size() - 1);
	}
	saveCurrent();
	// Returns -1 for an empty list.
	return measurements.size() - 1;
}


/** The 1-based position of the current record, or 0 if there is none. */

public final int getPosition() {
	// For example, the third record in the sorted list gives 3.
	return current == null || measurements.size() == 0 ? 0 : measurements.indexOf(current) + 1;
}


/**
 * Restore the current record from the snapshot and move all pending deleted list items
 * to the managed list.
 */

public final void restoreDeleted() {
	if (current != null) {
		// assign keeps the snapshot's updated flag, so earlier unsaved edits are still saved.
		current.assign(snapshot);
	}
	// Every deleted record returns at once, then the list is re-sorted.
	measurements.addAll(deleted);
	deleted.clear();
	sort();
}


/** Empty the managed and deleted lists, and clear the current record. */

public final void clearLists() {
	measurements.clear();
	deleted.clear();
	// The pending lists are static, so this clears them for every user of the class.
	pendingEntries.clear();
	pendingDeletes.clear();
	current = null;
}


public final Measurement getCurrent() {return current;}

public final ArrayList<Measurement> getList() {return measurements;}
public final int size() {return measurements.size();}

public final Measurement selectLast() {
	Measurement rt = null;
	if (measurements.size() == 0) {
	} else {
		// The record being left is saved first, then the snapshot is retaken from the new current
		// record. An empty list returns null and leaves current untouched.
		saveCurrent();
		current = measurements.get(measurements.size() - 1);
		snapshot.assign(current);
		rt = current;
	}
	return rt;
}

public final boolean hasCurrent() { return current != null; }

/** Erase all records in the deleted list. */

public final void clearDeleted() {deleted.clear();}

}
