/*
 * Dialog button handler that starts the premium in-app purchase through the billing object held
 * statically on W8ActivityRoot, then closes the dialog.
 */
package com.dorvaren.WeightLiftLog;

import android.app.Activity;
import android.content.DialogInterface;

final class BuyPremiumClickListener implements DialogInterface.OnClickListener {
	final W8ActivityRoot owner;
	private final Activity activity;

	BuyPremiumClickListener(W8ActivityRoot owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	/**
	 * Starts the premium purchase flow, then dismisses the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The outcome is not read here; it is handed to owner.billingHandler, which is passed in
		// as the purchase listener.
		W8ActivityRoot.billing.launchPurchaseFlow(activity,
				W8ActivityRoot.skuPremium, owner.billingHandler,
				W8ActivityRoot.getLicenseKey());
		dialog.dismiss();
	}
}
