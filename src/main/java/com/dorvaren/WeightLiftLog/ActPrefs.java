/*
 * Preference screen that lets the user pick pounds or kilograms with two radio buttons and closes
 * with OK or Cancel. Checking a button sets W8ActivityRoot.usePounds at once, so the unit changes
 * before either button is pressed. OK also writes the metric choice onto the current workout when
 * one exists. ActPlateLoader re-reads the unit in onActivityResult for request 13.
 */
package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvaren.yonkinlib.LayoutFactory;

public class ActPrefs extends W8ActivityRoot
implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private RadioGroup unitGroup;
    private LayoutFactory buttonFactory;
    private final WorkoutManager workoutManager = WorkoutManager.getInstance();
    private final WorkoutDatabase database = WorkoutDatabase.getInstance();
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// Radio ids 1 and 2 are set in onCreate for pounds and kilograms; other ids leave the unit
    	// as it is.
    	switch (checkedId) {
    	case 1:
    		usePounds = true;
    		break;
    	case 2:
    		usePounds = false;
    		break;
    	default:
    	}
    }


    @Override
    protected void onDestroy(){
      super.onDestroy();
    }

    @Override
    protected void onPause(){
      super.onPause();
    }

    @Override
    protected void onRestart(){
      super.onRestart();
    }

    @Override
    protected void onResume(){
      super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {  
    }

  
    
    @Override
    protected void onStart(){
      super.onStart();
    }

    @Override
    protected void onStop(){
      super.onStop();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// OK is id 10 and Cancel id 11; both close the screen, differing only in the result code
		// and the workout update.
		case 10:
			// Metric is stored as true only when button 2 (kg) is checked, on the routine if there is one.
			if (workoutManager.getCurrent() != null) workoutManager.getCurrent().setMetric(
					unitGroup.getCheckedRadioButtonId() == 2);
		
			setResult(RESULT_OK);
			finish();
			break;
		case 11:
			setResult(RESULT_CANCELED);
			finish();
			break;
		
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle("Preferences");
		this.buttonFactory = new LayoutFactory(this);
		// v1 stacks the radio row h1 above the button row h2.
		LinearLayout v1 = new LinearLayout(this);
		LinearLayout h1 = new LinearLayout(this); 
		
		v1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams fullParms = 
  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		v1.setLayoutParams(fullParms);
		h1.setGravity(Gravity.CENTER);
		unitGroup = new RadioGroup(this);
		unitGroup.setOnCheckedChangeListener(this);
		unitGroup.setOrientation(RadioGroup.VERTICAL);
		unitGroup.setGravity(Gravity.TOP);
		h1.addView(unitGroup);
		
		RadioButton rb = new RadioButton(this);
		rb.setId(1);
		// The two buttons start checked from usePounds and its negation, so exactly one is checked
		// when the screen opens.
		rb.setChecked(W8ActivityRoot.usePounds);
		rb.setText("English (lbs)");
		RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(
        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		
		unitGroup.addView(rb, 0, radioGroupParams);
		
		rb = new RadioButton(this);
		rb.setId(2);
		rb.setChecked(!W8ActivityRoot.usePounds);
		rb.setText("Metric (kg)");
		unitGroup.addView(rb, 1, radioGroupParams);
		v1.addView(h1);
		LinearLayout h2 = new LinearLayout(this);
	     h2.setLayoutParams(fullParms);
	     h2.setGravity(Gravity.BOTTOM);
	     LinearLayout.LayoutParams mlp = LayoutFactory.createMarginParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
	           LinearLayout.LayoutParams.WRAP_CONTENT, 20, 10, 20, 10);
	     h2.setLayoutParams(mlp);
	     h2.setGravity(Gravity.CENTER_HORIZONTAL);

		Button b1 = buttonFactory.createButton("OK", 10, mlp);
		h2.addView(b1);
		Button b2 = buttonFactory.createButton("Cancel", 11, mlp);
		h2.addView(b2);
		v1.addView(h2);
		setContentView(v1);
	}
	
}
