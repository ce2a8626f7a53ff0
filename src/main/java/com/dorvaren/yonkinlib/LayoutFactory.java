/*
 * The constructor reads orientation and display density and refills the shared static tables
 * (dp-to-pixel values and the standard params) that the static helpers use, so a factory has to be
 * built before those helpers give density-correct sizes. Because these fields are static, the most
 * recently built factory sets them for every caller. A screen calls setupColumns or
 * setupWeightedColumns to create rootLayout with firstColumn and secondColumn, adds its views to
 * the columns, then passes wrapRootInHorizontalScroll's result to setContentView.
 */
package com.dorvaren.yonkinlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaren.WeightLiftLog.R;

/**
 * Builds the screens' views in code: a root LinearLayout with two columns, buttons, labels,
 * layout params and messages. The context must implement View.OnClickListener for createButton,
 * and AdapterView.OnItemSelectedListener for createSpinner, because both cast it.
 */
public final class LayoutFactory {
	/**
	 * dpValues[n] holds n dp in pixels. It and the params below are filled by the constructor.
	 */
	public static int[] dpValues = new int[11];
	/**
	 * Each of these is its own new params object, rebuilt by every constructor, so views created
	 * earlier keep the older objects; every label made by createLabel receives the same
	 * labelParams object.
	 */
	public static LinearLayout.LayoutParams wrapWrapParams;
	public static LinearLayout.LayoutParams wrapMatchParams;
	public static LinearLayout.LayoutParams matchWrapParams;
	public static LinearLayout.LayoutParams matchMatchParams;
	public static LinearLayout.LayoutParams labelParams;
	public static LinearLayout.LayoutParams defaultParams;
	/**
	 * Starts at 1, so toPx gives 1 px per dp before any factory exists; the constructor overwrites
	 * it.
	 */
	private static float density = 1f;
	/**
	 * setupColumns with this width builds the root layout only, without columns.
	 */
	public static final int ROOT_ONLY = -649;
	/**
	 * The help button's id; every screen's onClick opens help on it.
	 */
	private static final int HELP_ID = 777;
	private final Context context;
	/**
	 * Read once in the constructor; newRoot uses it for every root this factory builds.
	 */
	public final boolean isLandscape;
	public LinearLayout rootLayout;
	public LinearLayout firstColumn;
	public LinearLayout secondColumn;
	public HorizontalScrollView horizontalScroll;

	public LayoutFactory(Context context) {
		this.context = context;
		isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// density must be set before the loop, since toPx reads it; at density 2.0, dpValues[3] =
		// (int)(3 * 2 + 0.5) = 6, and at 1.5, dpValues[3] = (int)(4.5 + 0.5) = 5.
		density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < dpValues.length; i++) {
			dpValues[i] = toPx(i);
		}
		wrapWrapParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wrapMatchParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		matchWrapParams = createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		matchMatchParams = createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		labelParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		defaultParams = createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * In landscape the columns sit side by side; in portrait they stack.
	 */
	public final void setupColumns(int width, int height) {
		// With ROOT_ONLY, firstColumn and secondColumn keep their old values (null on a fresh
		// factory), so the caller must add views to rootLayout itself.
		if (width == ROOT_ONLY) {
			newRoot();
		} else {
			// Both columns get the same size but separate params objects.
			addColumns(createParams(width, height), createParams(width, height));
		}
	}

	public final void setupWeightedColumns(int width1, int height1, float weight1, int width2, int height2, float weight2) {
		addColumns(createWeightedParams(width1, height1, weight1), createWeightedParams(width2, height2, weight2));
	}

	private void newRoot() {
		rootLayout = new LinearLayout(context);
		// Landscape puts the children side by side; portrait stacks them.
		rootLayout.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}

	private void addColumns(LinearLayout.LayoutParams firstParams, LinearLayout.LayoutParams secondParams) {
		// Replaces rootLayout, so columns from an earlier call are not attached to the new root.
		newRoot();
		firstColumn = createVerticalLayout();
		rootLayout.addView(firstColumn, firstParams);
		secondColumn = createVerticalLayout();
		rootLayout.addView(secondColumn, secondParams);
	}

	/**
	 * The new root has LinearLayout's default horizontal orientation whatever isLandscape is, and
	 * the column fields still point at the old columns.
	 */
	public final void resetRootLayout() {
		rootLayout = new LinearLayout(context);
	}

	public final void resetRootVertical() {
		rootLayout = createVerticalLayout();
	}

	/**
	 * The returned wrapper, also kept in horizontalScroll, is what goes to setContentView.
	 */
	public final HorizontalScrollView wrapRootInHorizontalScroll() {
		horizontalScroll = wrapInHorizontalScroll(rootLayout);
		return horizontalScroll;
	}

	public final HorizontalScrollView wrapInHorizontalScroll(View view) {
		HorizontalScrollView hsv = new HorizontalScrollView(context);
		// Stretches the content to at least the scroll view's width when it is narrower.
		hsv.setFillViewport(true);
		hsv.addView(view);
		return hsv;
	}

	public final ScrollView wrapInScrollView(View view) {
		ScrollView sv = new ScrollView(context);
		sv.addView(view);
		return sv;
	}

	/**
	 * The id is both the view id and what the context's onClick switches on.
	 */
	public final Button createButton(String label, int id) {
		Button b = new Button(context);
		b.setText(label);
		b.setId(id);
		// Throws ClassCastException right here when the context is not a View.OnClickListener.
		b.setOnClickListener((View.OnClickListener) context);
		return b;
	}

	public final Button createButton(String label, int id, ViewGroup.LayoutParams params) {
		Button b = createButton(label, id);
		b.setLayoutParams(params);
		return b;
	}

	/**
	 * The help button: id 777 with the help style.
	 */
	public final Button createStyledButton(String label) {
		Button b = createButton(label, HELP_ID);
		b.setBackgroundResource(R.drawable.helpstyle);
		return b;
	}

	public final TextView createLabel(String text, int id) {
		TextView l = createTextView(text, id);
		l.setGravity(Gravity.CENTER);
		l.setLayoutParams(labelParams);
		return l;
	}

	public final TextView createTextView(String text, int id) {
		TextView t = new TextView(context);
		t.setId(id);
		t.setText(text);
		return t;
	}

	public final Spinner createSpinner(int color) {
		Spinner s = new Spinner(context);
		tintBackground(s, color);
		// Throws ClassCastException right here when the context is not an
		// AdapterView.OnItemSelectedListener.
		s.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
		return s;
	}

	public final LinearLayout createEmptyLayout() {
		return new LinearLayout(context);
	}

	public final LinearLayout createPlainLayout() {
		return createEmptyLayout();
	}

	public final LinearLayout createVerticalLayout() {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		return l;
	}

	public static LinearLayout.LayoutParams createParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams createWeightedParams(int width, int height, float weight) {
		return new LinearLayout.LayoutParams(width, height, weight);
	}

	/**
	 * The margins are in dp.
	 */
	public static LinearLayout.LayoutParams createMarginParams(int width, int height, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams p = createParams(width, height);
		// Converted with the current static density, so 4 dp at density 2.0 becomes an 8 px
		// margin.
		p.setMargins(toPx(left), toPx(top), toPx(right), toPx(bottom));
		return p;
	}

	private static int toPx(int dp) {
		// Adding 0.5 before the cast rounds to nearest for non-negative dp: 5 dp at density 1.5 is
		// 7.5 + 0.5 = 8 px.
		return (int) (dp * density + 0.5f);
	}

	public static LinearLayout.LayoutParams createWrapParams() {
		return createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams createZeroWidthParams() {
		// With zero width, a child of a horizontal LinearLayout only gets space through a weight
		// set on it.
		return createParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams createSmallMarginParams() {
		LinearLayout.LayoutParams p = createWrapParams();
		// dpValues[2] is 2 dp in pixels from the last constructor; before any factory exists the
		// array is all zeros, so these margins would be 0.
		p.setMargins(dpValues[2], dpValues[2], dpValues[2], dpValues[2]);
		return p;
	}

	public static LinearLayout.LayoutParams createDefaultParams() {
		return createWrapParams();
	}

	public static RelativeLayout.LayoutParams createRelativeParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams createRelativeMarginParams() {
		RelativeLayout.LayoutParams p = createRelativeParams();
		p.setMargins(dpValues[2], dpValues[2], dpValues[2], dpValues[2]);
		return p;
	}

	/**
	 * A colour of 0 keeps the view's default background.
	 */
	public static void tintBackground(View view, int color) {
		if (color != 0) {
			// SRC_ATOP paints the colour over the drawable's visible pixels, keeping its shape and
			// alpha.
			view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public final void showLongToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public final void showShortToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the message in a dialog that the OK button closes.
	 */
	public final void showMessage(String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static void showToast(String message, Activity activity) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static void logDebug(String tag, boolean enabled, String message) {
		if (enabled) {
			// Log.d runs only when enabled is true, so callers can silence debug output with a
			// flag.
			Log.d(tag, message);
		}
	}

	/**
	 * Does nothing; marks a branch that needs no action.
	 */
	public static void noOp() {
	}
}
