/*
 * Polls a WorkoutTimer every 500 ms through an Android Handler and writes any new time text to the
 * button. start() starts the timer and begins the repost loop. stop(), reset() and detach() remove
 * the pending callback, and only stop() and reset() also change the timer.
 */
package com.dorvaren.WeightLiftLog;

import android.os.Handler;
import android.widget.Button;
import com.dorvaren.yonkinlib.LayoutFactory;

public final class WorkoutTimerTask implements Runnable
{
	private WorkoutTimer timer;
	/**
	 * new Handler() binds to the Looper of the thread that builds this task, and run() executes on
	 * that thread.
	 */
	private Handler handler = new Handler();
	private Button button;
	private String text;

	/**
	 * With this constructor, setButton() must be called before start() or run(), since run()
	 * writes to the button.
	 */
	public WorkoutTimerTask()
	{
		this.timer = new WorkoutTimer();
	}
	public WorkoutTimerTask(Button timerControl)
	{
		this.button = timerControl;
		this.timer = new WorkoutTimer();
	}
	
	public final WorkoutTimer getTimer()
	{
		if (this.timer == null)
			this.timer = new WorkoutTimer();
		return this.timer;
	}
	
	public final void setButton(Button timerControl)
	{
		this.button = timerControl;
	}

	@Override
	public final void run()
	{
		this.text = this.timer.tickAndFormat();
		if (this.text != null)
			this.button.setText(this.text);
		// Polling at half the one-second resolution keeps the shown time at most about half a
		// second behind.
		this.handler.postDelayed(this, 500);
	}

	public final void start()
	{
		LayoutFactory.logDebug("WktTimerThread", false, "Start");
		this.timer.start();
		// Calling run() directly shows the first tick at once, and run() then reposts itself.
		this.run();
	}

	public final void stop()
	{
		LayoutFactory.logDebug("WktTimerThread", false, "STOP");
		this.handler.removeCallbacks(this);
		this.timer.stop();
	}

	public final void reset()
	{
		this.handler.removeCallbacks(this);
		this.timer.reset();
		// Requires a button and shows the zeroed time straight away.
		button.setText(timer.formatTime());
	}
	
	/** Stops refreshing the button; the timer itself runs on. */
	public final void detach()
	{
		this.handler.removeCallbacks(this);
	}

	public final void refreshText()
	{
		this.button.setText(this.timer.formatTime());
	}
}
