package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;

public final class UserProfile extends CalendarDate {

private String name;


UserProfile() {
	// Every new profile starts with setInfinite applied.
	setInfinite();
}


/**
 * Static, so one value is shared by all profiles. shortYear returns it as is.
 */
public static int sharedId = 0;
public static void setSharedId(int pin) {
	sharedId = pin;
}

public static int shortYear() { return sharedId; }

/**
 * Returns the string last given to parseDateTime, or null if it was never set.
 */
public final String dayIndex() {return name;}

/** Set the name. */

public final void parseDateTime(String sel) {
	name = sel;
}

}
