package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that cancels and dismisses the dialog.
 */
final class SchedCancelListener implements DialogInterface.OnClickListener {

	/**
	 * Creates a listener bound to the given {@link ActSched} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	SchedCancelListener(final ActSched activity) {
		this.sched = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// cancel() notifies any cancel listener set on the dialog, which dismiss() alone would
		// not.
		dialog.cancel();
		dialog.dismiss();
	}

	/** The Activity that owns the dialog. */
	final ActSched sched;

}
