/*
 * Dialog button handler whose only effect is to dismiss the dialog that was clicked.
 */
package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final ActMain owner;

	DialogDismissListener(ActMain o)
	{
		owner = o;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();		
	}
}
