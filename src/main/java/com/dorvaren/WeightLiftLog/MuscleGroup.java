package com.dorvaren.WeightLiftLog;

import android.util.SparseArray;

import com.dorvaren.yonkinlib.LayoutFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * <pre>
 * This is the accessor for the simple collectionAdaptor of individual lift items. 
 * It provides a selectedIndex onto the list for reference to the currently edited item.
 * </pre>
 */
public final class MuscleGroup extends Category implements Comparator {
  /** collection of lifts in this group, sorted by name */
  private ArrayList<Lift> lifts;

  /** all lifts in this group that have been deleted since clearDeletedLifts() */
  private ArrayList<Lift> deletedLifts;

  /** index referring to the lift selected in the gui row */
  private int selectedIndex = -1;

  /** lifts keyed by their id */
  private SparseArray liftsById;
  private String groupName;
  private int groupId;

  /**
   * one for each of the fixed muscle groups
   * 
   * @param groupPosition
   * @param groupname
   */
  MuscleGroup(int groupPosition, String groupname) {
    super(groupPosition, groupname);
    lifts = new ArrayList<Lift>();

    liftsById = new SparseArray();
    selectedIndex = -1;
    deletedLifts = new ArrayList<Lift>();
    groupId = groupPosition;
    groupName = groupname;
  }

  /**
   * 
   * @param alift
   * @return true if no other lift in the group is a duplicate of alift
   */
  private boolean isNameUnique(Lift alift) {
    LayoutFactory.logDebug("MuscleGroup", false, "validateUnique");
    boolean unique = true;
    Iterator iter = lifts.iterator();
    while (unique && iter.hasNext()) {
      Lift current = (Lift) iter.next();
      // Skipping the lift with the same id keeps a lift being renamed from matching itself.
      if (current.getLocalId() != alift.getLocalId()) {
        if (current.isDuplicateOf(alift)) {
          unique = false;
        }
      }

    }
    return unique;
  }

  /**
   * @param alift
   *          object to add
   * @return last index of the list after adding and sorting
   */
  public final int addLift(Lift alift) {
    // The result is the last index, not the position alift ends up at after sorting.
    lifts.add(alift);
    liftsById.append(alift.getLocalId(), alift);
    Collections.sort(lifts, this);
    return lifts.size() - 1;
  }

  /**
   * Create new lift with the given name
   * 
   * @param thName
   *          name of the new lift
   * @return 0=success (Lift object created
   *         added, sorted, and made selected); 1=empty textbox; 2=duplicate name
   */
  public final int addLiftByName(String thName) {
    LayoutFactory.logDebug("MuscleGroup", false, "validateNewLiftName");
    // Surrounding spaces are dropped before both checks; names are compared without case, so
    // "Squat" and "squat" clash.
    String name = thName.trim();
    if (name.length() == 0) {
      return 1;
    }
    boolean unique = true;
    Iterator iter = this.lifts.iterator();
    while (unique && iter.hasNext()) {
      if (((Lift) iter.next()).getName().equalsIgnoreCase(name)) {
        unique = false;
      }
    }
    if (unique) {
      Lift alift = new Lift(name);
      lifts.add(alift);

      liftsById.append(alift.getLocalId(), alift);
      Collections.sort(lifts, this);

      // set the selection to the appropriate position
      selectedIndex = lifts.indexOf(alift);
      LayoutFactory.logDebug("MuscleGroup", false, "Selected index " + selectedIndex);
    }
    return unique ? 0 : 2;

  }

  public final void clearSelection() {
    LayoutFactory.logDebug("MuscleGroup", false, "unsetSelection " + selectedIndex);
    selectedIndex = -1;
  }

  /**
   * @param liftId
   * @return true if a lift in this group has an exercise for that id
   */
  public final boolean hasLift(int liftId) {
    return findLiftDef(liftId) != null;
  }

  /**
   * @param aLift
   *          this parameter has the same ID as the selection
   * @return 1 = no selection; 2 = empty name; 3 = duplicate; 4 = renamed; 5 = unchanged
   */
  public final int modifySelectedLift(Lift aLift) {
    LayoutFactory.logDebug("MuscleGroup", false, "modifySelectedLift " + aLift.getLocalId() + " " + aLift.getId() + " '"
        + aLift.getName() + "'");
    // Starts as 3 (duplicate); every other outcome overwrites it.
    int rc = 3;
    if (selectedIndex == -1) {
      rc = 1;
    } else if (aLift.getName().length() == 0) {
      rc = 2;
    } else if (this.isNameUnique(aLift)) {

      LayoutFactory.logDebug("MuscleGroup", false, "isModified id " + aLift.getId() + " " + aLift.getName());

      // rename the lift
      boolean isModified = true;
      int id = aLift.getLocalId();
      // aLift's id must be a key in liftsById. The comparison is case-sensitive, so a change only
      // in letter case counts as a rename.
      if (((Lift) (this.liftsById.get(id))).getName().equals(aLift.getName())) {
        isModified = false;
        rc = 5;
      }
      if (isModified) {
        lifts.get(selectedIndex).setName(aLift.getName());
        rc = 4;
      }
    }
    return rc;
  }

  /**
   * Get exerciseInfo by id.
   * @param liftId
   * @return first exercise found among the lifts of this group
   */
  public final ExerciseInfo findLiftDef(int liftId) {
    ExerciseInfo def = null;
    // When several lifts have an exercise for liftId, the first lift in name order wins.
    for (int idx = 0; idx < lifts.size(); idx++) {
      def = lifts.get(idx).getExerciseForType(liftId);
      if (def != null) {
        break;
      }
    }
    return def;
  }

  /**
   * after loading main activity at bootstrap, prepare to load again
   */
  public final void clearLifts() {
    // Only the list is emptied; liftsById, deletedLifts and selectedIndex keep their values.
    this.lifts.clear();
    return;
  }

  /**
   * @param liftid
   *          targeted exerciseInfo id
   * @return the detail for that id if found, null otherwise
   */
  public final ExerciseInfo findLiftDefById(int liftid) {
    ExerciseInfo exer = null;
    boolean notFound = true;
    int lptr = 0;
    while (notFound && lptr < lifts.size()) {
      exer = lifts.get(lptr++).getExerciseById(liftid);
      if (exer != null) {
        notFound = false;
      }
    }
    return notFound ? null : exer;
  }

  /**
   * check whether a lift in the group is selected
   * 
   * @return true if a lift is selected
   */
  public final boolean hasSelection() {
    return selectedIndex != -1;
  }

  /**
   * orders lifts by name, ignoring case
   */
  @Override
  public final int compare(Object o1, Object o2) {
    return ((Lift) o1).getName().compareToIgnoreCase(((Lift) o2).getName());
  }

  /**
   * @return the currently selected lift
   */
  public final Lift getSelectedLift() {
    LayoutFactory.logDebug("MuscleGroup", false, "getSelection " + lifts.size() + " " + selectedIndex);
    // Needs a selection; with selectedIndex -1 the get throws IndexOutOfBoundsException.
    return lifts.get(selectedIndex);
  }

  /**
   * @param liftId
   * @return the lift if it is present in this group
   */
  public final Lift findLiftById(int liftId) {
    int idx = 0;
    // Matches the SQL id getId, not the getLocalId used as the key of liftsById.
    while (idx < lifts.size() && lifts.get(idx).getId() != liftId) {
      idx++;
    }
    return idx < lifts.size() ? lifts.get(idx) : null;
  }

  /**
   * @param liftTypeId
   * @return the containing Lift if it handles this exercise type otherwise null
   */
  public final Lift findLiftContaining(int liftTypeId) {
    int idx = 0;
    while (idx < lifts.size() && !lifts.get(idx).hasExerciseType(liftTypeId)) {
      idx++;
    }
    return idx < lifts.size() ? lifts.get(idx) : null;
  }

  /**
   * moves the selected lift to the deleted list
   */
  public final void deleteSelection() {
    if (selectedIndex != -1) {

      LayoutFactory.logDebug("MuscleGroup", false, " deleteSelection " + lifts.size() + " " + selectedIndex);
      // The map entry is removed while the lift is still in the list, since every step here reads
      // it through selectedIndex.
      liftsById.remove(lifts.get(selectedIndex).getLocalId());
      deletedLifts.add(lifts.get(selectedIndex));
      lifts.remove(selectedIndex);
      selectedIndex = -1;
    }
  }

  /**
   * @param position
   *          index into this group's lifts
   */
  public final Lift selectLift(int position) {
    // position must be below getLiftCount.
    selectedIndex = position;
    return lifts.get(selectedIndex);
  }

  public final ArrayList<Lift> getDeletedLifts() {
    // Returns the live list, so clearDeletedLifts empties it for every holder.
    return deletedLifts;
  }

  /**
   * @param liftPosition
   *          position counted over the exercises of all lifts in the group
   * @return the exercise at that position, or null
   */
  public final ExerciseInfo getLiftDef(int liftPosition) {
    LayoutFactory.logDebug("MuscleGroup", false, "getLiftDef " + liftPosition);
    ExerciseInfo info = null;
    Lift lift = null;
    Iterator iter = lifts.iterator();
    int prevhits = 0;
    int hits = 0;
    while (info == null && iter.hasNext()) {
      lift = (Lift) iter.next();
      // hits is the running exercise total; with lifts of 2 and 3 exercises, position 3 falls in
      // the second lift at index 3 - 2 = 1.
      hits = lift.getDefinitionCount() + prevhits;
      if (liftPosition < hits) {
        info = lift.getDefinitions().get(liftPosition - prevhits);
      }

      prevhits = hits;
    }
    return info;
  }

  public final void clearDeletedLifts() {
    deletedLifts.clear();
  }

  public final ArrayList<Lift> getLifts() {
    return lifts;
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }

  public final int getLiftCount() {
    return lifts.size();
  }

}
