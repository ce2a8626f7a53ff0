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
		// selectedIndex must be a valid position in liftList. The lift is applied by its local id.
		owner.liftSet.applyLift(owner.liftList.getLift(owner.selectedIndex).getLocalId());
		owner.updateDisplay();
		dialog.dismiss();	
	}
}
