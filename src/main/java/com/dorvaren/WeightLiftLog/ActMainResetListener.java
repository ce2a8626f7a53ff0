package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that runs {@link ActMain#resetHook()} and then
 * dismisses the dialog.
 */
final class ActMainResetListener implements DialogInterface.OnClickListener {
	/** The Activity that owns the dialog. */
	final ActMain activity;

	/**
	 * Creates a listener bound to the given {@link ActMain} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	ActMainResetListener(final ActMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// resetHook is called statically on ActMain; dismiss runs only after it returns, so
		// if the hook throws the dialog stays open.
		ActMain.resetHook();
		dialog.dismiss();
	}
}
