/*
 * Describes a repeating schedule over an inclusive date range that repeats either on chosen
 * weekdays, held as a seven-char mask, or every n days or weeks. Both dates start infinite,
 * meaning unset. The mode, unit and interval setters and clearEndDate set the inherited updated
 * flag only on a change, while setStart, setEnd and toggleDay set it on every call. overlaps
 * drives the collection's conflict checks, and getDayLabel and serialize render the schedule as
 * text.
 */
package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.CalendarDate;

public final class CycleSchedule extends BaseRecord
{
	/**
	 * Index 0 is Sunday; setDay and toggleDay write these letters into dayFlags, and '-' marks an
	 * unset day.
	 */
	private static final char DAY_LETTERS[]=new char [] {'S','M','T','W','T','F','S'};
	/**
	 * Shared by every instance; getDayLabel overwrites all seven chars on each call and returns a
	 * copy through toString.
	 */
	private static StringBuffer DAY_LETTER_BUFFER=new StringBuffer("SMTWTFS");
	
	private char dayFlags[]=new char []
	{ 
		'-','-','-','-','-','-','-'
	};	
	
	private int interval=0;
	private IntervalUnit unit=IntervalUnit.DAYS;
	private boolean useDayMask;
	private CalendarDate startDate;
	private CalendarDate endDate;
	
	public CycleSchedule()
	{
		useDayMask=true;
		startDate=new CalendarDate();
		endDate=new CalendarDate();
		startDate.setInfinite();
		endDate.setInfinite();
	}
	
	/**
	 * A pattern starting with '-' or a letter is read as a day mask from its first seven chars,
	 * such as "-M-W-F-". Otherwise chars 0 and 1 hold the interval, with a leading space for one
	 * digit, so " 3" gives 3 and "12" gives 12, and char 3 holds the unit letter.
	 */
	public CycleSchedule(int id, CalendarDate rangeBegin,CalendarDate rangeEnd, char pattern[])
	{
		super(id);
		useDayMask=true;
		startDate=new CalendarDate();
		endDate=new CalendarDate();
		
		startDate.copyFrom(rangeBegin);
		endDate.copyFrom(rangeEnd);
		
		if(pattern[0]=='-' || Character.isLetter(pattern[0]))
		{
			setDayMode();
			setDayFlags(pattern);
		}
		else
		{
			setIntervalMode();
			
			String intervalText;
			if(pattern[0]==' ')
				intervalText=new StringBuilder().append(pattern[1]).toString();
			else
				intervalText=new StringBuilder().append(pattern[0]).append(pattern[1]).toString();
			interval=Integer.parseInt(intervalText);
			
			unit=(pattern[3]=='W')
					?IntervalUnit.WEEKS
					:(pattern[3]=='D')?IntervalUnit.DAYS:IntervalUnit.UNDEFINED;		
		}
		
		// Runs in both modes, so in day mode a 'W' (Wednesday) flag at index 3 also sets the unit
		// to WEEKS; any other char there leaves the unit unchanged.
		switch(pattern[3])
		{
		case 'W':
			unit=IntervalUnit.WEEKS;
			break;
		case 'D':
			unit=IntervalUnit.DAYS;
			break;
		case 'U':
			unit=IntervalUnit.UNDEFINED;
			break;
		}	
	}
	
	private void setDayFlags(char letters[])
	{
		dayFlags[0]=letters[0];
		dayFlags[1]=letters[1];
		dayFlags[2]=letters[2];
		dayFlags[3]=letters[3];
		dayFlags[4]=letters[4];
		dayFlags[5]=letters[5];
		dayFlags[6]=letters[6];		
	}
	
	/**
	 * True only when one is strictly after two, comparing year, then month, then day; equal dates
	 * give false.
	 */
	private static boolean isLater(CalendarDate one,CalendarDate two)
	{
		if(one.getYear()>two.getYear())
			return true;
		if(one.getYear()==two.getYear())
		{
			if(one.getMonth()>two.getMonth())
				return true;
			if(one.getMonth()==two.getMonth())
			{
				if(one.getDay()>two.getDay())
					return true;
			}	
		}
		return false;
	}
		
	public static void init()
	{
	}
	
	private boolean hasAnyDay()
	{
		for(int i=0;i<dayFlags.length;++i)
			if(dayFlags[i]!='-')
				return true;
		return false;
	}
	
	/**
	 * Ranges count as inclusive: Jan 1 to Jan 10 and Jan 10 to Jan 20 overlap because neither
	 * starts after the other ends, since Jan 10 is not later than Jan 10.
	 */
	public final boolean overlaps(CycleSchedule other)
	{
		return !isLater(startDate, other.endDate) && !isLater(other.startDate,endDate);
	}
	
	public final boolean isDayMode()
	{
		return useDayMask;
	}
	
	public final void setDayMode()
	{
		if(!useDayMask)
		{
			useDayMask=true;
			updated=true;
		}
	}
	
	public final void setIntervalMode()
	{
		if(useDayMask)
		{
			useDayMask=false;
			updated=true;
		}
	}
	
	public final void setUnitDays()
	{
		if(unit!=IntervalUnit.DAYS)
		{
			unit=IntervalUnit.DAYS;
			updated=true;
		}
	}
	
	public final void setUnitWeeks()
	{
		if(unit!=IntervalUnit.WEEKS)
		{
			unit=IntervalUnit.WEEKS;
			updated=true;
		}
	}
	

	public final int getInterval()
	{
		return interval;
	}
	
	public final IntervalUnit getUnit()
	{
		return unit;
	}

	/**
	 * Includes both ids, unlike matches, which compares contents only; ArrayList indexOf and
	 * remove in the collection rely on this equals.
	 */
	@Override
	public final boolean equals(Object o)
	{
		CycleSchedule other=(CycleSchedule)o;
		boolean dayEqual=dayFlags[0]==other.dayFlags[0]
				&& dayFlags[1]==other.dayFlags[1]
				&& dayFlags[2]==other.dayFlags[2]
				&& dayFlags[3]==other.dayFlags[3]
				&& dayFlags[4]==other.dayFlags[4]
				&& dayFlags[5]==other.dayFlags[5]
				&& dayFlags[6]==other.dayFlags[6]
				;
		return getLocalId()==other.getLocalId() && getId()==other.getId()
				&& startDate.isSameDay(other.startDate)
				&& endDate.isSameDay(other.endDate)
				&& dayEqual
				&& interval==other.interval
				&& unit==other.unit
				&& useDayMask==other.useDayMask;
	}
	
	public final boolean matches(Object o)
	{
		CycleSchedule other=(CycleSchedule)o;
		boolean dayEqual=dayFlags[0]==other.dayFlags[0]
				&& dayFlags[1]==other.dayFlags[1]
				&& dayFlags[2]==other.dayFlags[2]
				&& dayFlags[3]==other.dayFlags[3]
				&& dayFlags[4]==other.dayFlags[4]
				&& dayFlags[5]==other.dayFlags[5]
				&& dayFlags[6]==other.dayFlags[6]
				;
		return startDate.isSameDay(other.startDate)
				&& endDate.isSameDay(other.endDate)
				&& dayEqual
				&& interval==other.interval
				&& unit==other.unit
				&& useDayMask==other.useDayMask;
	}
	
	public final void setDay(int day,boolean value)
	{
		// day is 1-based with Sunday as 1. A value outside 1..7 throws
		// ArrayIndexOutOfBoundsException.
		dayFlags[day-1]= value?DAY_LETTERS[day-1]:'-';
		
		markUpdated();
	}
	
	public final boolean toggleDay(int day)
	{
		dayFlags[day-1]=(dayFlags[day-1]=='-')?DAY_LETTERS[day-1]:'-';
		updated=true;
		return isDaySet(day);
	}
	
	public final CalendarDate fillStart(CalendarDate filling)
	{
		return filling.copyFrom(startDate);
	}

	
	public final CalendarDate fillEnd(CalendarDate filling)
	{
		return filling.copyFrom(endDate);
	}	
	public final void setStart(CalendarDate changing)
	{
		startDate.copyFrom(changing);
		updated=true;
	}
	public final void setInterval(int count)
	{
		if(interval!=count)
		{
			interval=count;
			updated=true;
		}
	}
	public final void setEnd(CalendarDate changing)
	{
		endDate.copyFrom(changing);	
		updated=true;
	}
	
	public final void clearEndDate()
	{
		if(!endDate.isInfinite())
		{
			endDate.setInfinite();
			updated=true;
		}
	}
	
	/**
	 * Active with valid days or with a start date, so isEmpty holds only for a schedule that has
	 * neither.
	 */
	public final boolean isActive()
	{
		return hasValidDays() || hasStart();
	}
	
	/**
	 * Interval mode needs a defined unit and a positive count; day mode needs at least one flagged
	 * day.
	 */
	public final boolean hasValidDays()
	{
		return (useDayMask && hasAnyDay()) || (!useDayMask && unit!=IntervalUnit.UNDEFINED && interval>0);
	}

	public final boolean isDaySet(int day)
	{
		return dayFlags[day-1]!='-';
	}
	
	public final boolean isStartEmpty()
	{
		return startDate.isInfinite();
	}
	
	public final boolean hasStart()
	{
		return !startDate.isInfinite();
	}
	
	public final boolean isEndEmpty()
	{
		return endDate.isInfinite();
	}
	
	@Override
	public final boolean isEmpty()
	{
		return !isActive();
	}
	
	/**
	 * Copies both ids and the updated flag as well as the contents.
	 */
	public final void copyFrom(CycleSchedule other)
	{
		localId=other.localId;
		id=other.id;
		
		startDate.copyFrom(other.startDate);
		endDate.copyFrom(other.endDate);
		
		setDayFlags(other.dayFlags);
		
		unit=other.unit;
		interval=other.interval;
		useDayMask=other.useDayMask;
		
		updated=other.updated;
	}
	
	public final CalendarDate getStart()
	{	
		return startDate;
	}

	public final CalendarDate getEnd()
	{	
		return endDate;
	}
	
	/**
	 * Day mode gives the mask, so Monday and Friday set gives "-M---F-". Interval mode gives the
	 * count and unit, so 1 with DAYS gives "1 Day" and 3 with WEEKS gives "3 Weeks"; nothing set
	 * or an undefined unit gives seven dashes.
	 */
	public final String getDayLabel()
	{	
		boolean hasValue=(useDayMask && hasAnyDay()) || (!useDayMask && (interval>0));
		
		if(!hasValue)
			return "-------";

		if(useDayMask)
		{
			for(int i=1;i<=7;++i)
			{
				DAY_LETTER_BUFFER.setCharAt(i-1, isDaySet(i)?DAY_LETTERS[i-1]:'-');
			}
			
			return DAY_LETTER_BUFFER.toString();
		}
			
		if(unit==IntervalUnit.UNDEFINED)
			return "-------";
		
		return new StringBuilder().append(interval).append(unit == IntervalUnit.DAYS ? (interval==1)?" Day":" Days" : (interval==1)?" Week":" Weeks").toString();
	}
	
	/**
	 * Joins the day label, the start date and the end date with '|', each date in its short
	 * format.
	 */
	public final String serialize()
	{
		return new StringBuilder().append(getDayLabel()).append("|")
				.append(startDate.formatShortDate()).append("|")
				.append(endDate.formatShortDate()).toString();
	}
	
}
