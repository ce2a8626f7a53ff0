package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvaren.yonkinlib.LayoutFactory;

/**
 * Screen with a single button above a ShapeDemoView. onClick does nothing, so the button has no
 * effect.
 */
public class StatsGraphics
      extends W8ActivityRoot
      implements View.OnClickListener {
  private LayoutFactory uiBuilder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.uiBuilder = new LayoutFactory(this);
    this.uiBuilder.setupColumns(-649, -1);
    // 1 is LinearLayout.VERTICAL, so the button sits on top and the shape view sits below it.
    this.uiBuilder.rootLayout.setOrientation(1);
    Button rightbtn = this.uiBuilder.createButton("hhsssss", 33);
    this.uiBuilder.rootLayout.addView(rightbtn);
    ShapeDemoView sam = new ShapeDemoView(this);
    this.uiBuilder.rootLayout.addView(sam);
    // Set the content only after both children are added, so the first layout already includes
    // them.
    this.setContentView(this.uiBuilder.rootLayout);
  }

  @Override
  public void onClick(View view) {
  }
}
