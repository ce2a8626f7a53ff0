package com.dorvaren.WeightLiftLog;

import java.util.Comparator;

final class WorkoutNameComparator implements Comparator
{			
	@Override
	public final int compare(Object str1, Object str2)
	{
	   // Case-sensitive ordering by character code, so "Z" sorts before "a".
	   return ((Exercise)str1).getName().compareTo(((Exercise)str2).getName());
	}   
}
