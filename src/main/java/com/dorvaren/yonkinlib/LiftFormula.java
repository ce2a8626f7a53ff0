/*
 * Holds a named one-rep-max formula with a creation-order number and eleven computed values, and
 * orders formulas by their first value.
 */
package com.dorvaren.yonkinlib;

public final class LiftFormula implements Comparable {
	public final String name;
	private static  int nextIndex=0;
	public final int index;
	public final int[] values = new int[11];
	
	LiftFormula(String name) {
		this.name = name;
		// The counter is static and shared by every instance, so the index depends on the creation
		// order across all formula arrays until resetIndex runs.
		index = nextIndex++;
	}

	public static final void resetIndex() {
		nextIndex=0;
	}
		
	@Override
	public final int compareTo(Object other) {
		return this.values[0]-((LiftFormula)other).values[0];
	}

	
}
