/*
 * Dialog button handler that cancels the dialog, which also runs its cancel listener if one is
 * set, then dismisses it.
 */
package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class LiftNameCancelListener implements DialogInterface.OnClickListener
{
	final ActLiftNameReg owner;

	LiftNameCancelListener(ActLiftNameReg o)
	{
		owner = o;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		dialog.dismiss();
	}
}
