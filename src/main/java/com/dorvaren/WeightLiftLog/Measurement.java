/*
 * Holds one dated set of sixteen body measurements in a fixed float array whose indices match
 * LABELS, with zero meaning no value entered. The setters mark the record updated only when a
 * value really changes. copyFrom and assign both copy the date and all values from another record:
 * copyFrom clears the updated flag, while assign carries the source's flag over. Named getters
 * read fixed indices, and BMI is derived from height and weight.
 */
package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;

/** Measurement values */

public final class Measurement extends BaseRecord {

/**
 * Holds exactly one slot per LABELS entry. Both data constructors copy LABELS.length values, so an
 * input array must have at least sixteen entries.
 */
private final float[] values =
{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

public CalendarDate date =
new CalendarDate();

public static final String[] LABELS = {
"Height", "Weight", "BMI", "Body Fat",
"Shoulders", "Chest", "Waist", "Neck",
"Left Bicep", "Right Bicep", "Left Forearm", "Right Forearm",
"Left Thigh", "Right Thigh", "Left Calve", "Right Calve"
};


/**
 * Construct a new, empty measurement object.
 */

public Measurement() {
}


public Measurement(int newId, CalendarDate newDate, float[] values) {
	super(newId);
	this.date.copyFrom(newDate);
	System.arraycopy(values, 0, this.values, 0, LABELS.length);
}


public Measurement(CalendarDate newDate, float[] values) {
	this.date.copyFrom(newDate);
	System.arraycopy(values, 0, this.values, 0, LABELS.length);
}


/**
 * Uses the pounds-and-inches formula, for example height 70 and weight 160 give 160 / 4900 * 703,
 * about 22.95. If either input is zero, it returns 0 instead of dividing.
 */
public static float calculateBmi(float height, float weight) {
	if (height == 0 || weight == 0) {
		return 0;
	} else {
		return (float)((weight / (height * height)) * 703.0);
	}
}


/** Format a value, using "---" for zero. */

private static final String formatValue(float val) {
	return val == 0 ? "---" : String.format("%6.3f", val);
}


public static final String getLabel(int ordinal) {
		return LABELS[ordinal];
}


public final float getBmi() {return calculateBmi(values[0], values[1]);}


public final void setValue(int i, float val) {
	if (values[i] != val) {
		markUpdated();
		values[i] = val;
	}
}

public final void copyFrom(Measurement src) {
	date.copyFrom(src.date);
	System.arraycopy(src.values, 0, this.values, 0, this.values.length);
	// Unlike assign, this always leaves the copy marked as not updated.
	this.updated = false;
}


public final void setDate(CalendarDate newDate) {
	if (!date.isSameMoment(newDate)) {
		updated = true;
		date.copyFrom(newDate);
	}
}


/**
 * A zero value formats as an empty string here, but as "---" in the Text getters.
 */
public final String getFormatted(int i) {return values[i] == 0 ? "" : String.format("%6.3f", values[i]);}


public final void assign(Measurement elem) {
	this.date.copyFrom(elem.date);
	System.arraycopy(elem.values, 0, this.values, 0, this.values.length);
	this.updated = elem.updated;
}


@Override
public final boolean isEmpty() {
	int i = 0;
	// The record is empty only when every value is zero; the date is not checked.
	while (i < values.length && values[i] == 0f) {
		i++;
	}
	return i == values.length;
}


public final CalendarDate getDate() { return date; }
public final float[] getValues() { return values; }
public final float getWaist() { return values[6]; }
public final float getHeight() { return values[0]; }
public final float getWeight() { return values[1]; }
public final float getShoulders() { return values[4]; }
public final float getChest() { return values[5]; }
public final float getLeftBicep() { return values[8]; }
public final float getRightBicep() { return values[9]; }
public final String getLeftBicepText() { return formatValue(values[8]); }
public final float getBodyFat() { return values[3]; }
public final float getLeftForearm() { return values[10]; }
public final float getRightForearm() { return values[11]; }
public final String getLeftForearmText() { return formatValue(values[10]); }
public final float getLeftThigh() { return values[12]; }
public final float getRightThigh() { return values[13]; }
public final String getLeftThighText() { return formatValue(values[12]); }
public final float getLeftCalf() { return values[14]; }
public final float getRightCalf() { return values[15]; }
public final String getLeftCalfText() { return formatValue(values[14]); }
public final float getNeck() { return values[7]; }

}
