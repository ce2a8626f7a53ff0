/*
 * Builds a TableLayout keypad from buttons made by a LayoutFactory: a row of digits 0..4, a row of
 * 5..9, an optional row of decimal-suffix buttons, then a row of control buttons. Each button's id
 * is a base id plus its position, so callers tell keys apart by id. enableDecimals,
 * setDecimalSuffixes and hideControls only change fields, so they take effect only if called
 * before build. getTable returns null until build has run.
 */
package com.dorvaren.yonkinlib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dorvaren.WeightLiftLog.R;

public final class KeypadBuilder {
	private final Context context;
	private final LayoutFactory host;
	private final int digitBaseId;
	private final int controlBaseId;
	private final int buttonBackground;
	private boolean showControls;
	private final int backgroundColor;
	private TableLayout table;
	private boolean showDecimals=true;
	private int decimalBaseId;
	private String[] decimalSuffixes = {".00",".25",".50",".75"};
	
	/**
	 * With these bases, digits get ids 4444450..4444459, the four default suffixes get
	 * 4444446..4444449, and the four controls get 4444441..4444444, so the three ranges do not
	 * overlap.
	 */
	public KeypadBuilder(Context context, LayoutFactory host){
		this.context = context;
		this.host = host;
		digitBaseId = 4444450;
		decimalBaseId = 4444446;
		showControls = true;
		controlBaseId = 4444441;
		backgroundColor = context.getResources().getColor(R.color.tblbg);
		buttonBackground = R.drawable.magsl;
	}

	
	/**
	 * Starts with no decimal row and with only CLR and DEL. With OneRepMaxView's bases, the digits
	 * get 63440..63449 and CLR and DEL get 30000 and 30001.
	 */
	public KeypadBuilder(Context context, LayoutFactory host,
			int backgroundColor,
			int digitBaseId, int controlBaseId, int buttonBackgroundId) {
				this.context = context;
				this.host = host;
				showDecimals = false;
				showControls =false;	
				this.backgroundColor = backgroundColor;
				this.digitBaseId = digitBaseId;
				this.controlBaseId = controlBaseId;
				this.buttonBackground=buttonBackgroundId;
	}


	private final void addControlButtons(TableRow row) {
		String[] padToks = {"<",">","CLR","DEL"};
		Button b;
		int id = controlBaseId;
		// When controls are hidden, the loop skips "<" and ">", but the ids still start at
		// controlBaseId. CLR then takes controlBaseId and DEL takes controlBaseId+1; with controls
		// shown, both shift up by two.
		int firstControl = showControls?0:2;
		for (int i = firstControl; i < padToks.length; i++, id++) {
			b=host.createButton(padToks[i],id);
			row.addView(b);	
			b.setBackgroundResource(buttonBackground);
			b.setGravity(Gravity.CENTER);
		}
	}
	
	private final void addDigitButtons(TableRow row, int digitStart, int digitEnd) {
		Button b;
		for (int i = digitStart; i <= digitEnd; i++) {
			String label = "" + i;
			// Label and id both come from the digit value, so digit 7 gets the id digitBaseId+7.
			b = host.createButton(label,digitBaseId+i);
			row.addView(b);
			b.setGravity(Gravity.CENTER);
			b.setBackgroundResource(buttonBackground);
		}
	}

	private final void addDecimalButtons(TableRow row) {
		Button b;
		for (int i = 0; i < decimalSuffixes.length; i++) {
			String label = decimalSuffixes[i];
			b = host.createButton(label,this.decimalBaseId+i);
			row.addView(b);
			b.setGravity(Gravity.CENTER);
			// With the four default suffixes, i never reaches 4, so every button gets the
			// background; only a fifth suffix would skip it.
			if (i!=4) {
				b.setBackgroundResource(buttonBackground);						
			}
		}				
	}

	public final void enableDecimals() {
		this.showDecimals = true;		
	}

	/**
	 * Stores the given array itself and moves the suffix ids to 10 and up. It does not turn the
	 * row on; enableDecimals is still needed after the second constructor.
	 */
	public final void setDecimalSuffixes(String[] zeroToFiveDecimalSuffixes) {
		
		decimalSuffixes = zeroToFiveDecimalSuffixes;
		decimalBaseId = 10;
	}

	public final TableLayout getTable() {
		return table;		
	}

	public final void hideControls() {
		showControls=false;
		
	}
	
	public final View build() {
		// Each call makes a new table and replaces the one getTable returns.
		table = new TableLayout(context);
		// Every keypad gets the same fixed id.
		table.setId(947281297);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
		tableParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		table.setLayoutParams(tableParams);
		// A color of 0 leaves the table background unset; OneRepMaxView passes 0 for this.
		if (this.backgroundColor !=0) {
			table.setBackgroundColor(this.backgroundColor);
		}
		table.setStretchAllColumns(true);
		table.setShrinkAllColumns(true);
		TableRow row = new TableRow(context);
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
		rowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Pass r=0 adds digits 0..4 and r=1 adds digits 5..9.
		for (int r = 0; r < 2; r++) {
			row = new TableRow(context);
			table.addView(row, rowParams);
			addDigitButtons(row, 5 * r, 5 * r + 4);
		}
	
		if (showDecimals ) {
		row = new TableRow(context);
		table.addView(row, rowParams);
		addDecimalButtons(row);
		}
		
		// The control row is always added; even with controls hidden it holds CLR and DEL.
		row = new TableRow(context);
		table.addView(row, rowParams);
		addControlButtons(row);
		return table;
	}

}
