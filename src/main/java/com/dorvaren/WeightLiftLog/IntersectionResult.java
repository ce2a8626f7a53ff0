/*
 * Names five outcomes of an intersection check; no logic is attached to them.
 */
package com.dorvaren.WeightLiftLog;

enum IntersectionResult { 
  NO_INTERSECTION, SCHED_END_BTWEEN, SCHED_BGN_BTWEEN, BOTH_BTWEEN, NEITHER_BTWEEN
}
