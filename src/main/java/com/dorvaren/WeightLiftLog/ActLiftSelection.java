/*
 * Chooses which lift definitions belong to the selected workout day of the current exercise, one
 * muscle group at a time. Each row is a lift:definition pair, checked when the day's LiftManager
 * holds that definition. Clicks add or remove refs at once, but a definition whose ref is not
 * empty asks for confirmation first. Switching group saves the old group's checks and loads the
 * new group's, and pause saves them too unless Cancel has reset the selection. In test mode the
 * Order button opens the ordering screen once at least two lifts are chosen.
 */
package com.dorvaren.WeightLiftLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.dorvaren.yonkinlib.LayoutFactory;
import com.dorvaren.yonkinlib.SpinnerControl;

public class ActLiftSelection
        extends W8ActivityRoot
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancelled, such as from the order screen, refreshes the current
        // exercise's schedule and day lists.
        if (resultCode != Activity.RESULT_CANCELED) {
            this.exercise.refreshAll();
        }
    }

    /**
     * Writes every row's check state into liftManager through setSelected, keyed by the definition
     * at the same flat index. It must run before group changes, because each row index is resolved
     * through group.getLiftDef.
     */
    private void saveSelections() {
        int count = this.listView.getCount();
        LayoutFactory.logDebug("ActLiftSelection", false, "unloadLifts "
                + this.group.getGroupName() + " " + count);

        for (int i = 0; i < count; i++) {
            this.liftManager.setSelected(this.group.getLiftDef(i).getLocalId(),
                    this.listView.isItemChecked(i));
        }
    }

    /**
     * Lists definitions lift by lift: a lift "A" with definitions "x" and "y" gives row 0 "A:x"
     * and row 1 "A:y". Each row is checked when liftManager already contains that definition. The
     * running count is the flat row index that onItemClick and saveSelections pass to getLiftDef.
     */
    private void loadSelections() {
        LayoutFactory.logDebug("ActLiftSelection", false, "loadLifts "
                + this.group.getGroupName());
        this.adapter.clear();
        int count = 0;

        for (Lift lift : group.getLifts()) {
            for (ExerciseInfo info : lift.getDefinitions()) {
                adapter
                        .add(lift.getName() + ":" + info.getName());
                this.listView.setItemChecked(count, this.liftManager.containsLift(info
                        .getLocalId()));
                count++;
            }
        }
    }

    @Override
    public void onClick(View button) {
        // 30 and 50 step the spinner back and forward; 40, the spinner control's middle id, is
        // accepted and ignored.
        switch (button.getId()) {
            case 777:
                openHelp("liftselection.html", "Lift Select");
                break;
            case 30:
                this.spinnerControl.selectPrevious();
                break;
            case 40:
                break;
            case 50:
                this.spinnerControl.selectNext();
                break;
            case 52: // clear lifts for group

                // clearLiftsFor returns the number of lifts it kept, and any non-zero count is
                // reported. The list and title are then reloaded to show what remains.
                int leftLifts = this.liftManager.clearLiftsFor(this.group);
                if (leftLifts > 0) {
                    this.layoutFactory.showLongToast(leftLifts
                            + " NOT Cleared Because Have Set Records");
                }
                loadSelections();
                updateTitle();
                break;
            case 227:
                // cancelRequested stops onPause from writing the checks back after resetSelection.
                this.cancelRequested = true;
                this.liftManager.resetSelection();
                cancelActivity();

                break;
            case 10:
                // Outside test mode this button only shows premium dialog 22. In test mode, 0 or 1
                // lifts give a warning, and 2 or more open ActLiftOrder with request code 5; a
                // result that is not cancelled then refreshes the exercise in onActivityResult.
                if (!this.testMode) {
                    showDialog(22);
                    return;
                }
                LayoutFactory.logDebug("ActLiftSelection", false, "LIFT COUNT "
                        + this.liftManager.size());
                if (this.liftManager.size() == 0) {
                    this.layoutFactory.showLongToast("Select Lifts Before Ordering.");
                } else if (this.liftManager.size() == 1) {
                    this.layoutFactory.showLongToast("Select at least 2 lifts before ordering.");
                } else {
                    LayoutFactory.logDebug("ActLiftSelection", false, "ordering");
                    startActivityByName(ActLiftOrder.class.getName(),
                            5);
                }
                break;
            default:
                LayoutFactory.logDebug("ActLiftSelection", false, "unkonw click");
                break;
        }

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutFactory
                .logDebug(
                        "ActLiftSelection", false,
                        "oncreate savedInstanceState "
                                + (savedInstanceState == null ? "NULL"
                                : "NOT NULL"));

        this.cancelRequested = false;
        this.groupRegistry = MuscleGroupRegistry.getInstance();
        // Starts on group 0. loadSelections is not called in onCreate; rows appear through
        // onItemSelected or Clear.
        this.group = MuscleGroupRegistry.getGroup(0);
        this.exercise = WorkoutManager.getInstance().getCurrent();
        this.workoutDay = this.exercise.getDateManager().getSelected();
        // The day's lift selection is dropped, and its lifts kept for Cancel, before liftManager is taken.
        this.workoutDay.clearLifts();
        this.liftManager = this.workoutDay.getLifts();
        this.layoutFactory = new LayoutFactory(this);
        this.layoutBuilder = this.layoutFactory;

        this.layoutFactory.resetRootLayout();

        updateTitle();

        LinearLayout mainLayout = layoutFactory.createVerticalLayout();
        mainLayout.setLayoutParams(LayoutFactory.createParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        // Row 1: help, order, clear and cancel buttons

        final LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setLayoutParams(LayoutFactory.createParams(
                LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        buttonLayout.addView(layoutFactory.createStyledButton(" ? "), LayoutFactory.createWeightedParams(0, LayoutParams.WRAP_CONTENT, 0.16f));

        // With width 0 the weights share the row: 0.16 for help plus 0.28 for each of the three
        // buttons, 1.0 in total.
        final LinearLayout.LayoutParams buttonParams = LayoutFactory.createWeightedParams(
                0, LayoutParams.WRAP_CONTENT, .28f);

        buttonLayout.addView(layoutFactory.createButton("Order", 10), buttonParams);
        buttonLayout.addView(layoutFactory.createButton("Clear", 52), buttonParams);
        buttonLayout.addView(layoutFactory.createButton("Cancel", 227), buttonParams);

        //finalize mainLayout
        mainLayout.addView(buttonLayout);

        // muscle group spinner with previous and next buttons

        this.spinnerControl = new SpinnerControl(this, 30,
                40, 50, true, false);
        this.spinnerControl.replaceItems(MuscleGroupRegistry.getGroupNames());
        mainLayout.addView(this.spinnerControl.getView(), new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutFactory
                .logDebug("ActLiftSelection", false, "buildListView()");

        this.listView = new ListView(this);
        this.listView.setId(87298);
        this.listView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.listView.setVerticalFadingEdgeEnabled(true);
        this.listView.setVerticalScrollBarEnabled(true);
        this.listView.setOnItemClickListener(this);
        this.adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice);
        this.listView.setAdapter(this.adapter);
        this.listView.setItemsCanFocus(false);
        // Multiple choice lets each definition be toggled on its own; the check states are what
        // saveSelections and onItemClick read.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mainLayout.addView(this.listView);

        //finalize root
        layoutFactory.rootLayout.addView(mainLayout);

        updateTitle();
        layoutFactory.wrapRootInHorizontalScroll();
        this.setContentView(layoutFactory.horizontalScroll);

    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        // Id 22 is the premium dialog shown by Order. Any other id, which here is 0 from
        // onItemClick, asks for confirmation before removing a lift that has set data.
        if (id == 22) {

            return createPremiumDialog(this);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            return builder
                    .setMessage("Selected lift has set data. Delete?")
                    .setTitle("Confirm Lift Delete")
                    .setPositiveButton("OK",
                            new LiftSelectConfirmListener(this))
                    .setNegativeButton("Cancel",
                            new LiftSelectCheckListener(this)).create();
        }

    }

    final void updateTitle() {
        // Builds "<count> Lifts <exercise name> <day date>"; with three lifts chosen it starts "3
        // Lifts ". It is refreshed after row clicks and Clear so the count follows liftManager.
        this.setTitle(this.liftManager.size() + " Lifts "
                + this.exercise.getName() + " "
                + this.workoutDay.getDateForDisplay().formatDateTime());
    }

    @Override
    public void onItemClick(AdapterView parent, final View v, int position,
                            long id) {
        LayoutFactory
                .logDebug(
                        "ActLiftSelection", false,
                        "onItemClick " + position + " " + id
                                + " "
                                + parent.getItemAtPosition(0).getClass().getSimpleName());

        // The clicked position is not used; every row is compared with liftManager, so one pass
        // reconciles all the checks of the group.
        for (int index = 0; index < this.listView.getCount(); index++) {
            boolean isChecked = this.listView.isItemChecked(index);
            ExerciseInfo info = this.group.getLiftDef(index);
            if (isChecked == false) {
                if (this.liftManager.containsLift(info.getLocalId())) {
                    // An unchecked definition whose ref is not empty is not removed here: its row
                    // goes to pendingIndex and dialog 0 decides. The return leaves later rows
                    // unreconciled and the title unrefreshed for this click.
                    if (!this.liftManager.findRef(info.getLocalId()).isEmpty()) {
                        this.pendingIndex = index;
                        showDialog(0);
                        return;
                    }
                    this.liftManager.removeLift(info.getLocalId());
                }
            } else if (!this.liftManager.containsLift(info
                    .getLocalId())) {
                // A newly checked definition gets a fresh ExerciseRef. Rows that are already
                // present are skipped, so repeated clicks add no duplicates.
                this.liftManager.addRef(new ExerciseRef(info.getLocalId()));
            }
        }
        updateTitle();
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {

        LayoutFactory.logDebug("ActLiftSelection", false,
                "Selected spin " + position);
        // The old group's checks are saved while group and the rows still belong to it; only then
        // is the new group selected and its rows loaded.
        saveSelections();
        this.group = this.groupRegistry.selectGroup(position);
        loadSelections();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        LayoutFactory.logDebug("ActLiftSelection", false, "OnPause isFinishing() "
                + isFinishing());
        // On any exit except Cancel the current group's checks are saved; other groups were saved
        // when the spinner left them.
        if (this.cancelRequested == false) {
            saveSelections();
        }
    }

    ListView listView; // list view to contain lifts for muscle group
    private Exercise exercise;
    private WorkoutDay workoutDay;
    LiftManager liftManager;
    private ArrayAdapter adapter;
    private MuscleGroupRegistry groupRegistry; // registry of muscle groups
    private SpinnerControl spinnerControl;
    MuscleGroup group;
    private LayoutFactory layoutFactory;
    /**
     * Row whose removal is waiting on dialog 0; it is set only in onItemClick.
     */
    int pendingIndex;
    private boolean cancelRequested = false;

}
