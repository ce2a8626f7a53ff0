package com.dorvaren.WeightLiftLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvaren.yonkinlib.LayoutFactory;
import com.dorvaren.yonkinlib.SpinnerControl;

/**
 * Editor for the workout schedules of the current workout.
 *
 * <p>A {@link SpinnerControl} (ids 200 / 220 / 240) selects the schedule being edited.
 * The schedule itself is expressed in one of two modes:
 * <ul>
 *   <li><b>Day mode</b>: one or more weekdays checked (Sun–Sat).</li>
 *   <li><b>Interval mode</b>: "Every N days/weeks". Spinner with id 70 selects N;
 *       spinner with id 80 selects unit (Days / Weeks).
 *       <b>Selecting an interval clears any day checkboxes.</b></li>
 * </ul>
 *
 * <p>When the user moves from one schedule to another the pending edits are kept in
 * {@link CycleCollection} in memory. The schedules are written to the database in
 * {@link #onPause()}, unless the editor was cancelled.
 *
 * @see CycleCollection
 * @see CycleSchedule
 * @see SpinnerControl
 */
public class ActSched extends W8ActivityRoot implements OnClickListener,
		OnItemSelectedListener, OnCheckedChangeListener {
	private SpinnerControl scheduleList;
	private LayoutFactory ui;
	private final WorkoutDatabase store = WorkoutDatabase.getInstance();
	private boolean cancelRequested = false;
	private boolean viewLoaded = false;
	private Spinner intervalSpinner;
	private Spinner unitSpinner;
	private ArrayAdapter intervalAdapter;
	private ArrayAdapter unitAdapter;
	// One checkbox per weekday, Sunday first.
	private final CheckBox[] dayChecks = new CheckBox[7];
	private WorkoutManager appContext = WorkoutManager.getInstance();
	/**
	 * Both fields are assigned again in onCreate() from the workout that is current at that time.
	 */
	CycleCollection schedules = appContext.getCurrent().getCycles();
	CycleSchedule currentSchedule = schedules.getScratch();

	// Update the spinner list view of schedule names.
	final void refreshScheduleList() {
		ArrayAdapter adapter = scheduleList.getAdapter();
		adapter.clear();
		if (schedules.size() != 0) {
			for (CycleSchedule eSched : schedules.getSchedules()) {
				// Each entry reads "dayLabel|start|end", the same format buildScheduleListView()
				// uses, so list positions line up with schedule indexes.
				adapter.add((eSched.getDayLabel() + "|" + eSched.getStart().formatShortDate() + "|" + eSched.getEnd().formatShortDate()));
			}
			adapter.notifyDataSetChanged();
		} else {
			ui.showLongToast("0 Schedules");
		}
	}

	private View buildScheduleListView() {
		RelativeLayout.LayoutParams rParams;
		RelativeLayout header = new RelativeLayout(this);
		header.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		rParams = LayoutFactory.createRelativeParams();
		rParams.setMargins(LayoutFactory.dpValues[0], LayoutFactory.dpValues[3],
				LayoutFactory.dpValues[0], LayoutFactory.dpValues[2]);
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		{
			// Building the Spinner list view.
			scheduleList = new SpinnerControl(this, 200, 220, 240, true, !ui.isLandscape);
			for (CycleSchedule eSched : schedules.getSchedules()) {
				scheduleList.addItem((eSched.getDayLabel() + "|" + eSched.getStart().formatShortDate() + "|" + eSched.getEnd().formatShortDate()));
			}

			// The list opens on the scratch schedule, the one currentSchedule was taken from.
			scheduleList.setSelectedIndex(schedules.indexOfSelected());

			header.addView(scheduleList.getView(), rParams);
		} // Scope scheduleList
		return header;
	}

	final void updateTitle() {
		setTitle("Schedule Editor : " + schedules.size() + (schedules.size() == 1 ? " Schedule" : " Schedules"));
	}

	/**
	 * Clears all weekday checkboxes and resets the interval spinner and unit
	 * spinner to their default (index 0) positions.
	 *
	 * <p>Called when the schedule list is empty so the editor starts from a
	 * clean state. Does not alter any {@link CycleSchedule} object.
	 */
	private void resetInputs() {

		for (int day = 0; day < 7; day++) {
			dayChecks[day].setChecked(false);

		}
		intervalSpinner.setSelection(0);
		unitSpinner.setSelection(0);
	}

	/**
	 * Copies the current UI state (weekday checkboxes or interval/unit spinners)
	 * into the selected {@link CycleSchedule}, then commits it to
	 * {@link CycleCollection} via {@code schedules.commitSelected()}.
	 *
	 * <p><b>Mode rule</b>: if {@code intervalSpinner} has a non-zero position,
	 * the spinner value takes priority and interval mode is stored.
	 * Otherwise, weekday mode is stored from the {@code dayChecks} array.
	 *
	 * <p>Does nothing if the schedule list is empty.
	 */
	private void saveEdits() {

		LayoutFactory.logDebug("SchedActivity", false, "UnloadView");
		if (schedules.size() != 0) {

			// Interval position 0 is "<Select>", which means weekday mode. Any other position is
			// stored directly as N: position 3 is "Every 3".
			if (intervalSpinner.getSelectedItemPosition() == 0) { // DayMode
				for (int aDay = 0; aDay < 7; aDay++) {
					// setDay takes 1-based weekdays: checkbox 0 (Sun) is day 1 and checkbox 6
					// (Sat) is day 7.
					currentSchedule.setDay(aDay + 1, dayChecks[aDay].isChecked());
				}
				currentSchedule.setDayMode();
			} else {
				currentSchedule.setInterval(intervalSpinner.getSelectedItemPosition());
				if (unitSpinner.getSelectedItemPosition() == 0) {
					currentSchedule.setUnitDays();
				} else {
					currentSchedule.setUnitWeeks();
				}
				currentSchedule.setIntervalMode();
			}

			// Edits stay in memory in the collection; the database write happens only in
			// onPause().
			schedules.commitSelected();
		}
	}

	/**
	 * Reads the current schedule from {@link CycleCollection} into the UI.
	 *
	 * <p>If the schedule list is non-empty:
	 * <ul>
	 *   <li>Day mode: sets the weekday checkboxes matching the schedule's picks,
	 *       and resets the interval spinner to 0 if it was not already 0.</li>
	 *   <li>Interval mode: clears the weekday checkboxes, sets the interval spinner
	 *       to the stored count, and selects "Days" or "Weeks" in the unit spinner.</li>
	 * </ul>
	 * If the list is empty delegates to {@link #resetInputs()}.
	 *
	 * <p>Sets {@code viewLoaded = true} at the end. The {@link #onItemSelected}
	 * handler checks this flag before calling {@link #saveEdits()}.
	 */
	public final void loadView() {
		LayoutFactory.logDebug("SchedActivity", false, "loadView");
		if (schedules.size() > 0) {
			// init() runs before any getter, so the reads below see the schedule's prepared state.
			currentSchedule.init();
			if (currentSchedule.isDayMode()) {
				LayoutFactory.logDebug("SchedActivity", false, "loading weekdays");
				for (int d = 0; d < 7; d++) {
					// Setting a box to true fires onCheckedChanged(), which also forces the
					// interval spinner to 0, keeping day mode consistent.
					dayChecks[d].setChecked(currentSchedule.isDaySet(d + 1));
				}
				if (intervalSpinner.getSelectedItemPosition() > 0) {

					intervalSpinner.setSelection(0);

				}
			} else {
				LayoutFactory.logDebug("SchedActivity", false, "loading period");
				for (int d = 0; d < 7; d++) {
					if (dayChecks[d].isChecked()) {
						dayChecks[d].setChecked(false);
					}
				}
				LayoutFactory.logDebug("SchedActivity", false, "setting count " + currentSchedule.getInterval());
				// The stored count is used directly as the spinner position, so it must stay
				// within 0..10 to match the "Every N" entries.
				intervalSpinner.setSelection(currentSchedule.getInterval());
				if (currentSchedule.getUnit() == IntervalUnit.DAYS) {
					unitSpinner.setSelection(0);
				} else {
					unitSpinner.setSelection(1);
				}
			}
		} else {
			resetInputs();
		}

		// Until this is true, onItemSelected() does not save. The first selection event from the
		// list can arrive before the inputs were ever filled, and saving then would write blank
		// inputs over the schedule.
		viewLoaded = true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking a day switches the editor to day mode; unchecking leaves the interval
		// untouched. Together with case 70 in onItemSelected(), this keeps the two modes mutually
		// exclusive in the UI.
		if (isChecked) {
			if (intervalSpinner.getSelectedItemPosition() > 0) {
				intervalSpinner.setSelection(0);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case 777:
				openHelp("scheduleEditor.html", "Schedule");
				break;
			case 60:
				LayoutFactory.logDebug("SchedActivity", false, "Delete");
				showDialog(0);
				break;
			case 240:
				// Edits are saved before moving, and the list is rebuilt because the saved
				// schedule's label may have changed.
				saveEdits();
				refreshScheduleList();
				scheduleList.selectNext();
				break;
			case 200:
				saveEdits();
				refreshScheduleList();
				scheduleList.selectPrevious();
				break;
			case 50:
				LayoutFactory.logDebug("SchedActivity", false, "Restoing...");
				// Undo and Cancel both take their schedule from schedules.revertAll().
				currentSchedule = schedules.revertAll();

				refreshScheduleList();
				scheduleList.setSelectedIndex(schedules.indexOfSelected());
				loadView();

				updateTitle();
				break;
			case 227:
				currentSchedule = schedules.revertAll();
				// Setting this flag makes onPause() skip both saveEdits() and the database write.
				cancelRequested = true;
				finishOk();
				break;
			default:
				LayoutFactory.logDebug("SchedActivity", false, "Pressed unknown button id " + id);
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutFactory.logDebug("SchedActivity", false, "OnCreate");
		// The flag is cleared on creation, so a new instance starts out saving on pause.
		cancelRequested = false;
		appContext = WorkoutManager.getInstance();
		schedules = appContext.getCurrent().getCycles();
		currentSchedule = schedules.getScratch();
		updateTitle();

		this.ui = new LayoutFactory(this);
		String[] dayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};


		this.ui.setupColumns(LayoutFactory.ROOT_ONLY, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams rParams;
		this.ui.rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout yLayout = this.ui.rootLayout;
		{ // start action bar scope

			RelativeLayout menuGroupAll = new RelativeLayout(this);
			menuGroupAll.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			rParams = LayoutFactory.createRelativeParams();
			rParams.setMargins(0, 0, LayoutFactory.dpValues[10], 0);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			menuGroupAll.addView(this.ui.createButton("Undo", 50), rParams);

			rParams = LayoutFactory.createRelativeParams();
			// This depends on the Undo button carrying view id 50, the same id onClick() switches
			// on.
			rParams.addRule(RelativeLayout.RIGHT_OF, 50);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			menuGroupAll.addView(this.ui.createButton("Delete", 60), rParams);


			rParams = LayoutFactory.createRelativeParams();
			rParams.setMargins(LayoutFactory.dpValues[6], 0, 0, 0);
			rParams.addRule(RelativeLayout.RIGHT_OF, 60);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			menuGroupAll.addView(this.ui.createStyledButton(" ? "), rParams);


			rParams = LayoutFactory.createRelativeParams();
			rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			menuGroupAll.addView(this.ui.createButton("Cancel", 227), rParams);
			yLayout.addView(menuGroupAll);
		} // end action bar scope
		{ // Start main body.
			LinearLayout.LayoutParams yGroupParams;
			yLayout = this.ui.rootLayout;
			yLayout.addView(buildScheduleListView()

			);

			TableLayout tableLayout = new TableLayout(this);
			tableLayout.setStretchAllColumns(true);
			tableLayout.setGravity(Gravity.CENTER);
			yGroupParams = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			yGroupParams.setMargins(0, LayoutFactory.dpValues[6], 0, LayoutFactory.dpValues[6]);
			tableLayout.setLayoutParams(yGroupParams);
			TableRow cRow = new TableRow(this); // column row
			TableRow.LayoutParams cParams;
			cParams = new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			cParams.setMargins(LayoutFactory.dpValues[4], 0,
					LayoutFactory.dpValues[4], 0);
			cRow.setGravity(Gravity.CENTER);
			{ // Weekday headers
				tableLayout.addView(cRow);
				for (int day = 0; day < 7; day++) {
					TextView dayHeader = new TextView(this);
					dayHeader.setText(dayNames[day]);
					cRow.addView(dayHeader);
				}
			}

			cRow = new TableRow(this);
			cRow.setGravity(Gravity.CENTER);
			tableLayout.addView(cRow);

			// Add checkboxes for days.
			cParams = new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			cParams.setMargins(LayoutFactory.dpValues[3], 0,
					LayoutFactory.dpValues[3], 0);
			for (int c = 0; c < 7; c++) {
				dayChecks[c] = new CheckBox(this);
				LayoutFactory.tintBackground(dayChecks[c], getResources().getColor(R.color.bgColor));
				dayChecks[c].setOnCheckedChangeListener(this);
				dayChecks[c].setGravity(Gravity.CENTER_HORIZONTAL);
				cRow.addView(dayChecks[c], cParams);
			}


			this.ui.rootLayout.addView(tableLayout, yGroupParams);
			TextView intervalCaption = new TextView(this);
			intervalCaption.setText("OR");
			intervalCaption.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams slParams = LayoutFactory.createMarginParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					0, 0, 0, 3);
			this.ui.rootLayout.addView(intervalCaption, slParams);
			tableLayout = new TableLayout(this);
			tableLayout.setStretchAllColumns(true);
			cParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cParams.setMargins(LayoutFactory.dpValues[10], LayoutFactory.dpValues[2],
					LayoutFactory.dpValues[10], LayoutFactory.dpValues[2]);
			cRow = new TableRow(this);
			cRow.setGravity(Gravity.CENTER);
			tableLayout.addView(cRow);

			intervalSpinner = new Spinner(this);
			{
				LayoutFactory.tintBackground(intervalSpinner, getResources().getColor(R.color.tblbg));
			}

			intervalSpinner.setId(70);
			// Position 0 is the "no interval" marker; positions 1 to 10 map to "Every 1" through
			// "Every 10".
			intervalAdapter =
					new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
							new String[]{"<Select>", "Every 1", "Every 2", "Every 3", "Every 4", "Every 5",
									"Every 6", "Every 7", "Every 8", "Every 9", "Every 10"});
			intervalSpinner.setAdapter(intervalAdapter);
			intervalSpinner.setOnCreateContextMenuListener(this);
			intervalSpinner.setOnItemSelectedListener(this);
			cRow.addView(intervalSpinner, cParams);

			unitSpinner = new Spinner(this);
			{
				LayoutFactory.tintBackground(unitSpinner, getResources().getColor(R.color.tblbg));
			}

			unitSpinner.setId(80);
			unitSpinner.setOnItemSelectedListener(this);

			unitAdapter =
					new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"Days", "Weeks"});
			unitSpinner.setAdapter(unitAdapter);
			cRow.addView(unitSpinner, cParams);

			this.ui.rootLayout.addView(tableLayout);
		}
		this.ui.wrapRootInHorizontalScroll();
		setContentView(this.ui.horizontalScroll);
	} // OnCreate()

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through Yes or No.
		builder.setMessage("Are you sure you want to permanently delete the selected schedule?")
				.setCancelable(false)
				.setPositiveButton("Yes", new SchedSaveListener(this))
				.setNegativeButton("No", new SchedCancelListener(this));
		return builder.create();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
	                           long id) {
		switch (parent.getId()) {
			case 220:
				// Pending edits belong to the schedule being left, so they are saved before
				// currentSchedule moves to the new selection.
				if (viewLoaded) {
					saveEdits();
				}
				currentSchedule = schedules.select(pos);

				LayoutFactory.logDebug("SchedActivity", false, "Selected sched " + pos);
				loadView();

				break;
			case 70:

				// Choosing an interval clears every weekday box. Only boxes that are checked are
				// changed.
				if (pos > 0) { // Setting back to 0 is practicaly a no-op
					for (int c = 0; c < 7; c++) {
						if (dayChecks[c].isChecked()) {
							dayChecks[c].setChecked(false);
						}
					}
				} // pos > 0

				break;
			case 80:
				LayoutFactory.logDebug("SchedActivity", false, "Selected days weeks " + pos);
				if (pos == 0) {
					// The unit goes into currentSchedule at once, unlike the other inputs, which
					// wait for saveEdits(). It also fires when loadView() sets the unit spinner,
					// writing the same value back.
					currentSchedule.setUnitDays();
				} else {
					currentSchedule.setUnitWeeks();
				}
				break;

			default:
				LayoutFactory.logDebug("SchedActivity", false, "ERROR ID " + parent.getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
	}

	@Override
	protected void onPause() {
		super.onPause();
		LayoutFactory.logDebug("SchedActivity", false, "OnPause");

		if (!cancelRequested) {

			saveEdits();

			try {
				// The store is opened before saving. Any failure is only shown as a toast, so the
				// pause itself still completes.
				store.ensureOpen();
				store.saveSchedules(appContext.getCurrent());
			} catch (Exception e) {
				ui.showLongToast("Err 23: Fail Schedule Save " + appContext.getCurrent() + " : " + e.getMessage());
			}
		}
	}
}
