/*
 * Holds one MuscleGroup per fixed group name in a static array and answers lookups by walking the
 * groups in index order, asking each group's own finder until one returns a match. getInstance
 * fills the array on its first call, so static accessors such as getGroup or getGroups see null
 * entries until it has run. reset empties each group's lifts and drops the instance, so the next
 * getInstance replaces every group with a new MuscleGroup. The instance itself only carries the
 * browsing position used by selectGroup, isFirstGroup and isLastGroup.
 */
package com.dorvaren.WeightLiftLog;

import java.util.HashMap;

/**
 * <pre>
 * Singleton holding one MuscleGroup per fixed muscle group name.
 * The index into GROUP_NAMES is also the index of the group.
 * </pre>
 */
public final class MuscleGroupRegistry {

  private int position = 0;
  /**
   * <pre>
   * fixed list of 15 muscle group names; the user cannot edit these names 
   * </pre>
   */
  final static String[] GROUP_NAMES = {
    "Abdominals", "Back - Lower", "Back - Middle", "Biceps", "Calves", "Chest", "Neck", "Deltoids",
        "Forearms", "Lats", "Glutes", "Hamstrings", "Trapezoids", "Triceps", "Quads"
  };
  private static final HashMap INDEX_BY_NAME = new MuscleGroupIndex();
  private static final int[] dividers = { 0, 1 };
  /**
   * Sized from GROUP_NAMES so that group i always pairs with name i and with index i in
   * MuscleGroupIndex.
   */
  private static MuscleGroup[] groups = new MuscleGroup[GROUP_NAMES.length];
  private static MuscleGroupRegistry instance = null;

  /**
   * single access point
   * 
   * @return the registry, creating the 15 muscle groups on first use
   */
  public static MuscleGroupRegistry getInstance() {

    if (instance == null) {
      instance = new MuscleGroupRegistry();
      for (int idx = 0; idx < groups.length; idx++) {
        groups[idx] = new MuscleGroup(idx, GROUP_NAMES[idx]);
      }

    }
    return instance;
  }

  private MuscleGroupRegistry() {
  }

  /**
   * Stores newPosition before indexing, so an index outside 0..14 throws
   * ArrayIndexOutOfBoundsException with position already changed.
   */
  public final MuscleGroup selectGroup(int newPosition) {
    position = newPosition;
    return groups[position];
  }

  public static MuscleGroup getGroup(int index) {
    return groups[index];
  }

  public final boolean isLastGroup() {
    return position == groups.length - 1;
  }

  public final boolean isFirstGroup() {
    return position == 0;
  }

  /**
   * @return all muscle groups
   */
  public static MuscleGroup[] getGroups() {
    return groups;
  }

  public static void reset() {
    for (int c = 0; c < groups.length; c++) {
      groups[c].clearLifts();
    }
    instance = null;

  }

  /**
   * @return the GROUP_NAMES index of the given name
   */
  public static int indexOfGroup(String aname) {
    // get returns null for a name not in GROUP_NAMES, and unboxing that null throws
    // NullPointerException.
    return (Integer) INDEX_BY_NAME.get(aname);
  }

  public static ExerciseInfo findLiftDef(int targetId) {
    ExerciseInfo exer = null;
    boolean notFound = true;
    int gptr = 0;
    // Stops at the first non-null result, so when several groups match, the lowest-indexed group
    // wins.
    while (notFound && gptr < groups.length) {
      exer = groups[gptr++].findLiftDef(targetId);
      if (exer != null) {
        break;
      }
    }
    return exer;
  }

  public static ExerciseInfo findLiftDefById(int unid) {
    ExerciseInfo exer = null;
    boolean notFound = true;
    int gptr = 0;
    while (notFound && gptr < groups.length) {
      exer = groups[gptr++].findLiftDefById(unid);
      if (exer != null) {
        notFound = false;
      }
    }
    return notFound ? null : exer;
  }

  public static Lift findLiftAmong(int liftTypeId) {
    Lift lift = null;
    boolean notFound = true;
    int gptr = 0;
    while (notFound && gptr < groups.length) {
      lift = groups[gptr++].findLiftContaining(liftTypeId);
      if (lift != null) {
        notFound = false;
      }
    }
    return notFound ? null : lift;
  }

  public static Lift findLiftById(int liftid) {
    Lift lift = null;
    boolean notFound = true;
    int gptr = 0;
    while (notFound && gptr < groups.length) {
      lift = groups[gptr++].findLiftById(liftid);
      if (lift != null) {
        notFound = false;
      }
    }
    return notFound ? null : lift;
  }

  public static String[] getGroupNames() {
    return GROUP_NAMES;
  }

  public static int countLifts() {
    int count = 0;
    for (MuscleGroup muscleGroup : groups) {
      count += muscleGroup.getLiftCount();
    }
    return count;
  }

  /**
   * Joins the lift name and exercise name with a colon, e.g. lift Curl with exercise Hammer gives
   * Curl:Hammer; an unknown type id leaves lift null and the call throws.
   */
  public static String describeLift(int typeid) {
    Lift lift = findLiftAmong(typeid);
    return lift.getName() + ":" + lift.getExerciseForType(typeid).getName();

  }

}
