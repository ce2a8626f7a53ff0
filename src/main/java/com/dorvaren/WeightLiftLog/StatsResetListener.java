package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that deletes the current statistics record,
 * reloads and refreshes the view and dismisses the dialog.
 */
final class StatsResetListener implements DialogInterface.OnClickListener {

	/**
	 * Creates a listener bound to the given {@link ActStats} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	StatsResetListener(final ActStats activity) {
		this.stats = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The record goes before refreshFields, which selects the last one and shows it and the
		// title.
		stats.stats.removeCurrent();
		stats.refreshFields();
		dialog.dismiss();
	}

	/** The Activity whose records and views are updated. */
	final ActStats stats;

}
