/*
 * When billing setup succeeds, sets billingDisabled and queries the inventory for the one premium
 * SKU, with owner.callback receiving the result. A failure only shows a toast.
 */
package com.dorvaren.WeightLiftLog;

import java.util.ArrayList;
import java.util.List;

final class BillingSetupListener implements SetupCallback
{
	final ActMain owner;

	BillingSetupListener(ActMain o)
	{
		owner = o;
	}

	@Override
	public final void onSetupFinished(ErrorInfo result)
	{
	   if (!result.isSuccess())
	   	owner.layoutBuilder.showLongToast("Failed to initiate in app billing. Try again later.");
		else if (ActMain.billing != null)
		{
	   	ActMain.billingDisabled = true;
			List<String> list = new ArrayList<String>();
			list.add(ActMain.skuPremium);
			ActMain.billing.queryInventory(list, owner.callback);
		}
	}
}
