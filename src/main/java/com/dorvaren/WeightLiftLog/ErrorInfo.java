package com.dorvaren.WeightLiftLog;

/**
 * Result of a billing call: a response code (0 is success) and its message.
 */
final class ErrorInfo
{
	final int code;
	final String message;

	ErrorInfo(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	final boolean isSuccess()
	{
		return code == 0;
	}
}
