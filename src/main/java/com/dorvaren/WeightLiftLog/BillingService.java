package com.dorvaren.WeightLiftLog;

/**
 * Called when a purchase flow has finished.
 */
interface BillingService
{
	void onPurchaseFinished(ErrorInfo result, Purchase info);
}
