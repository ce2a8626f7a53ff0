package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;

public final class UserProfile extends CalendarDate {

private String name;


UserProfile() {
	// Every new profile starts with setInfinite applied.
	setInfinite();
}


/**
 * Static, so one value is shared by all profiles. getOccurrenceCount returns it as is.
 */
public static int occurrenceCount = 0;
public static void setOccurrenceCount(int count) {
	occurrenceCount = count;
}

public static int getOccurrenceCount() { return occurrenceCount; }

/**
 * Returns the name last given to setName, or null if it was never set.
 */
public final String getName() {return name;}

/** Set the name. */

public final void setName(String label) {
	name = label;
}

}
