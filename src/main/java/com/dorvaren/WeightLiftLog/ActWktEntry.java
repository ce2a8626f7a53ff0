/*
 * Runs the workout entry screen, where each lift of the selected workout day is shown as a table
 * of set rows with a reps cell and a weight cell. loadView fills the rows from the day's selected
 * lift session, and unloadView writes them back. Every switch of lift, day or activity state runs
 * unloadCurrent before the next lift is loaded, so edits land in the session they came from. A
 * spinner of lift names drives selection through onItemSelected, buttons and keypad keys route
 * through onClick, and child activities report back through onActivityResult. Entered sets reach
 * the store only in onPause when the activity finishes.
 */
package com.dorvaren.WeightLiftLog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.KeypadBuilder;
import com.dorvaren.yonkinlib.LayoutFactory;

import java.util.Iterator;

/**
 * Keeps one table of rows and refills it for whichever day and lift are selected, rather than
 * building a table per lift. Row 0 is the header, and rows 1 and up are sets.
 */
public class ActWktEntry extends W8ActivityRoot implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Set true just before a child activity is started for a result and cleared on every result.
	 */
	private boolean awaitingResult = false;
	private final int baseRequestCode = 5001;

	/**
	 * Indexed by a decimal keypad button id minus 4444446, so 4444446 gives ".00" and 4444449
	 * gives ".75".
	 */
	private static final String[] decimalSuffixes = new String[] { ".00",
			".25", ".50", ".75" };

	/**
	 * Child 0 is the header row, so set row n sits at child n and a table with only the header has
	 * a child count of 1.
	 */
	private TableLayout rowTable;
	/**
	 * The cell that keypad buttons edit. It is null when no cell has focus, and the keypad then
	 * refuses input.
	 */
	private EditText focusedCell = null;

	private final WorkoutDatabase workoutStore = WorkoutDatabase.getInstance();

	/**
	 * Static, so it is shared by all instances. It only carries the date from the date picker's
	 * filter into the current day.
	 */
	private static CalendarDate pickedDate = new CalendarDate();

	private Button dateButton, timerButton, liftCountButton;

	private final StringBuilder buffer = new StringBuilder(32);

	// dynamic data
	private ArrayAdapter liftNameAdapter;
	private Spinner liftSpinner;

	/**
	 * A one-shot flag that tells onItemSelected to skip unloading once. It is set when the rows on
	 * screen no longer belong to the lift the spinner is about to select.
	 */
	private boolean suppressUnload = false;
	/**
	 * Once true, unloadCurrent does nothing, so rows left on screen after a cancel are never
	 * written back.
	 */
	private boolean cancelRequested = false;
	private TableLayout.LayoutParams rowParams;
	private TableRow.LayoutParams cellParams;

	/**
	 * These are filled in onCreate from the shared workout manager. currentDay and liftManager are
	 * re-pointed when the day changes.
	 */
	private WorkoutManager sessionHolder = null;
	private Exercise workout = null;
	private WktDateManager dayNavigator = null;
	private WorkoutDay currentDay = null;
	private LiftManager liftManager = null;
	private LiftSession currentLift = null;

	private WorkoutTimerTask timerUpdater;

	/**
	 * Walks the rows from last to first and stops before index 0, so the header row, whose
	 * children are not EditTexts, is never cast.
	 */
	private final void updateInputTypes()
	{
		TableRow row;
		int totalRowIndex = rowTable.getChildCount() - 1;

		while (totalRowIndex > 0)
		{
			row = (TableRow) rowTable.getChildAt(totalRowIndex--);

			// Input type TYPE_NULL keeps the soft keyboard closed, leaving entry to the on-screen keypad.
			// Otherwise reps take whole numbers and weights take signed decimals.
			if (ActMain.active) // Using soft keypad UI
			{
				((EditText) row.getChildAt(1)).setInputType(InputType.TYPE_NULL);
				((EditText) row.getChildAt(2)).setInputType(InputType.TYPE_NULL);
			}
			else
			{
				((EditText) row.getChildAt(1)).setInputType(InputType.TYPE_CLASS_NUMBER);
				((EditText) row.getChildAt(2)).setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
		}
	}

	/**
	 * lastTableRow is the table's child count, so rows 1 to lastTableRow - 1 are read. The walk
	 * stops at the first hidden row, because rows past it belong to no set.
	 */
	private final void unloadView(final int lastTableRow)
	{
		EditText tempView;
		TableRow tempRow;
		String repStr, wgtStr;
		LiftSet currentLiftSet;
		int setRowIndex = 1;

		// Always writes into the session currently selected on the day, so the caller must unload
		// before changing the selected lift or day.
		LiftSession selectedLift = currentDay.getLifts().getSelectedSession();

		LayoutFactory.logDebug("WktEntry", false,"UnloadView row count " + (lastTableRow - 1) + " lift id "
				+ selectedLift.getId() + " Set count " + selectedLift.getSetCount());

		tempRow = (TableRow) rowTable.getChildAt(1);
		while (setRowIndex < lastTableRow)
		{
			if (tempRow.getVisibility() != View.VISIBLE)
				break;

			// reps
			tempView = (EditText) tempRow.getChildAt(1);
			repStr = tempView.getText().toString().trim();

			// weight
			tempView = (EditText) tempRow.getChildAt(2);
			wgtStr = tempView.getText().toString().trim();

			// if set exist use previous info from lift session
			if (setRowIndex <= selectedLift.getSetCount())
				currentLiftSet = selectedLift.getChangedSets()
				.get(setRowIndex - 1);
			else
				// else create a new set
				currentLiftSet = selectedLift.addNewSet();

			// An empty cell stores 0. A cell that fails to parse shows a toast and leaves the
			// set's earlier reps unchanged.
			if (repStr.length() > 0)
			{
				try
				{
					currentLiftSet.setReps(Integer.parseInt(repStr));
				}
				catch (Exception ex)
				{
					layoutBuilder.showLongToast("Invalid rep : '" + repStr + "'");
					LayoutFactory.logDebug("WktEntry", false,"PARSEINT EX " + repStr + "|" + ex.getMessage());
				}
			}
			else
			{
				currentLiftSet.setReps(0);
			}

			// Weights parse as float and may be signed or fractional. For example "102.50" stores
			// 102.5, and blank stores 0.
			if (wgtStr.length() > 0)
			{
				try
				{
					currentLiftSet.setWeight(Float.parseFloat(wgtStr));
				}
				catch (Exception ex)
				{
					layoutBuilder.showLongToast("Invalid weight : '" + wgtStr + "'");
					LayoutFactory.logDebug("WktEntry", false,"PARSEFLOAT EX '" + wgtStr + "'|" + ex.getMessage());
				}
			}
			else
			{
				currentLiftSet.setWeight(0);
			}

			tempRow = (TableRow) rowTable.getChildAt(++setRowIndex);
		}
	}

	/**
	 * Views with ids above 10000 are ignored. Smaller ids become the keypad's target cell.
	 */
	private final void selectCell(final View newSelection)
	{
		if (newSelection.getId() > 10000)
			return;

		focusedCell = (EditText) newSelection;
	}

	/**
	 * Switches to the previous or next day while trying to keep the same lift. The lift is matched
	 * by its definition id, because its position can differ between days.
	 */
	private final void moveToAdjacentDay(
		final boolean moveBack)
	{
		// remember where we were
		final int currentLiftID;
		if (liftManager.isLiftSelected())
			currentLiftID = liftManager.getSelectedRecord()
					.getLiftDefId();
		else
			currentLiftID = -1;

		// Must run before the day changes, since unloadCurrent writes the rows into the day the
		// navigator has selected.
		unloadCurrent();
		// the day left keeps its timer but no longer writes to the button
		timerUpdater.detach();

		currentDay = moveBack ? dayNavigator.selectPrevious()
				: dayNavigator.selectNext();
		liftManager = currentDay.getLifts();

		// If the new day has the lift, it is selected there. Otherwise the day's own selection is
		// kept, or its first lift is picked when none is selected.
		if (currentLiftID != -1 && liftManager.containsLift(currentLiftID))
		{
			liftManager.selectLiftById(currentLiftID);
			LayoutFactory.logDebug("WktEntry", false, "Select same lift");
		}
		else
		{
			LayoutFactory.logDebug("WktEntry", false,"NO SAME lift, SELECT FIRST");
			if (!liftManager.isLiftSelected())
				liftManager.selectIndex(0);
		}

		loadLiftNames();

		// When the spinner already sits at the wanted position, it is loaded directly. Otherwise
		// the spinner moves, and suppressUnload stops onItemSelected from saving the old day's
		// rows into the new day's lift.
		if (liftSpinner.getSelectedItemPosition() == liftManager
				.getSelectedIndex())
			loadSelectedLift(liftManager.getSelectedIndex());
		else
		{
			suppressUnload = true;
			liftSpinner.setSelection(liftManager
					.getSelectedIndex());
		}

		dateButton.setText(currentDay.getDateForDisplay().formatDateTime());
		// The new day gets its own timer bound to the shared timer button.
		bindTimer();
	}

	/**
	 * Each day owns one timer task, created on first use and stored on the day. An existing task
	 * is pointed at this screen's button, and if it is running it is posted to the UI thread so
	 * the button shows it ticking again.
	 */
	private final void bindTimer()
	{
		timerUpdater = currentDay.getTimer();
		if (timerUpdater == null)
		{
			timerUpdater = new WorkoutTimerTask(timerButton);
			currentDay.setTimer(timerUpdater);
		}
		else
		{
			timerUpdater.setButton(timerButton);
			if (timerUpdater.getTimer().isRunning())
				runOnUiThread(timerUpdater);
		}
		
		// The button shows the current time even when the timer is stopped.
		timerButton.setText(timerUpdater.getTimer().formatTime());
	}

	/**
	 * Rebuilds the spinner's items from the lift manager's names in order, then refreshes the
	 * "Lift n/m" label. If the names cannot be read, a toast is shown and the old items are kept.
	 */
	private final void loadLiftNames()
	{
		Iterator liftNames;
		try
		{
			liftNames = liftManager.getLiftNames().iterator();
		}
		catch (Exception e)
		{
			layoutBuilder.showLongToast("Error: LiftRecMgr getLiftNames");
			return;
		}
		LayoutFactory.logDebug("WktEntry", false,
				":::LoadliftNames" + liftManager.size());
		liftNameAdapter.clear();
		while (liftNames.hasNext())
			liftNameAdapter.add((String) liftNames.next());

		updateLiftLabel();
	}

	/**
	 * Makes the table show at least three set rows, and as many as the lift has sets, all emptied.
	 * For example, 5 sets on a table of header plus 3 rows adds 2 rows, while 1 set shows 3 blank
	 * rows and hides the rest.
	 */
	private final void prepareRows(final int liftSetCount)
	{
		int currentRowCount = rowTable.getChildCount() - 1;
		// The old child count, so the loop below touches only rows that existed before; rows added
		// above come back from addRow already visible and empty.
		int totalRows = currentRowCount + 1;
		TableRow row;
		int setCount = liftSetCount;
		if (setCount < 3)
			setCount = 3;
		LayoutFactory.logDebug("WktEntry", false,"prepEntries rowcount " + totalRows + " set count "
				+ liftSetCount);
		if (setCount > currentRowCount)
		{
			// addRow shows hidden rows again before it builds new ones, so the loop runs until the
			// table itself has a row for every set.
			while (rowTable.getChildCount() - 1 < setCount)
			{
				addRow();
			}
		}

		for (int i = 1; i < totalRows; i++)
		{
			row = (TableRow) rowTable.getChildAt(i);
			if (i > setCount)
			{
				row.setVisibility(View.GONE);
			}
			else
			{
				row.setVisibility(View.VISIBLE);
				((EditText) row.getChildAt(1)).setText("");
				((EditText) row.getChildAt(2)).setText("");
			}
		}
	}

	/**
	 * Saves the rows into the selected day's selected lift, unless the activity was cancelled.
	 * Nothing is saved when no lift is selected or when only the header row exists.
	 */
	private final void unloadCurrent()
	{
		if (cancelRequested)
			return;
		// Re-reads the selected day, so currentDay follows any change the navigator made, such as
		// a listing moving the selection.
		currentDay = dayNavigator.getSelected();
		final int totalRowCount = rowTable.getChildCount();
		LayoutFactory.logDebug("WktEntry", false, "unloadView for " + currentDay.getDateForDisplay().toDateTimeString());
		if (currentDay.getLifts().isLiftSelected() && (totalRowCount != 1))
			unloadView(totalRowCount);
		else
			LayoutFactory.logDebug(
					"WktEntry", false,
					"Not unloading either lift not selected or tablerowcount == 1 : "
							+ totalRowCount);
	}

	/**
	 * Moves the spinner only. The new lift is loaded by onItemSelected when the spinner reports
	 * the change.
	 */
	private final void selectLift(final int direction)
	{
		LayoutFactory.logDebug("WktEntry", false, "SelectLift num " + direction);
		int selectedLiftIndex = liftSpinner.getSelectedItemPosition();
		switch (direction)
		{
		case 2130: // first
			liftSpinner.setSelection(0);
			break;

		case 2160: // last
			liftSpinner.setSelection(liftNameAdapter.getCount() - 1);
			break;

		// Next and previous wrap around. With 4 lifts, next from position 3 goes to 0, and
		// previous from 0 goes to 3.
		case 2150: // next
			liftSpinner.setSelection(selectedLiftIndex == liftNameAdapter
					.getCount() - 1 ? 0 : (selectedLiftIndex + 1));
			break;

		case 2140: // previous
			liftSpinner.setSelection(selectedLiftIndex == 0 ? liftNameAdapter
					.getCount() - 1 : (selectedLiftIndex - 1));
			break;

		// Any other value is taken as a spinner position.
		default:
			liftSpinner.setSelection(direction);
			break;
		}
	}

	/**
	 * Opens the one-rep-max tool when given 6 and the plate loader otherwise, passing the reps and
	 * weight of the focused cell's row, or row 1 when no cell has focus.
	 */
	private final void launchCalculator(final int activityToLaunch)
	{
		// Both cells of a row share the row, because ids come in pairs from 77777770. For example,
		// id 77777773 gives (3) / 2 + 1 = row 2.
		int rowToEdit = focusedCell == null ? 1
				: (focusedCell.getId() - 77777770) / 2 + 1;
		TableRow row = (TableRow) rowTable.getChildAt(rowToEdit);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (activityToLaunch == 6)
			intent.setClassName(this, OneRepMax.class.getName());
		else
			intent
					.setClassName(this, ActPlateLoader.class
							.getName());
		Bundle liftData = new Bundle();

		String currentString = ((TextView) row.getChildAt(1))
				.getText().toString().trim();
		if (currentString.length() > 0)
		{
			try
			{
				// Reps parse as float then truncate, so "8.0" passes 8. A bad value shows a toast
				// and launches nothing.
				liftData.putInt("reps", (int) Float
						.parseFloat(currentString));
			}
			catch (Exception ex)
			{
				layoutBuilder.showLongToast("Invalid Rep Count: " + currentString);
				return;
			}
		}
		else
			liftData.putInt("reps", 0);

		currentString = ((TextView) row.getChildAt(2)).getText()
				.toString().trim();
		if (currentString.length() > 0)
		{
			try
			{
				// The one-rep-max tool gets the weight rounded to the nearest whole number: 102.5
				// + 0.5 = 103 gives 103, and 102.4 gives 102. The plate loader gets the float
				// unchanged.
				if (activityToLaunch == 6)
				{

					liftData.putInt("weight",
							(int) (Float.parseFloat(currentString) + 0.5f));
				}
				else
				{
					liftData.putFloat("weight", Float
							.parseFloat(currentString));
				}
			}
			catch (Exception ex)
			{
				layoutBuilder.showLongToast("Invalid Weight: " + currentString);
				return;
			}
		}
		else
			liftData.putInt("weight", 0);

		intent.putExtras(liftData);

		// Request code 2200 marks the one-rep-max tool and 2210 the plate loader.
		startActivityForResult(intent,
				activityToLaunch == 6 ? 2200
						: 2210);
	}

	/**
	 * Selects the lift on the current day, updates the label and refills the rows from that lift's
	 * sets.
	 */
	private final void loadSelectedLift(final int selectedLiftIndex)
	{
		LayoutFactory.logDebug("WktEntry", false,"loadSelectedLift " + selectedLiftIndex);
		currentDay.getLifts().selectIndex(selectedLiftIndex);
		updateLiftLabel();
		loadView();
	}

	/**
	 * Fills the rows from the selected lift's changed sets, so it also discards edits in the rows
	 * not yet unloaded.
	 */
	private final void loadView()
	{
		currentDay = dayNavigator.getSelected();
		currentDay.logDebug();
		LayoutFactory.logDebug("WktEntry", false, "loadview for " + currentDay.getDateForDisplay().toDateTimeString());


		final boolean isLiftSelected = liftManager
				.isLiftSelected();
		if (!isLiftSelected)
		{
			LayoutFactory.logDebug("WktEntry", false,"loading first lift");
			liftManager.selectIndex(0);
		}
		else
			LayoutFactory.logDebug("WktEntry", false,"loading selected lift");

		currentLift = liftManager.getSelectedSession();

		prepareRows(currentLift.getSetCount());
		int tableRowIndex = 1;
		String setRepsStr = null;
		String setWeightStr = null;

		TableRow row;
		EditText currentCell;
		// Sets map to rows in order starting at row 1. prepareRows has already made at least one
		// row per set.
		for (LiftSet liftSet : currentLift.getChangedSets())
		{
			row = (TableRow) rowTable.getChildAt(tableRowIndex++);
			// The row id is replaced by the set's id, narrowed to int.
			row.setId((int) liftSet.getId());
			int setReps = liftSet.getReps();
			float setWeight = liftSet.getWeight();
			currentCell = (EditText) row.getChildAt(1);
			// A value of 0 shows as a blank cell, matching unloadView, which stores a blank cell
			// as 0. Reps are padded to width 3, so 8 shows as "  8".
			if (setReps != 0)
			{
				setRepsStr = String.format("%3d", setReps);
			}
			else
				setRepsStr = "";
			currentCell.setText(setRepsStr);
			currentCell.setSelection(setRepsStr.length());

			currentCell = (EditText) row.getChildAt(2);
			if (setWeight != 0f)
			{
				// Formats to two decimals and swaps a trailing ".00" for three spaces. For
				// example, 135.0 becomes "135   " and 102.5 stays "102.50". The spaces are trimmed
				// when the rows are unloaded.
				setWeightStr = String.format("%6.2f", setWeight)
						.replaceFirst("[.][0][0]$", "   ");
				currentCell.setText(setWeightStr);
			}
			else
			{
				setWeightStr = "";
				currentCell.setText("");
			}
			// Puts the cursor at the end of the text, so keypad digits append after it.
			currentCell.setSelection(setWeightStr.length());
		}
	}

	/**
	 * Shows the 1-based spinner position over the lift count, for example "Lift 2/5".
	 */
	private final void updateLiftLabel()
	{
		liftCountButton.setText("Lift "
				+ (liftSpinner.getSelectedItemPosition() + 1) + "/"
				+ liftManager.size());
	}

	/**
	 * Returns the row that now holds the next set, either a reused hidden row or a new row
	 * appended to the table.
	 */
	private final TableRow addRow()
	{
		int rowCount = rowTable.getChildCount();
		int rowIndex = 1;
		TableRow tempRow = null;
		EditText tempView;
		int tableCellIndex = 0;

		while (rowIndex < rowCount)
		{
			// The first hidden row is reused, emptied, before a new one is built, so +Set reveals
			// rows hidden by prepareRows first.
			tempRow = (TableRow) rowTable.getChildAt(rowIndex);
			if (tempRow.getVisibility() != View.VISIBLE)
				break;
			rowIndex++;
		}

		if (rowIndex < rowCount)
		{
			tempRow.setVisibility(View.VISIBLE);
			((EditText) tempRow.getChildAt(1)).setText("");
			((EditText) tempRow.getChildAt(2)).setText("");
		}
		else
		{

			TextView tempLabel;
			// A new row's index equals the old child count, so the label shows that 1-based set
			// number.
			tempRow = new TableRow(this);
			rowTable.addView(tempRow, rowParams);

			tempLabel = new TextView(this);
			tempLabel.setTextColor(Color.CYAN);
			tempLabel.setGravity(Gravity.CENTER);
			tempLabel.setText("" + rowCount);
			tempLabel.setId(54829 + rowCount);
			tempRow.addView(tempLabel, cellParams);

			while (tableCellIndex < 2)
			{
				tempView = new EditText(this);
				tempView.setOnFocusChangeListener(this);
				// Cells start with no key listener, so typed keys do not edit them; entry goes
				// through the keypad buttons.
				tempView.setKeyListener(null);

				// Only the first rep cell built while no cell has focus takes focus, giving the
				// keypad a target at startup.
				if ((tableCellIndex == 0) && focusedCell == null)
				{
					focusedCell = tempView;
					focusedCell.requestFocus();
				}
				// rep cells get even ids, weight cells odd ids
				tempView.setId((tableCellIndex == 0 ? (rowCount - 1) * 2 + 77777770
						: (rowCount - 1) * 2 + 77777770 + 1));
				tempView.setMaxLines(1);
				tempRow.addView(tempView, cellParams);

				tableCellIndex++;
			}
		}
		return tempRow;
	}

	/**
	 * Returns true only when the table has at least three set rows and rows 1 and 2 are both
	 * visible.
	 */
	private final boolean hasMinimumSets()
	{
		boolean status = false;

		TableRow tempRow;
		final int rowCount = rowTable.getChildCount();
		// Walks to the first hidden row. An index of 3 or more there means rows 1 and 2 are
		// showing.
		if (rowCount >= 4) {
			int tableRowIndex = 1;
			while (tableRowIndex < rowCount) {
				tempRow = (TableRow) rowTable.getChildAt(tableRowIndex);
				if (tempRow.getVisibility() != View.VISIBLE)
					break;
				tableRowIndex++;
			}

			if (tableRowIndex >= 3)
				status = true;
		}
		return status;
	}
	
	/**
	 * Called when an activity launched exits, giving you the requestCode you
	 * started it with, the resultCode it returned, and any additional data from
	 * it.
	 * 
	 * @param requestCode The integer request code originally supplied to
	 *            startActivityForResult(), allowing you to identify who this
	 *            result came from.
	 * @param resultCode The integer result code returned by the child activity
	 *            through its setResult().
	 * @param data An Intent, which can return result data to the caller
	 *            (various data can be attached to Intent "extras").
	 */
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LayoutFactory.logDebug("WktEntry", false, "onActivityResult " + requestCode + " " + resultCode);

		// Cleared first, so every result ends the wait, whichever branch runs.
		awaitingResult = false;
		
		switch (requestCode)
		{
		case 4100: // lift order, shown as after a lift selection
		case 4000: // lift selection
			LayoutFactory.logDebug("WktEntry", false,":::postLiftSelection");
			// With no lifts assigned, the screen cannot show any rows, so it closes with a toast.
			if (liftManager.size() == 0)
			{
				LayoutFactory.logDebug("WktEntry", false,"NO LIFTS DEFINED");
				layoutBuilder.showLongToast("Assign lifts before entering sets");
				cancelActivity();
				break;
			}
			LayoutFactory
					.logDebug("WktEntry", false,"POST LIFT SeleCTION Lifts Defined");
			loadLiftNames();

			// A null record means the selected lift was removed. When the spinner moves, its
			// selection drives the reload; otherwise (one lift, or already on the first) the lift is
			// loaded directly.
			if (liftManager.getSelectedRecord() == null) // deleted
			{
				LayoutFactory
						.logDebug("WktEntry", false,"Lift deleted select first");
				if (liftManager.size() > 1 && liftSpinner.getSelectedItemPosition() != 0)
				{
					liftSpinner.setSelection(0);
				}
				else
					loadSelectedLift(0);
			}
			else if (liftSpinner.getSelectedItemPosition() == liftManager
					.getSelectedIndex())
			{
				LayoutFactory
						.logDebug("WktEntry", false,
								"Lift NOT deleted same index. No need to reload");
			}
			else
			{
				LayoutFactory.logDebug("WktEntry", false,"Lift NOT deleted different index");
				liftSpinner.setSelection(liftManager
						.getSelectedIndex());
			}
			break;
		case 2190: // date picker
			// An infinite filter means no date was picked, and the day is left alone. Otherwise
			// the day takes the picked date, the days are re-sorted, and the date button and title
			// are updated.
			if (!workoutStore.getFilter().isInfinite())
			{
				pickedDate.copyFrom(workoutStore
						.getFilter());
				LayoutFactory.logDebug("WktEntry", false,"After DatePicker " +  pickedDate.formatFullTimestamp());
				currentDay.setDate(pickedDate);
				dayNavigator.sortDates();
				dateButton.setText(currentDay.getDateForDisplay().formatDateTime());
				setTitle(String.format("%s:%s", workout.getName(), currentDay.getDateForDisplay().formatDateTime()));
			}
			break;

		case 2180: // listing: its day navigation moves the selected day, so this day is selected again
			dayNavigator.findOrAddDate(currentDay.getDateForDisplay());
			break;

		case 2220: // timer
			// A missing ACTION extra reads as 'X' and does nothing. 'B' starts the timer and posts
			// it to update the button, 'E' stops it, and 'C' resets it. Any non-OK result only
			// redraws the timer text.
			if (resultCode == RESULT_OK)
			{
				LayoutFactory.logDebug("WktEntry", false,
						"RES "
								+ data
										.getCharExtra("ACTION", 'X'));

				switch (data.getCharExtra("ACTION", 'X'))
				{
				case 'B':
					LayoutFactory.logDebug("WktEntry", false, "Start");
					timerUpdater.start();
					runOnUiThread(timerUpdater);
					break;

				case 'E':
					timerUpdater.stop();
					break;

				case 'C':
					timerUpdater.reset();
					break;
				case 'X':
					LayoutFactory.noOp();
					break;
				}
			}
			else
				timerUpdater.refreshText();
			break;
		}
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param newSelection The view that was clicked.
	 */
	public final void onClick(View newSelection)
	{
		final int buttonId = newSelection.getId();
		// Ids above 4444440 belong to the keypad. Every keypad key needs a focused cell to act on.
		if (buttonId > 4444440) // calculator buttons
		{
			boolean ready = true;
			if (focusedCell == null)
			{
				ready = false;
				layoutBuilder.showLongToast("Select a Rep or Weight Cell First");
			}
			
			if (ready)
			{
				TextView tempTextView;
				String currentString;
				switch (buttonId) {
				case 4444443: // clear
					focusedCell.setText("");
					break;

				// Without a decimal point, the last character is removed. With one, the whole
				// fraction goes, so "102.25" becomes "102".
				case 4444444: // delete
					currentString = focusedCell.getText().toString().trim();
					if (currentString.length() != 0) {
						final int idx = currentString.indexOf('.');
						if (idx == -1) // no decimal point
							focusedCell.setText(currentString.subSequence(0, currentString.length() - 1));
						else
							focusedCell.setText(currentString.subSequence(0, idx));
					}
					break;

				case 4444442: // next cell
					int nextCell = focusedCell.getId();
					LayoutFactory.logDebug("WktEntry", false, "nextcell " + nextCell);
					// Odd ids are weight cells, so next moves from a weight cell to the rep cell
					// of the next row, and from the table's last row it wraps to the first rep
					// cell. Even ids move to the weight cell of the same row.
					if ((nextCell & 1) == 1) // Check if weight cell
					{
						int currentRowIndex = (nextCell - 77777770) / 2;
						if (currentRowIndex == rowTable.getChildCount() - 2) // Last TableRow
						{
							focusedCell = (EditText) findViewById(77777770);
							focusedCell.requestFocus();
							break;
						}
						else
							nextCell++;
					}
					else
						nextCell++;

					focusedCell = (EditText) findViewById(nextCell);
					focusedCell.requestFocus();
					break;

				case 4444441: // previous cell
					int prevId = focusedCell.getId();
					// first rep cell is a special case
					if (prevId == 77777770) // first Rep Cell
					{
						int rowIndex = rowTable.getChildCount() - 1;
						TableRow lastAvailableRow = null;
						// find last visible row
						while (rowIndex > 1)
						{
							lastAvailableRow = (TableRow) rowTable
									.getChildAt(rowIndex--);
							if (lastAvailableRow.getVisibility() == View.VISIBLE)
								break;
						}
						// get weight editText
						focusedCell = (EditText) lastAvailableRow.getChildAt(2);
					}
					else
					{
						prevId--;
						focusedCell = (EditText) findViewById(prevId);
					}
					focusedCell.requestFocus();
					break;

				case 4444446:
				case 4444447:
				case 4444448:
				case 4444449:
					final int idx = focusedCell.getId();

					if ((idx & 1) == 0) // rep cells have even ids
					{
						layoutBuilder.showLongToast("Decimal Points Used for Weights Not Reps");// cannot change reps
						break;
					}

					tempTextView = focusedCell;
					// Get decimal string
					final String dcmlString = decimalSuffixes[buttonId - 4444446];
					currentString = tempTextView.getText().toString().trim();
					// Only the whole part before the point is kept, so the new suffix replaces any
					// fraction. For example, "135.5" with the .50 key becomes "135.50", and "135"
					// with the .25 key becomes "135.25".
					String splitItem[] = currentString.split("[.]");
					if (splitItem.length == 1) // No decimal so add suffix
					{
						tempTextView.setText(currentString + dcmlString);
					}
					else
					{// string[0] is the whole number, so append the new
						// decimalstring
						tempTextView.setText(splitItem[0] + dcmlString);
					}
					break;

				default: // Calculator Digits
				{
					String rowResult = focusedCell.getText().toString().trim();

					// The digit is the button id minus 4444450. Reps stop at 3 characters, so
					// "120" takes no more digits.
					if ((focusedCell.getId() & 1) == 0) // Is Index an even number
					{
						// check for Reps, A rep cell is even
						if (rowResult.length() == 3)
							return;

						rowResult += (buttonId - 4444450);
						focusedCell.setText(rowResult);
						break;
					}
					else
					{
						// check if there is a decimal point
						final int rowResultLength = rowResult.length();
						// With a point, the digit goes before it and the fraction is kept, so
						// "12.50" with 3 becomes "123.50". The 7-character limit caps a value like
						// "1234.50".
						if (rowResult.indexOf('.') != -1) // There's a decimal point
						{
							if (rowResultLength == 7)
								return;

							final String subStrings[] = rowResult.split("[.]");
							rowResult = subStrings[0]
									+ (buttonId - 4444450) + "."
									+ subStrings[1];
						}
						else
						{
							// Without a point, weights stop at 4 digits.
							if (rowResultLength == 4)
								return;
							rowResult += (buttonId - 4444450);
						}
					}
					focusedCell.setText(rowResult);
				}
					break;
				}
			}
		}
		// Common entry view functions
		else if (newSelection instanceof Button || Math.abs(buttonId) >= 200)
		{
			// Outside test mode, the timer and +Set once rows 1 and 2 are showing open dialog 33,
			// which onCreateDialog builds as the premium dialog, instead of acting.
			if ((!testMode) && (buttonId == 9950 && hasMinimumSets() || buttonId == 2250))
				showDialog(33);
			else
			{
			switch (buttonId) {
			case 2100:
			case 9950:
				addRow();
				break;

			case 2250:
				startActivityForResult(new Intent(this, ActTimer.class),
						2220);
				break;

			case 6000:
				awaitingResult = true;
				startActivityByName(ActLiftSelection.class.getName(),
						4000);
				break;

			case 2130:
				// The first-lift button unloads, moves the spinner and reloads the rows itself.
				// The other lift buttons leave loading to onItemSelected.
				if (liftManager.size() != 1 && !liftManager.isEmpty())
				{
					unloadCurrent();
					selectLift(buttonId);
					loadView();
				}
				break;

			case 2140:
				if (liftManager.size() != 1)
				{
					unloadCurrent();
					selectLift(buttonId);
				}
				break;

			case 2150:
				LayoutFactory.logDebug("WktEntry", false,
						liftSpinner.getSelectedItemPosition() + " "
								+ (liftSpinner.getCount() - 1));
				if (liftManager.size() != 1)
				{
					unloadCurrent();
					selectLift(buttonId);
				}
				break;

			case 2160:
				unloadCurrent();
				selectLift(buttonId);
				break;

			case 2030:
				LayoutFactory.logDebug("WktEntry", false, "Prev wkt date");
				moveToAdjacentDay(true);
				break;

			case 2040:
				moveToAdjacentDay(false);
				break;

			case 2000:
				LayoutFactory.logDebug("WktEntry", false, "Adj date..." + currentDay.getDateForDisplay().formatShortDate());
				awaitingResult = true;
				// The current day is set as the store's filter, so the date picker opens on it.
				// The picked date comes back through request 2190.
				workoutStore.applyFilter(currentDay.getDateForDisplay());
				openDatePicker(false, 2190);
				LayoutFactory.logDebug("WktEntry", false,
						"WKT DATE "
								+ currentDay.getDateForDisplay()
										.formatShortDate());
				break;
			}
			}
		}
		else
			selectCell(newSelection);
	}

	/**
	 * Builds the whole screen in code: a date bar with day arrows, the date and the timer; the
	 * lift spinner; lift navigation buttons around the "Lift n/m" button; a scrolling set table
	 * with a header row; and the keypad. No set rows are built here. loadSelectedLift creates them
	 * once the spinner reports a selection.
	 */
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.layoutBuilder = new LayoutFactory(this);
		LayoutFactory.logDebug("WktEntry", false, "OnCreate");

		cancelRequested = false;
		sessionHolder = WorkoutManager.getInstance();
		workout = sessionHolder.getCurrent();
		dayNavigator = workout.getDateManager();
		currentDay = dayNavigator.getSelected();
		liftManager = currentDay.getLifts();
		
		// Makes sure a lift is selected before any rows or labels read it.
		if (!liftManager.isLiftSelected())
			liftManager.selectIndex(0);

		// In landscape the screen uses two weighted columns, and the set table goes in the second
		// column; in portrait everything stacks in the first column.
		if (layoutBuilder.isLandscape)
			layoutBuilder.setupWeightedColumns(0, LayoutParams.WRAP_CONTENT, 0.58f,
				0, LayoutParams.WRAP_CONTENT, 0.42f);
		else
		layoutBuilder.setupColumns(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);

		// cellParams and rowParams must exist before addRow runs, since every built row and cell
		// uses them.
		cellParams = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		cellParams.setMargins(LayoutFactory.dpValues[1], LayoutFactory.dpValues[1],
				LayoutFactory.dpValues[1], LayoutFactory.dpValues[1]);

		cancelRequested = false;

		setTitle(String.format("%s:%s", workout.getName(), 
				currentDay.getDateForDisplay().formatDateTime()));
		
		liftNameAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item);

		rowParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		liftManager = currentDay.getLifts();

		if (!layoutBuilder.isLandscape)
			layoutBuilder.firstColumn.setLayoutParams(LayoutFactory.createWeightedParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1));

		RelativeLayout dateBar = new RelativeLayout(this);
		RelativeLayout.LayoutParams params;

		params = LayoutFactory.createRelativeParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Button tempButton = layoutBuilder.createButton("  <  ",
				2030);
		dateBar.addView(tempButton, params);

		params = LayoutFactory.createRelativeParams();
		params.addRule(RelativeLayout.RIGHT_OF, 2030);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.leftMargin = LayoutFactory.dpValues[3];

		dateButton = layoutBuilder.createButton(currentDay.getDateForDisplay()
				.formatDateTime(), 2000);

		dateBar.addView(dateButton, params);

		params = LayoutFactory.createRelativeParams();
		params.addRule(RelativeLayout.RIGHT_OF, 2000);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.leftMargin = LayoutFactory.dpValues[3];

		tempButton = layoutBuilder.createButton("  >  ",
				2040);
		dateBar.addView(tempButton, params);

		params = LayoutFactory.createRelativeParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		timerButton = layoutBuilder.createButton("",
				2250);
		dateBar.addView(timerButton, params);
		
		// Needs timerButton and currentDay, so it runs only after the timer button is created.
		bindTimer();

		dateBar.setId(100);

		LinearLayout.LayoutParams marginParams = LayoutFactory.createSmallMarginParams();
		marginParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutBuilder.firstColumn.addView(dateBar);

		liftSpinner = new Spinner(this);

		LayoutFactory.tintBackground(liftSpinner, getResources().getColor(R.color.tblbg));
		liftSpinner.setHorizontalScrollBarEnabled(true);
		liftSpinner.setHorizontalFadingEdgeEnabled(true);
		liftSpinner.setScrollContainer(true);
		// onItemSelected reacts only to this id, 2010.
		liftSpinner.setId(2010);
		liftSpinner.setOnItemSelectedListener(this);
		liftSpinner.setOnCreateContextMenuListener(this);
		liftSpinner.setAdapter(liftNameAdapter);

		HorizontalScrollView hsv = new HorizontalScrollView(this);
		hsv.setId(839);
		hsv.addView(liftSpinner, LayoutFactory.createWeightedParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, 1.f));
		layoutBuilder.firstColumn.addView(hsv, LayoutFactory.createMarginParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, 0, 0, 0, 1));
		LinearLayout nextPrevLO = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = LayoutFactory.createMarginParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT, 0, 1, 0, 2);
		nextPrevLO.setGravity(Gravity.CENTER_HORIZONTAL);
		nextPrevLO.setLayoutParams(layoutParams);
		nextPrevLO.setId(235);

		layoutParams = LayoutFactory.createMarginParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 2, 0, 0, 0);
		nextPrevLO.addView(layoutBuilder.createButton(" << ", 2130),
				layoutParams);
		nextPrevLO.addView(layoutBuilder.createButton("  <  ", 2140),
				layoutParams);
		liftCountButton = layoutBuilder.createButton("", 6000);
		nextPrevLO.addView(liftCountButton, layoutParams);
		nextPrevLO.addView(layoutBuilder.createButton("  >  ", 2150),
				layoutParams);
		nextPrevLO.addView(layoutBuilder.createButton(" >> ", 2160),
				layoutParams);

		layoutBuilder.firstColumn.addView(nextPrevLO);

		ScrollView sv = new ScrollView(this);
		if (layoutBuilder.isLandscape)
			sv.setLayoutParams(LayoutFactory.createWeightedParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT, 0.f));
		else
		sv.setLayoutParams(LayoutFactory.createWeightedParams(LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT, 1.f));
		sv.setId(455);
		sv.setSmoothScrollingEnabled(true);
		sv.setFillViewport(true);
		rowTable = new TableLayout(this);
		rowTable.setScrollbarFadingEnabled(true);
		rowTable.setVerticalFadingEdgeEnabled(true);
		rowTable.setVerticalScrollBarEnabled(true);
		rowTable.setHorizontalScrollBarEnabled(true);
		rowTable.setScrollContainer(true);
		if (layoutBuilder.isLandscape)
		{
			rowTable.setStretchAllColumns(true);
			rowTable.setColumnStretchable(1, false);
			rowTable.setColumnStretchable(2, true);
			rowTable.setColumnStretchable(3, true);
			rowTable.setColumnStretchable(4, true);
		}
		else
		{
			rowTable.setStretchAllColumns(true);
			rowTable.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		rowTable.setShrinkAllColumns(false);
		rowTable.setLayoutParams(LayoutFactory.matchMatchParams);
		sv.addView(rowTable);

		TableRow tempRow = new TableRow(this);
		TextView tempTextView = new TextView(this);
		tempTextView.setVisibility(View.GONE);
		tempRow.addView(tempTextView);

		TableRow.LayoutParams tableParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT, 0f);
		
		tableParams.column = 1;
		tableParams.weight = .3f;
		tableParams.span = 1;

		tempRow = new TableRow(this);

		tableParams.column = 0;
		tableParams.weight = 1.f;
		// The "+Set" header button takes id 9950, which onClick handles the same as 2100 by adding
		// a row.
		Button headerButton = layoutBuilder.createButton("+Set", 9950);
		tempRow.addView(headerButton);

		TextView headerText;
		headerText = new TextView(this);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("Reps");
		tempRow.addView(headerText);

		headerText = new TextView(this);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("Weight");
		tempRow.addView(headerText);

		rowTable.addView(tempRow, rowParams);

		if (layoutBuilder.isLandscape)
			layoutBuilder.secondColumn.addView(sv);
		else
		{
		layoutBuilder.firstColumn.addView(sv, LayoutFactory.createWeightedParams(LayoutParams.FILL_PARENT,
			0, 0.25f));
		}

		final KeypadBuilder keypadFactory = new KeypadBuilder(this, layoutBuilder);
		layoutBuilder.firstColumn.addView(keypadFactory.build());

		// Fills the spinner last, once the spinner, label button and table exist.
		loadLiftNames();
		setContentView(layoutBuilder.rootLayout);
	}

	/**
	 * Every dialog id gets the same premium dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return createPremiumDialog(this);
	}

	/**
	 * Initialize the contents of the Activity's standard options menu. You
	 * should place your menu items in to menu.
	 * 
	 * @param menu The options menu in which you place your items.
	 * @return You must return true for the menu to be displayed; if you
	 *         return false it will not be shown.
	 */
	public boolean onCreateOptionsMenu(
		Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item ids 1 to 9 here match the cases in onOptionsItemSelected.
		menu.setQwertyMode(true);

		menu.add(Menu.NONE, 1, Menu.NONE, "Edit Lifts").setAlphabeticShortcut(
				'l');
		menu.add(Menu.NONE, 2, Menu.NONE, "Edit Lift Order")
				.setAlphabeticShortcut('o');
		menu.add(Menu.NONE, 3, Menu.NONE, "Listing").setAlphabeticShortcut('s');
		menu.add(Menu.NONE, 4, Menu.NONE, "Toggle Soft Keyboard")
				.setAlphabeticShortcut('k');
		menu.add(Menu.NONE, 5, Menu.NONE, "Undo").setAlphabeticShortcut('u');
		menu.add(Menu.NONE, 6, Menu.NONE, "One Rep Max")
				.setAlphabeticShortcut('r');
		menu.add(Menu.NONE, 7, Menu.NONE, "Plate Loader")
				.setAlphabeticShortcut('p');
		menu.add(Menu.NONE, 8, Menu.NONE, "Help").setAlphabeticShortcut('h');
		menu.add(Menu.NONE, 9, Menu.NONE, "Cancel").setAlphabeticShortcut('c');

		return true;
	}

	/**
	 * Perform any final cleanup before an activity is destroyed.
	 */
	protected void onDestroy()
	{
		super.onDestroy();

		LayoutFactory.logDebug("WktEntry", false, "OnDestroy");
	}

	/**
	 * Called when the focus state of a view has changed.
	 * 
	 * @param newFocus The view whose state has changed.
	 * @param gainFocus The new focus state of newFocus.
	 */
	public final void onFocusChange(View newFocus, boolean gainFocus)
	{
		// Only set cells register this listener, so the cast holds. Losing focus clears the
		// keypad's target until another cell gains focus.
		if (gainFocus)
		{
			focusedCell = (EditText) newFocus;
			selectCell(focusedCell);
		}
		else
		{
			focusedCell = null;
		}
	}

	/**
	 * Callback method to be invoked when an item in this view has been
	 * selected.
	 * 
	 * @param parent The AdapterView where the selection happened
	 * @param view The view within the AdapterView that was clicked
	 * @param pos The position of the view in the adapter
	 * @param id The row id of the item that is selected
	 */
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id)
	{
		LayoutFactory
				.logDebug("WktEntry", false, ":::onItemSelected Lift selection don't unload = "
						+ suppressUnload);
		// Saves the rows into the lift being left, unless the caller already saved them or they
		// belong to another day. The one-shot flag is reset each time it is used.
		if (parent.getId() == 2010)
		{
			if (!suppressUnload)
			{
				unloadCurrent();
			}
			else
				suppressUnload = false;
			
			liftManager.selectIndex(pos);
			loadSelectedLift(pos);
		}
	}

	/**
	 * Callback method to be invoked when the selection disappears from this
	 * view.
	 * 
	 * @param parent The AdapterView that now contains no selected item.
	 */
	public final void onNothingSelected(AdapterView parent)
	{
		LayoutFactory.logDebug("WktEntry", false,"onNothingSelected");
	}

	/**
	 * This hook is called whenever an item in your options menu is selected.
	 * 
	 * @param item The menu item that was selected.
	 * @return always true, the item is consumed here.
	 */
	public boolean onOptionsItemSelected(
		MenuItem item)
	{
		Intent intent;

		final int menuItemId = item.getItemId(); 
		// Outside test mode, lift ordering, listing and both calculators open the premium dialog
		// instead.
		if ((!testMode) && (menuItemId == 2 || menuItemId == 3
				|| menuItemId == 6 || menuItemId == 7))
		{
			showDialog(33);
			return true;
		}

		switch (item.getItemId())
		{
		case 1:
			awaitingResult = true;
			startActivityByName(ActLiftSelection.class
					.getName(), 4000);
			break;

		case 2:
			if (liftManager.size() < 2)
			{
				layoutBuilder.showLongToast("Select at least 2 lifts before ordering.");
			}
			else
			{
				awaitingResult = true;
				startActivityByName(ActLiftOrder.class.getName(),
						4100);
			}
			break;

		case 3:
			awaitingResult = true;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(this, ActReport.class.getName());
			this.startActivityForResult(intent, 2180);
			break;

		case 4:
			// Updates the input types of the rows, then flips the shared flag and reports the new
			// state.
			updateInputTypes();
			ActMain.active = !ActMain.active;
			layoutBuilder.showLongToast("Soft Keyboard "
					+ (ActMain.active ? "Enabled" : "Disabled"));
			break;

		case 5:
			LayoutFactory.logDebug("WktEntry", false,"Undo");
			// Undo changes
			loadView();
			break;

		case 6:
			launchCalculator(6);
			break;

		case 7:
			awaitingResult = true;
			launchCalculator(7);
			break;

		case 8:
			this.openHelp("entry.html",
					"Entry ");
			break;

		case 9: // Cancel
			// The day selection is cleared and cancelRequested set before leaving, so the onPause
			// that follows writes nothing back from the rows.
			dayNavigator.clearSelected();
			timerUpdater.reset();
			cancelRequested = true;
			this.cancelActivity();
			break;
		}
		return true;
	}

	/**
	 * Saves the entered sets when the activity is finishing and closes the
	 * database.
	 */
	protected void onPause()
	{
		super.onPause();
		LayoutFactory
				.logDebug("WktEntry", false, "OnPause Finishing  " + isFinishing());
		
		// Rows are saved into the session on every pause. The session is synced to the store only
		// when finishing, and after this unload, so the last edits are included.
		unloadCurrent();
		if (isFinishing())
		{
			try
			{
				workoutStore.syncWorkout(workout);
			}
			catch (Exception ex)
			{
				layoutBuilder.showShortToast("Error saving sets: "
						+ ex.getMessage());
			}
		}
		// The database is closed on every pause and reopened in onResume.
		workoutStore.closeDatabase();
	}

	/**
	 * Called after {@link #onPause} for your activity to start interacting
	 * with the user.
	 */
	protected void onResume()
	{
		super.onResume();
		
		LayoutFactory.logDebug("WktEntry", false, "OnResume");

		workoutStore.openDatabase();
	}
}
