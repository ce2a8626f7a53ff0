/*
 * Base Activity that holds static state shared by every screen: billing helper, premium product
 * details, SKU strings and the unit choice. It gives subclasses helpers to build the premium
 * purchase dialog, to start other activities for a result by class name (including help and date
 * picker screens with their extras) and to finish with a cancel or OK result.
 */
package com.dorvaren.WeightLiftLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dorvaren.yonkinlib.LayoutFactory;

public class W8ActivityRoot
      extends Activity {
  private final boolean ready;
  protected static BillingHelper billing;
  protected LayoutFactory layoutBuilder;
  protected static SkuDetails product;
  protected static boolean billingDisabled = false;
  /**
   * Static, so every activity in the process sees the same test flag and SKU strings.
   */
  protected static boolean testMode = true;
  protected static String skuRefunded = "android.test.refunded";
  protected static String skuPurchased = "android.test.purchased";
  protected static String skuCanceled = "android.test.canceled";
  protected static String skuPremium = "com.example.weightliftlog.premium";
  protected static String skuPremiumAlt = "com.example.weightliftlog.premium";
  /**
   * Unit choice shared by all activities; it is public and mutable, so any class can change it.
   */
  public static boolean usePounds = true;
  protected boolean cancelled = false;
  /**
   * A new listener is built for each activity instance, with that activity as its argument.
   */
  BillingService billingHandler = new PurchaseResultListener(this);

  public W8ActivityRoot() {
    this.ready = true;
  }

  /**
   * True only for a non-null purchase whose sku equals the string from getLicenseKey; a null
   * purchase returns false before sku is read.
   */
  protected static boolean isPremiumPurchase(Purchase purchase) {
    return purchase != null && purchase.sku.equals(W8ActivityRoot.getLicenseKey());
  }

  protected static String getLicenseKey() {
    return new String(new char[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'});
  }

  /**
   * The price is appended only when product has been set; otherwise the message ends without a
   * price. Buy goes to BuyPremiumClickListener and Cancel to DismissDialogListener.
   */
  protected final Dialog createPremiumDialog(Activity activity) {
    String priceSuffix = product == null ? "" : " for " + product.price;
    return new AlertDialog.Builder(activity)
        .setMessage(new StringBuilder("Feature only available in WeightLiftLog PRO Premium").append(priceSuffix).toString())
        .setTitle("Premium Purchase")
        .setPositiveButton("Buy", new BuyPremiumClickListener(this, activity))
        .setNegativeButton("Cancel", new DismissDialogListener(this))
        .create();
  }

  /**
   * Explicit intent: setClassName resolves className inside this app's package, and the result
   * comes back with requestCode.
   */
  protected final void startActivityByName(String className, int requestCode) {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setClassName(this, className);
    this.startActivityForResult(intent, requestCode);
  }

  /**
   * Passes the file name and title as the HELPFILENAME and TITLE extras, and always uses request
   * code 777.
   */
  protected final void openHelp(String helpFileName, String title) {
    Intent intent = new Intent("android.intent.action.VIEW");
    Bundle extras = new Bundle();
    extras.putString("HELPFILENAME", helpFileName);
    extras.putString("TITLE", title);
    intent.putExtras(extras);
    intent.setClassName(this, HelpActivity.class.getName());
    this.startActivityForResult(intent, 777);
  }

  protected final void openDatePicker(boolean statsActivity, int requestCode) {
    Intent intent = new Intent("android.intent.action.VIEW");
    Bundle extras = new Bundle();
    extras.putBoolean("STATSACTIVITY", statsActivity);
    intent.putExtras(extras);
    intent.setClassName(this, ActDatePicker.class.getName());
    this.startActivityForResult(intent, requestCode);
  }

  /**
   * Result 0 is Activity.RESULT_CANCELED; cancelled records that this path was taken.
   */
  protected final void cancelActivity() {
    this.cancelled = true;
    this.setResult(0);
    this.finish();
  }

  /**
   * Result -1 is Activity.RESULT_OK.
   */
  protected final void finishOk() {
    this.setResult(-1);
    this.finish();
  }
}
