/*
 * Builds and runs a one-rep-max calculator inside a LayoutFactory's two columns: the keypad and a
 * row with a reps spinner and weight label go in the first, and a scrolling table of estimates
 * goes in the second. Callers pass key ids to onKey, which updates the static weight, rewrites the
 * label and calls calculate. calculate fills each formula's eleven values from 100% down to 50% of
 * its estimated max, then updateTable sorts the formulas and writes them into the table.
 * showCalculator must run before onKey or calculate, because those use the label and table it
 * creates. Reps and weight are static, so they are shared by all instances.
 */
package com.dorvaren.yonkinlib;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvaren.WeightLiftLog.R;

import java.util.Arrays;

public final class OneRepMaxView {

	/**
	 * Each place starts at a sentinel equal to its own key code, and onKey counts a place holding
	 * its sentinel as zero when summing the weight.
	 */
	protected static int weightHundreds = 1234;
	protected static int weightTens=1235;
	protected static int weightUnits=1236;
	protected static int weight = 0;

	protected static final LiftFormula[] FORMULAS = 
		{new LiftFormula("Brzycki"), new LiftFormula("Epley"),
		 new LiftFormula("Lander"), new LiftFormula("Lombardi"),
		 new LiftFormula("Mayhew"), new LiftFormula("Oconner"),
		 new LiftFormula("Watham")};

	protected boolean keypadEnabled = true;
	protected TableLayout table;
	protected boolean debug=false;	
	private Context context;
	protected Spinner repsSpinner;
	protected TextView weightLabel;
	protected LayoutFactory host;
	private int headerStyle; //R.drawable.hdr
	/**
	 * Static column sums, cleared and refilled on each updateTable call.
	 */
	private static final int[] totals = new int[11];
	private int labelStyle; // R.drawable.labelstyle
	private int spinnerColor; //R.color.spnColor
	private int helpStyle; //R.drawable.helpstyle
	protected static int reps=10;
	
	public OneRepMaxView(LayoutFactory host, Context context) {
		this.context = context;
		this.host = host;
		headerStyle = R.drawable.hdr;
		labelStyle = R.drawable.labelstyle;
		spinnerColor = R.color.spnColor;
		helpStyle = R.drawable.helpstyle;

	}
	
	/**
	 * Only stores the value; the table changes on the next calculate.
	 */
	public static void setReps(int repsValue) {
		reps = repsValue;
	}
	
	public static void setRepsAndWeight(int repsValue, int weightValue) {
		reps = repsValue;
		weight = weightValue;
	}

	private void updateTable() {
		// Sorting by the 100% value reorders the formulas, so rows show them in ascending order of
		// estimate. Row i+1 receives FORMULAS[i], and the row ids set in buildTable stay in place.
		Arrays.sort(FORMULAS);
		Arrays.fill(totals, 0);
		for (int liftIndex=0; liftIndex < FORMULAS.length; liftIndex++) {
			LiftFormula thisLift = FORMULAS[liftIndex];
			int tableIndex = liftIndex+1;
			TableRow row = (TableRow)table.getChildAt(tableIndex);
			((TextView) row.getChildAt(0)).setText(thisLift.name);
			for (int colIndex = 1; colIndex < 12; colIndex++) {
				totals[colIndex-1] += thisLift.values[colIndex-1];
				((TextView) row.getChildAt(colIndex)).setText(String.format("%3d",thisLift.values[colIndex-1]));
			}
		}
		// Row 8 is the average row: one header row plus seven formula rows come before it. Adding
		// 0.5 and truncating rounds half up, so a column total of 703 gives 100.43 + 0.5, which
		// truncates to 100.
		TableRow row = (TableRow)table.getChildAt(8);
		for (int colIndex = 1; colIndex < 12; colIndex++) {
			((TextView) row.getChildAt(colIndex)).setText(String.format("%3d",(int)(totals[colIndex-1]/7.0+0.5)));		
		}
	}

	private void updateWeightLabel() {
		// Both branches produce "Weight\n  N", and readWeightLabel depends on that prefix.
		weightLabel.setText(weight==0?"Weight\n  0 ":"Weight\n  " +weight);
	}

	 private String readWeightLabel() {
		// Drops the 7-character "Weight\n" prefix and trims, so "Weight\n  125" yields "125".
		return weightLabel.getText().toString().substring(7).trim();
	}

	private View buildTable() {
		// Builds rows in a fixed order: index 0 is the header, 1..7 are formulas and 8 is the
		// average row. Each row has a name cell plus 11 value cells, the indexes updateTable
		// relies on.
		HorizontalScrollView hsv = new HorizontalScrollView(this.context);	 		 
		table = new TableLayout(this.context);
		table.setHorizontalFadingEdgeEnabled(true);
		table.setHorizontalScrollBarEnabled(true);
		hsv.addView(table);
		// pt=%, method name, 100% , 95%, 90%...50% 
		TableRow row = new TableRow(this.context);
		table.addView(row);
		
		TextView methodNameCell = new TextView(this.context);
		row.addView(methodNameCell);
		methodNameCell.setBackgroundResource(headerStyle);
		methodNameCell.setText("Method");
		
		for (int colIndex=0; colIndex<11 ; colIndex++) {
			TextView col = new TextView(this.context);
			row.addView(col);			
			// colIndex 0 gives "100%" and colIndex 10 gives "50%", one column per 5% step.
			col.setText((100-colIndex*5)+"%");
			if (colIndex%2 == 1) {
				col.setBackgroundResource(DrawableIds.alternateBackground);
			}
		}
		
		for (int formulaindex=0; formulaindex<FORMULAS.length; formulaindex++) {
			TableRow formulaRow = new TableRow(this.context);
			table.addView(formulaRow);
			// The context must implement View.OnClickListener, or this cast throws.
			formulaRow.setOnClickListener((View.OnClickListener) context);
			// Ids 50000..50006 are the ones onKey turns into a toast. Because updateTable writes
			// FORMULAS[i] into row i+1, the toast names the formula the row currently shows.
			formulaRow.setId(50000+formulaindex);
			TextView methodA = new TextView(this.context);
			formulaRow.addView(methodA);
			methodA.setText(FORMULAS[formulaindex].name);
			methodA.setBackgroundResource(headerStyle);
			// alt is reset for each row, so every row starts with labelStyle and alternates from
			// there.
			boolean alt = false;
			for (int i=0; i<11; i++) {
				TextView cellA = new TextView(this.context);
				formulaRow.addView(cellA);
				cellA.setBackgroundResource(alt?DrawableIds.alternateBackground:labelStyle);
				alt=!alt;
			}
		}
		//  create table row with column 0 Average, and 11 columns blank 
		TableRow averageRow = new TableRow(this.context);
		table.addView(averageRow);
		TextView col = new TextView(this.context);
		averageRow.addView(col);
		col.setText("Average");
		col.setBackgroundResource(DrawableIds.labelBackground);
		for (int colIndex=0; colIndex<11 ; colIndex++) {
			TextView cellA = new TextView(this.context);
			averageRow.addView(cellA);
			cellA.setBackgroundResource(DrawableIds.labelBackground);
		}
		
		return hsv;
	}

	private View buildRepsRow() {
		TableLayout layout = new TableLayout(this.context);
		layout.setId(9670);
		layout.setStretchAllColumns(false);
		TableRow itemsRow = new TableRow(this.context);
		layout.addView(itemsRow);
		repsSpinner = this.host.createSpinner(this.context.getResources().getColor(spinnerColor));
		itemsRow.addView(repsSpinner);
		ArrayAdapter<CharSequence> adapter = 
				new ArrayAdapter<CharSequence>(this.context,android.R.layout.simple_spinner_item);	
		adapter.add("1 Rep");
		for (int r=2; r<=10;r++) {
			adapter.add(r+" Reps");
		}
		repsSpinner.setAdapter(adapter);
		weightLabel = new TextView(this.context);
		weightLabel.setLines(2);
		updateWeightLabel();
		weightLabel.setGravity(Gravity.LEFT);
		weightLabel.setId(12345679);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(); 
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		itemsRow.addView(weightLabel,lp);
		// Spinner position r-1 holds "r Reps", so reps must be 1..10 for the selection to be
		// valid.
		repsSpinner.setSelection(reps-1);
		return layout;
	}

	public final void calculate() 
	{
		if (debug) {
			Log.d("OneRepMaxCommon","calculateOneRepMax "+reps+" "+weight);
		}
		float max = 0.0f;
		for (int formulaindex=0; formulaindex<FORMULAS.length; formulaindex++) {
			LiftFormula lift = FORMULAS[formulaindex];
			// The formula is chosen by its creation index, not by its array position, so the
			// choice still holds after updateTable has sorted the array.
			switch (lift.index) {
			case 0:
				max = (float)(weight * (36.0/(37-reps)));
				break; // Brzycki
			case 1:
				// Example: weight 100 and reps 10 give 100 + 1000/30 ≈ 133.33.
				max = (float)(weight+(weight*reps/30.0));
				break; // Epley
			case 2:
				max = (float)(100.0*weight/(101.3-2.67123*reps));
				break; // Lander
			case 3:
				max = (float)(weight*Math.pow(reps,0.1));
				break; // Lombardi
			case 4:
				max = (float)(100.0*weight/(52.2+41.9*Math.exp(-0.055*reps)));
				break; // Mayhew
			case 5:
				max = (float)(weight*(1.0+0.025*reps));
				break; // O'conner
			case 6:
				max = (float)(100.0*weight/(48.8+53.8*Math.pow(Math.E,-0.075*reps)));
				break; // Wathan
			default:
				break;
			}
			
			float pctDecimal = 1.0f;
			for (int col = 1; col < 12; col++) {
				
				lift.values[col-1] = Math.round(max * pctDecimal);
				// Each column lowers the factor by 0.05, so the 11 columns run from 100% to about
				// 50%. For the 133.33 example, the columns are 133, then 127 (126.67 rounded),
				// down to 67.
				pctDecimal -= .05;
			}
		}
		updateTable();

	}

	public final void showCalculator() {
		// A background of 0 leaves the keypad unpainted. Digits send 63440..63449, and CLR and DEL
		// send 30000 and 30001, which are the ids onKey handles.
		KeypadBuilder keypad = new KeypadBuilder(context,host,0x00000000,63440,30000,DrawableIds.buttonBackground);
		host.firstColumn.addView(keypad.build());
		RelativeLayout repsRel = new RelativeLayout(context);
		RelativeLayout.LayoutParams centerParams = LayoutFactory.createRelativeParams();
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		repsRel.addView(buildRepsRow(),centerParams);
		if (host.isLandscape) {
			centerParams.bottomMargin = LayoutFactory.dpValues[4];
		}
		host.firstColumn.addView(repsRel);
		host.secondColumn.addView(buildTable());

	}

	public final void onKey(int keyId) {
		
		// Taps on formula rows arrive with ids 50000..50006; they only show the formula's name and
		// skip recalculation.
		if (keyId<50007&&keyId>=50000) {
			host.showLongToast(FORMULAS[keyId-50000].name);
			return;
		} 
		
		switch (keyId) {		
		// With showCalculator's keypad, this is the CLR button. It zeroes the weight and the three
		// places, and the break leads to calculate.
		case 30000: //RESET KEY
			weightUnits=0;
			weightTens=0;
			weightHundreds=0;
				weight=0;
				updateWeightLabel();					
			break;

		// This is the DEL button. It drops the last digit: "125" becomes 12, and a single digit
		// becomes 0. It recalculates and returns on its own.
		case 30001: // CLEAR KEY
			String weightLabelText = readWeightLabel();
			if (weightLabelText.length()==1) {
				weight=0;
				updateWeightLabel();
			} else {
				weight=Integer.parseInt(weightLabelText.substring(0,weightLabelText.length()-1));
				updateWeightLabel();
			}
			calculate();
			return;

		// Does nothing and skips recalculation.
		case 40000: // Help
			return;
		default:
			if (this.keypadEnabled) {
				weightLabelText = readWeightLabel();
				// Caps the weight at three digits. A fourth key shows a toast and returns without
				// recalculating.
				if (weightLabelText.length()>=3) {
					host.showLongToast("Max 3 Decimal Places Displayed.");
					return;
				}
				// Appends the digit to the label text: "12" with key 63445 gives 125, and the
				// initial "0" with key 63447 gives "07", which is 7.
				weight = Integer.parseInt(weightLabelText +String.valueOf(keyId-63440));
				updateWeightLabel();
				break;
			}
			else if (keyId==1234) {
				weightHundreds=keyId;
			} else 	if (keyId==1235) {
				weightTens=keyId;
			}		else 	if (keyId==1236) {
				weightUnits=keyId;
			}		else if (keyId<10) {
				weightUnits=keyId;
			} else if (keyId<100) {
				weightTens= keyId;
			} else {
				weightHundreds=keyId;
			}
			int hundreds = weightHundreds==1234?0:weightHundreds;
			int tens = weightTens==1235?0:weightTens;
			int units = weightUnits==1236?0:weightUnits;
			weight =hundreds + tens + units;
			updateWeightLabel();
			break;					
		} // end switch keyId
			calculate();		
	}
}
