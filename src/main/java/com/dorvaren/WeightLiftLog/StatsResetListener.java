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
		// Both record calls run before refreshFields, so the rebuilt view sees the deleted record
		// gone.
		stats.stats.removeCurrent();
		stats.stats.selectLast();
		stats.refreshFields();
		stats.updateTitle();
		dialog.dismiss();
	}

	/** The Activity whose records and views are updated. */
	final ActStats stats;

}
