package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that clears the registry store, refreshes the view,
 * selects the first entry, saves and dismisses the dialog.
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
		// The store is cleared before refresh so the view shows the empty store; selection and
		// current index go back to 0 before save, so the saved state points at the first entry.
		registry.store.clear();
		registry.refresh();
		registry.spinner.setSelection(0);
		registry.store.setCurrent(0);
		registry.save();
		dialog.dismiss();
	}

	/** The Activity whose registry store, spinner and save method are used. */
	final ActRegistry registry;

}
