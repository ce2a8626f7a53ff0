/*
 * Checked exception that DatabaseHelper throws when the database cannot be opened.
 */
package com.dorvaren.WeightLiftLog;

public final class DatabaseException extends Exception {
  public DatabaseException() {
  }

  public DatabaseException(String message) {
    super(message);
  }
}
