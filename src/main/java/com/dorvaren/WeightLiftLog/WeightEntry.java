package com.dorvaren.WeightLiftLog;

public final class WeightEntry
{
	public float weight;
	public int count;
	
	/**
	 * The count starts at zero; only the weight is given here.
	 */
	WeightEntry(float w) { weight=w; }
}
