/*
 * Lets the user rename, add and delete the lifts of one muscle group at a time, with the group
 * chosen through a spinner that has previous and next buttons. The group's lift names fill a
 * single-choice list. Picking a row copies that lift into the working copy `lift` and puts its
 * name in the edit field. Edits go back through updateLift, which runs before a row or group
 * switch and on pause, so a rename is applied to the lift it was typed for. The database is opened
 * on resume and closed on pause, and the lift registry is synced on pause unless the activity was
 * cancelled.
 */
package com.dorvaren.WeightLiftLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.dorvaren.yonkinlib.LayoutFactory;
import com.dorvaren.yonkinlib.SpinnerControl;

public class ActLiftNameReg
        extends W8ActivityRoot
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private final WorkoutManager workoutManager = WorkoutManager.getInstance();
    private final WorkoutDatabase database = WorkoutDatabase.getInstance();
    private MuscleGroupRegistry groupRegistry;
    private SpinnerControl groupSpinner; // control to hold muscle groups list spinner

    /**
     * Group currently shown in the list; each spinner selection replaces it, and every lift
     * operation in this activity goes through it.
     */
    MuscleGroup group;
    ListView listView;
    /**
     * Holds the group's lift names in getLifts order, so a row position matches the lift index
     * that selectLift, getSelectedIndex and setItemChecked use.
     */
    private ArrayAdapter adapter;
    EditText nameField;
    /**
     * Working copy of the selected lift. onItemClick and Add copy the group's lift into it,
     * updateLift writes the trimmed field text into it before handing it to modifySelectedLift,
     * and Undo restores the field from it.
     */
    private final Lift lift = new Lift();

    private LayoutFactory layoutFactory;

    /**
     * Stores the new list and adapter in fields and routes row clicks to this activity; it runs
     * once in onCreate and must come before any loadLiftList call, which fills the adapter.
     */
    private View buildListView() {
        listView = new ListView(this);
        listView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1f));
        listView.setHorizontalScrollBarEnabled(true);
        listView.setHorizontalFadingEdgeEnabled(true);
        listView.setOnItemClickListener(this);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return listView;
    }

    /**
     * Returns true only when modifySelectedLift returns 4, which onItemClick takes as the cue to
     * reload the list. With no selection, or with any other code, it returns false after at most a
     * log line; code 3 returns false without logging.
     */
    private boolean updateLift() {
        LayoutFactory.logDebug("ActLiftNameReg", false, "updateLift");

        if (!group.hasSelection()) {
            LayoutFactory.logDebug("ActLiftNameReg", false,
                    "No lift selected");
        } else {
            // The text is trimmed here, so surrounding spaces never reach modifySelectedLift: "
            // Squat " is passed as "Squat".
            lift.setName(nameField.getText().toString().trim());
            LayoutFactory.logDebug("ActLiftNameReg", false,
                    "unloadModifiedLift: " + lift.getName());
            switch (group.modifySelectedLift(lift)) {
                case 1:
                    LayoutFactory.logDebug("ActLiftNameReg", false,
                            "No Lift is Selected to Update");

                    break;
                case 2:
                    LayoutFactory.logDebug("ActLiftNameReg", false,
                            "Lift can't be blank");
                    break;
                case 3:
                    break;
                case 4:
                    return true;
                default:
                    LayoutFactory.logDebug("ActLiftNameReg", false,
                            "Lift unchanged");
                    break;
            }
        }
        return false;
    }

    /**
     * Rebuilds the adapter from scratch in getLifts order and checks no row itself, so callers
     * that need a checked row set it afterwards.
     */
    final void loadLiftList() {
        LayoutFactory.logDebug("ActLiftNameReg", false, "loadliftlist");
        adapter.clear();
        for (Lift lift : group.getLifts()) {
            adapter.add(lift.getName());
        }
    }

    // Selects the only lift of the group, or clears the name field, when no lift is selected.
    static void resetLiftSelection(ActLiftNameReg reg) {
        if (!reg.group.hasSelection()) {
            if (reg.group.getLiftCount() == 1) {
                LayoutFactory.logDebug("ActLiftNameReg", false, "Seelcting first");
                reg.listView.setItemChecked(0, true);
                // onItemClick selects by id, not position, so passing id 0 picks the single lift;
                // the null views are not used there.
                reg.onItemClick(null, null, 0, 0L);
            } else {
                reg.nameField.setText("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result is acted on, and only by logging it.
        if (resultCode == Activity.RESULT_CANCELED) {
            LayoutFactory.logDebug("ActLiftNameReg", false,
                    "Canceled lift selection.");
        }
    }

    @Override
    public void onClick(View button) {
        // 30 and 40 are the NEXT and PREV ids handed to the spinner control; 70, 90, 95 and 226
        // are the buttons built in onCreate.
        switch (button.getId()) {
            case 30:
                LayoutFactory.logDebug("ActLiftNameReg", false, "NEXT");
                // The pending rename is saved before the spinner moves, while group still refers
                // to the current group. NEXT on the last group wraps round to the first.
                updateLift();
                if (groupRegistry.isLastGroup()) {
                    groupSpinner.selectFirst();
                } else {
                    groupSpinner.selectNext();
                }
                listView.clearChoices();
                break;
            case 40:
                LayoutFactory.logDebug("ActLiftNameReg", false, "PREV");
                updateLift();
                // PREV mirrors NEXT: from the first group it wraps to the last.
                if (groupRegistry.isFirstGroup()) {
                    groupSpinner.selectLast();
                } else {
                    groupSpinner.selectPrevious();
                }
                listView.clearChoices();
                break;
            case 70:
                LayoutFactory.logDebug("ActLiftNameReg", false, "Clear");
                // Only the field is cleared; the lift keeps its name until a later updateLift
                // hands the blank text to modifySelectedLift.
                nameField.setText("");
                break;
            case 777:
                openHelp("liftName.html", "Lift Name Editor");
                break;
            case 90:
                if (!group.hasSelection()) {
                    layoutFactory.showLongToast("Select Lift To Delete");
                } else {
                    LayoutFactory.logDebug("ActLiftNameReg", false, "Checking liftid " + group.getSelectedLift().getId());
                    // A lift used by any workout day cannot be deleted. Otherwise the delete asks
                    // for confirmation through dialog 10.
                    // Workout days key lifts by definition, so every definition of the lift is checked.
                    boolean inUse = false;
                    for (ExerciseInfo def : group.getSelectedLift().getDefinitions()) {
                        inUse |= WorkoutManager.containsDay(def.getLocalId());
                    }
                    if (inUse) {
                        layoutFactory.showLongToast("Lift '" + group.getSelectedLift().getName() + "' in Use Can Not Be Deleted");
                    } else {
                        // The delete itself is left to the Yes listener that onCreateDialog
                        // attaches for id 10.
                        showDialog(10);
                    }
                }
                break;
            case 226:
                LayoutFactory.logDebug("ActLiftNameReg", false, "Undo");
                if (!group.hasSelection()) {
                    layoutFactory.showLongToast("No Lift Selected");
                } else {
                    // Restores the name held by the working copy, which is the name from the last
                    // row pick, Add or updateLift call.
                    nameField.setText(lift.getName());
                }
                break;
            case 95:
                LayoutFactory.logDebug("ActLiftNameReg", false, "Create");
                // Unlike updateLift, the text is passed to addLiftByName untrimmed.
                String liftName = nameField.getText().toString();
                // Result 0: the list is reloaded, the new selected lift is copied into the working
                // copy, its row at getSelectedIndex is checked and its name is shown. Result 1
                // only warns. Result 2 warns and puts the working copy's name back in the field.
                // Any other result does nothing.
                switch (group.addLiftByName(liftName)) {
                    case 0:
                        loadLiftList();
                        lift.copyFrom(group.getSelectedLift());
                        listView.setItemChecked(group.getSelectedIndex(),
                                true);
                        nameField.setText(lift.getName());
                        break;
                    case 1:
                        layoutFactory.showLongToast("Lift Name May Not Be Blank");
                        break;
                    case 2:
                        layoutFactory.showLongToast("Lift '" + liftName
                                + "' Already Defined");
                        nameField.setText(lift.getName());
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutFactory = new LayoutFactory(this);
        LayoutFactory.logDebug("ActLiftNameReg", false, "OnCreate");
        setTitle("Lift Name Registry");

        // Landscape builds two weighted columns: buttons go in the first, and the spinner, list
        // and field go in the second. Portrait stacks the spinner, list, field and a button row in
        // the root.
        if (layoutFactory.isLandscape) {
            layoutFactory.setupWeightedColumns(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
        } else {
            layoutFactory.resetRootVertical();
        }

        //WIDE LAYOUT
        if (layoutFactory.isLandscape) {
            //COLUMN 2
            groupSpinner = new SpinnerControl(this, 40,
                    20,
                    30,
                    false, false);
            layoutFactory.secondColumn.addView(groupSpinner.getView());
            layoutFactory.secondColumn.addView(buildListView(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        } else {
            //COLUMN 1
            groupSpinner = new SpinnerControl(this, 40,
                    20,
                    30,
                    false, false);
            layoutFactory.rootLayout.addView(groupSpinner.getView());
            layoutFactory.rootLayout.addView(this.buildListView(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        nameField = new EditText(this);
        nameField.setLines(1);
        // Names are capped at 16 characters before ControlCharFilter runs. The array is the field
        // declared at the end of the class, which is already allocated when onCreate runs.
        filters[0] = new InputFilter.LengthFilter(16);
        filters[1] = new ControlCharFilter(this);
        nameField.setFilters(filters);
        if (layoutFactory.isLandscape) {
            layoutFactory.secondColumn.addView(nameField, params);
        } else {
            layoutFactory.rootLayout.addView(nameField, params);
        }

        if (layoutFactory.isLandscape) {
            LinearLayout linearLayout = layoutFactory.createPlainLayout();
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.BOTTOM);
            final LayoutParams params2 = LayoutFactory.createWeightedParams(LayoutParams.FILL_PARENT,
                    0, .2f);
            linearLayout.addView(layoutFactory.createStyledButton(" ? "), params2);
            linearLayout.addView(layoutFactory.createButton("Undo", 226), params2);
            linearLayout.addView(layoutFactory.createButton("Delete", 90),params2);
            linearLayout.addView(layoutFactory.createButton("Clear", 70), params2);
            linearLayout.addView(layoutFactory.createButton("Add", 95), params2);
            layoutFactory.firstColumn.addView(linearLayout, LayoutFactory.createWeightedParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT, 1f));
        } else {
            // Row 3: Add, Clear, Undo, Delete and help buttons

            LinearLayout linearLayout = layoutFactory.createPlainLayout();
            final LayoutParams buttonTableRow2Params = LayoutFactory.createWeightedParams(0,
                    LayoutParams.WRAP_CONTENT, .2f);
            linearLayout.addView(layoutFactory.createButton("Add", 95),buttonTableRow2Params);
            linearLayout.addView(layoutFactory.createButton("Clear", 70),buttonTableRow2Params);
            linearLayout.addView(layoutFactory.createButton("Undo", 226),buttonTableRow2Params);
            linearLayout.addView(layoutFactory.createButton("Delete", 90),buttonTableRow2Params);
            linearLayout.addView(layoutFactory.createStyledButton(" ? "),buttonTableRow2Params);
            layoutFactory.rootLayout.addView(linearLayout, LayoutFactory.createWeightedParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 0));
        }

        // Starts on group 0 with its first lift, if it has one, copied into the working copy. The
        // list itself is filled only in onItemSelected, not here.
        groupRegistry = MuscleGroupRegistry.getInstance();
        group = MuscleGroupRegistry.getGroup(0);
        group = groupRegistry.selectGroup(0);
        // The getLiftCount guard means an empty group 0 leaves the working copy as constructed and
        // nothing selected.
        if (group.getLiftCount() > 0) lift.copyFrom(group.selectLift(0));

        groupSpinner.clearItems();
        groupSpinner.addItems(MuscleGroupRegistry.getGroupNames());

        this.setContentView(layoutFactory.wrapRootInHorizontalScroll());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The body is empty and super is not called, so the framework saves no view state for this
        // activity.
        ;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
            case 10:
                // Only id 10 gets a message and buttons; any other id yields a dialog from an
                // empty builder. setCancelable(false) means the Back key cannot dismiss it, so Yes
                // or No must be chosen.
                builder.setMessage(
                        "Are you sure you want to delete the selected lift name and definitions?")
                        .setCancelable(false).setPositiveButton("Yes",
                        new LiftNameResetListener(this))
                        .setNegativeButton("No",
                                new LiftNameCancelListener(this));
                break;

        }

        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView parent, final View v, int position,
                            long id) {
        LayoutFactory.logDebug("ActLiftNameReg", false, "onItemClick " + id);
        // A lift that is already selected has its edited name saved before the switch. When that
        // save returns true, the list is reloaded so its row shows the new name.
        if (group.hasSelection()) {
            LayoutFactory.logDebug("ActLiftNameReg", false, "lift is Selected");
            if (updateLift()) {
                loadLiftList();
            }
        }
        // Selection is by id. For an ArrayAdapter the id equals the position, and the synthetic
        // calls pass 0.
        lift.copyFrom(group.selectLift((int) id));
        nameField.setText(lift.getName());
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        LayoutFactory
                .logDebug("ActLiftNameReg", false,
                        "Mg Spinner: Selected item " + position + " " + id
                                + " " + parent.getId());

        // Saves the pending rename while group still refers to the previous group. Doing it after
        // the switch would write the field text into the new group's selected lift.
        updateLift();

        group = groupRegistry.selectGroup(position);
        // Clearing first means the one-lift auto-pick below finds no selection in onItemClick and
        // skips updateLift, so the old field text is not applied to the new group's lift.
        group.clearSelection();
        loadLiftList();
        // A group with exactly one lift gets it checked and loaded into the field; a group with
        // zero or several lifts gets an empty field and no pick.
        if (group.getLiftCount() == 1) {
            LayoutFactory.logDebug("ActLiftNameReg", false, "Seelcting first");
            listView.setItemChecked(0, true);
            onItemClick(null, null, 0, 0);
        } else {
            nameField.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        LayoutFactory.logDebug("ActLiftNameReg", false, "OnPause");
        // The pending rename goes into the group first, so the registry sync below includes it.
        updateLift();
        // cancelled comes from W8ActivityRoot; when it is set the registry is not synced and the
        // database is only closed.
        if (this.cancelled) {
            LayoutFactory.logDebug("ActLiftNameReg", false, "CANCELING NOT SAVING");
            this.database.closeDatabase();
        } else {
            try {
                this.database.ensureOpen();
                this.database.syncLiftRegistry();
            } catch (DatabaseException e) {
                this.layoutFactory.showLongToast("Failed to save Lift Reg: " + e.getMessage());
            } finally {
                // The database is closed whether or not the sync threw, which pairs with
                // openDatabase in onResume.
                this.database.closeDatabase();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume because onPause closes it on every path.
        this.database.openDatabase();
        LayoutFactory.logDebug("ActLiftNameReg", false, "OnResume");
    }

    /**
     * Two slots, filled in onCreate with the 16-character length limit and then the
     * control-character filter.
     */
    private final InputFilter[] filters = new InputFilter[2];

}
