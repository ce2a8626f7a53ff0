package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * sets and originalSets are paired by index. Change detection needs both lists in the same length
 * and order.
 */
public final class LiftSession extends BaseRecord
{
	private final ArrayList<LiftSet> sets;
	private final ArrayList<LiftSet> originalSets;
	private boolean modified;
	private final CalendarDate date;
	
	public LiftSession()
	{
		sets=new ArrayList<LiftSet>();
		originalSets=new ArrayList<LiftSet>();
		modified=false;
		date=new CalendarDate();
	}
	
	/**
	 * Both lists get separate copies, so edits here never reach the other session.
	 */
	public LiftSession(LiftSession other)
	{
		super(other.id,other.localId);
		date=new CalendarDate(other.date);
		sets=new ArrayList<LiftSet>();
		originalSets=new ArrayList<LiftSet>();
		sets.clear();
		Iterator<LiftSet>walker=other.sets.iterator();
		while(walker.hasNext())
		{
			LiftSet tmp=walker.next();
			sets.add(new LiftSet(tmp));
			originalSets.add(new LiftSet(tmp));
		}	
	}
	
	public final LiftSet addNewSet()
	{
		LiftSet added=new LiftSet();
		sets.add(added);
		originalSets.add(new LiftSet(added));
		return added;
	}
	
	public final int getSetCount()
	{
		return sets.size();
	}
	
	/**
	 * Only sets that are not new and differ from the snapshot at the same index are marked. The
	 * live list is returned.
	 */
	public final ArrayList<LiftSet> getChangedSets()
	{
		int count=0;

		Iterator<LiftSet>walker=sets.iterator();
		while(walker.hasNext())
		{
			LiftSet toTest=walker.next();
			
			// only mark sets that aren't new
			if(!toTest.isNew() && !toTest.equalsValues(originalSets.get(count)))
				toTest.markUpdated();
			
			++count;
		}
		
		return sets;
	}
	
	/**
	 * Takes a fresh snapshot and clears this session's update flag.
	 */
	public final void backup()
	{
		originalSets.clear();
		Iterator<LiftSet>walker=sets.iterator();
		while(walker.hasNext())
		{
			LiftSet tmp=walker.next();
			originalSets.add(new LiftSet(tmp));
		}	
		clearUpdated();
	}
	
	public final boolean hasSameSets(LiftSession other)
	{
		// Different sizes give false, and so do two empty lists, since resultant starts false.
		boolean resultant=false;
		if(sets.size()==other.sets.size())
		{
			int size=sets.size();
			resultant=true;			
			for(int i=0;i<size;++i)
			{
				LiftSet myset=sets.get(i);
				LiftSet otherset=other.sets.get(i);
				
				resultant=myset.matchesValues(otherset);
				
				if(!resultant)
					break;
			}
		}
		return resultant;
	}
	
	@Override
	public final boolean isEmpty()
	{
		if(sets.size()==0)
			return true;
		boolean resultant=true;
		Iterator<LiftSet>walker=sets.iterator();
		while (resultant && walker.hasNext())
		{
			resultant=walker.next().isEmpty();
		}
		return resultant;
	}
	
	public final void logAll()
	{
		if(sets.size()>0)
		{
			// As a side effect, changed sets get marked while logging.
			Iterator<LiftSet>walker=getChangedSets().iterator();
			while(walker.hasNext())
				walker.next().logValues();
		}
	}	
	/**
	 * Stores copies, so later changes to s do not reach the session.
	 */
	public final void addSet(LiftSet s)
	{
		originalSets.add(new LiftSet(s));
		sets.add(new LiftSet(s));
	}
	
	public final boolean hasNonEmptySet()
	{
		if(sets.size()==0)
		{
			// no sets at all
			return false;
		}
		
		int i=sets.size()-1;
		while(i!=-1 && sets.get(i).isEmpty())
			--i;
		
		return i!=-1;	
	}
	
	/*
	 * With no sets at all, an empty set is added and true is returned.
	 * Otherwise reports whether any set is new and non-empty or has been
	 * updated, then drops empty sets as long as more than one remains.
	 */
	public final boolean pruneEmptySets()
	{
		if(sets.size()==0)
		{
			addNewSet();
			// return true cause it was changed (set added).
			return true;
		}
		
		boolean modified=false;
		Iterator<LiftSet>walker=sets.iterator();
		
		// Stops at the first changed set; this check runs before any removal.
		while(!modified && walker.hasNext())
		{
			LiftSet next=walker.next();
			
			if(next.isNew())
			{
				if(!next.isEmpty())
					modified=true;
			}
			else if(next.isUpdated())
				modified=true;
		}
						
		walker=sets.iterator();
		Iterator<LiftSet>snapshots=originalSets.iterator();
		
		// Removal stops once one set remains. For example, three empty sets leave one. Each
		// snapshot goes with its set, so the two lists stay paired by index.
		while(sets.size()>1 && walker.hasNext())
		{			
			snapshots.next();
			if(walker.next().isEmpty())
			{
				walker.remove();
				snapshots.remove();
			}
		}
		return modified;
	}
}
