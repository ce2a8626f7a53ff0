/*
 * Drives ActPrefs three times through the static W8ActivityRoot.usePounds flag: each opening
 * checks the radio button (id 1 pounds, id 2 kilograms) that the flag names, OK (id 10) finishes
 * with RESULT_OK and Cancel (id 11) with RESULT_CANCELED.
 */
package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ActPrefs. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Test
	public void okAppliesTheUnitAndCancelLeavesTheRoutine() {
		// Emptying the shared routine store lets the first screen run with no routine loaded, so
		// OK only changes the flag.
		WorkoutManager.getInstance().reset();
		W8ActivityRoot.usePounds = true;
		ActPrefs fresh = Robolectric.buildActivity(ActPrefs.class).setup().get();
		fresh.findViewById(2).performClick();
		fresh.findViewById(10).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(fresh).getResultCode());
		assertTrue(fresh.isFinishing());
		assertFalse(W8ActivityRoot.usePounds);

		Exercise routine = WorkoutManager.createWorkout("Prefs routine");
		// Selecting the routine makes it the current one, which OK then gives the pounds unit, as
		// routine.isMetric() shows afterwards.
		WorkoutManager.getInstance().selectByName("Prefs routine");
		W8ActivityRoot.usePounds = false;

		ActPrefs prefs = Robolectric.buildActivity(ActPrefs.class).setup().get();
		assertEquals("Preferences", prefs.getTitle().toString());
		assertTrue(((RadioButton) prefs.findViewById(2)).isChecked());
		// A radio click writes the flag at once, before OK is pressed.
		prefs.findViewById(1).performClick();
		assertTrue(W8ActivityRoot.usePounds);
		prefs.findViewById(10).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
		assertTrue(prefs.isFinishing());
		assertFalse(routine.isMetric());

		prefs = Robolectric.buildActivity(ActPrefs.class).setup().get();
		assertTrue(((RadioButton) prefs.findViewById(1)).isChecked());
		prefs.findViewById(2).performClick();
		prefs.findViewById(11).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(prefs).getResultCode());
		assertTrue(prefs.isFinishing());
		assertFalse(routine.isMetric());
		// The flag is static and outlives this test, so it is set back to the value it was given
		// at the start.
		W8ActivityRoot.usePounds = true;
	}

}
