package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class LiftSelectConfirmListener implements DialogInterface.OnClickListener
{
	final ActLiftSelection owner;

	LiftSelectConfirmListener(ActLiftSelection o)
	{
		owner = o;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// pendingIndex must be a valid row of group. The lift is removed by its local id.
		owner.liftManager.removeLift(owner.group.getLiftDef(owner.pendingIndex).getLocalId());
		owner.updateTitle();
		dialog.dismiss();	
	}
}
