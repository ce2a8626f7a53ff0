package com.dorvaren.WeightLiftLog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.dorvaren.yonkinlib.KeypadBuilder;
import com.dorvaren.yonkinlib.LayoutFactory;

/**
 * Fragment that shows one of the three pages of the plate loader:
 * 	- Section 1: weight fields, plate table, keypad and a Calculate button.
 * 	- Section 2: grid of plate spinners, a Reset Plates button and the bar weight field with a keypad.
 * 	- Section 3: WebView showing the bundled help page.
 *
 * <p>The section number is stored in the fragment's arguments by {@link #newInstance(int)}.
 */
public final class PlateLoaderSectionFragment extends Fragment {

	/** Context of the container, cached when the view is created. */
	private static Context context;

	/** Layout helper used to create the columns and controls; created with the view. */
	private LayoutFactory builder;

	/** Title text of this fragment. */
	protected final String title = "Loader";

	/** Flag that is always false. */
	private final boolean enabled = false;

	/** Section number (1 to 3). */
	int sectionIndex = 1;

	/**
	 * Builds the scrollable grid of plate spinners, two per row, followed by the
	 * "Reset Plates" button.
	 *
	 * @return the scroll view holding the spinner grid
	 */
	private final View buildSpinnerTable() {
		// Relies on context and builder being set in the view creation method, so it must only be
		// called from there.
		final TableLayout t = new TableLayout(context);
		t.setVerticalFadingEdgeEnabled(true);
		t.setVerticalScrollBarEnabled(true);
		t.setScrollContainer(true);
		t.setStretchAllColumns(true);
		final ScrollView scrl = new ScrollView(context);
		scrl.setHorizontalScrollBarEnabled(true);
		scrl.setVerticalScrollBarEnabled(true);
		scrl.setSmoothScrollingEnabled(true);
		scrl.setScrollContainer(true);
		scrl.setFillViewport(true);
		scrl.addView(t);
		scrl.setId(12345);
		TableRow tr = new TableRow(context);
		TableRow.LayoutParams spanParams;
		t.addView(tr);
		spanParams = new TableRow.LayoutParams();
		spanParams.span = 2;
		// The first row holds the total cells across both columns, so the spinner rows start below
		// it.
		tr.addView(ActPlateLoader.buildTotalTable(ActPlateLoader.totalCells), spanParams);
		for (int i = 0; i < PlateList.getPlateCount(); ++i) {
			// start a new row for every second spinner
			if (i % 2 == 0) {
				tr = new TableRow(context);
				t.addView(tr);
			}
			final Spinner spinner = new Spinner(context);
			// ActPlateLoader.spinners needs at least getPlateCount() entries; index i pairs with
			// plate i of PlateList.plates.
			ActPlateLoader.spinners[i] = spinner;
			LayoutFactory.tintBackground(spinner, getResources().getColor(R.color.tblbg));
			spinner.setId(7678999 + i);
			spinner.setClickable(true);
			final ArrayAdapter<String> adapter;
			adapter = new ArrayAdapter<>
					(context, android.R.layout.simple_spinner_item);

			ActPlateLoader.fillSpinner(adapter, PlateList.plates.get(i).weight);
			spinner.setAdapter(adapter);
			// context must implement AdapterView.OnItemSelectedListener, or this cast throws
			// ClassCastException.
			spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
			tr.addView(spinner);
		}
		// The button joins the last row: with 5 plates it sits beside spinner 4, with 4 plates it
		// becomes a third cell after spinner 3, and with no plates it follows the total cells.
		final Button btnReset = builder.createButton("Reset Plates", 989898);
		tr.addView(btnReset);
		return scrl;
	}

	/**
	 * Creates a fragment for the given section number.
	 *
	 * @param sectionNumber the section number (1 to 3)
	 * @return a new fragment with the section number stored in its arguments
	 */
	public static PlateLoaderSectionFragment newInstance(final int sectionNumber) {
		final PlateLoaderSectionFragment fragment = new PlateLoaderSectionFragment();
		final Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds the scrollable two-column plate table (plates, weight) and stores its cells in
	 * {@link ActPlateLoader#plateCells}.
	 *
	 * @return the scroll view holding the plate table
	 */
	private final View buildPlateTable() {
		// plateCells must hold 2 * plateCount entries, one per column for each plate.
		ActPlateLoader.tableLayout = new TableLayout(context);
		ActPlateLoader.tableLayout.setId(998877);
		ActPlateLoader.tableLayout.setVerticalFadingEdgeEnabled(true);
		ActPlateLoader.tableLayout.setVerticalScrollBarEnabled(true);
		ActPlateLoader.tableLayout.setScrollContainer(true);
		final ScrollView scrl = new ScrollView(context);
		scrl.setHorizontalScrollBarEnabled(true);
		scrl.setVerticalScrollBarEnabled(true);
		scrl.setSmoothScrollingEnabled(true);
		scrl.setScrollContainer(true);
		scrl.setFillViewport(true);
		scrl.addView(ActPlateLoader.tableLayout);
		scrl.setId(12345987);
		final TableRow titles = new TableRow(context);
		ActPlateLoader.tableLayout.addView(titles);
		TextView caption = builder.createLabel("Plates", 22255);
		titles.addView(caption);
		caption = builder.createLabel("Weight ", 9209);
		titles.addView(caption);
		for (int i = 0; i < ActPlateLoader.plateCount; i++) {
			final TableRow t = new TableRow(context);
			t.setId(65489 + i);
			ActPlateLoader.tableLayout.addView(t);
			final TextView cell = new TextView(context);
			cell.setText("  ");
			cell.setMinEms(3);
			cell.setId(76300 + i);
			cell.setGravity(Gravity.LEFT);
			t.addView(cell);
			// Example with plateCount 4: plate cells take indices 0 to 3, weight cells 4 to 7.
			ActPlateLoader.plateCells[i] = cell;
			final TextView cell2 = new TextView(context);
			cell2.setId(76400 + i);
			cell2.setMinEms(3);
			cell2.setText("  ");
			cell2.setGravity(Gravity.LEFT);
			t.addView(cell2);
			// second column cells follow the first column cells
			ActPlateLoader.plateCells[ActPlateLoader.plateCount + i] = cell2;
		}
		return scrl;
	}

	/**
	 * Creates the view of the section stored in the arguments.
	 *
	 * @param container the parent view group
	 * @return the root view of the section, or {@code null} for an unknown section
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// context is static, so every instance shares the context of the most recently created
		// view, while builder belongs to this instance.
		context = container.getContext();
		builder  = new LayoutFactory(context);
		View view = null;

		// The section number stored by newInstance picks the page; any value other than 1 to 3
		// leaves view null.
		switch (getArguments().getInt("section_number") ) {
		case(1):
			if(builder.isLandscape) {
				builder.setupColumns(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				builder.rootLayout.setLayoutParams(LayoutFactory.wrapWrapParams);
			}
			else {
				builder.setupColumns(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				builder.firstColumn.setOrientation(LinearLayout.HORIZONTAL);
			}

			int id=239801;
			final TableLayout t = new TableLayout(ActPlateLoader.activity);
			t.setId(9676);
			LinearLayout.LayoutParams p ;
			p = LayoutFactory.createWrapParams();
			p.rightMargin = LayoutFactory.dpValues[4];
			builder.firstColumn.addView(t, p);

			// rows: unit caption, total, bar, plates
			for (int i=0; i<4; i++) {
				final TableRow r =new TableRow(ActPlateLoader.activity);
				t.addView(r);

				final TextView caption = new TextView(ActPlateLoader.activity);
				caption.setId(id++);
				caption.setText(i==0 ?  "Weights " + (W8ActivityRoot.usePounds ? "lbs" : "kg") : i==1 ? "Total" : i==2 ? "Bar" : "Plates");
				if (i==1)
					ActPlateLoader.resultLabel = caption;
				if (i==0) {
					TableRow.LayoutParams cp = new TableRow.LayoutParams();
					cp.span = 2;
					caption.setLayoutParams(cp);
					caption.setGravity(Gravity.CENTER);
					ActPlateLoader.unitLabel = caption;
				}

				r.addView(caption);
				if (i>0) {
					if (i<3) {
						final EditText e1 = new EditText(ActPlateLoader.activity);
						// Only indices 1 and 2 of inputFields are filled here, so the array needs
						// at least three entries.
						ActPlateLoader.inputFields[i] = e1;
						e1.setId(i==1 ? 66000: 66001);
						e1.setGravity( Gravity.BOTTOM | Gravity.RIGHT);
						e1.setOnFocusChangeListener((View.OnFocusChangeListener)ActPlateLoader.activity);
						e1.setLines(1);
						e1.setMinEms(3);
						// TYPE_NULL keeps the soft keyboard from opening for these fields.
						e1.setInputType(InputType.TYPE_NULL);
						r.addView(e1);
						if (i==1) {
							// The Total field is the one that gets focus once the page is built.
							ActPlateLoader.focusedField = e1;
						}
					}
					else{
						// The fourth row gets a label instead of an input field.
						ActPlateLoader.platesLabel = new TextView(ActPlateLoader.activity);
						ActPlateLoader.platesLabel.setId(660007);
						ActPlateLoader.platesLabel.setText("  ");
						ActPlateLoader.platesLabel.setGravity(Gravity.RIGHT);
						r.addView(ActPlateLoader.platesLabel);
					}
				}
			}
			builder.firstColumn.addView(buildPlateTable());
			builder.secondColumn.addView(ActPlateLoader.buildTotalTable(ActPlateLoader.summaryCells));
			// keypad is static, so each new section 1 view replaces the keypad of the previous
			// one.
			ActPlateLoader.keypad = new KeypadBuilder(context, builder, R.color.tblbg, 0, 16, R.drawable.magsl);

			ActPlateLoader.keypad.enableDecimals();
			ActPlateLoader.keypad.setDecimalSuffixes(ActPlateLoader.fractionOptions);
			ActPlateLoader.keypad.build();
			builder.secondColumn.addView(ActPlateLoader.keypad.getTable());
			if (W8ActivityRoot.usePounds) ActPlateLoader.keypad.getTable().getChildAt(2).setVisibility(View.GONE);
			// the Calculate button goes into the keypad's last row
			final TableRow r = (TableRow) ActPlateLoader.keypad.getTable().getChildAt(ActPlateLoader.keypad.getTable().getChildCount()-1);
			// The Calculate button spans two keypad columns in that last row.
			TableRow.LayoutParams rParams = new TableRow.LayoutParams();
			rParams.span = 2;
			final Button btnCalc = new Button(ActPlateLoader.activity);
			btnCalc.setOnClickListener((View.OnClickListener)ActPlateLoader.activity);
			btnCalc.setText("Calculate");
			btnCalc.setId(18);
			r.addView(btnCalc, rParams);
			// Plates are refreshed before focus and the stored weight are restored.
			ActPlateLoader.refreshPlates();
			ActPlateLoader.focusedField.requestFocus();
			// A weight of 0 or less leaves the fields blank and skips the calculation.
			if (ActPlateLoader.weights[0] > 0) {
				// show whole weights without decimals
				if (ActPlateLoader.weights[0] - (int)ActPlateLoader.weights[0] > 0) {
					// Example: 102.5 shows as "102.5 ", while 100.0 shows as "100 ".
					ActPlateLoader.inputFields[1].setText(String.valueOf(ActPlateLoader.weights[0]) + " ");
					ActPlateLoader.platesLabel.setText(String.valueOf(ActPlateLoader.weights[0]) + " ");
				}
				else {
					ActPlateLoader.inputFields[1].setText(String.valueOf((int)ActPlateLoader.weights[0]) + " ");
					ActPlateLoader.platesLabel.setText(String.valueOf((int)ActPlateLoader.weights[0]) + " ");
				}
				ActPlateLoader.calculatePlates();
				ActPlateLoader.showPlates(PlateList.plates);
			}
			view =  builder.rootLayout;
			break;

		case(2) :
			if(builder.isLandscape) {
				// Zero widths with weights of 0.5 each split the landscape width equally between
				// the two columns.
				builder.setupWeightedColumns(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f,
						0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
				builder.rootLayout.setLayoutParams(LayoutFactory.wrapWrapParams);
			}
			else {
				builder.setupColumns(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				builder.firstColumn.setOrientation(LinearLayout.HORIZONTAL) ;
			}
			builder.firstColumn.addView(buildSpinnerTable());
			final LinearLayout stackedTexts = builder.createEmptyLayout();
			TextView txt=new TextView(context);
			txt.setId(123456);
			txt.setText("Bar Weight ");
			stackedTexts.addView(txt);
			ActPlateLoader.barWeightField = new EditText(context);
			ActPlateLoader.barWeightField.setId(12344);
			ActPlateLoader.barWeightField.setLines(1);
			ActPlateLoader.barWeightField.setMinEms(3);
			ActPlateLoader.barWeightField.setInputType(InputType.TYPE_NULL);
			stackedTexts.addView(ActPlateLoader.barWeightField);
			builder.secondColumn.addView(stackedTexts);
			final KeypadBuilder keyPad = new KeypadBuilder(context, builder, R.color.tblbg, 0, 16, R.drawable.magsl);
			keyPad.build();
			builder.secondColumn.addView(keyPad.getTable());
			view =  builder.rootLayout;
			break;

		case(3) :
			final WebView wv=new WebView(context);
			wv.setId(87654111);
			view = wv;
			// The help page is loaded from the app's assets folder.
			wv.loadUrl("file:///android_asset/barloader.html");
		}
		return view;
	}

}
