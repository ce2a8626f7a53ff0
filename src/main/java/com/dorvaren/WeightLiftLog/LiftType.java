package com.dorvaren.WeightLiftLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The options of one LIFT_DATA type (0 equipment, 1 attachment, 2 position, 3 grip), ordered by
 * entry id. The placeholder has id -1, so spinner position p holds the entry with id p - 1.
 */
public final class LiftType implements Comparator<LiftDataEntry>
{
	private final ArrayList<LiftDataEntry> entries = new ArrayList<LiftDataEntry>();
	private String[] options = new String[0];

	public LiftType()
	{
	}

	public final void addEntry(LiftDataEntry entry)
	{
		entries.add(entry);
	}

	/** Orders the entries by id and builds the spinner texts. */
	public final void finishLoading()
	{
		Collections.sort(entries, this);
		options = new String[entries.size()];
		for (int i = 0; i < options.length; i++)
			options[i] = entries.get(i).name;
	}

	public final void clearEntries()
	{
		entries.clear();
		options = new String[0];
	}

	public final String[] getOptions()
	{
		return options;
	}

	/** The id of the first entry with that name, or -1 (the placeholder) when there is none. */
	public final int valueFor(String name)
	{
		for (LiftDataEntry entry : entries)
		{
			if (entry.name.equals(name))
				return entry.id;
		}
		return -1;
	}

	/** The id of the entry at a spinner position, or -1 (the placeholder) outside the list. */
	public final int valueFor(int position)
	{
		return (position >= 0 && position < entries.size()) ? entries.get(position).id : -1;
	}

	/** The name of the entry with that id, or null when there is none. */
	public final String nameFor(int id)
	{
		for (LiftDataEntry entry : entries)
		{
			if (entry.id == id)
				return entry.name;
		}
		return null;
	}

	@Override
	public final int compare(LiftDataEntry one, LiftDataEntry two)
	{
		return one.id - two.id;
	}
}
