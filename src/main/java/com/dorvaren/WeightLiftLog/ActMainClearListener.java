package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that runs {@link ActMain#releaseHook()} and then
 * dismisses the dialog.
 */
final class ActMainClearListener implements DialogInterface.OnClickListener {
	/** The Activity that owns the dialog. */
	final ActMain activity;

	/**
	 * Creates a listener bound to the given {@link ActMain} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	ActMainClearListener(final ActMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The static clear hook runs before the dismiss; if it throws, dismiss is never reached
		// and the dialog stays open.
		ActMain.releaseHook();
		dialog.dismiss();
	}
}
