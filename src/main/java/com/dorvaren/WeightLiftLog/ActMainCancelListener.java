package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that only dismisses the dialog.
 */
final class ActMainCancelListener implements DialogInterface.OnClickListener {
	/** The Activity that owns the dialog. */
	final ActMain activity;

	/**
	 * Creates a listener bound to the given {@link ActMain} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	ActMainCancelListener(final ActMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// This only dismisses; unlike cancel(), it fires no cancel listener set on the dialog.
		dialog.dismiss();
	}

}
