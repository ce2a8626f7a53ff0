/*
 * Edits lift definitions, each a lift name plus four attribute values, for the lifts of a muscle
 * group. Seven SpinnerControl slots are built with ids 100 apart: slot 0 picks the group, 1 the
 * lift name, and 3 to 6 the four attributes, while slot 2 is never filled and the definition pager
 * is shown in its place. Changing group or lift name first commits the attribute spinners into the
 * selected definition through attrsBuffer, then reloads the spinners from the new selection. Add,
 * Undo, Clear and Delete (after a confirm dialog) act on the selected lift. The database is opened
 * in onResume and closed in onPause, which first syncs all definitions unless cancelled.
 */
package com.dorvaren.WeightLiftLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaren.yonkinlib.LayoutFactory;
import com.dorvaren.yonkinlib.SpinnerControl;

import java.util.Iterator;

/**
 * Activity for the exercise/lift attribute editor.
 * The buttons create and delete lift definitions using the attribute spinners.
 * Selecting the lift name will select a lift type consisting of name and attributes and load the activity spinners
 */
public class ActLiftAttr extends W8ActivityRoot implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private final WorkoutManager appData = WorkoutManager.getInstance();

	/**
	 * Index 2 is never assigned, so only slots 0, 1 and 3 to 6 are used.
	 */
	private final SpinnerControl[] liftPickers = new SpinnerControl[7];
	private MuscleGroupRegistry liftDataStore;
	MuscleGroup group;
	private final WorkoutDatabase attrRepository = WorkoutDatabase.getInstance();
	/**
	 * Working copy of the selected definition's attributes: loadAttributes fills it, and
	 * commitPendingChanges writes spinner values into it before updateDefinition.
	 */
	private final ExerciseInfo attrsBuffer = new ExerciseInfo();
	/**
	 * pickerOptions[i] gives the value set for attribute spinner slot 3+i; pickerOptionsA to D are
	 * the same four types, named singly for the Add branch and onCreate.
	 */
	private final LiftType[] pickerOptions = new LiftType[]{WorkoutDatabase.getLiftTypeZero(), WorkoutDatabase.getLiftTypeOne(),WorkoutDatabase.getLiftTypeTwo(),WorkoutDatabase.getLiftTypeThree()};
	private final LiftType pickerOptionsA = WorkoutDatabase.getLiftTypeZero(),pickerOptionsB = WorkoutDatabase.getLiftTypeOne(),
									pickerOptionsC = WorkoutDatabase.getLiftTypeTwo(),pickerOptionsD = WorkoutDatabase.getLiftTypeThree();
	LayoutFactory uiHelper;
	private TextView counterLabel;

	// set text showing which lift definition is displayed; a group without lifts shows 0/0
	private void updateCounterLabel() { counterLabel.setText( group.hasSelection() ? (group.getSelectedLift().getDefinitionIndex()+1)+"/"+group.getSelectedLift().getDefinitionCount() : "0/0" );  }

	// select the lift definition at the given index and show its attributes
	private void loadLiftDefs(int liftIndex) {
		uiHelper.logDebug( "LiftAttrActivity", false,"loadLiftDefs "+liftIndex);
		// A definition is selected only when the group has a selected lift with definitions;
		// loadAttributes still runs in every case, so the attribute spinners reset when nothing
		// can be shown.
		if(group.getLiftCount() > 0 && group.hasSelection()) {
			Lift lift = group.getSelectedLift();
			if(lift.getDefinitionCount()>0) lift.selectDefinition(liftIndex);
		}
		
		// fill list def fields with loaded
		loadAttributes();
	}
	
	private final View buildButtonBar() {
		LinearLayout buttonRow = uiHelper.createEmptyLayout();
		buttonRow.setLayoutParams(LayoutFactory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams lineParams = LayoutFactory.createWeightedParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.2f);

		buttonRow.addView(uiHelper.createButton("Clear",70), lineParams);
		buttonRow.addView(uiHelper.createButton("Undo",226), lineParams);
		buttonRow.addView(uiHelper.createButton("Add",95), lineParams);
		buttonRow.addView(uiHelper.createButton("Delete",90), lineParams);

		buttonRow.addView(uiHelper.createStyledButton(" ? "), lineParams );
		return buttonRow;
	}
	
	private View buildPagerBar() {
		LinearLayout strip = uiHelper.createEmptyLayout();
		strip.setGravity(Gravity.CENTER_HORIZONTAL);
		strip.setLayoutParams( LayoutFactory.createWeightedParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1 ));
		
		strip.addView(uiHelper.createButton(" < ",3876));

		// Reassigns counterLabel, replacing the TextView made in onCreate; updateCounterLabel
		// writes into this label, and the buttons 3876 and 3877 beside it page through definitions
		// in onClick.
		counterLabel = uiHelper.createLabel("  1/5  ",3973);
		strip.addView(counterLabel);

		strip.addView(uiHelper.createButton(" > ",3877));
		
		return strip;
	}

	private void resetAttributeFields() {
		// Moves each attribute spinner to its first option; used by Clear and when no definition
		// can be shown, and nothing is stored until a commit.
		liftPickers[3].selectFirst();
		liftPickers[4].selectFirst();
		liftPickers[5].selectFirst();
		liftPickers[6].selectFirst();
	}

	// populate name spinner
	void reloadLiftNames() {
		// The positions in this name spinner are what onItemSelected later passes to selectLift.
		liftPickers[1].clearItems();
		if(group.getLiftCount()>0 ) {
			Iterator iterator = group.getLifts().iterator();
			while(iterator.hasNext()) liftPickers[1].addItem( ((Lift) iterator.next()).getName() );
			liftPickers[1].selectFirst();
		}
		// Runs even when the group has no lifts, so the attribute spinners are reset and the
		// counter updated.
		loadLiftDefs(0);
	}

	// populate attribute option spinners
	private void loadAttributes() {
		uiHelper.logDebug( "LiftAttrActivity", false,"loadAttributes");
		// The spinners show the copy taken into attrsBuffer, which then serves as the values
		// commitPendingChanges writes over.
		if( group.getLiftCount() > 0 && group.hasSelection() && group.getSelectedLift().hasDefinition() ) { 
			ExerciseInfo select = group.getSelectedLift().getAttributes();
			attrsBuffer.copyFrom( select );
			liftPickers[3].selectItem(attrsBuffer.getFirstAttribute());
			liftPickers[4].selectItem(attrsBuffer.getSecondAttribute());
			liftPickers[5].selectItem(attrsBuffer.getThirdAttribute());
			liftPickers[6].selectItem(attrsBuffer.getFourthAttribute());
		} else resetAttributeFields();
		
		updateCounterLabel();
	}

	// store changed attributes of the selected lift definition if required
	private boolean commitPendingChanges() {
		
		// Returns true with nothing stored when no definition is selected, or when the group, name
		// or first attribute spinner has no selection.
		if(	group.getLiftCount() ==0	||
					!group.hasSelection() ||
					group.getSelectedLift().getDefinitionCount()==0 || 
					!group.getSelectedLift().hasDefinition() ||
					(liftPickers[0].getSelectedIndex() == -1  || liftPickers[1].getSelectedIndex()==-1 || liftPickers[3].getSelectedIndex() ==-1) ) {
			uiHelper.logDebug( "LiftAttrActivity", false,"No need to unload");
			return true;
		}
		boolean changed=false;

		// f covers slots 3 to 6, and f-3 gives the attribute index 0 to 3 and its LiftType, which
		// turns the spinner's text into a value; changed becomes true if isUpdated reports true
		// after any of the four writes.
		for(int f=3; f < 7;f++) { //(attr spinners) 
			attrsBuffer.setAttribute(f-3, pickerOptions[f-3].valueFor( liftPickers[f].getSelectedText()) );
			if(attrsBuffer.isUpdated()) {
				uiHelper.logDebug( "LiftAttrActivity", false,"Changed "+f);
				changed=true;
			}
		}
		
		if(changed) {
			uiHelper.logDebug( "LiftAttrActivity", false,"ATTRS CHANGEd, unloading");
			// updateDefinition returning false means the new attributes duplicate another
			// definition; this is the only path that returns false.
			if( !group.getSelectedLift().updateDefinition(attrsBuffer)) {
				uiHelper.showLongToast("Duplicate Lift. Not Updated.");
				return false;
			} else return true;
		} else {
			uiHelper.logDebug( "LiftAttrActivity", false,"NO ATTR CHANGEd, not unloading");
		}
		
		return true; // no changes made
	}

	/**
	 * Standard buttons events and prev/next paging for all selector spinners
	 */
	@Override
	public void onClick(View v) { int pickerIdx;
		switch(v.getId()) {
			case 777: // help
				openHelp("LiftNameOptions.html","Lift Name Options Editor");
				break;
			case 3876: // previous lift definition
				// previousDefinitionIndex and nextDefinitionIndex give the index to move to, and
				// loadLiftDefs selects it and reloads the spinners.
				if(group.hasSelection() && group.getSelectedLift().getDefinitionCount()>0 ) loadLiftDefs( group.getSelectedLift().previousDefinitionIndex()  );
				break;
			case 3877: // next lift definition
				if(group.hasSelection() && group.getSelectedLift().getDefinitionCount()>0 ) loadLiftDefs( group.getSelectedLift().nextDefinitionIndex() );
				break;
			case 95: // add
				uiHelper.logDebug( "LiftAttrActivity", false,"Create");
				// Add builds a definition from the selected positions of the four attribute
				// spinners; addDefinition returns false when it already exists, and on success the
				// first definition is selected and shown.
				if(group.getLiftCount() == 0) uiHelper.showLongToast("Define Lift Names before Adding Attributes");
				else if(!group.hasSelection()) uiHelper.showLongToast("Lift Not Selected");
				else if( !group.getSelectedLift().addDefinition(pickerOptionsA.valueFor(liftPickers[3].getSelectedIndex()),
								pickerOptionsB.valueFor(liftPickers[4].getSelectedIndex()),
								pickerOptionsC.valueFor(liftPickers[5].getSelectedIndex()),
								pickerOptionsD.valueFor(liftPickers[6].getSelectedIndex())) ) {
					uiHelper.showLongToast("Lift Already Defined");
				}
				else {
					loadLiftDefs(0);
				}
				break;
			case 226: // undo
				uiHelper.logDebug( "LiftAttrActivity", false,"Undo");
				if(group.getLiftCount() == 0) uiHelper.showLongToast("No Lift Names Defined to Undo");
				else if(!group.hasSelection()) uiHelper.showLongToast("Lift Not Selected");
				else if(group.getSelectedLift().getDefinitionCount()==0) uiHelper.showLongToast("No Lift Definitions Defined to Undo");
				else loadAttributes();
				break;
			case 70: // clear
				resetAttributeFields();
				break;
			case 90: // delete
				uiHelper.logDebug( "LiftAttrActivity", false,"Delete");
				if(group.getLiftCount() == 0) {
					uiHelper.showLongToast("No Lift Names Defined to Delete");
					break;
				}
				if(group.hasSelection()) {
					if(group.getSelectedLift().getDefinitionCount()==0) {
						uiHelper.showLongToast("No Lift Definitions Defined to Delete");
						break;
					}
				} else {
					uiHelper.showLongToast("No Lift NAME selection ERROR");
					break;
				}
				// A definition used by any workout day cannot be deleted; otherwise dialog 10
				// asks, and its Yes button is handled by DeleteLiftListener.
				if(appData.containsDay(group.getSelectedLift().getDefinitionId() ) ) uiHelper.showLongToast("Lift Definition In Use Can Not Be Deleted");
				else showDialog(10);
				break;
			default:
				uiHelper.logDebug( "LiftAttrActivity", false,"selectNextPrev "+ (v.getId() % 100)+" "+((v.getId()+1)/100) );
				// Paging buttons use ids one above and one below each spinner's id. Next 201 gives
				// 201 % 100 = 1 and pickerIdx 201/100 - 1 = 1. Previous 199 gives (199+1)/100 - 1 =
				// 1.
				if(v.getId() % 100 ==1) {
					pickerIdx = (v.getId()/100) - 1;
					// Moving the group or name spinner first stores pending attribute edits for
					// the definition being left; moving an attribute spinner does not.
					if(pickerIdx < 3) commitPendingChanges();
					if(liftPickers[pickerIdx].getCount() == 0) uiHelper.showLongToast(pickerIdx == 1 ? "No Lift Names Defined" : "No Lift Definitions Defined");
					else liftPickers[pickerIdx].selectNext();
				} else { // prev
					pickerIdx = ( (v.getId()+1) / 100) - 1;
					if(pickerIdx < 3) commitPendingChanges();
					if(liftPickers[pickerIdx].getCount() == 0) uiHelper.showLongToast(pickerIdx == 1 ? "No Lift Names Defined" : "No Lift Definitions Defined");
					else liftPickers[pickerIdx].selectPrevious();
				}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiHelper = new LayoutFactory(this);
		uiHelper.logDebug( "LiftAttrActivity", false,"OnCreate");
		// Slot n gets spinner id 100*(n+1) with paging buttons at id-1 and id+1, which
		// onItemSelected and the default branch of onClick rely on. Example: slot 3 uses 399, 400
		// and 401.
		int idCode = 100;
		
		liftDataStore = MuscleGroupRegistry.getInstance();
		group = liftDataStore.getGroup(0);
		
		setTitle("Lift Options Editor");

		if(uiHelper.isLandscape) {
			uiHelper.setupWeightedColumns(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.5f,
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.5f);
		} else uiHelper.setupColumns(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
		LinearLayout.LayoutParams hParams =  LayoutFactory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams hvParams = LayoutFactory.createWeightedParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		counterLabel = new TextView(this);
		for(int ctl=0; ctl < liftPickers.length; ctl++) {
			// At slot 2 the pager bar is added in place of a spinner: in the second column in
			// landscape, otherwise in the first.
			if(ctl==2) {
				if(uiHelper.isLandscape) uiHelper.secondColumn.addView(buildPagerBar());
				else uiHelper.firstColumn.addView(buildPagerBar(), LayoutFactory.defaultParams);
			}

			if(ctl < 2) {
				liftPickers[ctl] = new SpinnerControl(this, idCode-1, idCode, idCode+1, true, false);
				uiHelper.firstColumn.addView( liftPickers[ctl].getView(), hParams );
			} else if (ctl != 2) {
				liftPickers[ctl] = new SpinnerControl(this, idCode-1, idCode, idCode+1, true, false);
				if(uiHelper.isLandscape) uiHelper.secondColumn.addView( liftPickers[ctl].getView(), hvParams );
				else uiHelper.firstColumn.addView( liftPickers[ctl].getView(), hvParams );
			}
			idCode += 100;
		}

		// Only the group spinner is filled here; the name spinner is filled by reloadLiftNames
		// when a group is selected.
		liftPickers[0].replaceItems( MuscleGroupRegistry.getGroupNames() );
		liftPickers[3].replaceItems(pickerOptionsA.getOptions());
		liftPickers[4].replaceItems(pickerOptionsB.getOptions());
		liftPickers[5].replaceItems(pickerOptionsC.getOptions());
		liftPickers[6].replaceItems(pickerOptionsD.getOptions());
		if(uiHelper.isLandscape) uiHelper.secondColumn.addView(buildButtonBar());
		else uiHelper.firstColumn.addView(buildButtonBar());
		uiHelper.wrapRootInHorizontalScroll();
		setContentView(uiHelper.horizontalScroll);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		// Only id 10 is configured; any other id returns a dialog built from the empty builder.
		case 10: // confirm deleting the selected lift
			builder.setMessage("Are you sure you want to delete the selected lift?")
					   .setCancelable(false)
					   .setPositiveButton("Yes", new DeleteLiftListener(this) )
					   .setNegativeButton("No", new DismissClickListener(this) );
			break;
		}
		return builder.create();
	}


	/**
	 * not used but must be present
	 */
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	

	/**
	 * Standard OnItemSelectedListener used for putting selected spinner position and value in appropriate places
	 */
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) { 
		if(position==-1) LayoutFactory.noOp();

		else {
			switch(parent.getId()) {
				case 100: // mg (spinner 0)
					uiHelper.logDebug( "LiftAttrActivity", false, "Selected mg "+ position);
					// Commits before switching so pending edits go to the definition of the group
					// being left; the first lift of the new group is then selected and
					// reloadLiftNames refills the names and attributes.
					commitPendingChanges(); // if required
					group = liftDataStore.selectGroup(position);
				if(group.getLiftCount()>0) group.selectLift(0);
				reloadLiftNames(); // load next spinner
					break;
				case 200: // lift name (spinner 1)
					uiHelper.logDebug( "LiftAttrActivity", false, "Selected lift name "+ position);
					commitPendingChanges(); // if required
					// The first definition of the newly selected lift is chosen before
					// loadLiftDefs shows it.
					group.selectLift(position);
					if( group.getSelectedLift().getDefinitionCount()>0 ) group.getSelectedLift().selectDefinition(0);
					loadLiftDefs(0); // load attribute spinners
					updateCounterLabel();
					break;
				case 400: 
					// The first attribute spinner writes its value into attrsBuffer at once; the
					// other attribute spinners are read only when commitPendingChanges runs.
					attrsBuffer.setAttribute(0, pickerOptions[0].valueFor(position) ); break;
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
	/**
	 * Store pending attribute changes and save the lift definitions unless cancelled
	 */
	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.logDebug( "LiftAttrActivity", false,"OnPause");
		// cancelled is inherited; when set, neither the pending attributes nor the database are
		// saved.
		if(cancelled) uiHelper.logDebug( "LiftAttrActivity", false,"CANCELING NOT SAVING");
		else {
			commitPendingChanges();
			try {
				// A DatabaseException is reported in a toast, and the activity goes on to close
				// the database.
				attrRepository.ensureOpen();
				attrRepository.syncLiftDefinitions();
			} catch(DatabaseException ae) {
				uiHelper.showLongToast("Failed to save Lift Attr: "+ae.getMessage());
			}
		}
		// Runs even when cancelled or the sync failed, pairing with openDatabase in onResume.
		attrRepository.closeDatabase();
	}
	
	/**
	 * Open the lift definition store
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume, matching the close at the end of onPause.
		attrRepository.openDatabase();
		uiHelper.logDebug( "LiftAttrActivity", false,"OnResume");
	}
}
