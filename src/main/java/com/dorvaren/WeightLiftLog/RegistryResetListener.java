package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that deletes the current routine, refreshes the view,
 * selects the first entry, shows it and dismisses the dialog.
 */
final class RegistryResetListener implements DialogInterface.OnClickListener {

	/**
	 * Creates a listener bound to the given {@link ActRegistry} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	RegistryResetListener(final ActRegistry activity) {
		this.registry = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The routine is deleted before refresh so the view no longer lists it; selection and
		// current index go back to 0 before the first entry is shown.
		registry.store.deleteCurrent();
		registry.loadRoutineSelector();
		registry.spn.setSelection(0);
		registry.store.selectByIndex(0);
		registry.showSelectedRoutine();
		dialog.dismiss();
	}

	/** The Activity whose registry store, spinner and display methods are used. */
	final ActRegistry registry;

}
