package com.dorvaren.WeightLiftLog;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that removes the selected schedule, refreshes the schedule
 * list, selects the first schedule if any, reloads the view, updates the title and dismisses
 * the dialog.
 */
final class SchedSaveListener implements DialogInterface.OnClickListener {

	/**
	 * Creates a listener bound to the given {@link ActSched} instance.
	 *
	 * @param activity the Activity that owns the dialog this listener handles
	 */
	SchedSaveListener(final ActSched activity) {
		this.sched = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		sched.schedules.removeSelected();
		sched.refreshScheduleList();
		// With no schedules after the removal, currentSchedule keeps its old value; loadView and
		// updateTitle run afterwards so they see the chosen schedule.
		if (sched.schedules.size() > 0)
			sched.currentSchedule = sched.schedules.get(0);
		sched.loadView();
		sched.updateTitle();
		dialog.dismiss();
	}

	/** The Activity whose schedules and views are updated. */
	final ActSched sched;

}
