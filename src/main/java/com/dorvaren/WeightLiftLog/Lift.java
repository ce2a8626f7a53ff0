package com.dorvaren.WeightLiftLog;

import java.util.ArrayList;

/**
 * One LIFT_REGISTRY row with its definitions (LIFT_DEFINITIONS rows) and the definition selected
 * for editing. Definitions are found by local id (the key workout days use) or by SQL id.
 */
public final class Lift extends BaseRecord
{
	private String name;
	private final ArrayList<ExerciseInfo> definitions = new ArrayList<ExerciseInfo>();
	private final ArrayList<ExerciseInfo> removedDefinitions = new ArrayList<ExerciseInfo>();
	private int selectedDefinition = -1;

	/** An empty working copy. */
	public Lift()
	{
		name = "";
	}

	/** A new lift with one placeholder definition, as DatabaseHelper gives every lift. */
	public Lift(String name)
	{
		this.name = name;
		definitions.add(new ExerciseInfo());
	}

	public Lift(int id, String name)
	{
		super(id);
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}

	/** The record is marked updated only when the name actually changes. */
	public final void setName(String newName)
	{
		if (!name.equals(newName))
		{
			name = newName;
			markUpdated();
		}
	}

	/** Takes both ids and the name. */
	public final void copyFrom(Lift other)
	{
		id = other.id;
		localId = other.localId;
		name = other.name;
	}

	public final boolean isDuplicateOf(Lift other)
	{
		return name.equalsIgnoreCase(other.name);
	}

	public final ArrayList<ExerciseInfo> getDefinitions()
	{
		return definitions;
	}

	public final int getDefinitionCount()
	{
		return definitions.size();
	}

	public final ArrayList<ExerciseInfo> getRemovedDefinitions()
	{
		return removedDefinitions;
	}

	/** Forgets the removed definitions once they are deleted from the database. */
	public final void sealDefinitions()
	{
		removedDefinitions.clear();
	}

	public final void addDefinition(ExerciseInfo definition)
	{
		definitions.add(definition);
	}

	/** Adds a new definition; false when one with the same attributes exists. */
	public final boolean addDefinition(int equipment, int attachment, int position, int grip)
	{
		ExerciseInfo added = new ExerciseInfo(0, equipment, attachment, position, grip);
		for (ExerciseInfo definition : definitions)
		{
			if (definition.hasSameAttributes(added))
				return false;
		}
		definitions.add(added);
		return true;
	}

	/** The definition with that local id, or null. */
	public final ExerciseInfo getExerciseForType(int key)
	{
		for (ExerciseInfo definition : definitions)
		{
			if (definition.getLocalId() == key)
				return definition;
		}
		return null;
	}

	public final boolean hasExerciseType(int key)
	{
		return getExerciseForType(key) != null;
	}

	/** The definition with that SQL id, or null. */
	public final ExerciseInfo getExerciseById(int sqlId)
	{
		for (ExerciseInfo definition : definitions)
		{
			if (definition.getId() == sqlId)
				return definition;
		}
		return null;
	}

	public final void selectDefinition(int index)
	{
		selectedDefinition = index;
	}

	public final int getDefinitionIndex()
	{
		return selectedDefinition;
	}

	/** The index after the selected one, wrapping to 0. */
	public final int nextDefinitionIndex()
	{
		return (selectedDefinition + 1) % definitions.size();
	}

	/** The index before the selected one, wrapping to the last. */
	public final int previousDefinitionIndex()
	{
		return (selectedDefinition <= 0) ? definitions.size() - 1 : selectedDefinition - 1;
	}

	public final boolean hasDefinition()
	{
		return selectedDefinition >= 0 && selectedDefinition < definitions.size();
	}

	/** The selected definition. */
	public final ExerciseInfo getAttributes()
	{
		return definitions.get(selectedDefinition);
	}

	/** Copies the edited attributes into the selected definition; false when another has them. */
	public final boolean updateDefinition(ExerciseInfo edited)
	{
		for (int i = 0; i < definitions.size(); i++)
		{
			if (i != selectedDefinition && definitions.get(i).hasSameAttributes(edited))
				return false;
		}
		ExerciseInfo selected = getAttributes();
		selected.setAttribute(0, edited.getEquipmentId());
		selected.setAttribute(1, edited.getAttachmentId());
		selected.setAttribute(2, edited.getPositionId());
		selected.setAttribute(3, edited.getBodyId());
		return true;
	}

	/** The key (local id) of the selected definition, or -1 when none is selected. */
	public final int getDefinitionId()
	{
		return hasDefinition() ? getAttributes().getLocalId() : -1;
	}

	/** Moves the selected definition to the removed list. */
	public final void delete()
	{
		removedDefinitions.add(definitions.remove(selectedDefinition));
		selectedDefinition = -1;
	}

	@Override
	public final boolean isEmpty()
	{
		// Never empty, so a new lift gives INSERT, never REMOVE.
		return false;
	}
}
