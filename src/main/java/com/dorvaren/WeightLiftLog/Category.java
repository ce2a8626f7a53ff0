package com.dorvaren.WeightLiftLog;

/**
 * Base of MuscleGroup: the group's position in GROUP_NAMES and its name.
 */
public class Category
{
	private final int position;
	private final String groupName;

	Category(int position, String groupName)
	{
		this.position = position;
		this.groupName = groupName;
	}

	public final String getGroupName()
	{
		return groupName;
	}
}
