/*
 * Maps each of the fifteen fixed muscle group names to its position in
 * MuscleGroupRegistry.GROUP_NAMES, filled once in the constructor, so a name can be turned back
 * into a group index.
 */
package com.dorvaren.WeightLiftLog;

import java.util.HashMap;

final class MuscleGroupIndex extends HashMap {
	MuscleGroupIndex() {
		super();
		// Values are autoboxed Integers, which indexOfGroup casts back to int; these entries must
		// match GROUP_NAMES in order and count, or lookups give the wrong index or none.
		put(MuscleGroupRegistry.GROUP_NAMES[0], 0);
		put(MuscleGroupRegistry.GROUP_NAMES[1], 1);
		put(MuscleGroupRegistry.GROUP_NAMES[2], 2);
		put(MuscleGroupRegistry.GROUP_NAMES[3], 3);
		put(MuscleGroupRegistry.GROUP_NAMES[4], 4);
		put(MuscleGroupRegistry.GROUP_NAMES[5], 5);
		put(MuscleGroupRegistry.GROUP_NAMES[6], 6);
		put(MuscleGroupRegistry.GROUP_NAMES[7], 7);
		put(MuscleGroupRegistry.GROUP_NAMES[8], 8);
		put(MuscleGroupRegistry.GROUP_NAMES[9], 9);
		put(MuscleGroupRegistry.GROUP_NAMES[10], 10);
		put(MuscleGroupRegistry.GROUP_NAMES[11], 11);
		put(MuscleGroupRegistry.GROUP_NAMES[12], 12);
		put(MuscleGroupRegistry.GROUP_NAMES[13], 13);
		put(MuscleGroupRegistry.GROUP_NAMES[14], 14);

	}

}
