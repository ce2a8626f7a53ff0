package com.dorvaren.WeightLiftLog;

import java.util.ArrayList;

/**
 * The lifts of one workout day in their order, keyed by definition key (local id), with the lift
 * selected for entry and the changes syncWorkout has to write: removed lifts, lifts not stored
 * yet, changed sets and a changed order.
 */
public final class LiftManager
{
	private final ArrayList<ExerciseRef> refs = new ArrayList<ExerciseRef>();
	private final ArrayList<ExerciseRef> removed = new ArrayList<ExerciseRef>();
	/** The lifts as clear() found them; resetSelection puts them back. */
	private final ArrayList<ExerciseRef> selectionBackup = new ArrayList<ExerciseRef>();
	/** The order as loadOrder found it; discardChanges puts it back. */
	private final ArrayList<ExerciseRef> orderBackup = new ArrayList<ExerciseRef>();
	private ExerciseRef selected = null;
	/** Set by a copy or a new order; the lift changes themselves are found by isModified. */
	private boolean modified = false;
	/** Set by commitChanges when a lift has sets to write. */
	private boolean changed = false;

	public LiftManager()
	{
	}

	/** True when no set of the session has been stored yet. */
	private static boolean isUnsaved(LiftSession session)
	{
		for (LiftSet set : session.getChangedSets())
		{
			if (!set.isNew())
				return false;
		}
		return true;
	}

	/** True when a set is new and not empty, or stored and changed. */
	private static boolean hasChangedSet(LiftSession session)
	{
		for (LiftSet set : session.getChangedSets())
		{
			if (set.isNew() ? !set.isEmpty() : set.isUpdated())
				return true;
		}
		return false;
	}

	public final ArrayList<ExerciseRef> getEntries()
	{
		return refs;
	}

	public final int size()
	{
		return refs.size();
	}

	public final boolean isEmpty()
	{
		return refs.isEmpty();
	}

	public final ExerciseRef findRef(int liftDefId)
	{
		for (ExerciseRef ref : refs)
		{
			if (ref.getLiftDefId() == liftDefId)
				return ref;
		}
		return null;
	}

	public final boolean containsLift(int liftDefId)
	{
		return findRef(liftDefId) != null;
	}

	public final LiftSession getSession(int liftDefId)
	{
		ExerciseRef ref = findRef(liftDefId);
		return ref == null ? null : ref.getSession();
	}

	public final void addRef(ExerciseRef ref)
	{
		refs.add(ref);
	}

	/** Takes the lift out of the day; syncWorkout deletes its stored sets. */
	public final void removeLift(int liftDefId)
	{
		ExerciseRef ref = findRef(liftDefId);
		if (ref != null)
		{
			refs.remove(ref);
			removed.add(ref);
		}
	}

	public final void setSelected(int liftDefId, boolean isSelected)
	{
		if (isSelected)
		{
			if (!containsLift(liftDefId))
				addRef(new ExerciseRef(liftDefId));
		}
		else if (containsLift(liftDefId))
			removeLift(liftDefId);
	}

	/** Removes the group's lifts that have no sets; returns how many were kept for their sets. */
	public final int clearLiftsFor(MuscleGroup group)
	{
		int kept = 0;
		for (ExerciseRef ref : new ArrayList<ExerciseRef>(refs))
		{
			if (group.hasLift(ref.getLiftDefId()))
			{
				if (ref.isEmpty())
					removeLift(ref.getLiftDefId());
				else
					kept++;
			}
		}
		return kept;
	}

	/** Puts back the lifts as clear() found them. */
	public final void resetSelection()
	{
		removed.removeAll(selectionBackup);
		refs.clear();
		refs.addAll(selectionBackup);
	}

	/** Takes the lifts of another day, each with a copy of its sets. */
	public final void copyFrom(LiftManager other)
	{
		refs.clear();
		for (ExerciseRef ref : other.refs)
			refs.add(new ExerciseRef(ref.getLiftDefId(), new LiftSession(ref.getSession())));
		selected = null;
		modified = true;
	}

	public final void selectIndex(int index)
	{
		selected = (index >= 0 && index < refs.size()) ? refs.get(index) : null;
	}

	public final int getSelectedIndex()
	{
		return refs.indexOf(selected);
	}

	public final boolean isLiftSelected()
	{
		return getSelectedRecord() != null;
	}

	/** The selected lift, or null when none is selected or it was removed. */
	public final ExerciseRef getSelectedRecord()
	{
		return refs.contains(selected) ? selected : null;
	}

	public final LiftSession getSelectedSession()
	{
		ExerciseRef ref = getSelectedRecord();
		return ref == null ? null : ref.getSession();
	}

	public final void selectLiftById(int liftDefId)
	{
		selected = findRef(liftDefId);
	}

	/** "Lift:variant" for each lift, in order. */
	public final ArrayList<String> getLiftNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (ExerciseRef ref : refs)
			names.add(MuscleGroupRegistry.describeLift(ref.getLiftDefId()));
		return names;
	}

	public final void loadOrder()
	{
		orderBackup.clear();
		orderBackup.addAll(refs);
	}

	/** Keeps the new order; syncWorkout writes the sets in it. */
	public final void saveOrder()
	{
		if (!refs.equals(orderBackup))
			modified = true;
	}

	/** Puts back the order loadOrder found. */
	public final void discardChanges()
	{
		refs.clear();
		refs.addAll(orderBackup);
	}

	public final boolean moveUp(int position)
	{
		if (position <= 0 || position >= refs.size())
			return false;
		refs.add(position - 1, refs.remove(position));
		return true;
	}

	public final boolean moveDown(int position)
	{
		if (position < 0 || position >= refs.size() - 1)
			return false;
		refs.add(position + 1, refs.remove(position));
		return true;
	}

	/** True when syncWorkout has something to write for this day. */
	public final boolean isModified()
	{
		if (modified || !removed.isEmpty())
			return true;
		for (ExerciseRef ref : refs)
		{
			if (isUnsaved(ref.getSession()) || hasChangedSet(ref.getSession()))
				return true;
		}
		return false;
	}

	public final ArrayList<ExerciseRef> getRemoved()
	{
		return removed;
	}

	/** Drops empty sets and notes whether any lift has sets to write. */
	public final void commitChanges()
	{
		for (ExerciseRef ref : refs)
		{
			boolean unsaved = isUnsaved(ref.getSession());
			if (ref.getSession().pruneEmptySets() || unsaved)
				changed = true;
		}
	}

	public final boolean hasChanges()
	{
		return modified || changed;
	}

	/** After a save: the sets as they are now become the baseline. */
	public final void clearChanges()
	{
		modified = false;
		changed = false;
		removed.clear();
		for (ExerciseRef ref : refs)
		{
			ref.getSession().backup();
			for (LiftSet set : ref.getSession().getChangedSets())
				set.clearUpdated();
		}
	}

	/** Takes each lift's snapshot of its sets; the lifts stay to be saved. */
	public final void sealRefs()
	{
		for (ExerciseRef ref : refs)
			ref.getSession().backup();
		modified = true;
	}

	/** Drops the selection, so nothing is unloaded into the day, and remembers the lifts. */
	public final void clear()
	{
		selected = null;
		selectionBackup.clear();
		selectionBackup.addAll(refs);
	}

	/** Clears each lift's own update flag; the set changes syncWorkout looks for are kept. */
	public final void reset()
	{
		for (ExerciseRef ref : refs)
			ref.getSession().clearUpdated();
	}

	/** Drops empty sets of each lift (one set is always kept). */
	public final void dropEmpty()
	{
		for (ExerciseRef ref : refs)
			ref.getSession().pruneEmptySets();
	}

	public final ExerciseRef last()
	{
		return refs.get(refs.size() - 1);
	}
}
