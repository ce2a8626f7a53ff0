package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;

/**
 * Callbacks from CalendarPicker to the hosting activity.
 */
public interface CalendarListener {
	/**
	 * the displayed month or year changed
	 */
	public void onCalendarChanged();

	/**
	 * @param ndate
	 *            new date that got selected in calendar
	 */
	public void onDateSelected(CalendarDate ndate);
}
