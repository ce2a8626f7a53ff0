/*
 * Keeps cycle schedules that must not overlap, and edits one at a time through a scratch copy:
 * select copies a list element into scratch, callers change scratch, and commitSelected validates
 * scratch and copies it back. The checks return -1 for no problem, -2 for start after end, -3 for
 * end before start, -4 for no start, -5 for no selection, or else the index of the first
 * overlapping schedule. removeSelected moves schedules into removed, where they stay until
 * revertAll restores them or discardChanges drops them.
 */
package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.DateOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class CycleCollection implements Comparator
{
	private ArrayList<CycleSchedule> schedules;
	/**
	 * Editing copy of the selected schedule; it carries the selected schedule's local id, so
	 * findConflict does not count the selected schedule against itself.
	 */
	private CycleSchedule scratch;
	private CycleSchedule selected;
	private ArrayList<CycleSchedule> removed;
	
	/**
	 * Returns the first schedule in list order that overlaps us, skipping any with the same local
	 * id, or null if none does.
	 */
	private CycleSchedule findConflict(CycleSchedule us)
	{
		Iterator<CycleSchedule>walker=schedules.iterator();
		CycleSchedule conflict=null;
		
		while(conflict==null && walker.hasNext())
		{
			CycleSchedule them=walker.next();
			
			if(them.getLocalId()!=us.getLocalId() && us.overlaps(them))
				conflict=them;
		}
		
		return conflict;
	}
	
	private boolean hasSelection()
	{
		return selected!=null;
	}
	
	public CycleCollection()
	{
		schedules=new ArrayList<CycleSchedule>();
		scratch=new CycleSchedule();
		selected=null;
		removed=new ArrayList<CycleSchedule>();
	}
	
	public final CycleSchedule get(int index)
	{
		return schedules.get(index);
	}
	
	public final int size()
	{
		return schedules.size();
	}
	
	/**
	 * Compares element by element in list order, so the same schedules held in a different order
	 * are unequal.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		boolean resultant=false;
		CycleCollection other=(CycleCollection)obj;
		// Different sizes give false. Two empty collections are equal.
		if(schedules.size()==other.schedules.size())
		{
			resultant=true;
			Iterator<CycleSchedule>walker=schedules.iterator();
			int i=0;
			while(walker.hasNext())
			{
				CycleSchedule mine=walker.next();
				CycleSchedule theirs=other.get(i);
				
				resultant=mine.equals(theirs);
				if(!resultant)
					break;
				++i;
			}
		}	
		return resultant;
	}
	
	public final void sortSchedules()
	{
		Collections.sort(schedules,this);
	}
	
	@Override
	public final int compare(Object one,Object two)
	{
		CycleSchedule oneCast=(CycleSchedule)one;
		CycleSchedule twoCast=(CycleSchedule)two;
		
		DateOrder result=oneCast.getStart().compareDate(twoCast.getStart());
		switch(result)
		{
		case LESS:
			return -1;
		case GREATER:
			return 1;
		default:
			return 0;
		}
	}
	
	/**
	 * Start of the first schedule here and end of the last one below; these are the earliest start
	 * and the last end only once the list is sorted. An empty list gives a fixed dash string.
	 */
	public final String getFirstStartText()
	{
		
		return (schedules.size()==0)?"--- --- -- ----": schedules.get(0).getStart().formatShortDate();
	}
	
	public final String getLastEndText()
	{
		return (schedules.size()==0)?"--- --- -- ----":schedules.get(schedules.size()-1).getEnd().formatShortDate();
	}
	
	public final ArrayList<CycleSchedule> getRemoved()
	{
		return removed;
	}
	
	public final void discardChanges()
	{
		removed.clear();
		if(selected!=null)
			scratch.copyFrom(selected);		
	}
	
	/**
	 * Scratch's start is changed before the check, so it keeps the new date even when -2 is
	 * returned.
	 */
	public final int indexOfStart(CalendarDate changing)
	{
		scratch.setStart(changing);
		
		if(changing.isAfter(scratch.getEnd()))
			return -2;
		
		CycleSchedule conflict=findConflict(scratch);
		
		return (conflict!=null)? schedules.indexOf(conflict):-1;
	}
	
	public final int indexOfEnd(CalendarDate changing)
	{
		scratch.setEnd(changing);
		if(changing.compareDate(scratch.getStart())==DateOrder.LESS)
			return -3;
		
		CycleSchedule conflict=findConflict(scratch);
		return (conflict!=null)? schedules.indexOf(conflict):-1;
	}
	
	public final ArrayList<CycleSchedule> getSchedules()
	{
		return schedules;
	}
	
	public final CycleSchedule getScratch()
	{
		return scratch;
	}
	
	public final int indexOfSelected()
	{
		return schedules.indexOf(selected);
	}
	
	/**
	 * Returns the first schedule whose isEmpty holds; otherwise it appends a new one, which is
	 * empty because it has no start and no days, without an overlap check.
	 */
	public final CycleSchedule getOrAddEmpty()
	{
		if(schedules.size()>0)
		{
			// reuse the first empty schedule, if any
			int i=0;
			while(i<schedules.size())
			{
				if(schedules.get(i).isEmpty())
					break;
				++i;
			}
			if(i<schedules.size())
			{
				return schedules.get(i);		
			}
		}
		
		CycleSchedule added=new CycleSchedule();
		schedules.add(added);
		return added;
	}
	
	public final CycleSchedule revertAll()
	{
		if(selected!=null)
		{
			scratch.copyFrom(selected);
			scratch.clearUpdated();
		}	
		
		if(removed.size()!=0)
		{
			Iterator<CycleSchedule>walker=removed.iterator();
			while(walker.hasNext())
			{
				schedules.add(walker.next());
			}
			removed.clear();
		}
		
		sortSchedules();
		
		return scratch;
	}
	
	/**
	 * The checks run in order and the first failing one decides the code; for example, an infinite
	 * start gives -4 even if scratch also overlaps.
	 */
	public final int checkScratch()
	{		
		if(scratch.getStart().isInfinite())
			return -4;
		
		if(scratch.getStart().isAfter(scratch.getEnd()))
			return -2;

		if(scratch.getEnd().compareDate(scratch.getStart())==DateOrder.LESS)
			return -3;
		
		CycleSchedule conflict=findConflict(scratch);
		if(conflict==null)
			return -1;
		
		return schedules.indexOf(conflict);		
	}
	
	/**
	 * The commit result is not checked, so if scratch fails validation its edits are overwritten
	 * by the copy of the new selection. indexOf uses CycleSchedule.equals, so the first element
	 * equal in ids and contents is chosen; with no match, get(-1) throws.
	 */
	public final CycleSchedule selectSchedule(CycleSchedule match)
	{
		if(hasSelection())
			commitSelected();
		
		selected=schedules.get(schedules.indexOf(match));
		scratch.copyFrom(selected);
		
		return scratch;
	}
	
	public final CycleSchedule select(int which)
	{
		if(hasSelection())
			commitSelected();
		
		selected=schedules.get(which);
		scratch.copyFrom(selected);
		
		return scratch;		
	}
	
	/**
	 * selected changes only when checkScratch returns -1; on any other code, selected and scratch
	 * stay as they are and the code is returned.
	 */
	public final int commitSelected()
	{
		if(!hasSelection())
			return -5;
			
		int index=checkScratch();
		if(index==-1)
		{
			if(selected!=null && !scratch.matches(selected))
				selected.markUpdated();
				
			// saving may have given the selected schedule its id since scratch was copied
			scratch.setId(selected.getId());
			selected.copyFrom(scratch);
		}
		
		return index;
	}
	
	public final void add(CycleSchedule schedule) throws Exception
	{
		CycleSchedule conflict=findConflict(schedule);
		if(conflict!=null)
			throw new Exception("intersect error");
		
		schedules.add(schedule);
	}
	
	public final void removeSelected()
	{
		removed.add(selected);
		schedules.remove(selected);
	}
	
	public final void refresh() {
		Iterator<CycleSchedule>walker=schedules.iterator();
		while(walker.hasNext())
		{
			walker.next();
			CycleSchedule.init();			
		}
	}	
}
