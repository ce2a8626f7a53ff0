/*
 * Works out which plates to load on each side of a bar and shows the plates and running totals in
 * a tabbed pager. Keypad taps reach onClick, which edits the desired or bar weight in the static
 * weights array. On calculate it runs calculatePlates, which fills a per-side PlateList greedily
 * and hands it to showPlates for display. Spinner picks go through onItemSelected into
 * plateCounts, which updateSummary turns into a Plates + Bar = Total line. State is static and
 * package-visible; refreshPlates must set currentPlates for the unit before either calculation,
 * and the updating flag mutes spinner callbacks while code changes them.
 */
package com.dorvaren.WeightLiftLog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvaren.yonkinlib.KeypadBuilder;
import com.dorvaren.yonkinlib.LayoutFactory;

import java.util.ArrayList;

public class ActPlateLoader extends ActionBarActivity
implements ActionBar.TabListener, View.OnClickListener, 
View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

	private PlateLoaderPagerAdapter mPlateLoaderPagerAdapter;
	private ViewPager mViewPager;
	
	static TextView unitLabel;
	static TableLayout tableLayout;
	/**
	 * Plate sizes per unit, largest first; refreshPlates picks one array as currentPlates, whose
	 * index also matches a spinner and a plateCounts slot.
	 */
	private static final float[] kgPlates = {25, 20, 15, 10, 5, 2.5f, 1.25f};
	private static final float[] lbsPlates = {45,35,25, 10, 5,2.5f, 1};
	private static float[] currentPlates;
	static TextView platesLabel, resultLabel;

	/**
	 * Both unit arrays hold seven sizes, so this one count sizes spinners, plateCounts and
	 * plateCells for either unit.
	 */
	static final int plateCount = lbsPlates.length;
	static final Spinner[] spinners = new Spinner[plateCount];
	private static final PlateList plateStore = new PlateList();

	//0 is desired, 1 is bar weight
	private static int activeIndex = 0; 
	/**
	 * 0 sends keypad digits to weights[activeIndex]; any other value sends them to barWeight and
	 * barWeightField, and also mutes the shortfall toast in showPlates.
	 */
	static int  inputMode = 0;
	@SuppressWarnings("hiding")
	static final float[] weights = {0f, 0f, 0f};  //desired, barWt, calculated
	static final EditText[] inputFields = new EditText[3];
	/**
	 * The first plateCount cells hold the count-and-weight text per row, the next plateCount hold
	 * the running per-side total for the same row.
	 */
	static final TextView[] plateCells = new TextView[2*plateCount];
	static boolean recalcPending = false;


	/**
	 * Bar weight typed in the non-zero input mode; updateSummary reads this, while showPlates
	 * reads weights[1].
	 */
	private static int barWeight = 0;
	/**
	 * Spinner-chosen count for each plate index, read by updateSummary.
	 */
	private static float[] plateCounts = new float[plateCount];
	static final TextView[] summaryCells = new TextView[4];
	/** holder of summary values */
	static final TextView[] totalCells = new TextView[3];
	static final String[] fractionOptions = new String[]{"0.0", "0.5"};

	static Activity activity;
	/** prevents unwanted callbacks to spinner listener when spinner value 
	 * is set programatiicaclly */
	private static boolean updating = false;
	private LayoutFactory alertHelper;
	static EditText barWeightField, focusedField;
	static KeypadBuilder keypad;

	/**
	 * A true usePounds selects pounds. This must run before calculatePlates, which reads
	 * plateStore.
	 */
	static final void refreshPlates() {
		if (W8ActivityRoot.usePounds) {
			currentPlates = ActPlateLoader.lbsPlates; 
			ActPlateLoader.unitLabel.setText("Weights lbs");
		} else {
			currentPlates = ActPlateLoader.kgPlates;
			ActPlateLoader.unitLabel.setText("Weights kg");
		}

		PlateList.clearPlates();
		for (int i=0; i<currentPlates.length; i++){			
			plateStore.addPlate(currentPlates[i]);
		}
	}


	/**
	 * Shows the plate weight still needed, desired minus bar, truncated to a whole number, e.g.
	 * 135 and 45 give "90 "; blank when the bar outweighs the target.
	 */
	private static final void updatePlatesLabel(){
		if (ActPlateLoader.weights[0] >= ActPlateLoader.weights[1])
			ActPlateLoader.platesLabel.setText(
					(int)(ActPlateLoader.weights[0] - ActPlateLoader.weights[1]) + " " );
		else ActPlateLoader.platesLabel.setText("");
	}



    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft){
    	mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){ }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft){ }

	/**
	 * Splits the weight above the bar evenly between sides and fills each PlateList entry in list
	 * order with as many whole plates as fit, then displays the result. Both branches take 2.5 off
	 * for the fraction plate on an odd half, and the loop skips entries weighing 2.5. Example in
	 * kg: 62.5 on a 20 bar gives 21.25 per side; 2.5 is set aside, leaving 18.75 = 15 + 3 x 1.25.
	 */
	static final void  calculatePlates() {
		if (W8ActivityRoot.usePounds) {
			float total = (ActPlateLoader.weights[0] - ActPlateLoader.weights[1]) / 2f;
			plateStore.resetPlateCounts();
			//an odd half is made up with one fractional plate per side
			if (total - (int)total != 0) {
				PlateList.findFractionPlate().count = 1;
				total = (float) (total - 2.5);
			}
				
			ArrayList<WeightEntry> plates = plateStore.getPlates();

			for (int i=0; i<plates.size(); ){
				WeightEntry entry = plates.get(i++); 
				if (entry.weight == 2.5f ||
						total < entry.weight) {continue;}
				// Integer division of the remainder: 45 left and a 25 plate gives count 1, leaving
				// 20 for the smaller plates.
				entry.count = (int) (total / entry.weight); 
				total -= entry.count * entry.weight;
				
			}


			showPlates(plates);
			return;
		}
		// Kilogram path; differs only in the 2.5 limit on the fraction step, so a per-side 1.25 is
		// left to the 1.25 plates.
		float total = (ActPlateLoader.weights[0] - ActPlateLoader.weights[1]) / 2f;
		plateStore.resetPlateCounts();
		//an odd half is made up with one fractional plate per side; under 2.5 the 1.25 plates do it
		if (total - (int)total != 0 && total >= 2.5f) {
			PlateList.findFractionPlate().count = 1;
			total = (float) (total - 2.5);
		}

		ArrayList<WeightEntry> plates = plateStore.getPlates();

		for (int i =  0; i<plates.size(); ){
			WeightEntry entry = plates.get(i++); 
			if (entry.weight != 2.5f &&
					total >= entry.weight) {
				entry.count = (int) (total / entry.weight);
				total -= entry.count * entry.weight;
			}
		}

		showPlates(plates);
	}
	/**
	 * Blanks both columns of every plate row before a new calculation.
	 */
	private static final void  clearPlateCells() {
		for (int i=0; i<plateCount; i++) {
			plateCells[i].setText("");
			plateCells[plateCount + i].setText("");	
		}
	}
	/** populate the total fields with sideWeight etc.  */
	static final void  updateSummary() {
		// Per-side weight comes from the spinner counts times currentPlates at the same index, so
		// refreshPlates must have set currentPlates first.
		float sideWeight = 0f;

		for (int i=0;i<plateCounts.length; i++) {
			sideWeight+=(currentPlates[i] * plateCounts[i]);
		}

		float totalPlateWt = 2f * sideWeight;
		float totalWt = barWeight + totalPlateWt;
		// Fractional values print with two decimals and whole ones as integers, e.g. a side of
		// 47.5 gives "47.50 * 2 = 95 ".
		if (hasFraction(sideWeight)) {
			
				if (hasFraction(totalPlateWt)){
					totalCells[0].setText(String.format("%.2f * 2 = %.2f ", sideWeight, 
					totalPlateWt));
				} else {
					totalCells[0].setText(String.format("%.2f * 2 = %d ", sideWeight, 
							(int)totalPlateWt));
				}
			
		} else {
			if (hasFraction(totalPlateWt)){
				totalCells[0].setText(String.format("%d * 2 = %.2f ", (int)sideWeight 
				,	totalPlateWt ));
			} else {
				totalCells[0].setText(String.format("%d * 2 = %d ", (int)sideWeight 
					,
					(int)totalPlateWt));
			}
			totalCells[0].setText(String.format("%d * 2 = %d ", (int)sideWeight, (int)(
					sideWeight*2)));

		}
		totalCells[1].setText("" + barWeight);
	
		// The total adds barWeight, not weights[1], and takes its unit label from usePounds.
		if (hasFraction(totalWt)){
			totalCells[2].setText(String.format("%.2f %s ", 
			totalWt, W8ActivityRoot.usePounds ? "lbs" : "kg"));
		} else {
			totalCells[2].setText("" + ((int)totalWt) + 
					(W8ActivityRoot.usePounds ? " lbs" : " kg"));			
		}
		updatePlatesLabel();


	}

	/** builds the table with the Plates + Bar = Total headers and the cells below them */
	static TableLayout buildTotalTable(TextView[] cells) {
		// Row 0 holds headers and row 1 the cells, with spacer or operator views between, so cells
		// land in columns 0, 2 and 4; the array passed in needs at least three slots.
		TableLayout layout = new TableLayout(activity);
		layout.setStretchAllColumns(true);
		layout.setId(88888);
		for (int row = 0; row < 2; row++) {
			TableRow tableRow = new TableRow(activity);
			layout.addView(tableRow);
			if (row == 0) {
				for (int col = 0; col < 3; col++) {
					TextView header = new TextView(activity);
					header.setText(col == 0 ? "Plates" : col == 1 ? "Bar" : "Total");
					header.setGravity(Gravity.CENTER);
					tableRow.addView(header);
					if (col < 2) {
						TextView spacer = new TextView(activity);
						spacer.setText(" ");
						tableRow.addView(spacer);
					}
				}
			} else {
				for (int col = 0; col < 3; col++) {
					TextView cell = new TextView(activity);
					cells[col] = cell;
					cell.setText("  ");
					cell.setGravity(Gravity.CENTER);
					tableRow.addView(cell);
					if (col < 2) {
						TextView operator = new TextView(activity);
						operator.setText(col == 0 ? "+" : "=");
						operator.setGravity(Gravity.CENTER);
						tableRow.addView(operator);
					}
				}
			}
		}
		return layout;
	}

	/**
	 * Sets the half part of the active weight: a whole value gets weight added, a fractional one
	 * is cut to its whole part first, so 102 with .5 gives 102.5, and 102.5 with 0 gives 102.
	 */
	private static final void addWeight(float weight) {
		float w = weights[activeIndex];
		if (w == (int)w) {
			weights[activeIndex] += weight;
		} else {
			weights[activeIndex] = (int)(weights[activeIndex]) + weight;
		}
		
		setWeightDisplay(weights[activeIndex]);
	}

	/**
	 * Lists only plates with a non-zero count, packed into consecutive rows, with the running
	 * per-side total beside each; leftover rows are blanked. It then checks bar plus twice the
	 * side total against the desired weight, marks the total cell and result label as matched or
	 * in error, and returns the number of rows used.
	 */
	static final int showPlates(
			ArrayList<WeightEntry> plates) {
		int i;


		float cumulalativeSideWeight = 0f;
		int rows = 0;

		for (i=0; i < plates.size(); i++) {
			WeightEntry entry = plates.get(i);
			if (entry.count > 0) {
				cumulalativeSideWeight += (entry.count * entry.weight);
				// Whole plate weights print as integers, others with two decimals, e.g. "2 x 45"
				// or "1 x 1.25".
				if (entry.weight - (int)entry.weight == 0) {
					plateCells[rows].setText(
							String.format("%d x %2d ", entry.count, (int)entry.weight));
				} else {
					plateCells[rows].setText(
							String.format("%d x %.2f ", entry.count, entry.weight));					
				}
				if (cumulalativeSideWeight - (int)cumulalativeSideWeight == 0) { 
					plateCells[plateCount + rows].setText(String.format("%3d ", 
							(int)cumulalativeSideWeight));
				} else {
					plateCells[plateCount + rows].setText(String.format("%.2f ", 
							cumulalativeSideWeight));
				}
				rows++;
			}
		}

		for (i = rows; i<plateCount; i++) {
			plateCells[i].setText("");
			plateCells[plateCount + i].setText("");
		}
		summaryCells[0].setText("2 * " + 
				cumulalativeSideWeight + " = " 
				+ (int) (2f * cumulalativeSideWeight));

		summaryCells[1].setText((int)weights[1] + " ");
		summaryCells[2].setText((int)(weights[1] + 
				2f * cumulalativeSideWeight) + " ");

		// Exact float equality: any remainder calculatePlates could not cover, such as one smaller
		// than the smallest plate, takes the error branch.
		if (weights[1]+ 2f*cumulalativeSideWeight == weights[0]) {
			summaryCells[2].setBackgroundResource(R.drawable.labeltitle);
			resultLabel.setBackgroundResource(R.drawable.labeltitle);
		} else 	{
			if (inputMode == 0) {
				LayoutFactory.showToast("Insufficient Plates to Accurately Compute Weight.", 
						activity);
			} 
			summaryCells[2].setBackgroundResource(R.drawable.weighterror);
			resultLabel.setBackgroundResource(R.drawable.weighterror);			
			updatePlatesLabel();
		}
		return rows;
	}

	/**
	 * Writes to whichever field last gained focus and stores the value at activeIndex, so
	 * onFocusChange must have set focusedField and activeIndex first.
	 */
	private static final void setWeightDisplay(float weight) {
		if ((int)weight == weight) { 
			ActPlateLoader.focusedField.setText("" + 
					(int)(weight) + " ");
		} else {
			ActPlateLoader.focusedField.setText("" + 
					weight + " ");
		}

		weights[activeIndex] = weight;
	}

	/**
	 * Fills the adapter with nine lines, "0 x w" through "8 x w", so a spinner position equals the
	 * plate count onItemSelected stores.
	 */
	static final void fillSpinner(
			ArrayAdapter<String> adapter, 
			float selectedWeight) {
		adapter.clear();
		String line = (int)selectedWeight == selectedWeight ? 
				" x " + (int)selectedWeight :
					" x " + selectedWeight ;
				for (int i = 0; i<9; i++) {
					adapter.add(i + line);
				}
	}
	/** float does not have a test for fractionality */
	private static final boolean hasFraction(float val){
		return val - (int)val > 0;
	}

	/** onCreate: sets up the action bar tabs and the view pager */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_main);
		this.alertHelper = new LayoutFactory(this);
		// Static handle the static helpers use to build views and show toasts.
		ActPlateLoader.activity = this;
		ActPlateLoader.recalcPending = false;
		// The pager opens on the Loader page, so its input mode is restored with it.
		ActPlateLoader.inputMode = 0;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A caller may pass a starting desired weight under the "weight" extra; without it the
			// previous static value stays.
			weights[0] = extras.getFloat("weight", weights[0]);
		}
		
		final ActionBar actionBar = getSupportActionBar();
		//tab navigation
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		mPlateLoaderPagerAdapter = new PlateLoaderPagerAdapter(
				this, getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mPlateLoaderPagerAdapter);
		mViewPager.setOnPageChangeListener(new PlateLoaderPageListener(this, actionBar));
		
		// One tab per pager page; selecting a tab moves the pager through onTabSelected.
		for (int i = 0; i < 3; i++) {
			actionBar.addTab(actionBar.newTab().setText(
					mPlateLoaderPagerAdapter.getPageTitle(i)).setTabListener(this));
		}
		
	}



	/** menu choices */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.setQwertyMode(true);
		
		MenuItem item = menu.add(0, 1,0, "Preferences");
		item.setAlphabeticShortcut('p');
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
		case 1:
			Intent option = 
			new Intent(Intent.ACTION_VIEW); 
			// Request code 13 is the one onActivityResult reacts to.
			int rc = 13;
			option.setClassName(this, ActPrefs.class.getName());
			startActivityForResult(option, rc);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Runs for any result code, so OK and Cancel from preferences both redraw for the current
		// unit; refreshPlates comes first because the calls after it read the plate list and
		// currentPlates it sets.
		switch (requestCode) {
		case 13: 
			ActPlateLoader.refreshPlates();
			ActPlateLoader.calculatePlates();
			ActPlateLoader.showPlates(PlateList.plates);
				 // Hides the keypad table's third child in pounds mode and shows it in kilograms.
				 ActPlateLoader.keypad.getTable().getChildAt(2).setVisibility(
						 W8ActivityRoot.usePounds ? View.GONE : View.VISIBLE);

			// updating makes onItemSelected ignore selections caused by refilling the adapters.
			updating = true;
			for (int i = 0; i < PlateList.getPlateCount(); i++) {
				ActPlateLoader.fillSpinner(
						(ArrayAdapter<String>)
						ActPlateLoader.spinners[i].getAdapter(), 
						PlateList.plates.get(i).weight);
			}
			updating = false;
			ActPlateLoader.updateSummary();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id: 10 and 11 set the half part, 16 clears, 17 deletes a digit,
		// 18 calculates, 98756 refreshes the summary, 989898 resets counts, and any other id is
		// taken as the digit to append.
		int value = v.getId();
		switch (value) {
		case 10:
			addWeight(0 );
			return;
		case 11:
			addWeight(.5f);
			return;
		case 16: //clear
			if (inputMode == 0) {
				weights[activeIndex] = 0;
				setWeightDisplay(weights[activeIndex]);
				return;
			} else {
				barWeight = 0;
				barWeightField.setText("");
			}
			break;
		case 17: //back space
			// Backspace drops the last whole digit, 135 to 13, or, if there is a half, just the
			// half, 135.5 to 135.
			if (inputMode == 0) {
				if (weights[activeIndex] != 0) {
					if ( (int)weights[activeIndex] == weights[activeIndex]) {
						weights[activeIndex] = (int)weights[activeIndex] / 10;
					} else {
						weights[activeIndex] = (int)weights[activeIndex];
					}
					
				} else {
					return;
				}
				focusedField.setText("" + 
						(int)weights[ActPlateLoader.activeIndex]);
				return;
			} else {
				if (barWeight > 0) {
					barWeight  = barWeight / 10;
					barWeightField.setText("" + barWeight);
				} else {return;}
			}
			break;

		case 18:
			ActPlateLoader.updatePlatesLabel();
			ActPlateLoader.clearPlateCells();
			// Calculation needs a non-zero target above the bar; otherwise a toast explains and
			// nothing is computed.
			if (weights[0] == 0) {
				alertHelper.showLongToast(
						"Enter Desired Weight before Calculate");
				return;
			} else if (weights[0] <= weights[1]) {
				alertHelper.showLongToast(
						"Desired Weight must be greater than bar weight");
				return;
			}
			ActPlateLoader.calculatePlates();
			return;
		case 98756:
			updateSummary();
			return;
		case 989898:
			//	reset each plate count
			updating = true;
			// Zeroes every count and returns each spinner to position 0, then reaches
			// updateSummary through the break.
			for (int z = 0; z < PlateList.getPlateCount() ; z++) {
				ActPlateLoader.plateCounts[z] = 0;

				spinners[z].setSelection(0);
			}
			updating = false;
			break;

		default: //number entry
			if (inputMode == 0) {
				int wtInt = (int)(weights[activeIndex]);
				//limit the digits of the desired weight and the bar weight
				if ((activeIndex == 0 && wtInt >= 1000) ||
						(activeIndex == 1 && wtInt >= 10)) { return; }
				// Shifts the whole part left one digit and keeps any half, e.g. 12.5 with digit 3
				// gives 123.5.
				setWeightDisplay(value +  
						wtInt * 10 + (weights[activeIndex] - wtInt));
				return;
			} else {
				// Accepts a digit only up to 10, so barWeight never exceeds 109.
				if (barWeight <= 10) {
					barWeight = value + barWeight*10; 
					barWeightField.setText(barWeight + " ");
				}
			}
		}
		// Reached only by cases that break rather than return: bar-mode clear, backspace and digit
		// entry, and the count reset.
		ActPlateLoader.updateSummary();
	}

	/** models the 'focus' of input fields Weight/bar
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	
			if (hasFocus) {
				ActPlateLoader.focusedField = (EditText)v;
				// Field id 66000 is the desired-weight field; any other focused field selects the
				// bar weight slot.
				ActPlateLoader.activeIndex = 	
					v.getId() == 66000 ? 0 : 1;
			}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos,
			long id) {
		if (updating) { return; }
		LayoutFactory.logDebug("ActPlateLoader", false, 
				"onItemSelected wkt spn " + pos + 
				" " + parent.getId());

		// Spinner ids are the plate index offset by 7678999; the loop then finds the first index
		// holding that weight, and the spinner position is stored as the count.
		float plateWeight = 
				currentPlates[  parent.getId() - 7678999];
		int i;
		for (i=0; i<currentPlates.length; i++) {
			if (currentPlates[i] == plateWeight) {break;}
		}
		plateCounts[i] = pos;
		updateSummary();
	}




	@Override
	public void onNothingSelected(AdapterView<?> arg0) { }

}
