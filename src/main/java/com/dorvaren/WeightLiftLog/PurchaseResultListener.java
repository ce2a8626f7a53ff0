/*
 * Billing callback that turns a purchase result code into a message, shown through the owner's
 * layoutBuilder.
 */
package com.dorvaren.WeightLiftLog;

final class PurchaseResultListener implements BillingService {
	final W8ActivityRoot owner;

	PurchaseResultListener(W8ActivityRoot owner) {
		this.owner = owner;
	}
	/**
	 * Reports the outcome of an in-app purchase to the user.
	 */
	@Override
	public void onPurchaseFinished(ErrorInfo result, Purchase info) {
		switch (result.code) {
			case 0:
				// A successful result must first pass isPremiumPurchase. Only a non-null purchase
				// whose sku equals skuPremium is then thanked and sets the static testMode flag;
				// any other passing purchase shows nothing.
				if (!W8ActivityRoot.isPremiumPurchase(info)) {
					owner.layoutBuilder.showMessage("Error purchasing. Authenticity verification failed.");
				} else if ((info != null) && info.sku.equals(W8ActivityRoot.skuPremium)) {
					owner.layoutBuilder.showMessage("Thank you for purchasing WeightLiftLog PRO Premium");
					W8ActivityRoot.testMode = true;
				}
				break;
		case 1:
			owner.layoutBuilder.showMessage("Premium purchase cancelled");
			break;
		case 3:
			owner.layoutBuilder.showMessage("Premium not purchased: Billing Unavailable");
			break;
		case 4:
			owner.layoutBuilder.showMessage("Premium not purchased: Billing Item Unavailable");
			break;
		case 5:
			owner.layoutBuilder.showMessage("Premium not purchased: Developer Error");
			break;
		case 6:
			owner.layoutBuilder.showMessage("Premium not purchased: Billing Result Error");
			break;
		case 7:
			owner.layoutBuilder.showMessage("Premium not purchased: Already Owned");
			break;
		case 8:
			owner.layoutBuilder.showMessage("Premium not purchased: Item Not Owned");
			break;
		// Any code not listed here, such as 2, shows no message.
		default:
			break;
		}
	}
}
