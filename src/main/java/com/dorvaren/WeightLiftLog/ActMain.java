/*
 * Runs the app's main screen. It shows a routine spinner with previous/next buttons, start and end
 * date buttons, a CalendarPicker chart, and buttons and menu items that open the other activities
 * under numeric request codes. Choosing a spinner entry either shows one routine, colouring chart
 * days from its date manager, or, on the trailing "<All Routines>" entry, merges every routine's
 * schedules through the chart's ScheduleOccurrenceSorter and highlights each occurrence. Day taps
 * arrive through the CalendarListener callbacks and lead to workout entry, lift selection or a
 * toast naming that day's workouts. onResume opens or reloads WorkoutDatabase and refills the
 * spinner; onPause closes it and, when finishing, saves timers and signals the backup service.
 */
package com.dorvaren.WeightLiftLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.LayoutFactory;
import com.dorvaren.yonkinlib.SpinnerControl;

import java.util.ArrayList;
import java.util.Comparator;

public class ActMain extends W8ActivityRoot implements View.OnClickListener, AdapterView.OnItemSelectedListener, CalendarListener, Comparator {
    private static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    final static Object[] backupLock = {};

    private ArrayAdapter routineAdapter;
    private CalendarPicker chartView;
    Button startButton, endButton;
    private Spinner routineSpinner;
    /**
     * Static, so the chart range survives activity instances; redrawChart passes it and rangeEnd
     * to the chart's align calls and then uses both as the bounds for markDaysInRange.
     */
    private static CalendarDate rangeStart = new CalendarDate();
    private static CalendarDate rangeEnd = new CalendarDate();
    private final String appName = "WeightLiftLog";
    private WorkoutManager routines = null;
    private final String loadFailMessage = "Err 26:Workout Load Fail: ";
    private String demoFailMessage = "Err 28:Demo Install Fail: ";
    private final ArrayList routineNames = new ArrayList();
    /**
     * Holds the sorted occurrences from the last drawAllRoutines pass; onDateSelected reads its
     * first UserProfile.getOccurrenceCount() entries, so it is only meaningful after an
     * all-routines draw.
     */
    private ArrayList scheduledWorkouts = new ArrayList();
    private BackupManager backupManager;
    private WorkoutDatabase database = WorkoutDatabase.getInstance();
    /**
     * Scratch dates reused by the start and end button handlers, which fill them through fillStart
     * and fillEnd before moving the chart's selection.
     */
    private final CalendarDate calendarStart = new CalendarDate(), calendarEnd = new CalendarDate();
    public static boolean active = true;

    /**
     * Does nothing; the OK button of the demo-failure dialog (id 25) calls it, and releaseHook is
     * likewise wired to that dialog's Cancel button.
     */
    public static void resetHook() {}

    public static void releaseHook() {}

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        layoutBuilder = new LayoutFactory(this);
        // This is a static field, so the colour applies to every SpinnerControl in the process,
        // not just this screen.
        SpinnerControl.defaultColor = this.getResources().getColor(R.color.tblbg);
        // The day table is initialised here, before the CalendarPicker and any date buttons are
        // built.
        CalendarDate.initDayTable();
        backupManager = new BackupManager(ActMain.this);
        // setup in memory structure to hold routines
        routines = WorkoutManager.getInstance();
        // Landscape columns wrap their width and fill the height, with the root itself wrap-sized;
        // portrait columns fill the width and wrap their height.
        if (layoutBuilder.isLandscape) {
            layoutBuilder.setupColumns(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutBuilder.rootLayout.setLayoutParams(LayoutFactory.wrapWrapParams);
        } else {
            layoutBuilder.setupColumns(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //////////////////////////////////////////////
        // add 1st column elements.
        layoutBuilder.firstColumn.addView(buildRoutineBar()); // add spinner
        // The routine bar goes above the duration row in the first column, and the chart fills the
        // second column.
        layoutBuilder.firstColumn.addView(buildDurationView());

        // add CalendarPicker
        chartView = new CalendarPicker(ActMain.this);
        // Blue is the single-routine mode and yellow the all-routines mode. Every path that
        // switches mode resets this colour.
        chartView.getModel().setColor(Color.BLUE); // default color
        layoutBuilder.secondColumn.addView(chartView.getContainer());

        RelativeLayout row = new RelativeLayout(this);
        RelativeLayout.LayoutParams rowParams = LayoutFactory.createRelativeParams();

        // Landscape puts only the Editor (26) and help (25) buttons in the first column; portrait
        // builds a relative row under the chart with Lift Names (235), Lift Options (240), Routine
        // Editor and help. onClick dispatches on these same numbers.
        if (layoutBuilder.isLandscape) {
            LinearLayout.LayoutParams columnParams = LayoutFactory.createDefaultParams();
            columnParams.setMargins(LayoutFactory.dpValues[0], LayoutFactory.dpValues[5], 0, LayoutFactory.dpValues[5]);
            layoutBuilder.firstColumn.addView(layoutBuilder.createButton("Editor", 26)); // Routine Editor
            columnParams = LayoutFactory.createDefaultParams();
            columnParams.setMargins(LayoutFactory.dpValues[0], LayoutFactory.dpValues[2], 0, 0);
            Button helpButton = layoutBuilder.createButton(" ? ", 25);
            layoutBuilder.firstColumn.addView(helpButton, columnParams);
            helpButton.setBackgroundResource(R.drawable.helpstyle);
        } else {
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            row.addView(layoutBuilder.createButton("Lift Names", 235), rowParams); // Lift names registry

            rowParams = LayoutFactory.createRelativeParams();
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            row.addView(layoutBuilder.createButton("Lift Options", 240), rowParams); // Lift names attribute registry
            // =================================================================

            Button editorButton = layoutBuilder.createButton("Routine Editor", 26); // Routine Editor
            rowParams = LayoutFactory.createRelativeParams();
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The editor button is centred along the row's bottom edge and shifted by a left
            // margin, so it clears the help button aligned bottom-right.
            rowParams.setMargins(LayoutFactory.dpValues[10], 0, 0, 0);// left
            editorButton.setLayoutParams(rowParams);
            row.addView(editorButton, rowParams);
            //
            Button helpButton = layoutBuilder.createButton(" ? ", 25); // Help
            helpButton.setBackgroundResource(R.drawable.helpstyle);
            rowParams = LayoutFactory.createRelativeParams();
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            helpButton.setLayoutParams(rowParams);
            row.addView(helpButton, rowParams);
            layoutBuilder.secondColumn.addView(row);
        }
        // The whole root is wrapped in a horizontal scroll, and that scroll view, not the root,
        // becomes the content view.
        layoutBuilder.wrapRootInHorizontalScroll();
        setContentView(layoutBuilder.horizontalScroll);
        // configure for in app purchase
        StringBuilder base64EncodedPublicKey = new StringBuilder("PLACEHOLDER_PUBLIC_KEY"
                + new StringBuilder("PLACEHOLDER_KEY_END").reverse().toString());
        base64EncodedPublicKey.insert(0, 'M');
        base64EncodedPublicKey.insert(base64EncodedPublicKey.length(), 'B');
        String tmpkey = base64EncodedPublicKey.toString();
        // The helper is kept in billing. onActivityResult and onDestroy both treat null as
        // "no billing".
        billing = new BillingHelper(this, tmpkey);
        billing.startSetup(new BillingSetupListener(this));
    }

    /**
     * Builds the "Duration" button (45, which onClick treats like the editor button) followed by
     * two dashed placeholder buttons. Pass 0 of the loop makes startButton (9) and pass 1 makes
     * endButton (10). updateDateButtons later writes the schedule dates into them. The row stacks
     * vertically in landscape and stays horizontal otherwise.
     */
    private final View buildDurationView() {
        LinearLayout mainLayout = new LinearLayout(this);
        if (layoutBuilder.isLandscape) {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
        }
        mainLayout.addView(layoutBuilder.createButton("Duration", 45));
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < 2; i++) {
            Button taskButton;
            if (i == 0) {
                taskButton = layoutBuilder.createButton("--- --- -- ----", 9);
                startButton = taskButton;
            } else {
                taskButton = layoutBuilder.createButton("--- --- -- ----", 10);
                endButton = taskButton;
            }
            taskButton.setGravity(Gravity.CENTER);
            mainLayout.addView(taskButton);
        }
        return mainLayout;
    }

    // called to update title window with current number of routines
    private final void updateTitle() {
        // Reads the count from WorkoutManager each call, so it must be re-run after routines are
        // added, as onResume and the demo install both do.
        setTitle(appName + " PRO : " + WorkoutManager.getCount() + " Routines");
    }

    //===============================================================================================
    // function to build user interface
    private View buildRoutineBar() {
        // Lays out the previous button, the spinner and the next button relative to the spinner's
        // id 22. In portrait the buttons flank the spinner on its baseline; in landscape both sit
        // below it, with the next button placed right of the previous button's id 8.
        RelativeLayout rowLayout = new RelativeLayout(this);
        if (layoutBuilder.isLandscape) {
            rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            rowLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        Button leftButton, rightButton;
        RelativeLayout.LayoutParams rowParams;
        //----------------------------------------
        rowParams = LayoutFactory.createRelativeMarginParams();
        if (layoutBuilder.isLandscape) {
            rowParams.addRule(RelativeLayout.BELOW, 22);
        } else {
            rowParams.addRule(RelativeLayout.LEFT_OF, 22);
            rowParams.addRule(RelativeLayout.ALIGN_BASELINE, 22);
        }
        leftButton = layoutBuilder.createButton(" < ", 8, rowParams);
        rowLayout.addView(leftButton);
        //----------------------------------------
        rowParams = LayoutFactory.createRelativeMarginParams();
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //----------------------------------------
        routineSpinner = new Spinner(this);
        LayoutFactory.tintBackground(routineSpinner, getResources().getColor(R.color.tblbg));
        //
        routineSpinner.setId(22);
        routineSpinner.setClickable(true);
        // our adapter will display an array of strings
        routineAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        for (int i = 0; i < routineNames.size(); i++) {
            routineAdapter.add((String) routineNames.get(i));
        }
        // "<All Routines>" is always added last, both here and in reloadRoutineNames;
        // isAllRoutinesSelected and the wrap-around in onClick depend on it being the final
        // position.
        routineAdapter.add("<All Routines>");
        routineSpinner.setAdapter(routineAdapter);
        routineSpinner.setOnItemSelectedListener(this);
        routineSpinner.setOnCreateContextMenuListener(this);
        rowLayout.addView(routineSpinner, rowParams);
        //----------------------------------------
        rowParams = LayoutFactory.createRelativeMarginParams();
        if (layoutBuilder.isLandscape) {
            rowParams.addRule(RelativeLayout.BELOW, 22);
            rowParams.addRule(RelativeLayout.RIGHT_OF, 8);
        } else {
            rowParams.addRule(RelativeLayout.RIGHT_OF, 22);
            rowParams.addRule(RelativeLayout.ALIGN_BASELINE, 22);
        }
        rightButton = layoutBuilder.createButton(" > ", 11, rowParams);
        rowLayout.addView(rightButton);
        return rowLayout;
    }
    //===============================================================================================

    // show the current routine's schedule start and end dates on the duration buttons
    private final void updateDateButtons() {
        // Shows the first schedule's start and the last schedule's end of the current routine;
        // this requires a current routine to exist.
        CycleCollection cycles = routines.getCurrent().getCycles();
        startButton.setText(cycles.getFirstStartText());
        endButton.setText(cycles.getLastEndText());
    }

    // function to redraw chart with reps appropriately colored for number of reps performed
    private final void redrawChart() {
        // With no routines the chart keeps whatever colours it already has.
        if (WorkoutManager.getCount() != 0) {
            Exercise tmpExercise = routines.getCurrent();
            chartView.alignToGrid(rangeStart);
            chartView.alignToNextMonth(rangeEnd);
            chartView.resetDayColors();
            chartView.refreshHighlights();
            int[] results = chartView.getModel().getFlags();
            // markDaysInRange fills results in place, one flag per chart day. Flag 2 paints cyan, flag
            // 3 green, and any other value keeps the reset color.
            tmpExercise.getDateManager().markDaysInRange(rangeStart, rangeEnd, results);
            for (int i = 0; i < results.length; i++) {
                switch (results[i]) {
                    case 2:
                        chartView.setDayColor(i, Color.CYAN);
                        break;
                    case 3:
                        chartView.setDayColor(i, Color.GREEN);
                        break;
                }
            }
        }
        // otherwise leave chart unchanged
    }

    // fills UI's spinner or list of routine names
    private ArrayList reloadRoutineNames() {
        // Rebuilds the adapter from the routine names plus the trailing "<All Routines>" entry,
        // then reselects the current routine so the spinner position and WorkoutManager agree.
        // Without a current routine the spinner keeps its position.
        ArrayList workouts = WorkoutManager.getWorkoutNames();
        routineAdapter.clear();
        for (String name : (ArrayList<String>) WorkoutManager.getWorkoutNames()) {
            routineAdapter.add(name);
        }
        routineAdapter.add("<All Routines>");
        routineAdapter.notifyDataSetChanged();
        // try to show current selection
        if (routines.hasCurrent()) {
            routineSpinner.setSelection(routines.indexOfCurrent());
        }
        return workouts;
    }

    private boolean isAllRoutinesSelected() {
        // True only on the last entry. For example, with 3 routines the count is 4 and position 3
        // means all routines.
        return (routineSpinner.getSelectedItemPosition() == routineSpinner.getCount() - 1);
    }

    // called to update view to reflect currently selected routinename
    private final void showRoutine(int index) {
        if (isAllRoutinesSelected()) {
            drawAllRoutines();
        } else {
            //
            chartView.getModel().setColor(Color.BLUE);
            // The model is reset before loading schedules. If loading throws, the model stays
            // empty and the chart is drawn blank. A single routine records nothing, so each
            // redraw computes its flags afresh.
            chartView.getModel().reset();
            chartView.getModel().clearResults();

            Exercise exercise = routines.selectByIndex(index);
            try {
                // Loading the chosen routine's schedules here lets redrawChart and
                // refreshHighlights show them.
                chartView.getModel().setSchedules(exercise.getCycles().getSchedules());
            } catch (Exception ex) {
                // this chart model will show nothing, chart will be blank.
            }
            redrawChart();
            updateDateButtons();
        }
    }

    @Override
    public final void onCalendarChanged() {
        if (isAllRoutinesSelected()) {
            drawAllRoutines();
        } else {
            redrawChart();
        }
    }

    @Override
    public final void onDateSelected(CalendarDate date) {
        if (isAllRoutinesSelected()) {
            // trigger a response for the no workout condition
            if (WorkoutManager.getCount() == 0) {
                layoutBuilder.showLongToast("No workout routines defined.\nPress Routine Editor");
                return;
            }
            chartView.getModel().setColor(Color.YELLOW);
            String workoutDays = "";
            int count = 0;
            int scheduleCount = UserProfile.getOccurrenceCount();
            if (scheduleCount > 0) {
                UserProfile tmpSchedule;
                for (int i = 0; i < scheduleCount; i++) {
                    tmpSchedule = (UserProfile) scheduledWorkouts.get(i);
                    if (tmpSchedule.isSameDay(date)) {
                        workoutDays = workoutDays + tmpSchedule.getName() + "\n";
                        count++;
                    }
                }
                if (count > 0) {
                    layoutBuilder.showLongToast(workoutDays);
                    return;
                }
                layoutBuilder.showLongToast("No Workouts Scheduled on " + date.toShortDateString());
            } else {
                layoutBuilder.showLongToast("No Workouts Scheduled For " + date.getMonthName() + " " + date.getYear());
            }
        } else {
            // determine if lifts for this date already exist
            chartView.getModel().setColor(Color.BLUE); //
            Exercise exercise = routines.getCurrent();
            // findOrAddDate creates the day's entry if it is missing, so a new day always starts
            // with zero lifts and goes to lift setup.
            if (exercise.getDateManager().findOrAddDate(date).getLifts().size() == 0) {
                // With no lift names defined at all, the user is sent to the lift name registry
                // (220); otherwise to lift selection (215), whose result is checked in
                // onActivityResult.
                if (MuscleGroupRegistry.countLifts() == 0) {
                    layoutBuilder.showLongToast("Create Lifts before workint out");
                    // break up 2 step process
                    startActivityByName(ActLiftNameReg.class.getName(), 220);
                } else {
                    layoutBuilder.showLongToast("Select Lifts for workout first.");
                    startActivityByName(ActLiftSelection.class.getName(), 215);
                }
            } else {
                startActivityByName(ActWktEntry.class.getName(), 210);
            }
        }
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        CalendarDate date1 = (CalendarDate) obj1, date2 = (CalendarDate) obj2;
        int m1, m2;
        m1 = date1.getMonth();
        m2 = date2.getMonth();
        return (m1 > m2) ? 1 : ((m1 == m2) ? 0 : -1);
    }

    /**
     * The start and end buttons are reset to dashes because no single routine range applies in the
     * merged view.
     */
    private void drawAllRoutines() {
        ScheduleOccurrenceSorter model = chartView.getModel();
        startButton.setText("--- --- -- ----");
        endButton.setText("--- --- -- ----");
        //
        chartView.resetDayColors();
        // reset runs once, before the loop. Each workout sets its label and schedules before
        // its computeOccurrences pass, and getSortedResults is read only after every workout is
        // processed.
        model.reset();
        model.setColor(Color.YELLOW);
        for (Exercise workout : (ArrayList<Exercise>) WorkoutManager.getWorkouts()) {
            ArrayList exerciseSchedules = workout.getCycles().getSchedules();
            model.setLabel(workout.getName());
            model.setSchedules(exerciseSchedules);
            model.computeOccurrences();
        }
        // Each sorted occurrence is highlighted on its day of month, and the same list backs the
        // day-tap toast in onDateSelected.
        scheduledWorkouts = model.getSortedResults();
        int scheduleCount = UserProfile.getOccurrenceCount();
        for (int i = 0; i < scheduleCount; i++) {
            UserProfile tmpSch = (UserProfile) scheduledWorkouts.get(i);
            chartView.highlightDay(tmpSch, tmpSch.getDayOfMonth());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code passed to startActivityByName or used by the purchase
        // flow; result codes and returned data are only looked at for the purchase request.
        switch (requestCode) {
            case 200: // new
                // After the routine editor returns, the names are reloaded first so the spinner
                // position matches indexOfCurrent before showRoutine uses it.
                reloadRoutineNames();
                if (routines.hasCurrent()) {
                    showRoutine(routines.indexOfCurrent());
                    try {
                        chartView.getModel().setSchedules(routines.getCurrent().getCycles().getSchedules());
                        chartView.refreshHighlights();
                    } catch (Exception ex) {
                        // A schedule failure stops this case here, so the date buttons and chart
                        // keep their earlier state.
                        layoutBuilder.showLongToast("Error Displaying Schedules.");
                        break;
                    }
                    updateDateButtons();
                    //
                    if (isAllRoutinesSelected()) {
                        chartView.getModel().setColor(Color.YELLOW);
                        drawAllRoutines();
                    } else {
                        chartView.getModel().setColor(Color.BLUE);
                        redrawChart();
                    }
                }
                break;
            case 210: // wkt entry
                redrawChart();
                break;
            case 215: // lift selection
                // only relevant call here is to lets make sure that rep counter has lifts defined.
                Exercise exercise = routines.getCurrent();
                // Reached after lift selection for the date picked in onDateSelected. If it still
                // has no lifts, the selected date entry is deleted and the user is warned;
                // otherwise workout entry starts.
                if (exercise.getDateManager().getSelected().getLifts().size() == 0) {
                    exercise.getDateManager().deleteSelected();
                    layoutBuilder.showLongToast("Define Lifts Before Beginning Workout.");
                } else {
                    startActivityByName(ActWktEntry.class.getName(), 210);
                }
                break;
            case 12333: // purchase request
                // Once onDestroy has cleared billing, the result is dropped without passing it to
                // super.
                if (billing == null) return;
                // Pass on the activity result to the helper for handling
                if (!billing.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // called to switch to another routine
            case 8:
            // Both arrows wrap around the full list, including "<All Routines>". With 4 entries,
            // "<" at position 0 goes to 3 and ">" at 3 goes to 0. The new selection reaches
            // onItemSelected, which redraws.
            case 11:
                // no routine definitions defined
                if (WorkoutManager.getCount() == 0) {
                    layoutBuilder.showLongToast("Use Editor Menu to Define Routines");
                    return;
                }
                int position = routineSpinner.getSelectedItemPosition();
                if (v.getId() == 8) {
                    routineSpinner.setSelection(position == 0 ? routineSpinner.getCount() - 1 : position - 1);
                } else {
                    routineSpinner.setSelection(position == routineSpinner.getCount() - 1 ? 0 : position + 1);
                }
                break;

            case 9: // query scheduled start date for routine on selected calendar
                // Moves the chart's selection to the start of the routine's first schedule. It
                // stops with a toast in all-routines mode, when there is no schedule or start
                // date, or when no routine is current.
                String routineName = (String) routineAdapter.getItem(routineSpinner.getSelectedItemPosition());
                if (routineName.equals("<All Routines>")) {
                    layoutBuilder.showLongToast("Select Individual Workout to Display Calendar Begin Date.");
                    return;
                }
                if (routines.hasCurrent()) {
                    Exercise exercise = routines.getCurrent();
                    CycleCollection cycles = exercise.getCycles();
                    if (cycles.size() == 0) {
                        layoutBuilder.showLongToast("No Schedule Defined for Routine");
                    } else {
                        CycleSchedule tmpSchedule = (CycleSchedule) cycles.getSchedules().get(0);
                        if (tmpSchedule.isStartEmpty()) {
                            layoutBuilder.showLongToast("No Schedule Defined for Routine Start Date");
                        } else {
                            chartView.setSelectedDate(tmpSchedule.fillStart(calendarStart));
                        }
                    }
                } else {
                    layoutBuilder.showLongToast("No Workout Selected");
                }
                break;
            case 10: // query scheduled end (final) date for routine
                // Moves the chart's selection to the end of the last schedule; with 3 schedules
                // that is index 2. Unlike the start button, a routine with no schedules opens the
                // routine editor (200).
                routineName = (String) routineAdapter.getItem(routineSpinner.getSelectedItemPosition());
                if (routineName.equals("<All Routines>")) {
                    layoutBuilder.showLongToast("Select Specific Routine to Display End Date.");
                    return;
                }
                if (routines.hasCurrent()) {
                    Exercise exercise = routines.getCurrent();
                    CycleCollection cycles = exercise.getCycles();
                    if (cycles.size() == 0) {
                        startActivityByName(ActRegistry.class.getName(), 200);
                        return;
                    }
                    CycleSchedule tmpSchedule = (CycleSchedule) cycles.getSchedules().get(cycles.size() - 1);
                    if (tmpSchedule.isEndEmpty()) {
                        layoutBuilder.showLongToast("End Date Undefined");
                    } else {
                        chartView.setSelectedDate(tmpSchedule.fillEnd(calendarEnd));
                    }
                } else {
                    layoutBuilder.showLongToast("No Workout Selected");
                }
                break;

            case 45:
            case 26:
                startActivityByName(ActRegistry.class.getName(), 200);
                break;
            case 25: // help and version
                openHelp("info.html", appName + " PRO");
                break;
            case 235: // Lift Names
                startActivityByName(ActLiftNameReg.class.getName(), 220);
                break;
            case 240: // Lift Attributes
                startActivityByName(ActLiftAttr.class.getName(), 225);
                break;
            case 245: // Stats
                startActivityByName(ActStats.class.getName(), 230);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Qwerty mode lets the single-letter shortcuts set below select items from a hardware
        // keyboard.
        menu.setQwertyMode(true);
        MenuItem item;
        // Item ids 2 to 10 are the cases handled in onOptionsItemSelected.
        item = menu.add(0, 2, 0, "Buy Premium Version");
        item.setAlphabeticShortcut('u');
        item = menu.add(0, 3, 0, "Install Demo Routines");
        item.setAlphabeticShortcut('i');
        item = menu.add(0, 4, 0, "Routine Editor");
        item.setAlphabeticShortcut('e');
        item = menu.add(0, 5, 0, "Lift Names");
        item.setAlphabeticShortcut('n');
        item = menu.add(0, 6, 0, "Lift Name Options");
        item.setAlphabeticShortcut('a'); // for attributes

        item = menu.add(0, 7, 0, "Bar Loader");
        item.setAlphabeticShortcut('b');
        item = menu.add(0, 8, 0, "Stats");
        item.setAlphabeticShortcut('s');
        item = menu.add(0, 9, 0, "One Rep Max Calculator");
        item.setAlphabeticShortcut('o');
        item = menu.add(0, 10, 0, "Preferences");
        item.setAlphabeticShortcut('p');
        return true;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        return;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View selectedteItem, int position, long id) {
        // Only the routine spinner (id 22) is handled, and the position goes straight to
        // showRoutine.
        switch (parent.getId()) {
            case 22: // index of selected routine
                showRoutine(position);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // testMode gates the premium items. When it is set, the purchase item only toasts
                // and items 7 to 9 open their activities; otherwise item 2 asks to buy (12333) and
                // items 7 to 9 show dialog 14567.
                if (ActMain.testMode) {
                    layoutBuilder.showLongToast("Premium WeightLiftLog Already Purchased");
                } else {
                    showDialog(12333);
                }
                break;
            case 3:
                // install demo routines
                try {
                    database.ensureOpen();
                    database.seedDemoData();
                    layoutBuilder.showLongToast("Sample Routine Installed. Select From Spinner.");
                } catch (Exception ex) {
                    // The exception text is appended to the message that dialog 25 shows.
                    demoFailMessage += ex.getMessage();
                    showDialog(25);
                }
                // The title, spinner and routine 0 are refreshed whether the install succeeded or
                // failed.
                updateTitle();
                reloadRoutineNames();
                showRoutine(0);
                break;
            case 4:
                startActivityByName(ActRegistry.class.getName(), 200);
                break;
            case 5:
                startActivityByName(ActLiftNameReg.class.getName(), 220);
                break;
            case 6:
                startActivityByName(ActLiftAttr.class.getName(), 225);
                break;
            case 7: // plate calc
                // open a context window for plate loader
                if (ActMain.testMode) {
                    startActivityByName(ActPlateLoader.class.getName(), 3345);
                } else {
                    showDialog(14567);
                }
                break;
            case 8: // stats
                if (ActMain.testMode) {
                    startActivityByName(ActStats.class.getName(), 230);
                } else {
                    showDialog(14567);
                }
                break;
            case 9: // one rep max calculator
                if (ActMain.testMode) {
                    startActivityByName(OneRepMax.class.getName(), 232);
                } else {
                    showDialog(14567);
                }
                break;
            case 10: // preferences
                startActivityByName(ActPrefs.class.getName(), 9898);
                break;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A loaded database is only reopened, and a failure returns before the chart and spinner
        // refresh. Otherwise a new WorkoutDatabase is built, opened and fully loaded, and on error
        // it is reset and the code continues.
        if ((database != null) && (database.isLoaded())) {
            try {
                database.openDatabase();
            } catch (Exception exception) {
                layoutBuilder.showLongToast("Failed to reopen database");
                return;
            }
        } else {
            // open database
            try {
                database = new WorkoutDatabase(this);
                database.open();
                database.openDatabase();
                database.loadAll();
            } catch (Exception ex) {
                layoutBuilder.showShortToast("Error : " + ex.getMessage());
                database.reset();
            }
        }
        try {
            // The first routine's schedules are fed to the chart model, ignoring errors, so
            // computeOccurrences has data before the spinner is refilled.
            if (WorkoutManager.getCount() > 0) {
                Exercise exercise = (Exercise) WorkoutManager.getWorkouts().get(0);
                CycleCollection cycles = exercise.getCycles();
                chartView.getModel().setSchedules(cycles.getSchedules());
            }
        } catch (Exception exception) {
        }

        chartView.getModel().computeOccurrences();
        reloadRoutineNames();
        updateTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the activity is finishing are timers saved, the backup service told of new
        // data and cleanup requested. The database is closed on every pause and reopened in
        // onResume.
        if (isFinishing()) {
            try {
                database.updateElapsed();
            } catch (Exception ex) {
                layoutBuilder.showShortToast("Error saving timers: " + ex.getMessage());
            }
            // notify backup service that we have data to backup
            backupManager.dataChanged();
            database.requestCleanup();
        }
        database.closeDatabase();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release the billing service connection
        if (billing != null) {
            BillingHelper helper = billing;
            helper.logDebug("Disposing.");
            helper.setupDone = false;
            if (helper.serviceConnection != null) {
                helper.logDebug("Unbinding from service.");
                if (helper.context != null) {
                    helper.context.unbindService(helper.serviceConnection);
                }
            }
            helper.disposed = true;
            helper.context = null;
            helper.serviceConnection = null;
            helper.service = null;
            helper.purchaseListener = null;
            billing = null;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds dialogs by id: 20 for load failure, 25 for demo failure, 12333 to confirm
        // purchase and 14567 for the premium notice. Any other id yields null.
        if (id == 20) {
            return new AlertDialog.Builder(this)
                    .setMessage(loadFailMessage).setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
        } else if (id == 25) {
            return new AlertDialog.Builder(this)
                    .setMessage(demoFailMessage)
                    .setTitle("WeightLift Alert")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            resetHook();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            releaseHook();
                        }
                    })
                    .create();
        } else if (id == 12333) {
            String message = "Would you like to purchase WeightLiftLog PRO Premium";
            // The price is shown only once product details are available; otherwise the question
            // has no price.
            if (product == null) {
                message += " ?";
            } else {
                message += " for " + product.price + " ?";
            }
            return new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setTitle("Premium Purchase")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            notifyBilling();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            return;
                        }
                    })
                    .create();
        } else if (id == 14567) {
            return createPremiumDialog(this);
        }
        return null;
    }

    // OK of dialog 12333: start the purchase flow, as BuyPremiumClickListener does
    final void notifyBilling() {
        // This dereferences billing without a check, so it must only run while the helper set up
        // in onCreate is still live.
        billing.launchPurchaseFlow(this, skuPremium, billingHandler, getLicenseKey());
    }

    /**
     * Inventory listener bound to this activity, kept as a UiCallback for the billing code.
     */
    UiCallback callback = new BillingInventoryListener(this);
}
