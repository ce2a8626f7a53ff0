package com.dorvaren.WeightLiftLog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * Calendar display for both workout chooser and schedule maintenance. Client
 * implements a CalendarListener to respond to dates selected and to month and
 * year changes.
 */
public final class CalendarPicker 
implements View.OnClickListener, AdapterView.OnItemSelectedListener 
{

	/**
	 * vertical container holding the navigation row and the day grid
	 */
	private android.widget.LinearLayout container;

	/** required scroll window in case of short screen */
	private android.widget.ScrollView scrollView;
	/** month selector */
	private android.widget.Spinner monthSpinner;
	/** adapter that populates month names into monthSpinner */
	private android.widget.ArrayAdapter monthAdapter;
	/** month names that fill the monthspinner */
	private static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", };
	/** display the current year */
	private android.widget.TextView yearLabel;
	/**
	 * Fixed once when the class loads as one more than the year of a new CalendarDate; the
	 * next-year button stops there.
	 */
	private static final int maxYear = 1 + new com.dorvaren.yonkinlib.CalendarDate()
			.getYear();

	/** layout helper methods */
	private com.dorvaren.yonkinlib.LayoutFactory utils;
	/**
	 * Sunday first, matching Calendar.DAY_OF_WEEK where Sunday is 1, the header ids 100 to 106 and
	 * the grid columns.
	 */
	private static final String[] dayNames = { "Sun", "Mon", "Tue", "Wed",
			"Thu", "Fri", "Sat" };

	/**
	 * indicates day selected from schedule model in schedule maintenance
	 * calendar
	 */
	private static final int wktScheduledDay = Color.BLUE;

	/**
	 * model for the days shown in the grid
	 */
	private ScheduleOccurrenceSorter model;
	/**
	 * per-cell highlight flags computed by the model
	 */
	private int highlightFlags[];

	/** first day of the current month */
	private com.dorvaren.yonkinlib.CalendarDate firstOfMonth;
	/** Sunday of the week preceeding first of the current month */
	private com.dorvaren.yonkinlib.CalendarDate gridStart;
	/** month following the current month */
	private com.dorvaren.yonkinlib.CalendarDate nextMonth;
	/** scratch date handed to the listener */
	private com.dorvaren.yonkinlib.CalendarDate tempDate;

	/**
	 * day currently selected while browsing
	 */
	private com.dorvaren.yonkinlib.CalendarDate selectedDate;

	/** -1 when the month starts on Sunday, so no previous-month days are shown */
	private int prevMonthIndex;
	/**
	 * number of previous-month cells at the top of the grid
	 */
	private int prevMonthCount;
	/** index into dayButtons of first next-month day displayed */
	private int nextMonthStart;

	/** weekday headers as check boxes instead of labels */
	private boolean useCheckBoxes = false;

	/** weekday header labels */
	private android.widget.TextView dayLabels[] = new android.widget.TextView[7];

	/**
	 * check boxes for weekdays in schedule maintenance only
	 */
	private android.widget.CheckBox dayCheckBoxes[] = new android.widget.CheckBox[7];

	/** day cells of the 7x6 grid */
	private android.widget.Button dayButtons[] = new android.widget.Button[42];
	/**
	 * Header clicks change the weekday schedule only when this is true; both constructors leave it
	 * false.
	 */
	private boolean dayToggleEnabled = false;

	/**
	 * Must implement CalendarListener: clicks and month changes cast it and call back, so any
	 * other context fails with ClassCastException.
	 */
	private android.content.Context context;

	private boolean initialized = false;
	/**
	 * when false, the next month selection does not notify the listener
	 */
	private boolean ignoreSpinner = true;

	/**
	 * Starts from a new CalendarDate for firstOfMonth; buildLayout runs last because it reads the
	 * fields set above.
	 */
	public CalendarPicker(android.content.Context tContext) {
		model = new ScheduleOccurrenceSorter();
		highlightFlags = new int[42];
		firstOfMonth = new com.dorvaren.yonkinlib.CalendarDate();
		gridStart = new com.dorvaren.yonkinlib.CalendarDate();
		nextMonth = new com.dorvaren.yonkinlib.CalendarDate();
		tempDate = new com.dorvaren.yonkinlib.CalendarDate();
		selectedDate = new com.dorvaren.yonkinlib.CalendarDate();
		prevMonthIndex = 0;
		prevMonthCount = 0;
		nextMonthStart = 0;

		utils = new com.dorvaren.yonkinlib.LayoutFactory(tContext);
		context = tContext;
		dayToggleEnabled = false;
		buildLayout();

	}

	/**
	 * Calendar chooser requires CalendarListener implementation
	 */
	public CalendarPicker(android.content.Context tContext,
			com.dorvaren.yonkinlib.CalendarDate chosen) {
		model = new ScheduleOccurrenceSorter();
		highlightFlags = new int[42];
		firstOfMonth = new com.dorvaren.yonkinlib.CalendarDate();
		gridStart = new com.dorvaren.yonkinlib.CalendarDate();
		nextMonth = new com.dorvaren.yonkinlib.CalendarDate();
		tempDate = new com.dorvaren.yonkinlib.CalendarDate();
		selectedDate = new com.dorvaren.yonkinlib.CalendarDate();
		prevMonthIndex = 0;
		prevMonthCount = 0;
		nextMonthStart = 0;

		utils = new com.dorvaren.yonkinlib.LayoutFactory(tContext);
		context = tContext;
		// Both dates are copied before buildLayout, which reads firstOfMonth for the spinner
		// position and selectedDate for the year label.
		selectedDate.copyYearMonthDay(chosen);
		firstOfMonth.copyYearMonthDay(chosen);
		dayToggleEnabled = false;
		buildLayout();
	}

	/**
	 * Every button shares this picker as click listener; onClick tells them apart by view id.
	 */
	private android.widget.Button createButton(String txt) {
		final android.widget.Button btn = new android.widget.Button(context);
		btn.setText(txt);
		btn.setOnClickListener(this);
		return btn;
	}

	/**
	 * set the year label on navigate year buttons and combobox
	 * selection change
	 * 
	 * @param year
	 *            four digit year like 2013
	 */
	private final void showYear(int year) {
		yearLabel.setText(year + "");
	}

	/**
	 * propagate selected date onto the given date
	 * 
	 * @param aLocDate
	 *            date to update
	 * @return result of setDateFrom
	 */
	private com.dorvaren.yonkinlib.CalendarDate alignToSelected(
			com.dorvaren.yonkinlib.CalendarDate aLocDate) {
		// Listeners receive the result of this on the shared tempDate, which every later
		// notification writes over.
		return aLocDate.setDateFrom(selectedDate);
	}

	/**
	 * Builds a navigation row and a table of one header row plus six rows of seven day cells. View
	 * ids drive onClick: day cells 0 to 41, year buttons 50 and 51, month buttons 52 and 53,
	 * headers 100 to 106.
	 */
	private void buildLayout() {

		android.widget.LinearLayout ll, weekLayout;
		int col;
		if (useCheckBoxes) {
			for (col = 0; col < 7; col++) {
				dayCheckBoxes[col] = new android.widget.CheckBox(context);
				dayCheckBoxes[col].setText(dayNames[col]);
				dayCheckBoxes[col].setGravity(Gravity.CENTER);
			}
		} else {
			for (col = 0; col < 7; col++) {
				dayLabels[col] = new android.widget.TextView(context);
				dayLabels[col].setText(dayNames[col]);
				dayLabels[col].setId(100 + col);
				dayLabels[col].setGravity(Gravity.CENTER);

			}
		}
		// Cell ids equal their index in dayButtons and stay below 50, so clicks on them reach the
		// default branch in onClick.
		for (col = 0; col < 42; col++) {
			dayButtons[col] = createButton("");
			dayButtons[col].setId(col);
		}

		// spinner and forward/back buttons in left to right layout
		container = new android.widget.LinearLayout(context);
		android.widget.LinearLayout.LayoutParams wrapParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(wrapParams);
		container.setId(134);
		container.setOrientation(android.widget.LinearLayout.VERTICAL);

		ll = new android.widget.LinearLayout(context);
		final android.widget.LinearLayout.LayoutParams llparam = com.dorvaren.yonkinlib.LayoutFactory.createMarginParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 2, 0, 2,
				0);
		ll.setGravity(Gravity.CENTER);
		android.widget.Button btn = createButton(" < ");
		btn.setId(52);
		ll.addView(btn, llparam);
		monthSpinner = new android.widget.Spinner(context);
		utils.tintBackground(monthSpinner,
				context.getResources().getColor(R.color.tblbg));
		monthAdapter = new android.widget.ArrayAdapter(context,
				android.R.layout.simple_spinner_item, monthNames);
		monthSpinner.setAdapter(monthAdapter);
		// Month positions 0 to 11 line up with monthNames and with Calendar.MONTH.
		monthSpinner.setSelection(firstOfMonth.getMonth());
		monthSpinner.setOnItemSelectedListener(this);
		ll.addView(monthSpinner, llparam);
		btn = createButton(" > ");
		btn.setId(53);
		ll.addView(btn, llparam);

		final android.widget.LinearLayout.LayoutParams llparyr = com.dorvaren.yonkinlib.LayoutFactory.createMarginParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 3, 0, 2,
				0);
		btn = createButton(" < ");
		btn.setId(50);
		ll.addView(btn, llparyr);

		yearLabel = new android.widget.TextView(context);
		yearLabel.setGravity(Gravity.CENTER);
		showYear(selectedDate.getYear());
		ll.addView(yearLabel, llparyr);
		btn = createButton(" > ");
		btn.setId(51);
		btn.setLayoutParams(llparyr);
		ll.addView(btn);
		container.addView(ll);

		scrollView = new android.widget.ScrollView(context);
		scrollView.setScrollContainer(true);
		scrollView.setScrollbarFadingEnabled(true);

		ll = new android.widget.TableLayout(context);
		scrollView.addView(ll);
		ll.setScrollContainer(true);
		ll.setScrollbarFadingEnabled(true);

		((android.widget.TableLayout) ll).setStretchAllColumns(true);

		((android.widget.TableLayout) ll).setShrinkAllColumns(false);

		ll.setGravity(Gravity.TOP);

		weekLayout = new android.widget.TableRow(context);

		android.widget.TableRow.LayoutParams cellParams = new android.widget.TableRow.LayoutParams(
				android.widget.TableRow.LayoutParams.MATCH_PARENT,
				android.widget.TableRow.LayoutParams.WRAP_CONTENT, 1);
		cellParams.setMargins(0, 0, utils.dpValues[1], utils.dpValues[1]);
		if (useCheckBoxes) {
			for (col = 0; col < 7; col++) {
				dayCheckBoxes[col].setLayoutParams(cellParams);
				weekLayout.addView(dayCheckBoxes[col]);
			}
		} else {
			for (col = 0; col < 7; col++) {
				dayLabels[col].setLayoutParams(cellParams);
				weekLayout.addView(dayLabels[col]);
			}
		}
		ll.addView(weekLayout);
		int row;
		int dbtn = 0;
		// Cells are added row by row, so cell index = row * 7 + column; row 2, Wednesday (column
		// 3) is cell 17.
		for (row = 0; row < 6; row++) {
			weekLayout = new android.widget.TableRow(context);
			for (col = 0; col < 7; col++) {
				dayButtons[dbtn].setLayoutParams(cellParams);
				weekLayout.addView(dayButtons[dbtn]);
				dbtn++;
			}
			ll.addView(weekLayout);

		}

		container.addView(scrollView);
		// The day numbers are filled by onItemSelected, not by buildLayout itself.
		setSelectedDate(firstOfMonth);
	}

	/**
	 * fills the grid with the days of the given month and its neighbours
	 * 
	 * @param tmonth
	 *            date in the month to display
	 */
	private void updateGrid(com.dorvaren.yonkinlib.CalendarDate tmonth) {

		showYear(tmonth.getYear());
		firstOfMonth.copyYearMonthDay(tmonth);
		firstOfMonth.setDayOfMonth(1);
		gridStart.copyYearMonthDay(firstOfMonth);
		nextMonth.copyYearMonthDay(firstOfMonth);

		int day;
		// DAY_OF_WEEK runs 1 (Sunday) to 7; a month starting on Wednesday (4) backs gridStart up 3
		// days to the Sunday before.
		int current = firstOfMonth.get(Calendar.DAY_OF_WEEK);
		if (current != Calendar.SUNDAY) {
			current--;
			gridStart.add(Calendar.DAY_OF_MONTH, -current);
		}
		current = 0;
		prevMonthIndex = 0;

		if (firstOfMonth.getDayOfWeek() == Calendar.SUNDAY) {
			// month starts on Sunday
			prevMonthIndex = -1;
		} else {
			// find preceding days of previous month in top row
			day = gridStart.getDayOfMonth();
			// Previous-month cells run from gridStart's day to that month's last day; gridStart on
			// the 26th of a 28-day month fills cells 0 to 2 with 26, 27, 28.
			int maxDay = gridStart.getMaxDayOfMonth();
			while (day <= maxDay) {
				dayButtons[current].setText("" + day);
				// Buttons are reused across months, so every fill sets the typeface again: italic
				// for neighbouring months, normal for this one.
				dayButtons[current].setTypeface(null, android.graphics.Typeface.ITALIC);
				current++;
				day++;
			}
		}
		prevMonthCount = current;

		int maxDay = firstOfMonth.getMaxDayOfMonth();
		for (day = 1; day <= maxDay; day++) {
			dayButtons[current].setText("" + day);
			dayButtons[current].setTypeface(null, android.graphics.Typeface.NORMAL);
			current++;
		}
		// At most 6 + 31 = 37 cells come before, so at least 5 next-month days are shown.
		if (current < dayButtons.length) {
			// first of next month
			nextMonthStart = current;
			// firstOfMonth is day 1, so adding a month lands on day 1 of the following month.
			nextMonth.add(Calendar.MONTH, 1);
			// fill the remaining cells with days of the next month
			day = 1;
			while (current < dayButtons.length) {
				dayButtons[current].setText("" + day);
				dayButtons[current].setTypeface(null, android.graphics.Typeface.ITALIC);
				current++;
				day++;
			}
			// nextMonth becomes the last next-month day shown in the grid
			nextMonth.set(Calendar.DATE, day - 1);
		} else {
			// distinguishes no next-month days in the grid
			nextMonthStart = -1;
		}

		// The range spans exactly the 42 visible days, so index c in the model's flags is cell c.
		model.setRange(gridStart, nextMonth);
		this.refreshHighlights();
	}

	/**
	 * Accessor to main container of the scrollview of small buttons showing day
	 * numbers of multiple months at a time.
	 * 
	 * @return entire calendar grid
	 */
	public final View getContainer() {
		return container;
	}

	/**
	 * Utility function set the date to the first displayed date of the grid
	 * 
	 * @param date
	 * @return result of setDateFrom
	 */
	public final com.dorvaren.yonkinlib.CalendarDate alignToGrid(
			com.dorvaren.yonkinlib.CalendarDate date) {
		return date.setDateFrom(gridStart);
	}

	/**
	 * Marks the cell for day in the month of otherDate, if that day is shown. With 3
	 * previous-month cells, day 10 of the current month is cell 3 + 10 - 1 = 12; days of
	 * neighbouring months outside the grid are ignored.
	 */
	public final void highlightDay(
			final com.dorvaren.yonkinlib.CalendarDate otherDate, final int day) {
		if (firstOfMonth.sameMonthYear(otherDate)) {
			setDayColor(prevMonthCount + day - 1,
					Color.YELLOW);
		} else if (gridStart.sameMonthYear(otherDate)) {
			// only days of the previous month that are shown
			if (prevMonthIndex != -1) {
				// gridStart's day is the first previous-month day shown and sits in cell 0.
				if (day >= gridStart.getDay()) {
					setDayColor(day - gridStart.getDay(), Color.YELLOW);
				}
			}
		} else if (nextMonth.sameMonthYear(otherDate)) {
			// only days of the next month that are shown
			if (nextMonthStart != -1) {
				if (day <= nextMonth.getDay()) {
					setDayColor(nextMonthStart + day - 1,
							Color.YELLOW);
				}
			}
		}

	}

	/**
	 * Utility function set the date to the last displayed day of next month
	 * 
	 * @param date
	 * @return result of setDateFrom
	 */
	public final com.dorvaren.yonkinlib.CalendarDate alignToNextMonth(
			com.dorvaren.yonkinlib.CalendarDate date) {
		return date.setDateFrom(nextMonth);
	}

	public final void resetDayColors() {
		for (int c = 0; c < dayButtons.length; c++) {
			dayButtons[c].setBackgroundResource(R.drawable.btnschema);
		}
	}

	public final ScheduleOccurrenceSorter getModel() {
		return model;
	}

	/**
	 * The grid is redrawn by the spinner callback that this selection may trigger.
	 */
	public final void setSelectedDate(com.dorvaren.yonkinlib.CalendarDate selDate) {
		selectedDate.copyFrom(selDate);
		monthSpinner.setSelection(selDate.getMonth());
	}

	/**
	 * Only adds the scheduled color to flagged cells; computeOccurrences must return at least 42
	 * entries in cell order.
	 */
	public final void refreshHighlights() {
		highlightFlags = model.computeOccurrences();

		// each grid cell flagged by the model is marked as scheduled
		for (int c = 0; c < 42; c++) {
			if (highlightFlags[c] == 1) {
				setDayColor(c, wktScheduledDay);
			}
		}

	}

	public final void applyExternalDate(
			final com.dorvaren.yonkinlib.CalendarDate alternateDate) {
		if (!alternateDate.isSameDay(selectedDate)) {
			if (alternateDate.getYear() != selectedDate.getYear()) {
				showYear(alternateDate.getYear());
			}
			// The year is stored before the spinner moves because onItemSelected builds the grid
			// from selectedDate.
			selectedDate.setYear(alternateDate.getYear());
			if (alternateDate.getMonth() != selectedDate.getMonth()) {
				// Cleared only when the spinner moves, so that the month change caused here redraws
				// the grid without calling onCalendarChanged; onItemSelected sets it back to true.
				ignoreSpinner = false;
				monthSpinner.setSelection(alternateDate.getMonth());
			} else {
				selectedDate.copyFrom(alternateDate);
				setSelectedDate(selectedDate);
				// The spinner does not move within its month, so the grid is redrawn here for a
				// year that changed.
				updateGrid(selectedDate);
			}
		}

	}

	/**
	 * ndx must be 0 to 41. Colors other than these four leave the cell unchanged.
	 */
	public final void setDayColor(final int ndx, final int color) {
		if (color == Color.CYAN) {
			dayButtons[ndx]
					.setBackgroundResource(R.drawable.wktunschcompschema);

		} else if (color == Color.GREEN) {
			dayButtons[ndx].setBackgroundResource(R.drawable.wktschcompschema);

		} else if (color == Color.BLUE) {
			dayButtons[ndx].setBackgroundResource(R.drawable.wktschschema);

		} else if (color == Color.YELLOW) {
			dayButtons[ndx].setBackgroundResource(R.drawable.wktallenb);

		}
	}

	@Override
	public final void onClick(View v) {
		int cellIndex = v.getId();
		switch (cellIndex) {
		case 52:// previous month button
			// Day 1 exists in every month, so moving by one month never spills into the month
			// after.
			selectedDate.setDayOfMonth(1);
			selectedDate.add(Calendar.MONTH, -1);
			// The year only changes when stepping back from January into December.
			if (selectedDate.getMonth() == Calendar.DECEMBER) {
				showYear(selectedDate.getYear());
			}
			monthSpinner.setSelection(selectedDate.getMonth());
			break;
		case 53:// next month button
			selectedDate.setDayOfMonth(1);
			selectedDate.add(Calendar.MONTH, 1);
			// The year only changes when stepping forward from December into January.
			if (selectedDate.getMonth() == Calendar.JANUARY) {
				showYear(selectedDate.getYear());
			}
			monthSpinner.setSelection(selectedDate.getMonth());
			break;
		case 50:// previous year button
		case 51:// next year button
			// Both limits are inclusive, 1980 to maxYear.
			if (cellIndex == 51 && selectedDate.getYear() == maxYear) {
				utils.showLongToast("Maximum year is " + maxYear);
			} else if (cellIndex == 50 && selectedDate.getYear() == 1980) {
				utils.showLongToast("Minimum year is 1980");
			} else {
				selectedDate.setDayOfMonth(1);
				// The month is unchanged, so the spinner fires no callback; the grid and listener
				// are updated here directly.
				selectedDate.add(Calendar.YEAR, (cellIndex == 50 ? -1 : 1));
				showYear(selectedDate.getYear());
				updateGrid(selectedDate);
				alignToSelected(tempDate);
				((CalendarListener) context)
						.onCalendarChanged();
			}
			break;
		case 100:// Sunday header
		case 101:// Monday header
		case 102:// Tuesday header
		case 103:// Wednesday header
		case 104:// Thursday header
		case 105:// Friday header
		case 106:// Saturday header
			// 100 to 106 become columns 0 to 6; toggleDay takes 1 to 7, Sunday being 1.
			cellIndex -= 100;
			if (dayToggleEnabled) {
				boolean inclDay = model.getSchedule().toggleDay(cellIndex + 1);
				dayLabels[cellIndex]
						.setTextColor(inclDay ? Color.BLACK : Color.WHITE);
				this.refreshHighlights();
			}

			break;
		default:// was one of the day of month grid cells
			// Searches by reference for the clicked cell's position in dayButtons.
			for (cellIndex = 0; dayButtons[cellIndex] != v; cellIndex++) {
			}
			if (cellIndex >= nextMonthStart) {
				// this falls in the next month display range
				selectedDate.copyYearMonthDay(nextMonth);
				// With nextMonthStart 35, cell 38 maps to day 38 - 35 + 1 = 4 of the next month.
				selectedDate.setDayOfMonth(cellIndex - nextMonthStart + 1);
			} else if (cellIndex >= prevMonthCount) {
				// current month
				selectedDate.copyYearMonthDay(firstOfMonth);
				selectedDate.setDayOfMonth(cellIndex - prevMonthCount + 1);
			} else { // in previous month
				selectedDate.copyYearMonthDay(gridStart);
				// Counted back from the previous month's last day: with 3 leading cells and a
				// 30-day month, cell 0 is 30 - 2 = 28.
				selectedDate
						.setDayOfMonth(gridStart.getMaxDayOfMonth()
								- (prevMonthCount - cellIndex - 1));
			}

			((CalendarListener) context)
					.onDateSelected(alignToSelected(tempDate));
		}

	}

	@Override
	public final void onItemSelected(AdapterView adview, View v,
			int pos, long t) {
		// pos is 0 to 11, matching Calendar.MONTH; the year in selectedDate is kept. Day 1 exists
		// in every month, so a day such as the 31st does not spill into the month after.
		selectedDate.setDayOfMonth(1);
		selectedDate.set(Calendar.MONTH, pos);
		updateGrid(selectedDate);
		// True except for the one change started by applyExternalDate.
		if (ignoreSpinner) {
			alignToSelected(tempDate);
			((CalendarListener) context)
					.onCalendarChanged();
		} else {
			ignoreSpinner = true;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adview) {
		// Do nothing ever

	}
}
