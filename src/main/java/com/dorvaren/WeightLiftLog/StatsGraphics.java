/*
 * Activity screen that uses LayoutFactory to build one vertical root layout holding a button and a
 * ShapeDemoView, then shows that root as its content.
 */
package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.dorvaren.yonkinlib.LayoutFactory;

public class StatsGraphics
      extends W8ActivityRoot
      implements View.OnClickListener {
  private LayoutFactory uiBuilder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.uiBuilder = new LayoutFactory(this);
    this.uiBuilder.setupColumns(LayoutFactory.ROOT_ONLY, LayoutParams.MATCH_PARENT);
    // Vertical, so the button sits on top and the shape view sits below it.
    this.uiBuilder.rootLayout.setOrientation(LinearLayout.VERTICAL);
    this.uiBuilder.rootLayout.addView(this.uiBuilder.createButton("hhsssss", 33));
    this.uiBuilder.rootLayout.addView(new ShapeDemoView(this));
    this.setContentView(this.uiBuilder.rootLayout);
  }

  /**
   * Present to satisfy View.OnClickListener; any click delivered here does nothing.
   */
  @Override
  public void onClick(View view) {
  }
}
