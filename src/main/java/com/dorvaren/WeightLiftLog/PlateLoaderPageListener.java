package com.dorvaren.WeightLiftLog;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

/**
 * Page listener of the plate loader: keeps the action bar's selected tab in step with the
 * visible page and recalculates the plates when a recalculation is pending.
 */
final class PlateLoaderPageListener extends ViewPager.SimpleOnPageChangeListener {

	/**
	 * Creates a new page listener for the given plate loader and action bar.
	 *
	 * @param loader the enclosing ActPlateLoader
	 * @param bar the action bar whose selected tab follows the page changes
	 */
	PlateLoaderPageListener(final ActPlateLoader loader, final ActionBar bar) {
		plateLoader = loader;
		actionBar = bar;
	}

	/**
	 * Called when a page is selected.
	 *
	 * @param position the zero-based index of the selected page
	 */
	@Override
	public final void onPageSelected(final int position) {
		// The page position is stored directly as the input mode, so the page order fixes which
		// mode each page selects.
		ActPlateLoader.inputMode = position;
		actionBar.setSelectedNavigationItem(position);
		// The tab is synced first; the summary is refreshed only after the plates have been
		// recalculated.
		if (ActPlateLoader.recalcPending) {
			ActPlateLoader.calculatePlates();
			ActPlateLoader.updateSummary();
		}
	}

	/** The action bar whose tab selection follows the page changes. */
	private final ActionBar actionBar;

	/** Reference to the enclosing Activity. */
	final ActPlateLoader plateLoader;
}
