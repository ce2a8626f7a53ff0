package com.dorvaren.WeightLiftLog;

/**
 * Base of MuscleGroup: the group's name. MuscleGroup also hands in its position in GROUP_NAMES,
 * which nothing reads.
 */
public class Category
{
	private final String groupName;

	Category(int position, String groupName)
	{
		this.groupName = groupName;
	}

	public final String getGroupName()
	{
		return groupName;
	}
}
