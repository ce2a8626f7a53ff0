/*
 * Reorders the lifts of the selected workout day of the current exercise. The day's LiftManager
 * loads its stored order on create, and the list shows one described row per entry. The Up and
 * Down buttons move the clicked row through moveUp and moveDown and refill the list, with
 * selectedPosition following the moved lift. The new order is saved on pause unless Cancel has
 * discarded the changes first.
 */
package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaren.yonkinlib.LayoutFactory;

public class ActLiftOrder
        extends W8ActivityRoot
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView label;
    private ListView listView;
    private boolean cancelRequested = false;
    private ArrayAdapter adapter;
    private LiftManager liftManager;
    private WorkoutDay workoutDay;
    private Exercise exercise;
    private WorkoutManager workoutManager;
    /**
     * Row chosen for Up and Down. It is -1 until a row is clicked, and after each successful move
     * it shifts with the lift.
     */
    private int selectedPosition = -1;

    private LayoutFactory layoutFactory;
    /**
     * Result of the last Up or Down. While it is true, the next row click only resets it and
     * leaves the label unchanged.
     */
    private boolean moved = false;

    private MuscleGroupRegistry groupRegistry;

    private void populateList() {

        adapter.clear();
        // Rows follow getEntries order, so a row index is the position passed to moveUp and
        // moveDown.
        for (ExerciseRef ref : liftManager.getEntries()) {

            adapter.add(MuscleGroupRegistry.describeLift(ref.getLiftDefId()));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(final View button) {
        int rowIndex;
        // 20 is Up, 30 is Down, 2000 is Cancel and 777 is help; any other id is read as an encoded
        // row move.
        switch (button.getId()) {
            case 777:
                openHelp("liftOrder.html", "Lift Order");
                populateList();
                break;
            case 2000:
                // Setting cancelRequested to true stops onPause from calling saveOrder, so the discarded
                // order is not written back.
                liftManager.discardChanges();
                cancelRequested = true;
                cancelActivity();
                populateList();
                break;
            case 30:
                if (selectedPosition != -1) {
                    moved = liftManager.moveDown(selectedPosition);
                    if (moved) {
                        // The selection follows the lift: if the lift at row 2 moves down it ends
                        // at row 3, so selectedPosition becomes 3 and that row is checked. A
                        // failed move leaves selectedPosition as it was.
                        selectedPosition++;
                        populateList();
                        listView.setItemChecked(selectedPosition,
                                true);
                    }
                    populateList();
                } else {
                    layoutFactory.showLongToast("Select Lift Before Changing Order");
                }
                break;
            case 20:
                if (selectedPosition != -1) {
                    moved = liftManager.moveUp(selectedPosition);
                    if (moved) {
                        // The same happens upward: a successful move from row 2 leaves
                        // selectedPosition at 1.
                        selectedPosition--;
                        populateList();
                        listView.setItemChecked(
                                selectedPosition, true);
                    }
                    populateList();
                } else {
                    layoutFactory.showLongToast("Select Lift Before Changing Order");
                }
                break;
            default:
                // The row is id / 2; an even id moves it down and an odd id moves it up. For
                // example, id 7 moves row 3 up and id 6 moves row 3 down. This path changes
                // neither selectedPosition nor moved.
                rowIndex = button.getId() / 2;
                if (button.getId() % 2 == 0) {
                    this.liftManager.moveDown(rowIndex);
                } else {
                    this.liftManager.moveUp(rowIndex);
                }
                populateList();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutFactory = new LayoutFactory(this);

        setTitle("Lift Ordering");
        this.cancelRequested = false;
        workoutManager = WorkoutManager.getInstance();
        exercise = workoutManager.getCurrent();
        // Moves act on this day's LiftManager, which onPause saves or Cancel discards.
        workoutDay = exercise.getDateManager().getSelected();
        this.liftManager = workoutDay.getLifts();
        this.groupRegistry = MuscleGroupRegistry.getInstance();

        // The order must be loaded before populateList reads getEntries.
        this.liftManager.loadOrder();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

        //Add help button and cancel button
        RelativeLayout buttonLayout = new RelativeLayout(this);
        buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // Help sits top-left with a left margin, Cancel sits top-right, and the Up/Down pair is
        // centred between them along the top.
        RelativeLayout.LayoutParams buttonParams = LayoutFactory.createRelativeParams();
        buttonParams.setMargins(LayoutFactory.dpValues[8], LayoutFactory.dpValues[0], LayoutFactory.dpValues[0], LayoutFactory.dpValues[0]);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonLayout.addView(layoutFactory.createStyledButton(" ? "), buttonParams);

        buttonParams = LayoutFactory.createRelativeParams();
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonLayout.addView(layoutFactory.createButton("Cancel", 2000), buttonParams);


        //Add up and down buttons
        LinearLayout movementButtonLayout = new LinearLayout(this);
        movementButtonLayout.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams marginParams = LayoutFactory.createMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                8, 0, 8, 0);
        RelativeLayout.LayoutParams layoutParams = LayoutFactory.createRelativeParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        movementButtonLayout.addView(layoutFactory.createButton(" Up ", 20), marginParams);
        movementButtonLayout.addView(layoutFactory.createButton("Down", 30), marginParams);
        layoutParams = LayoutFactory.createRelativeParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonLayout.addView(movementButtonLayout, layoutParams);

        //Add to root
        root.addView(buttonLayout);

        label = new TextView(this);
        label.setGravity(Gravity.LEFT);
        // Shows the description of the last clicked row and reads the placeholder until a row is
        // clicked.
        label.setText("<No Lift Selected>");
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setId(10);
        root.addView(label);

        this.listView = new ListView(this);
        this.listView.setId(837612);
        listView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1));
        listView.setHorizontalScrollBarEnabled(true);
        listView.setHorizontalFadingEdgeEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        root.addView(listView);

        populateList();

        setContentView(layoutFactory.wrapInHorizontalScroll(root));
    }

    @Override
    public void onItemClick(AdapterView parent, final View v, int position,
                            long id) {
        // The stored position also indexes getEntries for the label, which matches because
        // populateList adds rows in getEntries order.
        this.selectedPosition = position;
        if (this.moved) {
            this.moved = false;
        } else {
            label.setText(MuscleGroupRegistry.describeLift(this.liftManager.getEntries().get(position).getLiftDefId()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LayoutFactory.logDebug("LiftOrderActivity", false, "OnPause");
        // Leaving by any route other than Cancel, including Back, saves the current order.
        if (!this.cancelRequested) {
            this.liftManager.saveOrder();
        }

    }

}
