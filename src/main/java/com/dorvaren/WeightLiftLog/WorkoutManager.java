/*
 * Keeps the app-wide workout list sorted by name, plus a list of deleted workouts that waits for
 * database sync. Both lists are static. The singleton instance holds only the current selection,
 * which is used by the delete, select and index methods. Adding a workout re-sorts the list, so
 * index-based selection follows name order. Names are checked in three ways: addWorkout and
 * validateName reject blank or duplicate names, checkNameForCurrent tells a rename to the same
 * name apart from a clash, and makeUniqueName adds a number to a name.
 */
package com.dorvaren.WeightLiftLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class WorkoutManager
{
	private static WorkoutManager instance = null;
	/**
	 * Static, so every caller shares one list whatever instance it holds.
	 */
	private static ArrayList<Exercise> workouts = new ArrayList<Exercise>(); 
	/**
	 * Removed workouts stay here until the caller reads getDeleted() and then calls
	 * clearDeleted().
	 */
	private static ArrayList<Exercise> deletedWorkouts = new ArrayList<Exercise>(); 
	private Exercise current;
	private static WorkoutNameComparator nameComparator = new WorkoutNameComparator();
	/**
	 * One buffer, rebuilt on each getWorkoutNames() call, so a reference kept earlier changes
	 * under its holder.
	 */
	private static ArrayList<String> workoutNames = new ArrayList<String>();
	
	private WorkoutManager()
   {
		this.current = null;
   }

	public static Exercise addWorkout(Exercise newWorkout)
	{
		Iterator i = workouts.iterator();
		boolean unique = true;
		
		// The trimmed names are compared, so surrounding spaces do not make a name unique.
		String name = newWorkout.getName().trim();
		// For a blank name the method returns null and adds nothing.
		if (name.length() == 0)
			newWorkout = null;
		else
		{
			// Stored names are trimmed before comparing, so " Squat " blocks a new "Squat" and
			// null is returned.
			while(unique && i.hasNext())
				unique = !((Exercise)(i.next())).getName().trim().equals(name);
			if (!unique)
				newWorkout = null;
			else
			{
				workouts.add(newWorkout);
				sortWorkouts();
			}		
		}
		return newWorkout;
	}

	/** Convenience method to create a workout and add it to the collection. */
	public static Exercise createWorkout(String name)
	{
		// Unlike addWorkout, the name is added as given, with no blank or duplicate check.
		Exercise created = new Exercise(name);
		workouts.add(created);
		sortWorkouts();
		return created;
	}

	public static boolean containsDay(int liftDefId)
	{
		Iterator i = workouts.iterator();
		boolean found = false;

		// Stops at the first workout whose date manager has a day with this lift set.
		while(!found && i.hasNext())
			if (((Exercise)i.next()).getDateManager().containsDay(liftDefId))
				found = true;
		return found;
	}
		
	public static WorkoutDay findDateById(int id)
	{
		Iterator i = workouts.iterator();
		WorkoutDay d = null;
		boolean notFound = true;

		while(notFound && i.hasNext())
		{
		   // d stays null when no workout has a day with this SQL id.
		   d = ((Exercise)i.next()).getDateManager().findById(id);
		   if (d != null) // found in workout collection
		   	notFound = false;
		}
		
	   return d;
	}

	/** Singleton accessor method */
	public static WorkoutManager getInstance()
	{
	   if (instance != null)
	   	return instance;
	   else
	   {
	   	instance = new WorkoutManager();
	   	return instance;
	   }
	}
	
	public static String makeUniqueName(String wktName)
	{
		// With no workouts the name is returned unchanged.
		if (workouts.size() == 0)
			return wktName;
		
		String workoutName = wktName;
		int workoutIndex;
		int count = 1;
		boolean match = true;

		// append an increasing number until no workout has the name
		while(match)
		{
			match = false;
			workoutIndex = 0;
			while(!match && workoutIndex < workouts.size())
				match = workouts.get(workoutIndex++).getName().equals(workoutName);
			if (match)
			{
				// The suffix goes on the original name and each try scans the whole list again.
				// With "Bench" and "Bench1" taken, it tries Bench1 and then returns Bench2.
				// Comparison is exact, with no trimming.
				workoutName = wktName + count;
				++count;
			}
		}
		return workoutName;
	}
	
	public static WktNameStatus validateName(String newName)
	{
		Iterator i = workouts.iterator();
		WktNameStatus result = WktNameStatus.VALID;
		boolean unique = true;
	
		// Only the new name is trimmed, and stored names are compared as they are.
		String name = newName.trim();
		if (name.length() == 0)
			result = WktNameStatus.WKT_NAME_BLANK;
		else
		{
			while(unique && i.hasNext())
				unique = !name.equals(((Exercise)(i.next())).getName());
			
			if (!unique)
				result = WktNameStatus.WKT_NAME_DUPLICATE;
		}
		return result;
	}
	
	public static void clearAll()
	{
		workouts.clear();
		deletedWorkouts.clear();
	}
	
	/** throws an exception if no workout matches the id 
	 * @throws DatabaseException */
	public static Exercise getWorkoutById(int sqlId) throws DatabaseException
	{
		Iterator i = workouts.iterator();
		Exercise found = null;
		boolean notFound = true;

		while(notFound && i.hasNext())
		{
		   found = (Exercise)i.next();
		   if (found.getId() == sqlId) // found in workout collection
		   	notFound = false;
		}
		// A missing id raises DatabaseException rather than returning null.
		if (notFound) // not found
	   	throw new DatabaseException("Failed to find workout with SQL ID = " + sqlId);

		return found;
	}
	
	public static ArrayList<Exercise> getDeleted()
	{
		return deletedWorkouts;
	}

	public static void clearDeleted()
	{
		deletedWorkouts.clear();
	}

	/**
	 * Requires a current workout that is in the list, since remove(-1) would throw. It returns the
	 * position the workout was removed from.
	 */
	public final int deleteCurrent()
	{
		int wktIndex = this.indexOfCurrent();
		deletedWorkouts.add(this.current);
	   workouts.remove(wktIndex);
	   this.current = null;
	   return wktIndex;
	}
	
	public final static int getCount()
	{
		return workouts.size();
	}
	
	public final Exercise selectByIndex(int index)
	{
		// An index outside 0..size-1 throws.
		this.current = workouts.get(index);
		return this.current;
	}
	
	public static void sortWorkouts() // by name
	{
		Collections.sort(workouts, nameComparator);
	}

	/**
	 * current must be set. If the name matches only the current workout (same local id) the result
	 * is WKT_NAME_UNMODIFIED, and if it matches another workout the result is WKT_NAME_DUPLICATE.
	 * Only the first match counts.
	 */
	public final WktNameStatus checkNameForCurrent(String newName)
	{
		Iterator i = workouts.iterator();
		Exercise matched = null;
		int thisLocalId = this.current.getLocalId();
	
		String name = newName.trim();
		WktNameStatus result = WktNameStatus.VALID;
		
		if (name.length() == 0)
			result = WktNameStatus.WKT_NAME_BLANK;
		else
		{
			boolean unique = true;
			while(unique && i.hasNext())
			{
				matched = (Exercise)(i.next());
				if (name.equals(matched.getName()))
				{
					unique = false;
					if (matched.getLocalId() != thisLocalId)
						result = WktNameStatus.WKT_NAME_DUPLICATE;
					else
						result = WktNameStatus.WKT_NAME_UNMODIFIED;
				}
			}
		}
		return result;
	}
	
	public final Exercise selectByName(String name)
	{
		Iterator i = workouts.iterator();
		boolean found = false;
		this.current = null;
		
		while(!found && i.hasNext())
		{
			this.current = (Exercise)i.next();
			// The name must match exactly, with no trimming, and the first match in name order
			// wins.
			found = this.current.getName().equals(name);
		}
		return found ? this.current : null;
	}
	
	/** Goes through all workouts searching for my Local Id */
	public final int indexOfCurrent()
	{
		// -1 when the current workout is no longer in the list.
		int index = -1;
		
		int listIndex = 0;
		boolean notFound = true;
		
		while (notFound && listIndex < workouts.size())
		{
			// Matching by local id also finds workouts that have not been saved yet (SQL id 0).
			if (workouts.get(listIndex++).getLocalId() == this.current.getLocalId())
			{
				notFound = false;
			}
		}
		// listIndex was already advanced past the match, so subtracting 1 gives the matched
		// position.
		if (!notFound)
			index = listIndex - 1;
		
		return index;
	}

	public final static ArrayList<Exercise> getWorkouts()
	{
	   return workouts;
	}
	
	/** Returns a reference to the workout names ArrayList */
	public final static ArrayList<String> getWorkoutNames()
	{
		Iterator i = workouts.iterator();
		Exercise currentWorkout;
		// The names come out in list order, which is name order after each add.
		workoutNames.clear();

		while(i.hasNext())
		{
			currentWorkout = (Exercise)i.next();
			workoutNames.add(currentWorkout.getName());
		}
		return workoutNames;
	}
	
	public final boolean hasCurrent()
	{
		return this.current != null;
	}
	public final Exercise getCurrent()
	{
		return this.current;
	}
	/**
	 * Clears the shared lists and the singleton, so the next getInstance() builds a new manager.
	 */
	public final void reset()
	{
		workouts.clear();
		deletedWorkouts.clear();
		workoutNames.clear();
		this.instance = null;
		this.current = null;
	}
}
