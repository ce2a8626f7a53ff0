/*
 * Dialog button handler that checks the list row at owner.pendingIndex again and closes the
 * dialog, so the earlier selection is shown once more.
 */
package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class LiftSelectCheckListener implements DialogInterface.OnClickListener
{
	final ActLiftSelection owner;

	LiftSelectCheckListener(ActLiftSelection o)
	{
		owner = o;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// restore the check on the selected item
		owner.listView.setItemChecked(owner.pendingIndex, true);
		dialog.dismiss();
	}
}
