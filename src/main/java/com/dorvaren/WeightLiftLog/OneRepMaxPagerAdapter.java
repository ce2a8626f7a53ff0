/*
 * Supplies the fragments and tab titles for a two-page pager: position 0 is the one-rep-max page
 * and position 1 is help.
 */
package com.dorvaren.WeightLiftLog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class OneRepMaxPagerAdapter extends FragmentPagerAdapter
{
	final OneRepMax owner;
	
	public OneRepMaxPagerAdapter(OneRepMax owner, FragmentManager fm)
	{		
		super(fm);
		this.owner=owner;
	}
	
	/**
	 * Positions are zero-based, but the fragment receives them one-based: position 0 creates
	 * instance 1.
	 */
	@Override
	public final Fragment getItem(int i)
	{
		return OneRepMaxFragment.newInstance(i+1);
	}
	
	@Override
	public final int getCount() { return 2; }
	
	@Override
    public final CharSequence getPageTitle(int position)
	{
        String title=null;
        switch (position) {
        case 0: title="1 Rep Max"; break;
        case 1: title="Help"; break;
        case 2: title="Offer Wall"; break;
        }
        
        return title;
    }
}
