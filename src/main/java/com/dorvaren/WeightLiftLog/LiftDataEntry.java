package com.dorvaren.WeightLiftLog;

/**
 * One LIFT_DATA row: the ENTRY_ID and ENTRY_NAME of an option.
 */
final class LiftDataEntry
{
	final int id;
	final String name;

	LiftDataEntry(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
}
