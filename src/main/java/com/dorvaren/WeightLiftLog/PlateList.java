/*
 * Keeps one static list of WeightEntry plates for the whole process. The list can be appended to,
 * counted, cleared, have every count reset to 0, or searched for the first plate weighing 2.5.
 */
package com.dorvaren.WeightLiftLog;

import java.util.ArrayList;

public final class PlateList {
  public static final ArrayList<WeightEntry> plates = new ArrayList<>();

  /**
   * Precondition: plates holds a 2.5 plate. The loop has no end test, so without one plates.get
   * throws IndexOutOfBoundsException.
   */
  public static final WeightEntry findFractionPlate() {
    int index = 0;

    WeightEntry plate;
    do {
      plate = plates.get(index);
      if(plate.weight == 2.5F) {
        return plate;
      }

      index = index + 1;
    } while(true);
  }

  public static void addPlate(float weight) {
    plates.add(new WeightEntry(weight));
  }

  public static final ArrayList<WeightEntry> getPlates() {
    return plates;
  }

  public static final void clearPlates() {
    plates.clear();
  }

  /**
   * Walks from the last index down to 0, setting each count to 0; an empty list starts at -1 and
   * stops at once.
   */
  public static void resetPlateCounts() {
    int next = plates.size() - 1;

    do {
      int index = next;
      if(index == -1) {
        break;
      }

      plates.get(index).count = 0;
      next = index - 1;
    } while(true);
  }

  public static final int getPlateCount() {
    return plates.size();
  }
}
