/*
 * Keeps the action bar's navigation selection in step with the pager: each page change selects the
 * navigation item whose index equals the new page position.
 */
package com.dorvaren.WeightLiftLog;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
  private final ActionBar actionBar;
  final OneRepMax oneRepMax;

  PageChangeListener(OneRepMax tContext, ActionBar tActionBar) {
    super();
    actionBar = tActionBar;
    oneRepMax = tContext;
  }

  @Override
  public final void onPageSelected(int newPagePosition) {
    // forward the new page position to the action bar
    actionBar.setSelectedNavigationItem(newPagePosition);
  }

}
