/*
 * Lets the user view and edit body measurement entries from the shared MeasurementList, one entry
 * at a time, through sixteen numeric fields and an on-screen keypad. onResume opens the database,
 * loads the list once per instance and then calls refreshFields, which copies the current entry's
 * values into the fields. Every navigation or New action first calls saveInputs, so edits are
 * written back to the entry being left. onPause saves the fields and the database unless Cancel
 * set discarding, and resets the list when the activity finishes. Field 2 shows a BMI computed
 * from fields 0 and 1 and is never stored from the screen.
 */
package com.dorvaren.WeightLiftLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvaren.yonkinlib.LayoutFactory;

import java.util.Locale;

/**
 * Body measurement entry activity.
 */
public class ActStats extends W8ActivityRoot implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Opened in every onResume and closed in every onPause.
	 */
	private final WorkoutDatabase database = WorkoutDatabase.getInstance();
	/**
	 * Null until the first onResume assigns it from MeasurementList.getInstance(), so no method
	 * that reads it may run before then.
	 */
	MeasurementList stats;
	/**
	 * Set once the list has been loaded; onPause clears it on finish so a later onResume reloads
	 * from storage.
	 */
	private boolean loaded = false;
	/**
	 * The array index, the view id and the measurement value index are the same number, so code
	 * can map a field straight to its value slot. Slot 2 is the disabled BMI field.
	 */
	private final EditText inputs[] = new EditText[16];
	private LayoutFactory viewFactory;
	private Button dateButton;
	/**
	 * The field that keypad keys edit. onFocusChange sets it, and refreshFields focuses field 0 so
	 * it is set before any key press.
	 */
	private EditText currentField;
	private TableLayout measureTable;
	private static final String[] fractionSuffixes = { ".00", ".25", ".50", ".75" };
	/**
	 * Set by Cancel so that onPause skips saving. onCreate clears it.
	 */
	private boolean discarding = false;

	/**
	 * Builds a 3×5 button grid. The first two rows are the digits, and the third row's buttons get
	 * new labels and the navigation and editing ids that onClick's inner default branch handles.
	 */
	private View buildKeypad(LayoutFactory factory) {
		final Resources r = this.getResources();

		TableLayout ptbl = new TableLayout(this);
		TableLayout.LayoutParams p = new TableLayout.LayoutParams();
		p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		ptbl.setLayoutParams(p);
		ptbl.setBackgroundColor(r.getColor(R.color.tblbg));
		ptbl.setStretchAllColumns(true);
		ptbl.setShrinkAllColumns(true);

		TableRow prow = new TableRow(this);
		TableRow.LayoutParams rp = new TableRow.LayoutParams();
		rp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Runs in step with i*5+j, so the first ten buttons get ids 0..9, equal to their digit
		// labels; onClick appends the id itself as the digit.
		int num = 0;
		for (int i = 0; i < 3; ++i) {
			prow = new TableRow(this);
			ptbl.addView(prow, rp);
			for (int j = 0; j < 5; ++j) {
				Button b = factory.createButton("" + ((i * 5) + j), num++);
				prow.addView(b);
				b.setGravity(Gravity.CENTER);
				// last row holds the navigation and editing keys
				if (i == 2) {
					switch (j) {
						case 0:
							b.setText(" < ");
							b.setId(4444441);
							break;
						case 1:
							b.setText(" > ");
							b.setId(4444442);
							break;
						case 2:
							b.setText(".");
							b.setId(123456);
							break;
						case 3:
							b.setText("Del");
							b.setId(4444444);
							break;
						case 4:
							b.setText("CLR");
							b.setId(4444443);
							break;
					}
				}
			}
		}
		return ptbl;
	}

	/**
	 * Creates field num, stores it in inputs and gives it id num. TYPE_NULL keeps the soft
	 * keyboard from showing, so input comes only from the keypad. The focus listener tracks which
	 * field the keypad edits.
	 */
	private final EditText createInput(final int num) {
		inputs[num] = new EditText(this);
		inputs[num].setInputType(InputType.TYPE_NULL);
		inputs[num].setGravity(Gravity.CENTER);
		inputs[num].setId(num);
		inputs[num].setLines(1);
		inputs[num].setEms(4);
		inputs[num].setOnFocusChangeListener(this);
		// field 2 is calculated, not entered
		if (num == 2) {
			inputs[num].setEnabled(false);
		}
		return inputs[num];
	}

	final void updateTitle() {
		setTitle("Body Measurements: " + stats.getPosition() + "/" + stats.size());
	}

	/**
	 * Writes fields 0..15 back into the current entry, skipping the computed BMI slot. A blank or
	 * unparseable field is stored as 0.0. For example, "." throws and gives 0.0, while "72."
	 * parses as 72.0.
	 */
	private void saveInputs() {
		Measurement m = stats.getCurrent();

		for (int i = 0; i < 16; ++i) {
			if (i == 2) {
				continue;
			}
			String s = inputs[i].getText().toString().trim();
			try {
				float f = 0.0f;
				if (s.length() > 0) {
					f = Float.parseFloat(s);
				}
				m.setValue(i, f);
			} catch (Exception e) {
				m.setValue(i, 0.0f);
			}
		}
	}

	private final TextView createLabel(int id, String txt) {
		TextView l = new TextView(this);
		l.setId(id);
		l.setText(txt);
		l.setGravity(Gravity.CENTER);
		l.setLayoutParams(LayoutFactory.labelParams);
		return l;
	}

	/**
	 * Puts the table in a vertical ScrollView inside a HorizontalScrollView so it scrolls both
	 * ways, and returns the outer view. Slots 0..7 fill four rows of label/field pairs, followed
	 * by a header row and four left/right limb rows.
	 */
	private final View buildMeasureTable() {
		ScrollView sv = new ScrollView(this);
		sv.setFillViewport(true);
		sv.setScrollContainer(true);
		sv.setSmoothScrollingEnabled(true);
		sv.setVerticalFadingEdgeEnabled(true);
		sv.setVerticalScrollBarEnabled(true);
		sv.setHorizontalScrollBarEnabled(true);
		sv.setHorizontalFadingEdgeEnabled(true);
		HorizontalScrollView hsv = new HorizontalScrollView(this);
		hsv.setFillViewport(true);
		hsv.setScrollContainer(true);
		hsv.setVerticalFadingEdgeEnabled(true);
		hsv.setVerticalScrollBarEnabled(true);
		hsv.setHorizontalScrollBarEnabled(true);
		hsv.setHorizontalFadingEdgeEnabled(true);
		hsv.setSmoothScrollingEnabled(true);
		hsv.addView(sv);
		final TableRow.LayoutParams lparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		measureTable = new TableLayout(this);
		measureTable.setScrollContainer(true);
		measureTable.setVerticalScrollBarEnabled(true);
		measureTable.setHorizontalScrollBarEnabled(true);
		measureTable.setVerticalFadingEdgeEnabled(true);
		measureTable.setHorizontalFadingEdgeEnabled(true);
		measureTable.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		measureTable.setStretchAllColumns(true);
		sv.addView(measureTable);

		TableRow row = new TableRow(this);
		measureTable.addView(row);
		row.addView(createLabel(6789, Measurement.getLabel(0)),lparams);
		row.addView(createInput(0));
		row.addView(createLabel(6790, Measurement.getLabel(1)),lparams);
		row.addView(createInput(1));

		row = new TableRow(this);
		measureTable.addView(row);
		row.addView(createLabel(6791, Measurement.getLabel(2)),lparams);
		row.addView(createInput(2));
		row.addView(createLabel(6792, Measurement.getLabel(3)),lparams);
		row.addView(createInput(3));

		row = new TableRow(this);
		measureTable.addView(row);
		row.addView(createLabel(6793, Measurement.getLabel(4)),lparams);
		row.addView(createInput(4));
		row.addView(createLabel(6794, Measurement.getLabel(5)),lparams);
		row.addView(createInput(5));

		row = new TableRow(this);
		measureTable.addView(row);
		row.addView(createLabel(6795, Measurement.getLabel(6)),lparams);
		row.addView(createInput(6));
		row.addView(createLabel(6796, Measurement.getLabel(7)),lparams);
		row.addView(createInput(7));

		row = new TableRow(this);
		measureTable.addView(row);
		// The header puts "Left" over column 1 (left fields) and "Right" over column 3 (right
		// fields). Columns 0 and 2 stay blank above the names and the copy buttons.
		for (int i = 0; i < 4; ++i) {
			TextView tv = viewFactory.createLabel("", 9485);
			tv.setText((i == 1) ? "Left" : ((i == 3) ? "Right" : ""));
			row.addView(tv, lparams);
		}
		// left/right pairs, with a button copying left to right
		for (int i = 0; i < 4; ++i) {
			row = new TableRow(this);
			measureTable.addView(row);
			TextView tv = viewFactory.createLabel(
					((i == 0) ? "Bicep" : ((i == 1) ? "Forearm" : ((i == 2) ? "Thigh" : "Calf"))), 9485);
			tv.setGravity(Gravity.CENTER);
			row.addView(tv, lparams);
			// Maps the row to its left slot: i=0→8, 1→10, 2→12, and the default 14 for i=3. The
			// right slot is always the next one, so i=1 uses slots 10 and 11.
			int left = 14;
			switch (i) {
				case 0:
					left = 8;
					break;
				case 1:
					left = 10;
					break;
				case 2:
					left = 12;
					break;
			}
			int right = left + 1;
			row.addView(createInput(left));
			// The id is 3000+i, which onClick's cases 3000..3003 read to copy that row's left
			// field into its right one.
			Button b = viewFactory.createButton(">", i + 3000);
			b.setGravity(Gravity.CENTER);
			row.addView(b, lparams);
			row.addView(createInput(right));
		}
		return hsv;
	}

	/**
	 * Reads weight from field 1 and height from field 0, then asks Measurement.calculateBmi for
	 * the result. A blank or unparseable field, or a result of zero or less, shows "---". The
	 * value goes only into the disabled field 2, and saveInputs never stores it.
	 */
	private final void updateCalculated() {
		float bmi = 0.0f;
		String s = inputs[1].getText().toString().trim();
		try {
			if (s.length() != 0) {
				float weight = Float.parseFloat(s);
				s = inputs[0].getText().toString().trim();
				if (s.length() != 0) {
					float height = Float.parseFloat(s);
					bmi = Measurement.calculateBmi(height, weight);
				}
			}
		} catch (NumberFormatException e) {
			bmi = 0.0f;
		}

		if (bmi > 0.0f) {
			inputs[2].setText(String.format("%.1f", bmi));
		} else {
			inputs[2].setText("---");
		}
	}

	/**
	 * Adds an empty entry if the list is empty and falls back to selectLast when no entry is
	 * current. It then fills the fields, the BMI, the date button and the title. Focusing field 0
	 * at the end sets currentField through onFocusChange.
	 */
	public final void refreshFields() {
		if (stats.size() == 0) {
			stats.add(new Measurement());
		}
		Measurement m = stats.hasCurrent() ? stats.getCurrent() : stats.selectLast();
		float[] v = m.getValues();

		for (int i = 0; i < v.length; ++i) {
			if (i == 2) {
				continue;
			}
			// Zero or negative values show as blank, so cleared fields stay empty. Values use
			// three decimals with a point, whatever the locale, for example 72.5 shows as
			// "72.500", so saveInputs can parse them back.
			if (v[i] > 0.0f) {
				inputs[i].setText(String.format(Locale.US, "%.3f", v[i]));
			} else {
				inputs[i].setText("");
			}
		}
		updateCalculated();
		dateButton.setText(stats.getCurrent().getDate().formatDateTime());
		updateTitle();
		inputs[0].requestFocus();
	}

	/**
	 * Request code 5 matches the openDatePicker call made by the date button. The list is
	 * re-sorted and redrawn, so the title's position count follows the new order.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 5:
				stats.sort();
				refreshFields();
				break;
		}
	}

	/**
	 * A negative id copies field -id into field -id+1; for example, -8 copies slot 8 into 9. Other
	 * ids are button codes. Each navigation case calls saveInputs before it moves, so edits to the
	 * entry being left are kept.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id < 0) {
			inputs[(0 - id) + 1].setText(inputs[0 - id].getText());
		} else {
			switch (id) {
				// Restores deleted entries and marks the activity as discarding. onPause then
				// skips saving, and on finish the list reset drops any unsaved changes.
				case 227: // cancel
					stats.restoreDeleted();
					cancelActivity();
					discarding = true;
					break;
				case 35: // date
					openDatePicker(true, 5);
					break;
				case 39: // delete
					// Dialog id 2 is built by onCreateDialog as the delete confirmation.
					showDialog(2);
					break;
				case 41:
					break;
				case 225: // done
					setResult(RESULT_OK);
					finish();
					break;
				case 777:
					openHelp("Stats.html", "Stats");
					break;
				case 40: { // new entry
					saveInputs();
					Measurement m = stats.addNew();
					stats.setCurrent(m);
					refreshFields();
					break;
				}
				case 33: // first
					if (!stats.isFirst()) {
						saveInputs();
						stats.first();
						refreshFields();
					}
					break;
				case 37: // last
					if (!stats.isLast()) {
						saveInputs();
						stats.last();
						refreshFields();
					}
					break;
				case 34: // previous, wrapping to the last
					saveInputs();
					if (stats.isFirst()) {
						stats.last();
					} else {
						stats.previous();
					}
					refreshFields();
					break;
				case 36: // next, wrapping to the first
					// With a single entry, Next on the last entry does nothing. Previous on the
					// first entry still saves and redraws.
					if (stats.isLast()) {
						if (stats.size() > 1) {
							saveInputs();
							stats.first();
							refreshFields();
						}
					} else {
						saveInputs();
						stats.next();
						refreshFields();
					}
					break;
				case 4444445: // undo
					stats.restoreDeleted();
					refreshFields();
					break;
				case 3000:
					inputs[9].setText(inputs[8].getText());
					break;
				case 3001:
					inputs[11].setText(inputs[10].getText());
					break;
				case 3002:
					inputs[13].setText(inputs[12].getText());
					break;
				case 3003:
					inputs[15].setText(inputs[14].getText());
					break;
				default: {
					LayoutFactory.logDebug("StatsActivity", false, "processKeypadClick " + id);
					switch (id) {
						case 123456: {
							String text = currentField.getText().toString().trim();
							if (!text.contains(".")) {
								currentField.setText(text + ".");
							}
							break;
						}
						// Uses the focused field's id as its index. Index 3 steps back to 1,
						// skipping the BMI slot, and index 0 wraps to 15.
						case 4444441: {
							// move to the previous field, skipping the calculated one
							int index = currentField.getId();
							if (index > 0) {
								currentField = inputs[index == 3 ? (index - 2) : (index - 1)];
							} else {
								currentField = inputs[inputs.length - 1];
							}
							currentField.requestFocus();
							break;
						}
						case 4444442: {
							// move to the next field, skipping the calculated one
							int index = currentField.getId();
							// Index 1 steps forward to 3, and 15 wraps to 0.
							if (index < (inputs.length - 1)) {
								currentField = inputs[index == 1 ? (index + 2) : (index + 1)];
							} else {
								currentField = inputs[0];
							}
							currentField.requestFocus();
							break;
						}
						case 4444444: {
							String lineText = currentField.getText().toString().trim();
							if (lineText.length() != 0) {
								currentField.setText(lineText.subSequence(0, lineText.length() - 1));
							}
							break;
						}
						case 4444443:
							currentField.setText("");
							break;
						default: {
							// digit key: at most 7 characters and 3 decimals
							String lineText = currentField.getText().toString().trim();
							if (lineText.length() != 7) {
								int dot = lineText.indexOf('.');
								if (dot == -1) {
									currentField.setText(lineText + id);
								} else {
									if ((lineText.length() - dot) < 4) {
										currentField.setText(lineText + id);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * In landscape the form is laid out as two weighted columns (0.55/0.45) with the table in the
	 * second. In portrait it is one column that stacks navigation, actions, the table (height 0,
	 * weight 0.4) and the keypad. Button ids here must match the onClick cases.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewFactory = new LayoutFactory(this);
		discarding = false;
		if (viewFactory.isLandscape) {
			viewFactory.setupWeightedColumns(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.55f, 0, ViewGroup.LayoutParams.MATCH_PARENT, 0.45f);
		} else {
			viewFactory.setupColumns(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		final LinearLayout f = viewFactory.firstColumn;
		// FIRST/PREV/DATE/NEXT/LAST
		final LinearLayout morphLayout = new LinearLayout(this);
		morphLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lprams.setMargins(3, 0, 3, 0);
		morphLayout.addView(viewFactory.createButton("<<", 33), lprams);
		morphLayout.addView(viewFactory.createButton("< ", 34), lprams);
		dateButton = viewFactory.createButton("", 35);
		morphLayout.addView(dateButton, lprams);
		morphLayout.addView(viewFactory.createButton(" >", 36), lprams);
		morphLayout.addView(viewFactory.createButton(">>", 37));

		RelativeLayout morph = new RelativeLayout(this);
		morph.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams relprams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relprams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		morph.addView(morphLayout, relprams);
		f.addView(morph);

		// NEW/UNDO/CANCEL/DELETE
		LinearLayout responseLayout = new LinearLayout(this);
		responseLayout.setLayoutParams(LayoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams rprams = LayoutFactory.createZeroWidthParams();
		rprams.setMargins(LayoutFactory.dpValues[2], LayoutFactory.dpValues[3], LayoutFactory.dpValues[2],
				LayoutFactory.dpValues[3]);
		// Each of the four buttons is zero-width with weight 0.25, so they share the row evenly.
		rprams.weight = 0.25f;
		responseLayout.addView(viewFactory.createButton("New", 40), rprams);
		responseLayout.addView(viewFactory.createButton("Undo", 4444445), rprams);
		responseLayout.addView(viewFactory.createButton("Cancel", 227), rprams);
		responseLayout.addView(viewFactory.createButton("Delete", 39), rprams);

		f.addView(responseLayout);

		if (viewFactory.isLandscape) {
			viewFactory.secondColumn.addView(buildMeasureTable());
		} else {
			LinearLayout.LayoutParams tparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					0, 0.4f);
			f.addView(buildMeasureTable(), tparam);
		}
		f.addView(buildKeypad(viewFactory));
		setContentView(viewFactory.rootLayout);
	}

	/**
	 * Returns the same delete confirmation for every id. setCancelable(false) forces a Yes or No
	 * choice, which is handled by the listeners given this activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this record?").setCancelable(false)
				.setPositiveButton("Yes", new StatsResetListener(this))
				.setNegativeButton("No", new StatsCancelListener(this));
		return builder.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.setQwertyMode(true);
		// Item ids 1 and 2 are the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, "Listing").setAlphabeticShortcut('l');
		menu.add(0, 2, 0, "Graphics").setAlphabeticShortcut('g');
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LayoutFactory.logDebug("StatsActivity", false, "Focus " + hasFocus);
		if (hasFocus) {
			currentField = (EditText) v;
		} else {
			if ((v.getId() == 0) || (v.getId() == 1)) {
				updateCalculated();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Request codes 22 and 25 do not match the 5 that onActivityResult acts on, so returning
		// from these screens does not re-sort the list.
		switch (item.getItemId()) {
			case 1:
				startActivityByName(ActStatsReport.class.getName(), 22);
				return true;
			case 2:
				startActivityByName(StatsGraphics.class.getName(), 25);
				return true;
		}
		return true;
	}

	/**
	 * Unless Cancel set discarding, the fields are saved into the current entry and the database;
	 * a failure is only shown as a toast. On finish the shared list is reset and loaded is cleared
	 * so the next entry into this screen reloads stored data.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!discarding) {
			saveInputs();
			try {
				database.saveStats();
			} catch (Exception ioe) {
				viewFactory.showLongToast("Failed to save stats: " + ioe.getMessage());
			}
		}
		if (isFinishing()) {
			stats.reset();
			loaded = false;
		}
		database.closeDatabase();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with closeDatabase in onPause, which runs on every pause.
		database.openDatabase();
		// If loading fails, a toast is shown and the code goes on with whatever getInstance
		// returns, then ensures the list has at least one entry and a current one.
		if (!loaded) {
			try {
				MeasurementList.load();
			} catch (Exception ioe) {
				viewFactory.showLongToast("Stat Load Fail: " + ioe.getMessage());
			}

			stats = MeasurementList.getInstance();
			if (stats.size() == 0) {
				stats.add(new Measurement());
			}
			if (!stats.hasCurrent()) {
				stats.selectLast();
			}
			loaded = true;
		}
		refreshFields();
	}

	/**
	 * Does not call super, so the framework keeps no field text. After recreation the fields are
	 * refilled from the list in onResume.
	 */
	@Override
	protected void onSaveInstanceState(Bundle b) {
	}

}
