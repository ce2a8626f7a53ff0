package com.dorvaren.WeightLiftLog;

public final class WeightEntry
{
	public float weight;
	public int reps;
	
	/**
	 * Reps start at zero; only the weight is given here.
	 */
	WeightEntry(float w) { weight=w; }
}
