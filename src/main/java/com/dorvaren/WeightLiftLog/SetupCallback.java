package com.dorvaren.WeightLiftLog;

/**
 * Called when billing setup has finished.
 */
interface SetupCallback
{
	void onSetupFinished(ErrorInfo result);
}
