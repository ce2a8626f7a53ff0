/*
 * Repeat units for a schedule interval; UNDEFINED makes interval mode invalid.
 */
package com.dorvaren.WeightLiftLog;

public enum IntervalUnit
{
	UNDEFINED,
	DAYS,
	WEEKS
}
