package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that clears and resets the statistics records,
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
		// Both record calls run before reload and refresh, so the rebuilt view sees the cleared
		// records.
		stats.records.clear();
		stats.records.reset();
		stats.reload();
		stats.refresh();
		dialog.dismiss();
	}

	/** The Activity whose records and views are updated. */
	final ActStats stats;

}
