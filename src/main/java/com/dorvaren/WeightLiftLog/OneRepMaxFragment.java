/*
 * Fragment for one page of the one-rep-max screen, choosing its content from the section_number
 * argument that newInstance stores: section 1 builds the calculator inside a scroll view, section
 * 2 shows help HTML in a WebView, and any other value returns a null view. It shares state with
 * OneRepMax through that class's static calc, reps and weight fields.
 */
package com.dorvaren.WeightLiftLog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.dorvaren.yonkinlib.LayoutFactory;
import com.dorvaren.yonkinlib.LiftFormula;
import com.dorvaren.yonkinlib.OneRepMaxView;

public final class OneRepMaxFragment extends Fragment {

  int sectionNumber;
  protected final String title = "OneRepMax";
  private Context context;
  private LayoutFactory helper;

  private final boolean enabled = false;

  private ScrollView scrollView;
  public OneRepMaxFragment() {

    sectionNumber = 1;
  }

  /**
   * Returns a new instance of this fragment for the given section number.
   * 
   * @param sectionNumber
   *          section to show
   * @return the new fragment
   */
  public static OneRepMaxFragment newInstance(int sectionNumber) {
    OneRepMaxFragment aFragment = new OneRepMaxFragment();
    Bundle args = new Bundle();
    args.putInt("section_number", sectionNumber);
    aFragment.setArguments(args);
    return aFragment;
  }


  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.context = container.getContext();
    helper = new LayoutFactory(this.context);
    View v = null;
    WebView wvInstructions;
    // getArguments is null unless the fragment came from newInstance, in which case getInt throws.
    int sectionId = getArguments().getInt("section_number");
    switch (sectionId) {
      case 1:
        LiftFormula.resetIndex();
        // Landscape splits the width 63/37 between two weighted columns; portrait uses one
        // full-width column.
        if (helper.isLandscape) {
          helper.setupWeightedColumns(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.63f, 0,
              ViewGroup.LayoutParams.MATCH_PARENT, 0.37f);
        } else {
          helper.setupColumns(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        scrollView = helper.wrapInScrollView(helper.rootLayout);
        OneRepMax.calc = new OneRepMaxView(helper, context);
        // Adding .5 before the int cast rounds a non-negative weight to the nearest whole number,
        // e.g. 102.6 gives 103 and 102.4 gives 102.
        OneRepMaxView.setRepsAndWeight(OneRepMax.reps,
            (int) (OneRepMax.weight + .5f));
        OneRepMax.calc.showCalculator();

        v = scrollView;
        break;
      case 2:
        wvInstructions = new WebView(context);
        wvInstructions.setId(87654);
        v = wvInstructions;
        String instructionsHTML = OneRepMax.getHelpHtml();
        // With a null base URL the HTML string is rendered directly as UTF-8 text/html.
        wvInstructions.loadDataWithBaseURL(null, instructionsHTML, "text/html", "utf-8", null);
        break;
      default:
        break;
    }
    return v;
  }

}
