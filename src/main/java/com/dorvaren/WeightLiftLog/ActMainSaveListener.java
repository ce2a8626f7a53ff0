package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that starts the purchase flow through
 * {@link ActMain}'s billing and then dismisses the dialog.
 */
final class ActMainSaveListener implements DialogInterface.OnClickListener {
	/** The Activity that owns the dialog and starts the purchase. */
	final ActMain activity;

	/**
	 * Creates a listener bound to the given {@link ActMain} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	ActMainSaveListener(final ActMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The payload is fetched again on every click, and the dialog is dismissed only after
		// launchPurchaseFlow returns.
		ActMain.billing.launchPurchaseFlow(activity,
				ActMain.skuPremium, activity.billingHandler, ActMain.getLicenseKey());
		dialog.dismiss();
	}

}
