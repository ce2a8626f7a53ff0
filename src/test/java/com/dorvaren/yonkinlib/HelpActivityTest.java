/*
 * Launches HelpActivity under Robolectric with a title and help file name in its intent, then
 * checks the window title and the asset page its WebView loaded.
 */
package com.dorvaren.yonkinlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	@Test
	public void showsTitledHelpPageFromAssets() {
		Intent intent = new Intent().putExtra("TITLE", "Timer").putExtra("HELPFILENAME", "timer.html");
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertEquals("Help : Timer", activity.getTitle().toString());
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The casts assume the WebView sits two levels under the content root, so changing the
		// help layout's nesting breaks this lookup.
		WebView page = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertEquals("file:///android_asset/timer.html", shadowOf(page).getLastLoadedUrl());
	}
}
