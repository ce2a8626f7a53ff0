package com.dorvaren.WeightLiftLog;

final class PageChangeListener extends android.support.v4.view.bu {
  private final android.support.v7.app.a actionBar;
  final com.dorvaren.WeightLiftLog.OneRepMax ac;

  /**
   * Both references are final, so the listener stays tied to the activity and action bar it was
   * built with.
   */
  PageChangeListener(com.dorvaren.WeightLiftLog.OneRepMax tContext, android.support.v7.app.a tActionBar) {
    super();
    actionBar = tActionBar;
    ac = tContext;
  }

  @Override
  public final void a(int newPagePosition) {
    // forward the new page position to the action bar
    actionBar.a(newPagePosition);
  }

}
