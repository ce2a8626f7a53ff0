package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that only dismisses the dialog.
 */
final class StatsCancelListener implements DialogInterface.OnClickListener {

	/**
	 * Creates a listener bound to the given {@link ActStats} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	StatsCancelListener(final ActStats activity) {
		this.stats = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Only dismisses; unlike cancel(), this fires no cancel listener set on the dialog.
		dialog.dismiss();
	}

	/** The Activity that owns the dialog. */
	final ActStats stats;

}
