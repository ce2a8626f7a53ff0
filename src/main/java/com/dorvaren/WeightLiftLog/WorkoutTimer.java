/*
 * Workout stopwatch kept as hours, minutes and seconds. start() marks the wall-clock time.
 * tickAndFormat() is polled, adds the whole seconds passed since the last tick, and returns new
 * text only when the time changed. stop() and start() pause and resume without counting the paused
 * span. As a BaseRecord it is never empty and reports updated from the time it first starts until
 * reset().
 */
package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.LayoutFactory;

public final class WorkoutTimer extends BaseRecord
{
	/**
	 * 0 means not started since creation or reset. start() keeps the first value across pauses,
	 * and isUpdated() reads it.
	 */
	private long startMillis;
	private long stopMillis;
	private long nowMillis;
	/**
	 * Moves forward in whole seconds only, so part of a second carries over to the next tick.
	 */
	private long lastTickMillis;
	private long unusedMillis;
	private long elapsedSeconds;
	private long accumulatedSeconds;
	private long hours;
	private long minutes;
	private long seconds;
	private String formattedTime;
	private boolean running;

	public WorkoutTimer()
	{
		super();
		this.running = false;
		this.startMillis = this.stopMillis = 0;
		this.nowMillis = this.lastTickMillis = this.unusedMillis = 0;
		this.elapsedSeconds = this.accumulatedSeconds = 0;
		this.hours = this.minutes = this.seconds = 0;
		this.formattedTime = "0:00:00";
	}

	public final long getHours()
	{
		return this.hours;
	}

	public final long getMinutes()
	{
		return this.minutes;
	}

	public final long getSeconds()
	{
		return this.seconds;
	}
	
	/**
	 * The values are stored as given, with no carry between fields.
	 */
	public final void setHoursMinutesSeconds(int setHours, int setMinutes, int setSeconds)
	{
		this.hours = setHours;
		this.minutes = setMinutes;
		this.seconds = setSeconds;
	}

	public final String formatTime()
	{
		// Hours use at least one digit, and minutes and seconds are padded to two. For example 1,
		// 5, 9 gives "1:05:09" and 12 hours prints "12:...".
		this.formattedTime = String.format("%1d:%02d:%02d",this.hours,this.minutes,this.seconds);
		return this.formattedTime;
	}

	public final String tickAndFormat()
	{
		// While stopped, the last text is returned rather than null.
		if (!this.running)
		{
			LayoutFactory.logDebug("WktTimer", false, "NOT TIMING");
			return this.formattedTime;
		}

		this.nowMillis = System.currentTimeMillis();
		boolean changed = false;

		// A gap under one second changes nothing, and null is returned.
		if ((this.nowMillis - this.lastTickMillis) >= 1000)
		{
			changed = true;
			// The sub-second remainder is carried, because lastTickMillis moves by whole seconds
			// only. A 1700 ms gap adds 1 s and keeps 700 ms for the next tick.
			this.elapsedSeconds = (this.nowMillis - this.lastTickMillis) / 1000;
			// Under 60 s at most one minute can carry. For example 0:59:58 plus 3 s gives seconds
			// 1, minutes back to 0, hours 1.
			if (this.elapsedSeconds < 60)
			{
				// fast path
				if ((this.seconds + this.elapsedSeconds) < 60) // most common case
					this.seconds += this.elapsedSeconds;
				else
				{
					this.seconds = (this.seconds + this.elapsedSeconds) % 60;
					if (this.minutes == 59)
					{
						this.minutes = 0;
						this.hours++;
					}
					else
						this.minutes++;
				}
			}
			else
			{
				// slow path
				this.accumulatedSeconds = this.hours * 60 * 60 + this.minutes * 60 + this.seconds + this.elapsedSeconds;
				
				this.hours = this.accumulatedSeconds / (60 * 60);
				this.minutes = this.accumulatedSeconds / (60) % 60;
				this.seconds = this.accumulatedSeconds % (60);
			}
			this.lastTickMillis += this.elapsedSeconds * 1000;
		}

		if (changed)
		{
			LayoutFactory.logDebug("WktTimer", false, String.format("%1d:%02d:%02d",this.hours,this.minutes,this.seconds));
			this.formattedTime = String.format("%1d:%02d:%02d",this.hours,this.minutes,this.seconds);
			return this.formattedTime;
		}
		// null tells the caller the display need not change.
		return null;
	}

	/**
	 * Clearing startMillis makes the next start() record a fresh start time. formattedTime is left
	 * as it was, so callers use formatTime() to show 0:00:00.
	 */
	public final void reset()
	{
		this.startMillis = this.stopMillis = 0;
		this.hours = this.minutes = this.seconds = 0;
		this.running = false;
	}

	public final void start()
	{
		this.running = true;
		LayoutFactory.logDebug("WktTimer", false, "start");
		this.stopMillis = 0;
		// On resume, lastTickMillis is set to now, so the paused time is not counted.
		if (this.startMillis == 0)
			this.lastTickMillis = this.nowMillis = this.startMillis = System.currentTimeMillis();
		else
			this.lastTickMillis = this.nowMillis = System.currentTimeMillis();
	}

	public final void stop()
	{
		this.running = false;
		this.stopMillis = System.currentTimeMillis();
	}

	public final boolean isRunning()
	{
		return this.running;
	}

   /**
    * For example, 1:02:03 returns 3723.
    */
   public final long getTotalSeconds()
   {
   	return (this.hours * 60 * 60) + (this.minutes * 60) + this.seconds;
   }
   
   /** Sets time without affecting pause state */
   public final void setTotalSeconds(long value)
   {
   	// For example, 3723 gives 1 hour, 2 minutes, 3 seconds. running and lastTickMillis are
   	// unchanged.
   	this.elapsedSeconds = value;
   	this.hours = this.elapsedSeconds / (60 * 60);
		this.minutes = this.elapsedSeconds / (60) % 60;
		this.seconds = this.elapsedSeconds % 60;
   }
   
	@Override
	public final boolean isEmpty()
	{
		// A timer is never empty, so getAction() never returns REMOVE for it or DELETE because it
		// is empty.
		return false;
	}

	@Override
	public final void clearUpdated()
	{
		// nothing to clear
	}

	@Override
	public final boolean isUpdated()
	{
		// True from the first start() until reset(). clearUpdated() does nothing, so only
		// startMillis decides this.
		return this.startMillis > 0;
	}
}
