/*
 * Holds one lifting set, a rep count and a weight, along with the inherited ids; it is empty when
 * both values are zero. Setters mark it updated only on a real change, and the copy constructor
 * keeps both ids, so copies can be compared later to detect edits.
 */
package com.dorvaren.WeightLiftLog;

import android.util.Log;

public final class LiftSet extends BaseRecord
{
	private int reps;
	private float weight;

	LiftSet()
	{
		reps=0;
		weight=0;
	}
	
	LiftSet(int reps,float weight)
	{
		this.reps=reps;
		this.weight=weight;
	}
	
	LiftSet(int id,int reps, float weight)
	{
		super(id);
		this.reps=reps;
		this.weight=weight;
	}
	
	@Override
	public final boolean isEmpty()
	{
		return reps==0 && weight==0;		
	}
	
	public LiftSet(LiftSet other)
	{
		super(other.getId(),other.getLocalId());
		reps=other.reps;
		weight=other.weight;
	}
	
	public final boolean matchesValues(LiftSet other)
	{
		return reps==other.reps && weight==other.weight;
	}
	
	public final boolean equalsValues(LiftSet other)
	{
		return reps==other.reps && weight==other.weight;
	}
	
	public final void setReps(int reps)
	{
		if(this.reps!=reps)
		{
			this.reps=reps;
			markUpdated();
		}
	}
	
	public final float getWeight()
	{
		return weight;
	}
	
	public final void setWeight(float weight)
	{
		if(this.weight!=weight)
		{
			this.weight=weight;
			markUpdated();
		}
	}
	
	/**
	 * Logs id, local id, reps and weight, the weight to three decimals, under the "Set" tag.
	 */
	public final void logValues()
	{
		Log.d("Set",String.format("%3d|%3d| %2d | %7.3f |", id,localId, reps, weight));
	}
	public final int getReps()
	{
		return reps;
	}
}
