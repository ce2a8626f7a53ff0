/*
 * Builds a Spinner flanked by "<" and ">" buttons, either in one row with the spinner between them
 * or with both buttons centered under it. It wraps the spinner's ArrayAdapter with helpers to add,
 * replace and select items. The activity context is cast to AdapterView.OnItemSelectedListener, so
 * it must implement that interface, and it receives the spinner's selection events. The three ids
 * let callers tell the spinner and the buttons apart. selectPrevious and selectNext wrap around at
 * the ends, and getView returns the container to place in a layout.
 */
package com.dorvaren.yonkinlib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;

public final class SpinnerControl {
	public final int spinnerId;
	public final int leftButtonId;
	public final int    rightButtonId;
	/**
	 * Static and read when each spinner is created, so a change affects only controls built
	 * afterwards.
	 */
	public static int defaultColor=Color.TRANSPARENT;
	private final LayoutFactory layoutHelper;
	private ArrayAdapter adapter; 
	private LinearLayout container;
	private Spinner spinner;
	
	
	public SpinnerControl(Context activityContext, int leftButtonId, int spinnerId, int rightButtonId, boolean scroll, boolean buttonsUnder) {
		this.leftButtonId = leftButtonId;
		this.spinnerId = spinnerId;
		this.rightButtonId = rightButtonId;
		
		// Each control creates its own LayoutFactory for the given context to build its views.
		layoutHelper = new LayoutFactory(activityContext);
		if (buttonsUnder) {
			container = layoutHelper.createVerticalLayout();
			container.addView(this.createSpinner(scroll, activityContext));
			LinearLayout btn_container = layoutHelper.createEmptyLayout();
			btn_container.setGravity(Gravity.CENTER_HORIZONTAL);
			container.addView(btn_container);
			// One params object with fixed margins is shared by both buttons under the spinner.
			LinearLayout.LayoutParams pms = LayoutFactory.createMarginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4, 2, 4, 0);
			btn_container.addView(layoutHelper.createButton("< ", this.leftButtonId),pms);
			btn_container.addView(layoutHelper.createButton(" >", this.rightButtonId),pms);
		} else {
			container = layoutHelper.createEmptyLayout();	
			container.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams prms = LayoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
			// The spinner gets a dpValues[2] margin on each side, separating it from the buttons.
			prms.setMargins(LayoutFactory.dpValues[2], 0, LayoutFactory.dpValues[2], 0);

			LinearLayout.LayoutParams pms1 = LayoutFactory.wrapMatchParams;
			container.addView(layoutHelper.createButton("< ", this.leftButtonId),pms1);
			container.addView(createSpinner(scroll, activityContext),prms);
			container.addView(layoutHelper.createButton(" >", this.rightButtonId),pms1);
			
		}
	}

	/**
	 * Called exactly once from the constructor in either branch. It assigns the adapter and
	 * spinner fields that every other method uses.
	 */
	private View createSpinner(boolean scroll, Context activityContext) {
		adapter = new ArrayAdapter<CharSequence>(activityContext,android.R.layout.simple_spinner_item);
		spinner = new Spinner(activityContext);
		spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activityContext);
		spinner.setId(spinnerId);
		spinner.setAdapter(adapter);
		layoutHelper.tintBackground(spinner,defaultColor);
		View v = spinner;
		// When scroll is set, the returned view is the HorizontalScrollView wrapper, but the
		// spinner field still points at the spinner inside it.
		if (scroll) {
			spinner.setHorizontalScrollBarEnabled(true);
			spinner.setHorizontalFadingEdgeEnabled(true);
			HorizontalScrollView hsv = new HorizontalScrollView(activityContext);
			hsv.addView(spinner,LayoutFactory.createWeightedParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1f));
			v=hsv;
		}
		return v;
	}

	public final String getSelectedText() {
		return spinner.getSelectedItem().toString();
	}

	public final void setSelectedIndex(int index) {
		spinner.setSelection(index);
	}

	public final void selectItem(String item) {
		int index = adapter.getPosition(item);
		spinner.setSelection(index);
	}

	public final void addItems(String[] items) {
		for (int i = 0; i<items.length;i++) {
			adapter.add(items[i]);			
		}
	}

	public final int getSelectedIndex() {
		return spinner.getSelectedItemPosition();
	}

	public final void addItem(String item) {
		adapter.add(item);		
	}

	public final void replaceItems(String[] items) {
		adapter.clear();
		for (int i = 0; i< items.length;i++) {
			adapter.add(items[i]);			
		}
		adapter.notifyDataSetChanged();
	}

	public final boolean selectPrevious() {
		// At position 0 the selection wraps to the last item: with 5 items, index 0 goes to 4.
		// Both this and selectNext always return true.
		int index = spinner.getSelectedItemPosition();
		if (index>0) {
			spinner.setSelection(index-1);
		} else {
			spinner.setSelection(adapter.getCount()-1);
		}
		return true;
	}

	public final boolean selectNext() {
		int index = spinner.getSelectedItemPosition();
		// At the last item the selection wraps to the first: with 5 items, index 4 goes to 0.
		if (index< (adapter.getCount()-1)) {
			spinner.setSelection(index+1);
		}	else {
			spinner.setSelection(0);
		}
		return true;
	}

	public final int getCount() {
		return adapter.getCount();
	}

	public final void selectLast() {
		spinner.setSelection(adapter.getCount()-1);
	}

	public final View getView() {
		return container;
	}

	public final void selectFirst() {
		spinner.setSelection(0);
	}

	public final void clearItems() {
		adapter.clear();
	}

	public final ArrayAdapter getAdapter() {
		// Returns the spinner's live adapter, so changes made through it show in the spinner.
		return adapter;
	}

}
