/*
 * Handles the confirm button of a delete dialog: if the owner's selected lift has a definition, it
 * deletes the lift and reloads the names, otherwise it shows an error. The dialog is dismissed in
 * both cases.
 */
package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

final class DeleteLiftListener
      implements DialogInterface.OnClickListener {
  final ActLiftAttr owner;

  DeleteLiftListener(ActLiftAttr activity) {
    this.owner = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if(this.owner.group.getSelectedLift().hasDefinition()) {
      this.owner.group.getSelectedLift().delete();
      this.owner.reloadLiftNames();
    } else {
      this.owner.uiHelper.showMessage("Can not delete .No Lift Selected ERROR");
    }

    dialog.dismiss();
  }
}
