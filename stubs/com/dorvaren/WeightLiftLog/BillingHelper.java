package com.dorvaren.WeightLiftLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.dorvaren.yonkinlib.LayoutFactory;

import java.util.List;

/**
 * STAND-IN: a plain stand-in for the store's in-app billing service, which is not rebuilt here.
 * It always answers unpaid: setup succeeds, the inventory holds no purchase, and a purchase flow
 * answers at once with code 3 (billing unavailable). It has only the members that ActMain and the
 * billing listeners use.
 */
final class BillingHelper
{
	boolean setupDone;
	boolean disposed;
	Context context;
	ServiceConnection serviceConnection;
	Object service;
	BillingService purchaseListener;

	BillingHelper(Context context, String base64PublicKey)
	{
		this.context = context;
	}

	void logDebug(String msg)
	{
		LayoutFactory.logDebug("BillingHelper", false, msg);
	}

	void startSetup(SetupCallback listener)
	{
		setupDone = true;
		listener.onSetupFinished(new ErrorInfo(0, "Setup successful."));
	}

	void queryInventory(List<String> skus, UiCallback listener)
	{
		// no purchase and no product details
		listener.onQueryFinished(new ErrorInfo(0, "Inventory refresh successful."), new InventoryResult());
	}

	void launchPurchaseFlow(Activity activity, String sku, BillingService listener, String payload)
	{
		listener.onPurchaseFinished(new ErrorInfo(3, "Billing unavailable."), null);
	}

	boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// no purchase flow is ever pending
		return false;
	}
}
