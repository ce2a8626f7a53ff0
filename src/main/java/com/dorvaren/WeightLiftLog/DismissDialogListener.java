/*
 * Dialog button handler that closes its dialog and does nothing else.
 */
package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final W8ActivityRoot owner;

	DismissDialogListener(W8ActivityRoot owner) {
		this.owner = owner;
	}
	/**
	 * Just dismiss the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so every button behaves the same.
		dialog.dismiss();
	}
}
