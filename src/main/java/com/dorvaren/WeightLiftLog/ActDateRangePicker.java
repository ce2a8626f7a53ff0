/*
 * Lets the user edit the begin and end dates of the scratch schedule held in the current workout's
 * cycle collection. Two radio buttons choose which date is being edited, and a calendar picks it.
 * Each picked date is checked at once against the other schedules and the opposite end, and the
 * edited label turns yellow on an error. The No End Date button runs a full checkScratch and
 * commits only when it returns -1. The spinner lists every schedule by its serialized text;
 * picking one commits or reverts the current edit, then loads the picked schedule. Leaving the
 * activity commits again unless Cancel has reverted everything.
 */
package com.dorvaren.WeightLiftLog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.LayoutFactory;


public class ActDateRangePicker extends W8ActivityRoot implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, CalendarListener {
	
	private ArrayAdapter spinnerAdapter;
	private WorkoutManager appData;
	private CycleCollection scheduleManager;
	/**
	 * The schedule being edited: the collection's scratch from onCreate, replaced by the result of
	 * select whenever the spinner changes; all label text and date checks read it.
	 */
	private CycleSchedule currentSchedule;
	private Spinner scheduleSpinner;
	private RadioButton beginRadio, endRadio;
	private LayoutFactory uiHelper;
	/**
	 * False until the first onItemSelected callback, which only sets it, so the selection made
	 * while the screen is built neither commits nor reverts anything.
	 */
	private boolean spinnerInitialized=false;
	/**
	 * Only 20 is tested, so any other value behaves as end-date mode.
	 */
	private int selectedMode = 20; // 20 = editing begin date, 21 = editing end date
	private CalendarPicker calendarController;
	
	// set the date colors for the radio button text labels depending on the error state
	private void setDateTextColor(int color) {
		// Only the label for the current mode takes a warning colour, while WHITE resets both
		// labels so a stale mark on the other date is cleared too. Example: in mode 21, YELLOW
		// colours only endRadio, but WHITE colours endRadio and beginRadio.
		if(selectedMode==20) {
			beginRadio.setTextColor(color );
			if(color==Color.WHITE) 	endRadio.setTextColor(color);
		} else {
			endRadio.setTextColor( color );
			if(color==Color.WHITE ) beginRadio.setTextColor(color);
		}
	}

	// replace all items in the schedule picker spinner
	private void refreshSpinnerItems() {
		// The adapter is rebuilt from getSchedules each time, so its positions follow that order
		// and onItemSelected hands them straight to select; it runs after every commit or revert
		// so the texts show current dates.
		spinnerAdapter.clear();
		for(CycleSchedule sched: scheduleManager.getSchedules() ) spinnerAdapter.add(sched.serialize());
		
	}
	
	private View buildScheduleSpinner() {
		scheduleSpinner = new Spinner(this);
		scheduleSpinner.setHorizontalFadingEdgeEnabled( true);
		scheduleSpinner.setScrollContainer( true);
		scheduleSpinner.setHorizontalScrollBarEnabled( true);

		HorizontalScrollView scrollView = new HorizontalScrollView(this);
		scrollView.setHorizontalFadingEdgeEnabled( true);
		scrollView.addView(scheduleSpinner);
		
		uiHelper.tintBackground(scheduleSpinner, getResources().getColor(R.color.tblbg));
		
		scheduleSpinner.setId(16);
		// The adapter is created here, so refreshSpinnerItems works only after
		// buildScheduleSpinner has run, which onCreate keeps.
		spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		scheduleSpinner.setAdapter(spinnerAdapter);
		scheduleSpinner.setOnItemSelectedListener(this);
		
		return scrollView;
	}
	
	/**
	 * indexOfStart and indexOfEnd return -1 when the date is acceptable, -2 (begin) or -3 (end)
	 * when it crosses the other end of the same schedule, and otherwise the index of the
	 * overlapped schedule in the collection. The label text shows the picked date in every case;
	 * only the colour and toast report a problem.
	 */
	@Override
	public final void onDateSelected(CalendarDate picked) { 
		uiHelper.logDebug("DateRangePicker", false, "monthview Day Selected " + picked.getDay() );
		int overlapId=0;
		if(selectedMode == 20) {
			beginRadio.setText( picked.formatShortDate() );
			overlapId = scheduleManager.indexOfStart( picked );
			switch(overlapId) {
				case -1:
					setDateTextColor(Color.WHITE);
					break;
				case -2:
					setDateTextColor(Color.YELLOW);
					uiHelper.showLongToast("Begin Date must be less than\nor equal to End Date (" + currentSchedule.getEnd().formatDateTime() +")" );
					break;
				default:
					setDateTextColor(Color.YELLOW);
					uiHelper.showLongToast("Selected Date overlaps schedule: "+scheduleManager.get(overlapId).getStart().formatShortDate() +" -  "+scheduleManager.get( overlapId).getEnd().formatShortDate());
			}
		} else { 
			endRadio.setText( picked.formatShortDate() );
			overlapId = scheduleManager.indexOfEnd(picked);
			switch(overlapId) {
				case -1:	setDateTextColor( Color.WHITE );
					break;
				case -3:
					setDateTextColor( Color.YELLOW );
					// The ordering toast is skipped when the begin date is infinite, since there
					// is no date to name; the label still turns yellow.
					if(!currentSchedule.getStart().isInfinite()) uiHelper.showLongToast("End Date Must be Greater than or Equal to Begin : " + currentSchedule.getStart().formatShortDate() );
					break;
				default:   setDateTextColor( Color.YELLOW );
					// The overlap toast appears only when the overlapped schedule has a start and
					// a non-empty end, so both dates it prints exist; otherwise the yellow label
					// alone marks the error.
					if(scheduleManager.get( overlapId ).hasStart() && !scheduleManager.get( overlapId ).isEndEmpty()) uiHelper.showLongToast("Selected Date Overlaps Schedule: "+scheduleManager.get(overlapId).getStart().formatShortDate() +" -  "+ scheduleManager.get(overlapId).getEnd().formatShortDate());
			}
		}
	} 
	
	// a radio button has been selected. calendar mode may have changed
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the callback for the button being unchecked is
		// ignored. Any checked button other than id 10 selects end mode, and an infinite date is
		// shown on the calendar as a newly constructed CalendarDate.
		if(isChecked) { 
			if(buttonView.getId() == 10) {
				selectedMode = 20;
				if( currentSchedule.getStart().isInfinite() ) calendarController.applyExternalDate(new CalendarDate()); 
				else calendarController.applyExternalDate( currentSchedule.getStart() );
			} else {
				selectedMode = 21;
				if( currentSchedule.getEnd().isInfinite() ) calendarController.applyExternalDate( new CalendarDate() );
				else calendarController.applyExternalDate( currentSchedule.getEnd() );
			}
		} 
	}

	// Standard View.OnClickListener
	@Override
	public void onClick(View v) {
		// -5 is only an initial value; every branch that reads overlapId first assigns it from
		// checkScratch.
		int overlapId = -5;
		switch( v.getId() ) {
			case 15: // no end date
				// Opens the end date before validating, so checkScratch sees the open range.
				currentSchedule.clearEndDate();
				uiHelper.logDebug("DateRangePicker", false, "Commiting");
				// checkScratch returns -4 for no begin date, -3 for end before begin, -2 for begin
				// after end, -1 when valid, and otherwise the index of the overlapped schedule;
				// only -1 commits and refreshes the spinner texts.
				overlapId = scheduleManager.checkScratch();
				switch(overlapId) {
					case -4:
						setDateTextColor(Color.YELLOW);
						uiHelper.showLongToast("Begin Date Must be defined");
						break;
					case -3:
						uiHelper.showLongToast("End Date Cannot be Less Than Begin Date" );
						setDateTextColor(Color.YELLOW);
						break;
					case -2:
						setDateTextColor(Color.YELLOW);
						uiHelper.showLongToast("Begin Date Cannot be Greater Than End Date");
						break;
					case -1: // no overlap
						setDateTextColor(Color.WHITE);
						scheduleManager.commitSelected();
						refreshSpinnerItems();
						break;
					default: // overlap
						setDateTextColor( Color.YELLOW);
						uiHelper.showLongToast("Schedule overlaps : " + scheduleManager.get(overlapId).serialize());
				}
				break;
			case  777: // help
				openHelp("scheduleDurationEditor.html","Schedule Duration");
				break;
			case  23: // undo
				// The labels and spinner are re-read from the collection after revertAll so they
				// match what it now holds.
				scheduleManager.revertAll();
				beginRadio.setText( currentSchedule.getStart().formatShortDate() );
				endRadio.setText( currentSchedule.getEnd().formatShortDate() );
				refreshSpinnerItems();
				setDateTextColor(Color.WHITE);
				break;
			case  22:
				uiHelper.logDebug("DateRangePicker", false, "Commiting");
				// Same validation and commit as id 15, but the end date is left as it is.
				overlapId = scheduleManager.checkScratch();
				switch(overlapId) {
					case -4:
							setDateTextColor(Color.YELLOW);
							uiHelper.showLongToast("Begin Date Must be defined");
							break;
					case -3:
							uiHelper.showLongToast("End Date Cannot be Less Than Begin Date" );
							setDateTextColor(Color.YELLOW );
							break;
					case -2:
							setDateTextColor(Color.YELLOW);
							uiHelper.showLongToast("Begin Date Cannot be Greater Than End Date");
							break;
					case -1: // no overlap
							setDateTextColor(Color.WHITE);
							scheduleManager.commitSelected();
							refreshSpinnerItems();
							break;
					default: // overlap
							setDateTextColor( Color.YELLOW);
							uiHelper.showLongToast("Schedule overlaps : " + scheduleManager.get(overlapId).serialize());
				}
				break;
					
			case  11: // cancel
				// Reverts every change and sets the inherited cancelled flag, so onPause neither
				// commits nor reverts again.
				scheduleManager.revertAll();
				cancelled=true;
				cancelActivity();
				break;
			// Ids 20 and 21 switch the edit mode and move the calendar to the matching date, as
			// onCheckedChanged does for the radio buttons.
			case  20:
				selectedMode = 20; 
				if(currentSchedule.getStart().isInfinite()) calendarController.applyExternalDate( new CalendarDate());
				else calendarController.applyExternalDate( currentSchedule.getStart() );
				break;
			case  21:
				selectedMode = 21; 
				if(currentSchedule.getEnd().isInfinite()) calendarController.applyExternalDate( new CalendarDate());
				else calendarController.applyExternalDate( currentSchedule.getEnd() );
				break;
		}
	}
	
	// Standard building event
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiHelper = new LayoutFactory(this);

		appData = WorkoutManager.getInstance();
		scheduleManager = appData.getCurrent().getCycles();
		currentSchedule = scheduleManager.getScratch();
		uiHelper.logDebug("DateRangePicker", false,"onCreate");
		setTitle("Schedule Duration" );
		
		uiHelper.logDebug("DateRangePicker", false,"build");
		
		if(uiHelper.isLandscape) {
			uiHelper.setupWeightedColumns(0, LayoutParams.MATCH_PARENT, 0.45f,
							0, LayoutParams.MATCH_PARENT, 0.55f );
		} else uiHelper.setupColumns(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Created before the radio buttons are checked, because setChecked fires onCheckedChanged,
		// which reads currentSchedule and moves this calendar.
		calendarController = new CalendarPicker(this, new CalendarDate());
		
		
		if(!uiHelper.isLandscape) uiHelper.firstColumn.addView(buildScheduleSpinner());
		else uiHelper.firstColumn.addView(buildScheduleSpinner(), LayoutFactory.createWrapParams());
		refreshSpinnerItems();
			
		LinearLayout strip = new LinearLayout(this);
		strip.setGravity(Gravity.CENTER_HORIZONTAL);
		strip.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams params = LayoutFactory.createMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 3, 3, 3, 2);
		
		RadioGroup radioGroup = new RadioGroup(this);
		radioGroup.setOrientation(uiHelper.isLandscape ? RadioGroup.VERTICAL : RadioGroup.HORIZONTAL);
		radioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		beginRadio = new RadioButton(this);
		beginRadio.setId(10);
		beginRadio.setOnCheckedChangeListener(this);
		// These texts are overwritten with the selected schedule's dates when onItemSelected runs
		// for the spinner.
		beginRadio.setText("Jan 21 12");
		radioGroup.addView(beginRadio);
		
		endRadio = new RadioButton(this);
		endRadio.setId(20);
		endRadio.setOnCheckedChangeListener(this);
		endRadio.setText("Mar 30 13");
		radioGroup.addView(endRadio);
		
		strip.addView(radioGroup);
		
		// The BEGIN extra chooses the starting mode; checking the button also moves the calendar
		// to that date through onCheckedChanged.
		if( getIntent().getExtras().getBoolean("BEGIN")) {
			selectedMode=20;
			beginRadio.setChecked(true);
		} else {
			selectedMode=21;
			endRadio.setChecked(true);
		}
		
		if(uiHelper.isLandscape) {
			// In landscape No End Date sits beside the radio buttons, in portrait beside Undo;
			// both use click id 15.
			View noEndBtn = uiHelper.createButton("No End Date",15);
			strip.addView(noEndBtn, params);
		}
		
		uiHelper.firstColumn.addView(strip);
		
		LinearLayout undoLayout = new LinearLayout(this);
		undoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		undoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		View undoBtn = uiHelper.createButton("Undo",23);
		undoLayout.addView(undoBtn, params);

		
		if(!uiHelper.isLandscape) {
			View noEndBtn = uiHelper.createButton("No End Date",15);
			undoLayout.addView(noEndBtn, params);
		}
		
		uiHelper.firstColumn.addView(undoLayout);
		
		if(uiHelper.isLandscape) uiHelper.secondColumn.addView( calendarController.getContainer() );
		else uiHelper.firstColumn.addView(calendarController.getContainer());
		
		strip = new LinearLayout(this);
		strip.setGravity(Gravity.CENTER_HORIZONTAL);
		strip.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		params = LayoutFactory.createMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6,3,6,3);
		
		strip.addView(uiHelper.createButton("Cancel", 11), params);
		
		strip.addView(uiHelper.createStyledButton(" ? "), params);
		
		uiHelper.firstColumn.addView(strip);
		
		// Shows the collection's selected schedule; the resulting first callback only marks the
		// spinner initialized, then loads that schedule and fills the labels.
		scheduleSpinner.setSelection(scheduleManager.indexOfSelected());
		setContentView(uiHelper.wrapRootInHorizontalScroll());
	}
	
	// a schedule was picked in the spinner: commit the edited one if valid, then show the picked one
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,  long id) {
		uiHelper.logDebug("DateRangePicker", false, "Selected spn date pos" + position);
		if(spinnerInitialized) {
			setDateTextColor(Color.WHITE);
			// The schedule being left is committed only if valid; otherwise revertAll runs and the
			// user is warned.
			if(scheduleManager.checkScratch() == -1) scheduleManager.commitSelected();
			else {
				uiHelper.showLongToast("Invalid Schedule. Cannot Commit Changes");
				scheduleManager.revertAll();
			}
		} else spinnerInitialized=true;
		// select returns the schedule now being edited; the calendar moves to its begin date
		// whatever the current mode.
		currentSchedule = scheduleManager.select(position);
		beginRadio.setText( currentSchedule.getStart().formatShortDate() );
		endRadio.setText( currentSchedule.getEnd().formatShortDate() );
		if( currentSchedule.getStart().isInfinite() ) calendarController.applyExternalDate(new CalendarDate()); 
		else calendarController.applyExternalDate( currentSchedule.getStart() );
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.logDebug("DateRangePicker", false,"OnPause isFinishing " + isFinishing());
		// commitSelected returns -1 on success. Any other result leads to revertAll and a warning.
		// Cancelling skips both.
		if(!cancelled && scheduleManager.commitSelected() != -1) {
			scheduleManager.revertAll();
			uiHelper.showLongToast("Invalid Schedule Date(s). Not Committing");	
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		uiHelper.logDebug("DateRangePicker", false,"OnReStart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		uiHelper.logDebug("DateRangePicker", false, "OnStart");
	}

	@Override
	public final void onCalendarChanged() {
		
	}

	
}
