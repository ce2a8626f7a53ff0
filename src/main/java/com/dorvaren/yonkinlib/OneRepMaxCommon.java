/*
 * Base activity holding static reps and weight values, the digit-place key codes, and a set of
 * seven named LiftFormula instances.
 */
package com.dorvaren.yonkinlib;

public class OneRepMaxCommon  extends W8ActivityRoot{
	protected static int	reps = 10;
	protected static int weight = 0;
	
	protected static int hundredsCode = 1234;
	protected static int tensCode=1235;
	protected static int unitsCode=1236;
	
	/**
	 * Creating these takes seven numbers from LiftFormula's shared index counter.
	 */
	protected static final LiftFormula[] FORMULAS = 
		{new LiftFormula("Brzycki"), new LiftFormula("Epley"),
		 new LiftFormula("Lander"), new LiftFormula("Lombardi"),
		 new LiftFormula("Mayhew"), new LiftFormula("Oconner"),
		 new LiftFormula("Watham")};

	protected boolean numpadEnabled = true;
	protected boolean debugLogging=false;	


}
