package com.dorvaren.WeightLiftLog;

/** Provides enumerated indicators for success vs various failure conditions
 * for checks of workout names. */
public enum WktNameStatus
{
	VALID, // name is valid
	WKT_NAME_BLANK, // name is blank
	WKT_NAME_DUPLICATE, // name matches another workout
	/**
	 * checkNameForCurrent returns this when the name is the current workout's own.
	 */
	WKT_NAME_UNMODIFIED	// indistinguishable from the existing name for the specified workout id
}
