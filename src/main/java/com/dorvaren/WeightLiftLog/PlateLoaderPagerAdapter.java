package com.dorvaren.WeightLiftLog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter for the three plate loader pages ("Loader", "Weight ", "Help"), each a
 * {@link PlateLoaderSectionFragment}.
 */
public final class PlateLoaderPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Creates a new adapter.
	 *
	 * @param loader the enclosing plate loader
	 * @param fm the fragment manager handed to the base adapter
	 */
	public PlateLoaderPagerAdapter(final ActPlateLoader loader, final FragmentManager fm) {
		super(fm);
		plateLoader = loader;
	}

	/**
	 * Returns the fragment for the given zero-based page position.
	 *
	 * @param position the zero-based page index
	 * @return a fragment for section {@code position + 1}
	 */
	@Override
	public final Fragment getItem(int position) {
		// Positions are 0-based and section numbers 1-based; a new fragment is created on every
		// call.
		return PlateLoaderSectionFragment.newInstance(position + 1);
	}

	/**
	 * Returns the number of pages.
	 *
	 * @return 3
	 */
	@Override
	public final int getCount() {
		return 3;
	}

	/**
	 * Returns the title of the page at the given position.
	 *
	 * @param position the zero-based page index
	 * @return "Loader", "Weight " or "Help"
	 */
	@Override
	public final CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return "Loader";
		case 1:
			return "Weight ";
		}
		// Every position other than 0 or 1 gets "Help", including positions out of range.
		return "Help";
	}

	/** Reference to the enclosing Activity. */
	final ActPlateLoader plateLoader;
}
