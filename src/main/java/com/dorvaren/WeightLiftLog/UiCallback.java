package com.dorvaren.WeightLiftLog;

/**
 * Called when the inventory query has finished.
 */
interface UiCallback
{
	void onQueryFinished(ErrorInfo result, InventoryResult inv);
}
