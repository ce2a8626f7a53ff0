/*
 * Checked exception carrying an ErrorInfo built from a code and message; the ErrorInfo's message
 * field becomes the exception message, and getError returns the ErrorInfo.
 */
package com.dorvaren.WeightLiftLog;

public final class CodedException
      extends Exception {
  ErrorInfo error;

  public CodedException(int code, String message, Exception cause) {
    this(new ErrorInfo(code, message), cause);
  }

  private CodedException(ErrorInfo error) {
    this(error, null);
  }

  private CodedException(ErrorInfo error, Exception cause) {
    super(error.message, cause);
    this.error = error;
  }

  public final ErrorInfo getError() {
    return this.error;
  }

  public CodedException(int code, String message) {
    this(new ErrorInfo(code, message));
  }
}
