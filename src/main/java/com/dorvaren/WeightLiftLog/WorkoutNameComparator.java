/*
 * Sorts workouts with String.compareTo on their names, which is case-sensitive, so "Squat" sorts
 * before "bench".
 */
package com.dorvaren.WeightLiftLog;

import java.util.Comparator;

final class WorkoutNameComparator implements Comparator
{			
	@Override
	public final int compare(Object one, Object two)
	{
	   return ((Exercise)one).getName().compareTo(((Exercise)two).getName());
	}   
}
