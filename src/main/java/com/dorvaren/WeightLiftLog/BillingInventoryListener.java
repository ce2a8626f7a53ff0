/*
 * Receives the inventory query result. On failure it turns the error code into a message and shows
 * it in a toast. On success it sets ActMain.testMode and ActMain.product from the entries for
 * skuPremium.
 */
package com.dorvaren.WeightLiftLog;

final class BillingInventoryListener implements UiCallback
{
	final ActMain owner;

	BillingInventoryListener(ActMain o)
	{
		owner = o;
	}
	
	@Override
	public final void onQueryFinished(ErrorInfo result, InventoryResult inv)
	{
		// Once billing has been released, a late result changes nothing.
		if (ActMain.billing == null)
			return;
		final boolean isError = !result.isSuccess();
		String error = "";
		if (isError)
		{
			// Codes -1000 to -1010 each have their own text, and -1005 alone leaves out the
			// "Error" prefix. Any other code, positive ones included, falls to the generic
			// message.
			switch (result.code)
			{
				case -1000:
					error = new StringBuilder("Error In App Billing: " + "Error Base.").append(" Try Again Later").toString();
					break;
				case -1001:
					error = new StringBuilder("Error In App Billing: " + "Remote Exception.").append(" Try Again Later").toString();
					break;
				case -1002:
					error = new StringBuilder("Error In App Billing: " + "Bad Response.").append(" Try Again Later").toString();
					break;
				case -1003:
					error = new StringBuilder("Error In App Billing: " + "Verification Failed.").append(" Try Again Later").toString();
					break;
				case -1004:
					error = new StringBuilder("Error In App Billing: " + "Send Intent Fail.").append(" Try Again Later").toString();
					break;
				case -1005:
					error = new StringBuilder("In App Billing: " + "User Cancelled.").append(" Try Again Later").toString();
					break;
				case -1006:
					error = new StringBuilder("Error In App Billing: " + "Unknown Purchase Response.").append(" Try Again Later").toString();
					break;
				case -1007:
					error = new StringBuilder("Error In App Billing: " + "Missing Token.").append(" Try Again Later").toString();
					break;
				case -1008:
					error = new StringBuilder("Error In App Billing: " + "Unknown Error.").append(" Try Again Later").toString();
					break;
				case -1009:
					error = new StringBuilder("Error In App Billing: " + "Subscriptions Unavailable.").append(" Try Again Later").toString();
					break;
				case -1010:
					error = new StringBuilder("Error In App Billing: " + "Invalid Consumption.").append(" Try Again Later").toString();
					break;
				default:
					error = new StringBuilder("Error In App Billing. ").append(" Try Again Later").toString();
			}
			owner.layoutBuilder.showLongToast(error);
		}
		else
		{
			// True only when the purchases lookup for skuPremium returns a non-null entry.
			ActMain.testMode = inv.purchases.get(ActMain.skuPremium) != null;
			ActMain.product = inv.details.get(ActMain.skuPremium);
		}
	}
}
