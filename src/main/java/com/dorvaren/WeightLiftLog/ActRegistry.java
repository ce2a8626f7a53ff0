/*
 * Android screen for choosing a routine from a spinner, renaming it, creating new routines and
 * editing the routine's dated schedules, which are shown as a table of buttons. onCreate builds
 * the whole view tree in code and loadRoutineSelector fills the spinner. Choosing a spinner item
 * selects the same index in the store, and showSelectedRoutine then fills the name box and
 * rebuilds the schedule rows. Schedule buttons get ids from 1000 upward, three per row, so onClick
 * can work out the row and column from the id alone. A typed rename is applied through unloadView
 * when the user steps to another routine, presses Done or leaves the screen, and onPause also
 * saves every routine through the database singleton.
 */
package com.dorvaren.WeightLiftLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvaren.yonkinlib.LayoutFactory;

import java.util.ArrayList;

/**
 * Activity for creating or choosing schedules. Allows choosing routine and editing name, as well as
 * creating new blank routine.
 */
public class ActRegistry
  extends W8ActivityRoot
  implements View.OnClickListener, OnItemSelectedListener {

  //
  // Members
  //
  private LayoutFactory ui;
  /**
   * Shared routine store; its current routine is what the name box and schedule table show.
   */
  final WorkoutManager store = WorkoutManager.getInstance();
  /**
   * Set just before a child activity is launched and cleared in onActivityResult.
   */
  private boolean awaitingResult = false;
  /**
   * Holds the single 16-character length filter that onCreate installs on the name box.
   */
  private final InputFilter[] nameFilters = new InputFilter[1];
  private final WorkoutDatabase saver = WorkoutDatabase.getInstance();
  /**
   * Backing list of the spinner adapter; it is only changed through adapt.clear and adapt.add.
   */
  private final ArrayList<String> names = new ArrayList<>();
  private final Bundle extras = new Bundle();
  Spinner spn;
  private ArrayAdapter<String> adapt;
  private EditText nameInput;
  private TableLayout table;
  /**
   * Shared by every header label and schedule button so that the three columns have equal weight
   * and the same margins.
   */
  private TableRow.LayoutParams rowParams;

  /**
   * Applies the trimmed name box text to the current routine. It returns true only when the name
   * differs from the routine's name and the store reports it VALID. A duplicate or blank name only
   * shows a toast, leaves the routine unchanged and leaves the text in the box. With no routines
   * it returns false.
   */
  private boolean unloadView() {
    boolean dirty = false;
    LayoutFactory.logDebug("ActRegistry", false, "unloadView");
    if (WorkoutManager.getCount() != 0) {
      Exercise r = store.getCurrent();
      // User may have changed name; check for dirty, bad name
      final String name = nameInput.getText().toString().trim();
      if (!name.equals(r.getName())) {
        switch (store.checkNameForCurrent(name)) {
          case VALID:
            r.setName(name);
            dirty = true;
            break;
          case WKT_NAME_DUPLICATE:
            ui.showLongToast("'" + name + "' Already Exists");
            break;
          case WKT_NAME_BLANK:
            ui.showLongToast("Routine Name May not be Blank");
            break;
          default:
            break;
        }
      }
    }
    return dirty;
  }

  /**
   * Refills the spinner from the store's name list and moves it to the current routine's index.
   * This index lookup matches only because the adapter holds the names in the same order as
   * getWorkoutNames.
   */
  private void refreshRoutineList() {
    adapt.clear();
    for (final String s : WorkoutManager.getWorkoutNames()) {
      adapt.add(s);
    }
    updateTitle();
    LayoutFactory.logDebug("ActRegistry", false, " pos " + store.indexOfCurrent());
    spn.setSelection(store.indexOfCurrent());
  }

  /**
   * Rebuilds the table so that there is one visible row per schedule of the current routine.
   * Buttons are numbered from 1000 in schedule order, whether their row is reused or new, so the
   * k-th schedule (counting from 0) holds ids 1000+3k through 1000+3k+2. For example, the second
   * schedule's End button gets 1005.
   */
  private void buildScheduleRows() {
    int index = 1000; // incremented after each use.  Only have 1 table so easy to put all
    // children IDs in unique range
    // Rebuild schedule list.
    // Row 0 is the header.  Existing rows are reused; rows are added for extra items and
    // unused rows are hidden.
    final Exercise r = store.getCurrent();
    // Includes the header row, so a table with two schedule rows reports 3.
    int numRows = table.getChildCount();
    LayoutFactory.logDebug("ActRegistry", false,
      "displaySchedules: " + r.getName() + " sched count " + r.getCycles().size());
    int rowNum = 1; // start at 1; header row 0 does not count.
    for (final CycleSchedule s : r.getCycles().getSchedules()) {
      CycleSchedule.init();
      // Rows 1 to numRows-1 already hold three Buttons, in the order day, begin, end, from an
      // earlier call, so their ids and labels are overwritten in place.
      if (rowNum < numRows) {
        // Re-use existing row specified by rowNum
        final TableRow tr = (TableRow) table.getChildAt(rowNum);
        for (int i = 0; i < 3; i++) {
          final Button b = (Button) tr.getChildAt(i);
          b.setId(index++);
          switch (i) {
            case 0:
              b.setText(s.getDayLabel());
              break;
            case 1:
              b.setText(s.getStart().formatShortDate());
              break;
            case 2:
              b.setText(s.getEnd().formatShortDate());
              break;
            default:
              break;
          }
        }
        tr.setVisibility(View.VISIBLE);
      } else {
        //   Create new row
        final TableRow row = new TableRow(this);
        row.setLayoutParams(rowParams);

        Button b = ui.createButton(s.getDayLabel(), index++);
        b.setGravity(Gravity.CENTER);
        row.addView(b, rowParams);

        b = ui.createButton(s.getStart().formatShortDate(), index++);
        b.setGravity(Gravity.CENTER);
        row.addView(b, rowParams);

        b = ui.createButton(s.getEnd().formatShortDate(), index++);
        b.setGravity(Gravity.CENTER);
        row.addView(b, rowParams);

        // Each new row is appended after the ones already there, which keeps the position of a row
        // in the table equal to its schedule index plus one.
        table.addView(row);
      }
      rowNum++;
    }
    // Rows left over from a routine that had more schedules are set to GONE, not removed, so that
    // a later call can reuse them.
    while (rowNum < numRows) {
      // Hide unused rows
      table.getChildAt(rowNum).setVisibility(View.GONE);
      rowNum++;
    }
  }

  /**
   * Reload the selector box, creating a default routine if none exist.
   */
  final void loadRoutineSelector() {
    // Guarantees at least one routine so that getCurrent has something to return. The spinner
    // selection itself is set by the caller (onResume).
    LayoutFactory.logDebug("ActRegistry", false,
      "loadWktSelector " + WorkoutManager.getCount());
    if (WorkoutManager.getCount() == 0) {
      // Make 1 default empty wkt
      ui.showLongToast("Creating Routine 'Routine1'");
      store.createWorkout("Routine1");
      store.selectByIndex(0);
    }
    adapt.clear();
    for (final String s : WorkoutManager.getWorkoutNames()) {
      adapt.add(s);
    }
    updateTitle();

    adapt.notifyDataSetChanged();
  }

  /**
   * Puts the routine count in the title, with singular wording for one, e.g. "Routine Editor: 1
   * Routine" but "Routine Editor: 3 Routines".
   */
  private void updateTitle() {
    String titlePrefix = "Routine Editor: ";
    String suffix = " Routines";
    if (WorkoutManager.getCount() == 1) {
      suffix = " Routine";
    }
    setTitle(titlePrefix + WorkoutManager.getCount() + suffix);
  }

  /**
   * Show selected wkt's name and schedules.
   */
  final void showSelectedRoutine() {
    // Display name and schedules of current wkt
    Exercise r = store.getCurrent();
    // Called after each spinner selection and after a schedule is added, so the name box always
    // shows the stored name and drops any unapplied edit.
    LayoutFactory.logDebug("ActRegistry", false, "loadSelectedWkt: " +
      r.getName());
    nameInput.setText(r.getName());
    buildScheduleRows();
  }

  @Override public void onActivityResult(final int requestCode, final int resultCode,
    final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 comes from the schedule editor and code 2 from the date range picker,
    // matching the codes passed when they were started.
    awaitingResult = false;
    LayoutFactory.logDebug("ActRegistry", false, "Req code done " + requestCode);
    switch (requestCode) {
      case 1:  // sched added/edited
        buildScheduleRows();
        break;
      case 2: // schedule date range picked
        // Re-sort and rebuild list
        store.getCurrent().getCycles().sortSchedules();
        buildScheduleRows();
        break;
      default:
        break;
    }
  }

  @Override public void onClick(final View v) {
    final int id = v.getId();
    // Fixed control ids are all below 1000, so any larger id belongs to a schedule cell built by
    // buildScheduleRows.
    if (id >= 1000) {
      // Some type of schedule button pressed
      if (!testMode) {
        showDialog(14567); // premium only
        return;
      }
      final Exercise r = store.getCurrent();
      // Undo the numbering used by buildScheduleRows: id 1005 gives offset 5, row 5/3 = 1 and
      // column 5 - 3 = 2, which is the second schedule's End cell.
      final int offset = id - 1000;
      final int row = offset / 3;
      final int col = offset - row * 3;
      if (r.getCycles().size() == 0) {
        // Add dummy schedule so add date fields have something to operate on
        r.getCycles().getOrAddEmpty();
      }
      CycleSchedule sched = r.getCycles().get(row);
      // ActSched and ActDateRangePicker open on the selected schedule, so the clicked one is
      // selected first.
      r.getCycles().selectSchedule(sched);
      switch (col) {
        case 0:
          // Call sched editor
          if (sched.getStart().isInfinite() && sched.getEnd().isInfinite()) {
            ui.showLongToast("Set Date Before Schedule (Click on Begin or End cell)");
          } else {
            awaitingResult = true;
            startActivityByName(ActSched.class.getName(), 1);
          }
          break;
        case 1:
        case 2:
          // Date selector
          awaitingResult = true;
          final Intent i = new Intent(Intent.ACTION_VIEW);
          // BEGIN tells the picker which bound was clicked: true for the Begin column (col 1),
          // false for End (col 2).
          i.putExtra("BEGIN", col == 1);
          i.putExtras(extras);
          i.setClassName(this, ActDateRangePicker.class.getName());
          startActivityForResult(i, 2);
          break;
        default:
          break;
      }
    } else {
      switch (id) {
        case 8: // Previous routine
        case 11: // Next routine
          LayoutFactory.logDebug("ActRegistry", false, "NEXT/PREV");
          // The position is read before unloadView and refreshRoutineList run, so stepping starts
          // from the routine that was on screen.
          int pos = spn.getSelectedItemPosition();
          if (unloadView()) {
            refreshRoutineList();
          }
          if (id == 8) {
            // Both directions wrap: with 3 routines, Previous from position 0 goes to 2 and Next
            // from position 2 goes to 0. The new selection fires onItemSelected, which loads that
            // routine.
            spn.setSelection(pos == 0 ? spn.getCount() - 1 : pos - 1);
          } else {
            spn.setSelection(pos == spn.getCount() - 1 ? 0 : pos + 1);
          }
          break;
        case 33: // Add schedule
          if (!testMode) {
            showDialog(14567); // premium only
            return;
          }
          LayoutFactory.logDebug("ActRegistry", false, "Adding sched");
          // If adding the schedule throws, the exception message is shown and the table is not
          // rebuilt.
          try {
            store.getCurrent().getCycles().add(new CycleSchedule());
          } catch (Exception e) {
            ui.showLongToast(e.getMessage());
            return;
          }
          showSelectedRoutine();
          break;
        case 55: // Undo
          LayoutFactory.logDebug("ActRegistry", false, "undo");
          // Only the name box is reset; schedule changes are not undone.
          nameInput.setText(store.getCurrent().getName());
          break;
        case 54: // Cancel
          LayoutFactory.logDebug("ActRegistry", false, "cancel");
          cancelActivity();
          break;
        case 53: // Done
          // unloadView runs first so a pending rename is part of what onPause saves.
          unloadView();
          finishOk();
          break;
        case 50: // Create new
          final String name = nameInput.getText().toString().trim();
          LayoutFactory.logDebug("ActRegistry", false, "Create wkt " + name);
          // Checks the name against every routine, unlike unloadView, which checks it against the
          // current one. After creation the new routine is selected by name and the spinner moves
          // to it through refreshRoutineList.
          switch (WorkoutManager.validateName(name)) {
            case VALID:
              store.createWorkout(name);
              LayoutFactory.logDebug("ActRegistry", false,
                "sel wkt " + store.selectByName(name).getName());
              refreshRoutineList();
              break;
            case WKT_NAME_DUPLICATE:
              ui.showLongToast("Routine Name '" + name + "' Already Exists");
              break;
            case WKT_NAME_BLANK:
              ui.showLongToast("Routine Name May not be Blank");
              break;
            default:
              break;
          }
          break;
        case 777: // Help
          openHelp("routineEditor.html", "Routine Editor");
          break;
        default:
          // Shouldn't happen
          LayoutFactory.logDebug("ActRegistry", false, "Pressed unknown button id " + id);
      }
    }
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LayoutFactory.logDebug("ActRegistry", false, "Oncreate");
    setTitle("Routine Editor");
    this.ui = new LayoutFactory(this);
    this.layoutBuilder = this.ui;

    // Limits routine names typed into the name box to 16 characters.
    nameFilters[0] = new InputFilter.LengthFilter(16);

    LinearLayout outerMostLayout = new LinearLayout(this);
    outerMostLayout.setLayoutParams(LayoutFactory.createWeightedParams(LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT, 1.f));
    outerMostLayout.setOrientation(LinearLayout.VERTICAL);

    LinearLayout topLayout = new LinearLayout(this);
    topLayout.setOrientation(LinearLayout.VERTICAL);
    topLayout.setLayoutParams(LayoutFactory.createParams(LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT));

    RelativeLayout rl = new RelativeLayout(this);
    rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    RelativeLayout.LayoutParams lp = LayoutFactory.createRelativeParams();
    // Both arrow buttons are placed relative to view id 22, the spinner, so that id must be set
    // before layout happens.
    lp.addRule(RelativeLayout.LEFT_OF, 22);
    lp.addRule(RelativeLayout.ALIGN_BASELINE, 22);
    rl.addView(ui.createButton("< ", 8, lp));

    lp = LayoutFactory.createRelativeParams();
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    RelativeLayout.LayoutParams spinnerParams = LayoutFactory.createRelativeParams();
    spinnerParams.setMargins(LayoutFactory.dpValues[3], LayoutFactory.dpValues[1], LayoutFactory.dpValues[3], LayoutFactory.dpValues[1]);
    spinnerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    spinnerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    this.spn = new Spinner(this);
    this.ui.tintBackground(this.spn, getResources().getColor(R.color.tblbg));
    this.spn.setId(22); // needed by buttons
    this.spn.setClickable(true);
    this.adapt =
      new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.names);
    this.spn.setAdapter(adapt);
    this.spn.setOnItemSelectedListener(this);
    this.spn.setOnCreateContextMenuListener(this);
    rl.addView(this.spn, spinnerParams);

    lp = LayoutFactory.createRelativeParams();
    lp.addRule(RelativeLayout.RIGHT_OF, 22);
    lp.addRule(RelativeLayout.ALIGN_BASELINE, 22);
    rl.addView(ui.createButton(" >", 11, lp));

    lp = LayoutFactory.createRelativeParams();
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lp.addRule(RelativeLayout.ALIGN_BASELINE, 22);
    rl.addView(ui.createStyledButton(" ? "), lp);

    topLayout.addView(rl);

    LinearLayout ll = new LinearLayout(this);
    ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    ll.setOrientation(LinearLayout.HORIZONTAL);
    nameInput = new EditText(this);
    nameInput.setLines(1);
    nameInput.setFilters(nameFilters);
    nameInput.setLayoutParams(LayoutFactory.createWeightedParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
    // The name box uses id 322, clear of the small control ids and of the 1000+ range that onClick
    // decodes as schedule cells.
    nameInput.setId(322);
    ll.addView(nameInput);
    ll.addView(ui.createButton("Add", 50));
    ll.addView(ui.createButton("Undo", 55));
    topLayout.addView(ll);

    // Add table to top
    LinearLayout middleLayout = new LinearLayout(this);
    middleLayout.setLayoutParams(
      new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0f));
    middleLayout.setOrientation(LinearLayout.VERTICAL);

    final ScrollView svTbl = new ScrollView(this);
    svTbl.setLayoutParams(
      new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
    svTbl.setHorizontalScrollBarEnabled(true);
    svTbl.setVerticalScrollBarEnabled(true);
    svTbl.setSmoothScrollingEnabled(true);
    svTbl.setFillViewport(true);

    final String[] headers = new String[] { "Sched", "Begin", "End" };
    TableLayout.LayoutParams tableParams =
      new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

    table = new TableLayout(this);
    table.setLayoutParams(tableParams);
    table.setGravity(Gravity.TOP);
    svTbl.addView(table);

    this.rowParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT, 1.0f);
    final int pad = LayoutFactory.dpValues[2];
    rowParams.setMargins(pad, pad, pad, pad);

    // The header row is added first so that it is table child 0; buildScheduleRows treats every
    // later child as a schedule row holding three Buttons.
    final TableRow row = new TableRow(this);
    TextView lbl;
    lbl = new TextView(this);
    lbl.setLayoutParams(rowParams);
    lbl.setText(headers[0]);
    row.addView(lbl);
    lbl = new TextView(this);
    lbl.setLayoutParams(rowParams);
    lbl.setText(headers[1]);
    row.addView(lbl);
    lbl = new TextView(this);
    lbl.setLayoutParams(rowParams);
    lbl.setText(headers[2]);
    row.addView(lbl);
    table.addView(row);

    middleLayout.addView(svTbl);

    final LinearLayout butLayout = new LinearLayout(this);
    butLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    final LayoutParams lpButton =
      LayoutFactory.createMarginParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
        5, 0, 5, 0);
    butLayout.setLayoutParams(lpButton);
    final LayoutParams lpButton2 =
      LayoutFactory.createMarginParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        8, 0, 8, 0);
    butLayout.addView(ui.createButton("Add Schedule", 33, lpButton2));
    middleLayout.addView(butLayout);

    outerMostLayout.addView(topLayout);
    outerMostLayout.addView(middleLayout);

    setContentView(outerMostLayout);
    // Fills the spinner once the view tree exists; onResume calls this again and sets the
    // selection.
    loadRoutineSelector();
  }

  /**
   * Create the premium-only dialog or the delete routine confirmation dialog
   */
  @Override protected Dialog onCreateDialog(final int id) {
    Dialog dialog = null;
    // 14567 is the premium-only dialog shown by the gated schedule buttons, and 40 is the delete
    // confirmation opened from the options menu. Any other id yields null.
    if (id == 14567) {
      dialog = createPremiumDialog(this);
    } else if (id == 40) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("Are you sure you want to permanently delete the selected routine?")
        .setCancelable(false).setPositiveButton("Yes", new RegistryResetListener(this))
        .setNegativeButton("No", new RegistryCancelListener(this));
      dialog = builder.create();
    }
    return dialog;
  }

  /**
   * Item ids 1 and 52 are the ones handled in onOptionsItemSelected.
   */
  @Override public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    menu.setQwertyMode(true);
    menu.add(0, 1, 0, "Preferences")
      .setAlphabeticShortcut('p');
    menu.add(0, 52, 0, "Delete Selected Routine")
      .setAlphabeticShortcut('d');
    return true;
  }

  /**
   * When spinner item is selected, select corresponding wkt and display its name and schedules.
   */
  @Override public void onItemSelected(final AdapterView<?> parent, final View view,
    final int pos, final long id) {
    LayoutFactory.logDebug("ActRegistry", false, "onItemSelected wkt spn " + pos);
    switch (parent.getId()) {
      // Only the routine spinner (id 22) is handled; selecting it loads that routine into the name
      // box and schedule table.
      case 22: // Routine selector
        // The spinner position is used directly as a store index; this holds because the adapter
        // is always filled in the order of getWorkoutNames.
        store.selectByIndex(pos);
        showSelectedRoutine();
        break;
      default:
        break;
    }
  }

  @Override public void onNothingSelected(final AdapterView<?> parent) {
    LayoutFactory.logDebug("ActRegistry", false, "ONNOTHING");
  }

  /**
   * Handle options menu selection.
   */
  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case 1: // Preferences
        startActivityByName(ActPrefs.class.getName(), 13);
        break;
      case 52: // Delete selected routine
        // confirm delete
        LayoutFactory.logDebug("ActRegistry", false, "delete wkt");
        // Deletion itself happens in the listener attached to dialog 40's Yes button.
        showDialog(40);
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * A pending rename is applied first so that it is included in the save. Routines are sorted only
   * when the rename succeeded, and the save is attempted on every pause.
   */
  @Override protected void onPause() {
    super.onPause();
    LayoutFactory.logDebug("ActRegistry", false, "OnPause");
    // The routines are re-sorted by name only when a rename was applied; the saver writes them on
    // every pause.
    if (store.hasCurrent()) {
      if (unloadView()) {
        WorkoutManager.sortWorkouts();
      }
    }
    try {
      saver.ensureOpen();
      saver.saveWorkouts();
    } catch (Exception e) {
      // A failed save is reported with the current routine's name and the exception message rather
      // than being thrown.
      ui.showLongToast(
        "Err 20: Failed to Save " + store.getCurrent().getName() + ": " + e.getMessage());
    }
  }

  /**
   * Reloads the list in case routines changed while another activity was on top, then moves the
   * spinner to the current routine's name.
   */
  @Override protected void onResume() {
    super.onResume();
    LayoutFactory.logDebug("ActRegistry", false, "OnResume");
    loadRoutineSelector();
    if (store.hasCurrent()) {
      spn.setSelection(adapt.getPosition(store.getCurrent().getName()));
    }
  }

  /**
   * Nothing is written to the bundle; the screen is rebuilt from the store in onCreate and
   * onResume.
   */
  @Override protected void onSaveInstanceState(final Bundle outState) {
  }
}
