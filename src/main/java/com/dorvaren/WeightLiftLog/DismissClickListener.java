package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
  final com.dorvaren.WeightLiftLog.ActLiftAttr ac;

  DismissClickListener(com.dorvaren.WeightLiftLog.ActLiftAttr tContext) {
    ac = tContext;
  }

  /**
   * Whichever button was pressed, the dialog is cancelled and then dismissed.
   */
  @Override
  public final void onClick(DialogInterface d, int id) {
    d.cancel();
    d.dismiss();
  }

}
