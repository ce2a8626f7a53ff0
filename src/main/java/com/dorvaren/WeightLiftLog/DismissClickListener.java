/*
 * Handles a dialog button click by cancelling and then dismissing that dialog; the activity passed
 * in is kept in owner.
 */
package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  final ActLiftAttr owner;

  DismissClickListener(ActLiftAttr tContext) {
    owner = tContext;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
    dialog.dismiss();
  }

}
