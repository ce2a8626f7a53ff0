package com.dorvaren.WeightLiftLog;

/**
 * One LIFT_DEFINITIONS row: the attribute ids of a lift variant, by LIFT_DATA type (0 equipment,
 * 1 attachment, 2 position, 3 grip). Id -1 is the type's placeholder. Workout days key a variant
 * by its local id.
 */
public final class ExerciseInfo extends BaseRecord
{
	private final int[] attributes = new int[] { -1, -1, -1, -1 };

	public ExerciseInfo()
	{
	}

	public ExerciseInfo(long id, int equipment, int attachment, int position, int grip)
	{
		super(id);
		attributes[0] = equipment;
		attributes[1] = attachment;
		attributes[2] = position;
		attributes[3] = grip;
	}

	/** Takes both ids and the attributes; the copy starts unchanged. */
	public final void copyFrom(ExerciseInfo other)
	{
		id = other.id;
		localId = other.localId;
		System.arraycopy(other.attributes, 0, attributes, 0, attributes.length);
		clearUpdated();
	}

	/** The record is marked updated only when the value actually changes. */
	public final void setAttribute(int index, int value)
	{
		if (attributes[index] != value)
		{
			attributes[index] = value;
			markUpdated();
		}
	}

	final boolean hasSameAttributes(ExerciseInfo other)
	{
		return attributes[0] == other.attributes[0] && attributes[1] == other.attributes[1]
				&& attributes[2] == other.attributes[2] && attributes[3] == other.attributes[3];
	}

	public final int getEquipmentId() { return attributes[0]; }
	public final int getAttachmentId() { return attributes[1]; }
	public final int getPositionId() { return attributes[2]; }
	public final int getBodyId() { return attributes[3]; }

	/** The name of attribute index in its LIFT_DATA type. */
	private String attributeName(int index)
	{
		return WorkoutDatabase.liftTypes[index].nameFor(attributes[index]);
	}

	public final String getFirstAttribute() { return attributeName(0); }
	public final String getSecondAttribute() { return attributeName(1); }
	public final String getThirdAttribute() { return attributeName(2); }
	public final String getFourthAttribute() { return attributeName(3); }

	/** The names of the set attributes joined by spaces; placeholders are left out. */
	public final String getName()
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < attributes.length; i++)
		{
			String name = attributeName(i);
			if (attributes[i] != -1 && name != null)
				text.append(text.length() > 0 ? " " : "").append(name);
		}
		return text.toString();
	}

	@Override
	public final boolean isEmpty()
	{
		// Never empty, so a new definition gives INSERT, never REMOVE.
		return false;
	}
}
