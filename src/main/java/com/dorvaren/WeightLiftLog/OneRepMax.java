/*
 * Hosts a two-page one-rep-max calculator in a ViewPager with matching action bar tabs. onCreate
 * reads the rep count and weight from the intent into static fields, then links tabs and pages:
 * selecting a tab sets the pager's page, and a PageChangeListener receives page changes. Key
 * clicks and rep spinner choices are forwarded to the static OneRepMaxView calc, which must be set
 * before either arrives. getHelpHtml supplies the help page as an inline HTML string.
 */
package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dorvaren.yonkinlib.OneRepMaxView;

public class OneRepMax extends ActionBarActivity implements ActionBar.TabListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * This field is static, so its value is shared across instances. onCreate caps it at 10 to
	 * match the spinner's range of 1 to 10.
	 */
	static int reps=1;
	/**
	 * This is filled from an int extra, so a passed weight has no fractional part.
	 */
	static float weight=0.0f;//Load passed weight from last actvity
	protected static OneRepMaxView calc;
	OneRepMaxPagerAdapter pagerAdapter;
	ViewPager pager;
	
	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is passed on as the key code.
		OneRepMax.calc.onKey(v.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_main);

		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			reps=bundle.getInt("reps");
			// For example, reps 12 becomes 10. A missing reps extra reads as 0 and is left as it
			// is.
			if(reps>10)reps=10;
			weight=bundle.getInt("weight");
		}
		// Set up the action bar with tab navigation.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		pagerAdapter=new OneRepMaxPagerAdapter(this,getSupportFragmentManager());
		pager=(ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PageChangeListener(this, actionBar));
		//Create one tab for each of the two pages
		for(int i=0;i<2;i++)
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated; returning true still lets the menu be shown.
		return true;
	}
    static String getHelpHtml(){
    	return "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\"><html><head>  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">  <meta http-equiv=\"Content-Style-Type\" content=\"text/css\">  <title>OneRepMax.html</title>  <meta name=\"Generator\" content=\"Cocoa HTML Writer\">  <meta name=\"CocoaVersion\" content=\"1265.2\">  <style type=\"text/css\">    body {background-color: #590000}    p.p1 {margin: 0.0px 0.0px 0.0px 0.0px; font: 18.0px Times; color: #ffff66}    p.p3 {margin: 0.0px 0.0px 0.0px 0.0px; font: 18.0px Times; color: #ffff66; min-height: 23.0px}    li.li1 {margin: 0.0px 0.0px 0.0px 0.0px; font: 18.0px Times; color: #ffff66}    li.li2 {margin: 0.0px 0.0px 0.0px 0.0px; font: 18.0px Times; color: #fffc66}    span.s1 {color: #ffff66}    span.s2 {color: #0000ee}    ul.ul1 {list-style-type: disc}    ul.ul2 {list-style-type: circle}  </style></head><body><p class=\"p1\"><span class=\"Apple-converted-space\">      </span><b>One Rep Max Calculator</b></p><ul class=\"ul1\">  <li class=\"li2\">Calculates one rep max by rep count and weight.</li>  <li class=\"li1\">Useful for dead lifts, squats, and bench press.</li>  <li class=\"li1\">Instructions</li>  <ul class=\"ul2\">    <li class=\"li2\">Select a rep count of 1 to 10 from the spinner.</li>    <li class=\"li2\">Enter weight with the keypad. <span class=\"Apple-converted-space\"> </span></li>  </ul>  <li class=\"li2\">One Rep Max</li>  <ul class=\"ul2\">    <li class=\"li1\">Scaled from 50%-100%</li>    <li class=\"li2\"><span class=\"s1\">Formulas: </span>Brzycki, Epple, Lander, Mayhew,Lombardi, Oconner, Watham.</li>  </ul></ul><p class=\"p1\">PRIVACY POLICY:<span class=\"Apple-converted-space\"> </span></p><p class=\"p1\">I collect <i>no</i> personal information from customers.<span class=\"Apple-converted-space\"> </span></p></body></html>";
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Settings is consumed with no action; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Spinner position 0 means 1 rep, so positions 0 to 9 give 1 to 10 reps before the result
		// is recalculated.
		OneRepMaxView.setReps(position+1);
		calc.calculate();
	}
	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
}
