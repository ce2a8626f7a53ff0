package com.dorvaren.WeightLiftLog;

/**
 * One lift of a workout day: the key (local id) of its definition and the day's sets of it.
 */
public final class ExerciseRef
{
	private final int liftDefId;
	private final LiftSession session;

	public ExerciseRef(int liftDefId)
	{
		this.liftDefId = liftDefId;
		this.session = new LiftSession();
	}

	ExerciseRef(int liftDefId, LiftSession session)
	{
		this.liftDefId = liftDefId;
		this.session = session;
	}

	public final int getLiftDefId()
	{
		return liftDefId;
	}

	public final LiftSession getSession()
	{
		return session;
	}

	/** The definition; the key must be one the registry holds. */
	public final ExerciseInfo getDefinition()
	{
		return MuscleGroupRegistry.findLiftDef(liftDefId);
	}

	/** True when no set holds reps or weight. */
	public final boolean isEmpty()
	{
		return session.isEmpty();
	}
}
