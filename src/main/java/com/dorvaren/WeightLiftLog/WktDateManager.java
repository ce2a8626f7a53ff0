package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.DateOrder;
import com.dorvaren.yonkinlib.LayoutFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/** managed list of date objects for workout overview */
public final class WktDateManager implements Comparator
{
	/**
	 * Kept sorted by display date with this class as comparator, so index order is calendar order.
	 * Navigation relies on selected being an element of this list.
	 */
	private final ArrayList<WorkoutDay> dates;
	private WorkoutDay selected;
	private static CalendarDate dateHelper = new CalendarDate();

	public WktDateManager()
	{
		this.dates = new ArrayList<WorkoutDay>();
		this.selected = null;
	}
	
	/** Copies the lifts of the nearest day with valid lifts into the selected day,
	 * searching earlier days first. If no such day is found, the selected day is left unchanged. */
	private LiftManager selectValidDate()
	{
		// Requires a non-null selected day. A day that already has valid lifts is returned
		// untouched.
		if (!this.selected.getLifts().isEmpty())
			return this.selected.getLifts();

		int dateIndex;
		int selectedIndex = this.dates.indexOf(this.selected);
		
		// Searches earlier days first. The loop ends at -1 when none has valid lifts.
		for(dateIndex = selectedIndex - 1; dateIndex >= 0; dateIndex--)
		{
			if (!dates.get(dateIndex).getLifts().isEmpty())
				break;
		}

		if (dateIndex < 0)
		{
			// Then searches later days. Reaching size means none was found, which maps to -1
			// below.
			for(dateIndex = selectedIndex + 1; dateIndex < this.dates.size(); dateIndex++)
			{
				if (!dates.get(dateIndex).getLifts().isEmpty())
					break;
			}
			if (dateIndex == this.dates.size())
				dateIndex = -1;
		}
		if (dateIndex != -1)
			this.selected.getLifts().copyFrom(dates.get(dateIndex).getLifts());
		return this.selected.getLifts();
	}

	public final void deleteSelected()
	{
		LayoutFactory.logDebug("WktDateMgr", false, "deleteSelectedWktDate " + this.dates.indexOf(this.selected));
		// The selected day must be in the list. An index of -1 makes remove throw
		// IndexOutOfBoundsException.
		this.dates.remove(this.dates.indexOf(this.selected));
		this.selected = null;
	}

	/**
	 * Sets bit value 2 in results[distance] for each day with lifts, where distance is the day
	 * count from start. results must hold an entry for every day from start through end.
	 */
	public final void markDaysInRange(CalendarDate start, CalendarDate end, int[] results)
	{
		int dayOfYear;
		int distance;
		Iterator i = this.dates.iterator();
		WorkoutDay d;
		CalendarDate dDate;
		dateHelper.copyYearMonthDay(start);
		int startYearDay = start.getDayOfYear();

		while(i.hasNext())
		{
			d = (WorkoutDay)i.next();
			dDate = d.getDateForDisplay();
			// Marks dates from start through end, both inclusive.
			if ((((dDate.compareDate(start) == DateOrder.GREATER) || (dDate.compareDate(start) == DateOrder.EQUAL)) &&
					(dDate.compareDate(end) == DateOrder.LESS)) || (dDate.compareDate(end) == DateOrder.EQUAL))
			{
				// mark this date
				dayOfYear = dDate.getDayOfYear();
				if (dayOfYear >= startYearDay) // still in same year
					distance = dayOfYear - startYearDay;
				else // crossed to new year
					distance = ((start.isLeapYear(start.getYear()) ? 366 : 365) - startYearDay + dayOfYear);
				if (d.hasLifts())
					results[distance] = results[distance] | 2;
			}
		}
	}

	public final boolean containsDay(int liftDefId)
	{
		Iterator i = this.dates.iterator();
		while(i.hasNext())
			if (((WorkoutDay)i.next()).isLiftSet(liftDefId))
				return true;
		return false;
	}

	/**
	 * Checks to see if the given date is an acceptable date for the currently selected workout day.
	 * Dates must not already exist for another workout day. 
	 * @param dateIn the CalendarDate to validate
	 * @return true if the date is valid
	 */
	public final boolean isDateAvailable(CalendarDate dateIn)
	{
		Iterator i = this.dates.iterator();
		boolean valid = true;
		WorkoutDay wd;

		while((valid == true) && i.hasNext())
		{
			wd = (WorkoutDay)i.next();
			// Matching by local id keeps the selected day from conflicting with its own date.
			// Requires a non-null selected day.
			if ((wd.getLocalId() != this.selected.getLocalId())  && wd.getDateForDisplay().isSameDay(dateIn))
				valid = false;
		}
		return(valid);
	}
	
	public final int getCount()
	{
		return this.dates.size();
	}
	
	/** Returns the workout day with the given SQL id or null */
	public final WorkoutDay findById(int id)
	{
		Iterator i = this.dates.iterator();
		WorkoutDay d = null;
		boolean notFound = true;

		// Returns the first day with the id, or null when none matches or the list is empty.
		while(notFound && i.hasNext())
		{
			d = (WorkoutDay)i.next();
			notFound = d.getId() != id;
		}
		if (notFound)
			return null;
		return d;
	}

	/** Returns a correctly selected workout date or a new day. */
	public final WorkoutDay findOrAddDate(CalendarDate dayIn)
	{
		Iterator i = this.dates.iterator();
		this.selected = null;
		boolean notFound = true;
		
		// try to select the specified date
		while(i.hasNext() && notFound)
		{
			this.selected = (WorkoutDay)i.next();		
			if (selected.sameDateAs(dayIn))
				notFound = false;
		}
		// The loop leaves selected on the last day when nothing matches, so the date is checked
		// again here.
		if (this.selected == null || !this.selected.sameDateAs(dayIn))
		{
			this.selected = new WorkoutDay(dayIn);
			this.dates.add(this.selected);
			// The new day is sorted in so that previous and next keep following calendar order.
			Collections.sort(this.dates, this);
		}
		// Fills an empty selected day from the nearest day with valid lifts.
		if (this.selected.getLifts().isEmpty())
			this.selectValidDate();
		return this.selected;
	}
	
	public final void clearSelected()
	{
		this.selected.clearLifts();
	}

	public final void addDate(WorkoutDay newDate)
	{
		this.dates.add(newDate);
		Collections.sort(this.dates, this);
	}
	
	@Override
	public final int compare(Object date1, Object date2)
	{	
		// The sign of the day difference sets the sort order.
		return ((WorkoutDay)date1).getDateForDisplay().diffDays(((WorkoutDay)date2).getDateForDisplay());
	}
	
	public final void sortDates()
	{
		Collections.sort(this.dates, this);
	}
	
	public final ArrayList<WorkoutDay> getDates()
	{
		// Returns the live list. Changes made by callers affect this manager and can break the
		// sort order.
		return this.dates;
	}
	
	public final boolean hasPrevious()
	{
		// False when the selected day is first or not in the list.
		return this.dates.indexOf(this.selected) > 0;
	}

	public final int getSelectedIndex()
	{
		return this.dates.indexOf(this.selected);
	}

	public final WorkoutDay selectFirst()
	{
		// Throws on an empty list. Unlike the other select methods, this one does not fill lifts
		// from another day.
		this.selected = this.dates.get(0);
		return this.selected;
	}

	public final WorkoutDay selectLast()
	{
		this.selected = this.dates.get(this.dates.size() - 1);
		if (this.selected.getLifts().isEmpty())
			this.selectValidDate();
		return this.selected;
	}

	public final WorkoutDay selectPrevious()
	{
		// Wraps around to the last day when at the start.
		if (this.hasPrevious())
			this.selected = this.dates.get(this.dates.indexOf(this.selected) - 1);
		else
			this.selected = this.dates.get(this.dates.size() - 1);
		if (this.selected.getLifts().isEmpty())
			this.selectValidDate();
		return this.selected;
	}

	public final WorkoutDay selectNext()
	{
		// Wraps around to the first day when at the end.
		if (this.hasNext())
			this.selected = this.dates.get(this.dates.indexOf(this.selected) + 1);
		else
			this.selected = this.dates.get(0);
		if (this.selected.getLifts().isEmpty())
			this.selectValidDate();
		return this.selected;
	}

	public final boolean hasNext()
	{
		return this.dates.indexOf(this.selected) < this.dates.size() - 1;
	}
	
	public final WorkoutDay getSelected()
	{
		return this.selected;
	}

	public final void refreshAll()
	{
		WorkoutDay d;
		Iterator i = this.dates.iterator();
		
		while(i.hasNext())
		{
			d = (WorkoutDay)i.next();
			// Logs each day; WorkoutDay.logDebug also drops empty sets.
			d.logDebug();
		}
	}
}
