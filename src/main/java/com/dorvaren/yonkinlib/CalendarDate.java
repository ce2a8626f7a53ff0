/*
 * Extends GregorianCalendar with 12-hour date-time parsing, fixed-width text formats and
 * comparisons made by whole days. Every comparison, diffDays and isBetween goes through dayIndex.
 * dayIndex adds the day of the year to a per-year offset from the static table that initDayTable
 * fills, so initDayTable must run before any of those calls. Year 2099 marks an "infinite" date:
 * setInfinite sets it, isInfinite tests it, and the formatters print dashes for it. Time of day is
 * held in HOUR (0..11) together with AM_PM, and sameTime, isSameMoment and the formatters read the
 * two fields as a pair.
 */
package com.dorvaren.yonkinlib;

import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarDate extends GregorianCalendar {
	private static final String[] DAY_NAMES = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
	private static final String[] MONTH_NAMES = {
		"Jan","Feb","Mar","Apr","May","Jun",
		"Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Default locale captured at construction and passed to every String.format call in the
	 * formatters.
	 */
	private final Locale locale;
	private int maxDayOfMonth;
	/**
	 * One entry per year from 1900. initDayTable fills entries 0..199 (1900..2099), and entry 199
	 * is also used for every 2099 date.
	 */
	private static final int[] DAY_OFFSETS = new int[200];
	private static CalendarDate epoch = new CalendarDate();
	private static String blank = new String();

	public CalendarDate() {
		super();
		locale=Locale.getDefault();
		maxDayOfMonth=getActualMaximum(DAY_OF_MONTH);
	}

	/**
	 * Day count from a fixed origin. It is valid only for years 1900..2099, and only
	 * after initDayTable has run. Example: 1901 Jan 1 gives 365 + 1 = 366. Every 2099 date gives
	 * the same value, so infinite dates compare equal to each other.
	 */
	private int dayIndex() {
		if (get(YEAR)==2099) {
			return DAY_OFFSETS[199];
		}
		// For a year before 1900 or after 2099, the index falls outside 0..199 and the array
		// access throws.
		return DAY_OFFSETS[get(YEAR)-1900] + get(DAY_OF_YEAR);
	}

	private void parseDateTime(String datetime) {
		// Splitting on '-', ':' and spaces yields tokens 0..6: year, month, day, hour, minute,
		// second and "AM"/"PM". The month is stored as given, which GregorianCalendar treats as
		// 0-based, and formatSortable writes it the same way, so its output parses back into the
		// same fields. All seven tokens are needed, because subToks[6] is read on every path.
		String[] subToks =datetime.split("[-: ]"); 
		int hr = Integer.parseInt(subToks[3]);
		// HOUR runs 0..11, so 12 AM (midnight) and 12 PM (noon) are stored as hour 0.
		boolean hourIsTwelve = (subToks.length==7&&hr == 12);
		if (hourIsTwelve) {
			hr = 0;
		} else {
			if (hr>12 && subToks[6].equals("PM")) {
				hr += 12;
			}			
		}
		set(HOUR, hr);
		set(MINUTE, Integer.parseInt(subToks[4]));
		set(SECOND, Integer.parseInt(subToks[5]));
		set(YEAR, Integer.parseInt(subToks[0]));
		set(MONTH, Integer.parseInt(subToks[1]));
		set(DAY_OF_MONTH, Integer.parseInt(subToks[2]));
		set(AM_PM, subToks[6].equals("AM")?AM:PM);
	}
	
	/**
	 * Two-digit year used by the formatters: 2007 gives 7 and 1985 gives 85.
	 */
	private final int shortYear() {
		return (get(YEAR)>=2000)?get(YEAR)-2000:get(YEAR)-1900;
	}

	// Fills the table of day counts from 1900-01-01 to the start of each year
	public static final void initDayTable() {
		int y=0;
		// After a fill, entry 1 holds 365 because 1900 is not a leap year, so later calls skip the
		// loop and the table is built only once.
		if (DAY_OFFSETS[1] <= 0) {
			// The instance serves only to call isLeapYear(int), which depends on its year argument
			// and not on the fields set here.
			CalendarDate calendar = new CalendarDate();
			calendar.set(MONTH,JANUARY);
			calendar.set(YEAR, 1900);
			calendar.set(DAY_OF_MONTH, 1);
			int dys = 0;
			for (int yr = 1900; yr <= 2099; yr++) {
				// Each entry is the count of days before January 1 of that year. For example, 1900
				// through 1903 have no leap years, so the 1904 entry is 4 × 365 = 1460.
				DAY_OFFSETS[y++] = dys;
				dys += calendar.isLeapYear(yr) ? 366 : 365;
			}
		}
	}

	private DateOrder compareWith(CalendarDate instant )
	{	
		// Only the sign of the day difference matters, so two instants on the same day are EQUAL
		// whatever their times.
		int n = dayIndex()-instant.dayIndex();
		return (n<0)?DateOrder.LESS:((n>0)?DateOrder.GREATER:DateOrder.EQUAL);
	}

	private boolean sameTime(CalendarDate inst2) {
		// Compares the clock fields only, ignoring the date; HOUR and AM_PM must both match
		// because HOUR alone repeats twice a day.
		return get(HOUR)==inst2.get(HOUR) &&
				get(MINUTE)==inst2.get(MINUTE) && 
				get(SECOND)==inst2.get(SECOND) &&
				isAm()==inst2.isAm();
	}

	private boolean isAm() {
		return get(AM_PM)==AM;
	}

	// Public methods

	public final boolean isBetween(CalendarDate dateAfter, CalendarDate dateBefore) {
		// The range is inclusive at both ends and measured in days: true when this day is on or
		// after dateAfter and on or before dateBefore.
		DateOrder oA = compareWith(dateAfter);
		DateOrder oB = compareWith(dateBefore);
		return (oA==DateOrder.EQUAL||oA==DateOrder.GREATER) && (oB==DateOrder.EQUAL||oB==DateOrder.LESS);
	}

	public final DateOrder compareDate(CalendarDate date2) {
		return compareWith(date2);
	}

	public final void copyYearMonthDay(CalendarDate inst2) {
		set(YEAR, inst2.get(YEAR));
		set(MONTH, inst2.get(MONTH));
		set(DAY_OF_MONTH, inst2.get(DAY_OF_MONTH));
	}

	public final int diffDays( CalendarDate inst2) {
		// Positive when this date is later; a date one day after inst2 gives 1.
		return this.dayIndex()-inst2.dayIndex();
	}

	public final int getDay() {
		return get(DAY_OF_MONTH);
	}

	public final int getDayOfMonth() {
		return get(DAY_OF_MONTH);
	}
	public final int getDayOfWeek() {
		return get(DAY_OF_WEEK);
	}

	public final int getDayOfYear() {
		return get(DAY_OF_YEAR);
	}
	public final String getMonthName() {
		// MONTH runs 0..11, so it indexes the twelve abbreviations directly.
		return MONTH_NAMES[get(MONTH)];
	}

	public final int getMonth() {
		return get(MONTH);
	}

	public final boolean isBefore(CalendarDate date2) {
		return compareWith(date2) == DateOrder.LESS;
	}


	public final boolean isAfter(CalendarDate date2) {
		return compareWith(date2) == DateOrder.GREATER;
	}

	public final boolean isNotAfter(CalendarDate date2) {
		return compareWith(date2) != DateOrder.GREATER;
	}

	public final boolean isSameDay(CalendarDate date2) {
		return compareWith(date2) == DateOrder.EQUAL;
	}

	public final boolean isSameDayAndTime(CalendarDate date2) {
		return isSameDay(date2) && sameTime(date2);
	}

	public final boolean isInfinite() {
		return get(YEAR)==2099;
	}

	public final CalendarDate copyFrom(CalendarDate inst2) {
		// Sets the date fields first, then the four clock fields. It returns this so calls can be
		// chained.
		setDateFrom(inst2);	
		set(HOUR, inst2.get(HOUR));
		set(MINUTE, inst2.get(MINUTE));
		set(SECOND, inst2.get(SECOND));
		set(AM_PM, inst2.get(AM_PM));
		return this;
	}
	public final boolean sameMonthYear(CalendarDate other) {
		return other.get(MONTH)==get(MONTH) && other.get(YEAR)==get(YEAR);
	}

	public final String getAmPm() {
		return (get(AM_PM)==AM)?"AM":"PM";
	}

	// Same day, hour, minute and AM/PM; seconds are ignored
	public final boolean isSameMoment(CalendarDate instant) {
		return isSameDay(instant) &&
				get(HOUR)==instant.get(HOUR) &&
				get(MINUTE)==instant.get(MINUTE) &&
				isAm()==instant.isAm();
	}

	public final void setDayOfMonth(int day) {
		set(DAY_OF_MONTH, day);
	}

	public final CalendarDate setInfinite() {
		set(YEAR, 2099);	
		return this;
	}

	public final void setYear(int year) {
		set(YEAR, year);	
	}

	public final String formatDateTime() {
		if (isInfinite()) {
			return "--- -- -- --:-- --";
		}
		// HOUR 0 is printed as 12, so midnight reads as "12 AM" and noon as "12 PM"; HOUR 3 with
		// PM prints " 3". The short year is space-padded here.
		return String.format(locale, "%3s %2d %2d %2d:%02d %s",
				getMonthName(),
				get(DAY_OF_MONTH), 
				shortYear(),
				get(HOUR)==0?12:get(HOUR), 
				get(MINUTE),
				getAmPm());
	}
	public final CalendarDate setDateFrom(CalendarDate date2) {
		set(MONTH, date2.get(MONTH));
		set(YEAR, date2.get(YEAR));
		set(DAY_OF_MONTH, date2.get(DAY_OF_MONTH));
		return this;
	}

	public final String formatSortable() {
		// Writes HOUR raw as 0..11 and MONTH 0-based, in the space-separated seven-field shape
		// that parse and the String constructor read back.
		return String.format(locale, "%d %02d %02d %02d %02d %02d %s",				
				get(YEAR), 
				get(MONTH), 
				get(DAY_OF_MONTH), 
				get(HOUR), 
				get(MINUTE),
				get(SECOND),
				getAmPm());	
	}

	public final String toShortDateString() {
		return formatShortDate();
	}

	public final String toDateTimeString() {
		return formatDateTime();
	}

	public final String formatShortDate() {
		if (isInfinite()) {
			return "--- -- --";
		}
		// Unlike formatDateTime, the short year here is zero-padded, so 7 prints as "07".
		return String.format(locale,  "%3s %2d %02d",
				getMonthName(),
				get(DAY_OF_MONTH), 
				shortYear());
	}

	public final String formatFullTimestamp() {
		if (isInfinite()) {
			return "--- -- ---- --:--:-- --";
		}
		return String.format(locale, "%3s %2d %2d %2d:%02d:%02d %s",
				getMonthName(),
				get(DAY_OF_MONTH), 
				shortYear(),
				get(HOUR)==0?12:get(HOUR), 
				get(MINUTE),
				get(SECOND),
				getAmPm());
	}

	public final int getYear() {
		return get(YEAR);
	}

	public CalendarDate(CalendarDate inst2) {
		// Starts from the current time; copyFrom then overwrites the date and clock fields, while
		// fields it does not copy, such as milliseconds, keep their current values.
		super();
		locale=Locale.getDefault();
		maxDayOfMonth=getActualMaximum(DAY_OF_MONTH);
		copyFrom(inst2);
	}

	public final int getMaxDayOfMonth() {
		return getActualMaximum(DAY_OF_MONTH);
	}

	public final CalendarDate parse(String datetime) {
		parseDateTime(datetime);
		return this;
	}

	public CalendarDate(String datetime) {
		super();
		locale=Locale.getDefault();
		maxDayOfMonth=getActualMaximum(DAY_OF_MONTH);
		parseDateTime(datetime);
	}

	@Override
	public boolean equals(Object o) {
		// Two dates are equal when they fall on the same dayIndex and have the same HOUR, MINUTE,
		// SECOND and AM_PM; the argument is cast to CalendarDate.
		return isSameDay((CalendarDate)o) && sameTime((CalendarDate)o);
	}
}
