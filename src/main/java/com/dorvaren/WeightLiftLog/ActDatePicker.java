package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.LayoutFactory;

/**
 * Picks a day for a caller. STATSACTIVITY true (ActStats) edits the current measurement's date;
 * false (ActWktEntry) writes the day into WorkoutDatabase's filter, which the caller reads back.
 * Only year, month and day change; the time of day stays.
 */
public class ActDatePicker extends W8ActivityRoot implements CalendarListener {
	private boolean statsActivity;
	private CalendarDate date;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		layoutBuilder = new LayoutFactory(this);
		statsActivity = getIntent().getBooleanExtra("STATSACTIVITY", false);
		date = statsActivity ? MeasurementList.getInstance().getCurrent().getDate() : WorkoutDatabase.getInstance().getFilter();
		setTitle("Select Date");
		layoutBuilder.setupColumns(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// an undated entry (year 2099) opens on today
		CalendarPicker picker = date.isInfinite() ? new CalendarPicker(this) : new CalendarPicker(this, date);
		layoutBuilder.firstColumn.addView(picker.getContainer());
		setContentView(layoutBuilder.wrapRootInHorizontalScroll());
	}

	@Override
	public final void onCalendarChanged() {
	}

	@Override
	public final void onDateSelected(CalendarDate selected) {
		CalendarDate picked = new CalendarDate(date);
		picked.copyYearMonthDay(selected);
		// another record or workout day may not share the date
		if (statsActivity ? !MeasurementList.getInstance().isUnused(picked)
				: !WorkoutManager.getInstance().getCurrent().getDateManager().isDateAvailable(picked)) {
			layoutBuilder.showLongToast("Date Already Used. Select Another Date.");
			return;
		}
		if (statsActivity) {
			// setDate marks the measurement updated, so saveStats writes the new date
			MeasurementList.getInstance().getCurrent().setDate(picked);
		} else {
			date.copyYearMonthDay(selected);
		}
		finishOk();
	}
}
