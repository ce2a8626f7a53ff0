package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class LiftNameResetListener implements DialogInterface.OnClickListener
{
	final ActLiftNameReg owner;

	LiftNameResetListener(ActLiftNameReg o)
	{
		owner = o;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// delete the selected lift, then clear the entered name and the list choices
		owner.group.deleteSelection();
		owner.loadLiftList();
		owner.nameField.setText("");
		owner.listView.clearChoices();
		// resetLiftSelection runs after the name and choices are cleared, so it sees the empty state.
		ActLiftNameReg.resetLiftSelection(owner);
		dialog.dismiss();	
	}
}
