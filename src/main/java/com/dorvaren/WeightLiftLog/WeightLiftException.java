package com.dorvaren.WeightLiftLog;

/**
 * Application-specific checked exception.
 */
public final class WeightLiftException extends Exception {

	/** Creates an exception without a message. */
	public WeightLiftException() {
	}
	/**
	 * Creates an exception with the given message.
	 *
	 * @param message a detail message describing the error condition
	 */
	public WeightLiftException(final String message) {
		// The message is handed to Exception and returned by getMessage().
		super(message);
	}

}
