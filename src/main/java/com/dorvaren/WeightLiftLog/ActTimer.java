/*
 * Lets the user set a workout timer's elapsed hours, minutes and seconds on three spinners, then
 * closes with an ACTION result of 'B', 'E' or 'C'. onCreate takes the timer of the current
 * workout's selected day, builds the rows through buildSpinners and loads the timer's values into
 * them. The arrow buttons step the spinners through onClick and stepSpinner. Each spinner position
 * equals its value, so onPause writes the positions straight back to the timer unless Cancel has
 * set cancelRequested first.
 */
package com.dorvaren.WeightLiftLog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dorvaren.yonkinlib.LayoutFactory;

public class ActTimer extends W8ActivityRoot implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Each index equals its minute value, so a spinner position can be passed to the timer
	 * unchanged; the 60 entries cover positions 0 to 59.
	 */
	private static final String[] minuteLabels=new String[]{
		"00 Minutes","01 Minute","02 Minutes","03 Minutes","04 Minutes","05 Minutes","06 Minutes","07 Minutes","08 Minutes","09 Minutes",
		"10 Minutes","11 Minutes","12 Minutes","13 Minutes","14 Minutes","15 Minutes","16 Minutes","17 Minutes","18 Minutes","19 Minutes",
		"20 Minutes","21 Minutes","22 Minutes","23 Minutes","24 Minutes","25 Minutes","26 Minutes","27 Minutes","28 Minutes","29 Minutes",
		"30 Minutes","31 Minutes","32 Minutes","33 Minutes","34 Minutes","35 Minutes","36 Minutes","37 Minutes","38 Minutes","39 Minutes",
		"40 Minutes","41 Minutes","42 Minutes","43 Minutes","44 Minutes","45 Minutes","46 Minutes","47 Minutes","48 Minutes","49 Minutes",
		"50 Minutes","51 Minutes","52 Minutes","53 Minutes","54 Minutes","55 Minutes","56 Minutes","57 Minutes","58 Minutes","59 Minutes"};
	/**
	 * As with minutes, position and second value are the same number, from 0 to 59.
	 */
	private static final String[] secondLabels=new String[]{
		"00 Seconds","01 Second","02 Seconds","03 Seconds","04 Seconds","05 Seconds","06 Seconds","07 Seconds","08 Seconds","09 Seconds",
		"10 Seconds","11 Seconds","12 Seconds","13 Seconds","14 Seconds","15 Seconds","16 Seconds","17 Seconds","18 Seconds","19 Seconds",
		"20 Seconds","21 Seconds","22 Seconds","23 Seconds","24 Seconds","25 Seconds","26 Seconds","27 Seconds","28 Seconds","29 Seconds",
		"30 Seconds","31 Seconds","32 Seconds","33 Seconds","34 Seconds","35 Seconds","36 Seconds","37 Seconds","38 Seconds","39 Seconds",
		"40 Seconds","41 Seconds","42 Seconds","43 Seconds","44 Seconds","45 Seconds","46 Seconds","47 Seconds","48 Seconds","49 Seconds",
		"50 Seconds","51 Seconds","52 Seconds","53 Seconds","54 Seconds","55 Seconds","56 Seconds","57 Seconds","58 Seconds","59 Seconds"};
	/**
	 * Hours stop at 12, and onCreate clamps larger timer hours to this last index.
	 */
	private static final String[] hourLabels=new String[]{"0 Hours","1 Hour","2 Hours","3 Hours","4 Hours","5 Hours","6 Hours","7 Hours","8 Hours","9 Hours","10 Hours","11 Hours","12 Hours"};
	
	private LayoutFactory ui;
	private WorkoutTimer timer;
	private CheckBox runningCheckBox;
	/**
	 * Only Cancel sets this, and it does so before finish, so the onPause that follows leaves the
	 * timer unchanged.
	 */
	private boolean cancelRequested=false;
	private Spinner spinners[];
	/**
	 * Moves one step and wraps at the ends: with max 59, up from 59 goes to 0 and down from 0 goes
	 * to 59. The false argument selects without animation.
	 */
	private void stepSpinner(int which,boolean up,int max){
		int index=spinners[which].getSelectedItemPosition();
		if(up) 	spinners[which].setSelection(((index < max) ? (index + 1) : 0),false);
		else	spinners[which].setSelection(((index > 0) ? index - 1 : max),false);
	}
	private void buildSpinners(RelativeLayout layout){
		spinners=new Spinner[3];
		//Spinner ids start at 3865; the arrow buttons beside them get ids from 50 upwards
		int id=50;
		// Row i gets arrow ids 50+2i for less and 51+2i for more. The rows therefore get 50/51,
		// 52/53 and 54/55, which are the ids onClick switches on.
		for(int i=0;i<spinners.length;i++){
			spinners[i]=new Spinner(this);
			// The id is set here because the layout rules below refer to 3865+i.
			spinners[i].setId(3865+i);
			LayoutFactory.tintBackground(spinners[i],getResources().getColor(R.color.tblbg));
			
			RelativeLayout.LayoutParams lp=LayoutFactory.createRelativeParams();
			lp.addRule(RelativeLayout.ALIGN_BASELINE,3865+i);
			lp.addRule(RelativeLayout.LEFT_OF,3865+i);
			Button less=ui.createButton(" < ",id++);
			layout.addView(less,lp);
			// The spinner is as tall as its arrow buttons, so the rows' buttons do not overlap.
			spinners[i].setMinimumHeight(less.getMinimumHeight());
			
			lp=LayoutFactory.createRelativeParams();
			// The first row sits under the Elapsed label (id 22), and each later row sits under
			// the spinner above it.
			lp.addRule(RelativeLayout.BELOW,((i==0) ? 22 :((i-1)+3865)));
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(spinners[i],lp);
				
			// Row 0 lists hours, row 1 minutes and row 2 seconds; onClick and onPause index the
			// spinners in this same order.
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,((i==0) ? hourLabels : (i==1) ? minuteLabels : secondLabels));
			spinners[i].setAdapter(adapter);
			
			lp=LayoutFactory.createRelativeParams();
			lp.addRule(RelativeLayout.ALIGN_BASELINE,3865+i);
			lp.addRule(RelativeLayout.RIGHT_OF,3865+i);
			layout.addView(ui.createButton(" > ",id++),lp);
		}//for
	}

	/**
	 * Any toggle closes the screen at once: checked returns 'B' and unchecked returns 'E'. onPause
	 * still saves the spinner values, because cancelRequested stays false.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Intent i=new Intent();
		i.putExtra("ACTION", isChecked ? 'B' : 'E');
		ActTimer.this.setResult(RESULT_OK, i);
		finish();
	}
	@Override
	public void onClick(View button) {
		Intent i=new Intent();
		switch(button.getId()){
		case 25:
			i.putExtra("ACTION", 'B');
			ActTimer.this.setResult(RESULT_OK, i);
			finish();
			break;
		case 35:
			i.putExtra("ACTION", 'E');
			ActTimer.this.setResult(RESULT_OK, i);
			finish();
			break;
		case 40:
			// Only the spinners are zeroed here; the timer itself changes only when onPause saves
			// them.
			spinners[0].setSelection(0);
			spinners[1].setSelection(0);
			spinners[2].setSelection(0);
			break;
		case 45://Cancel
			cancelRequested=true;
			i.putExtra("ACTION", 'C');
			ActTimer.this.setResult(RESULT_OK, i);
			finish();
			break;
		case 50:
			// Passing length-1 as max makes the step wrap at the last label.
			stepSpinner(0,false,hourLabels.length-1);
			break;
		case 51:
			stepSpinner(0,true,hourLabels.length-1);
			break;
		case 52:
			stepSpinner(1,false,minuteLabels.length-1);
			break;
		case 53:
			stepSpinner(1,true,minuteLabels.length-1);
			break;
		case 54:
			stepSpinner(2,false,secondLabels.length-1);
			break;
		case 55:
			stepSpinner(2,true,secondLabels.length-1);
			break;
		case 777:
			openHelp("timer.html","Timer");
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ui=new LayoutFactory(this);

		// This chain expects a current workout with a selected day whose timer is already in
		// place.
		timer=WorkoutManager.getInstance().getCurrent().getDateManager().getSelected().getTimer().getTimer();
		RelativeLayout layout=new RelativeLayout(this);
		
		RelativeLayout.LayoutParams lp=LayoutFactory.createRelativeParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Id 22 is the anchor for the first spinner row.
		layout.addView(ui.createTextView(" Elapsed ",22),lp);
		
		buildSpinners(layout);
		
		lp=LayoutFactory.createRelativeParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// 3867 is the seconds spinner, so the bottom row of controls sits below all three spinner
		// rows.
		lp.addRule(RelativeLayout.BELOW,3867);
		// Reset shares the baseline of the On checkbox (id 30), and the help and Cancel buttons in
		// turn align to Reset (id 40).
		lp.addRule(RelativeLayout.ALIGN_BASELINE,30);
		layout.addView(ui.createButton("Reset",40),lp);
	
		lp=LayoutFactory.createRelativeParams();
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW,3867);
		runningCheckBox=new CheckBox(this);
		// The box starts in the timer's running state. The listener is attached only after
		// setChecked, so this initial state does not fire onCheckedChanged and close the screen.
		runningCheckBox.setChecked(timer.isRunning());
		runningCheckBox.setOnCheckedChangeListener(this);
		runningCheckBox.setText("On");
		runningCheckBox.setId(30);
		// The buttons on its baseline then stay below the seconds row.
		runningCheckBox.setMinimumHeight(spinners[2].getMinimumHeight());
		layout.addView(runningCheckBox,lp);
		
		lp=LayoutFactory.createRelativeParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.BELOW,3867);
		lp.addRule(RelativeLayout.ALIGN_BASELINE,40);
		layout.addView(ui.createStyledButton(" ? "),lp);
		
		//constrain the cancel button to left of help button
		lp=LayoutFactory.createRelativeParams();
		// 777 is the id that onClick treats as the help button.
		lp.addRule(RelativeLayout.LEFT_OF,777);
		lp.addRule(RelativeLayout.BELOW,3867);
		lp.addRule(RelativeLayout.ALIGN_BASELINE,40);
		lp.rightMargin=LayoutFactory.dpValues[5];
		layout.addView(ui.createButton("Cancel",45),lp);
		
		
		//Load the timer values and format our initial title.
		int hrs=(int) timer.getHours();
		// A timer at 15 hours shows 12 here, and onPause would then save 12.
		spinners[0].setSelection((hrs > 12) ? 12 : hrs);
		int mins=(int) timer.getMinutes();
		// Minutes and seconds are used as positions without a check, so they rely on the timer
		// giving values from 0 to 59.
		spinners[1].setSelection(mins);
		int sec=(int) timer.getSeconds();
		spinners[2].setSelection(sec);
		setTitle(timer.formatTime());
		setContentView(ui.wrapInHorizontalScroll(layout));
	}
	@Override
	protected void onPause(){
		super.onPause();
		// This also runs after B and E finish, so those results come with the edited time saved.
		// Because positions equal values, positions 1, 30 and 0 save 1 h 30 min 0 s.
		if(!cancelRequested)timer.setHoursMinutesSeconds(spinners[0].getSelectedItemPosition(),spinners[1].getSelectedItemPosition(),spinners[2].getSelectedItemPosition());
	}
}//class
