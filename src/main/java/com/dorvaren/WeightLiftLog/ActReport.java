package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaren.yonkinlib.LayoutFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Displays the log of one workout day as an HTML page in a WebView.
 *
 * <p>The user pages through the recorded days with the "&lt;", "&gt;", "&lt;&lt;" and
 * "&gt;&gt;" buttons. Each lift of the day is rendered as a table of its sets, with
 * weight formatted as {@code %6.2f} and a trailing {@code .00} replaced by spaces.
 */
public class ActReport extends W8ActivityRoot implements OnClickListener {

	// =========================================================================
	// Instance fields
	// =========================================================================

	private LayoutFactory builder;
	private Button dateButton;
	private WebView webView;
	private WorkoutManager appContext = WorkoutManager.getInstance();
	private Exercise workoutLog = appContext.getCurrent();
	private WorkoutDay currentSession = workoutLog.getDateManager().getSelected();
	private TextView dayLabel;
	private int dayNumber = workoutLog.getDateManager().getSelectedIndex() + 1;
	private File reportFile = null;
	private MuscleGroupRegistry catalog = MuscleGroupRegistry.getInstance();

	// =========================================================================
	// Private helpers
	// =========================================================================

	/**
	 * Writes the current {@code currentSession} to a temporary HTML file and returns it.
	 *
	 * <p>Previous temp file is deleted first. The HTML output uses a dark background
	 * style. Each lift is rendered as a table with headers "Set", "Reps", "Weight".
	 * Weight is formatted as {@code %6.2f} with trailing {@code .00} replaced by spaces.
	 *
	 * @return the temporary {@link File} containing the rendered HTML, or {@code null}
	 *         if it could not be created or opened
	 */
	private File writeReportFile() {
		File reportDirectory = getCacheDir();
		// Deleting the previous report first means each reload leaves at most this one report file
		// behind in the cache directory.
		if (reportFile != null)
			reportFile.delete();
		try {
			// The suffix "dat" has no leading dot, so the file name is "entry", then a generated
			// number, then "dat". The cache directory keeps it out of shared storage.
			reportFile = File.createTempFile("entry", "dat", reportDirectory);
		} catch (IOException e1) {
			builder.showLongToast("Error creating temp file.");
			reportFile = null;
		}

		FileOutputStream fos = null;

		// A null reportFile is the failure signal: reloadReport() skips loadUrl and the WebView
		// keeps showing whatever page it had.
		if (reportFile == null) {
			return reportFile;
		} else {
			try {
				fos = new FileOutputStream(reportFile);

			} catch (FileNotFoundException e) {
				builder.showLongToast("Error opening output " + reportFile.getAbsolutePath());
				reportFile = null;
			}
			if (reportFile == null) {
				return reportFile;
			}
		}
		// fos is non-null here, because both failure paths above have already returned.
		BufferedOutputStream out = new BufferedOutputStream(fos);
		try {
			String doHeader = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"
					+ '\n' + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>";
			// These fixed strings are plain ASCII, so their character count equals their encoded
			// byte count.
			out.write(doHeader.getBytes(), 0, doHeader.length());
			String html = "<meta content=\"text/html; charset=UTF-8\" "
					+ "http-equiv=\"content-type\">"
					+ "<title>Listing</title></head><body style=\"color: rgb(255, 255, 102); background-color: rgb(80, 10, 10);\" alink=\"#000099\" link=\"#000099\" "
					+ "vlink=\"#990099\">";
			out.write(html.getBytes(), 0, html.length());
			for (ExerciseRef ref : currentSession.getLifts().getEntries()) {
				// Each lift reference of the day becomes its own captioned table. Its definition
				// is looked up in the registry by lift id.
				ExerciseInfo liftDef = catalog.findLiftDef(ref.getLiftDefId());

				try {
					html = "<table style=\"text-align: left; width: 100%; "
							+ "color: rgb(255, 255, 155); background-color: rgb(50, 0, 0);\" border=\"1\" cellpadding=\"1\" cellspacing=\"1\">";
					out.write(html.getBytes(), 0, html.length());

					html = "<caption><span style=\"font-style: italic; font-weight: bold; "
							+ "color: rgb(58, 195, 246);\" ;color:=\"\" rgb(255,255,255);=\"\">"
							+ catalog.findLiftAmong(liftDef.getLocalId()).getName() + ":"
							+ liftDef.getName() + "</span>"
							+ "</caption>";

					// The caption carries names from the registry, so all of its encoded bytes are
					// written rather than as many as it has characters.
					out.write(html.getBytes());
					LiftSession liftData = currentSession.getLifts().getSession(liftDef.getLocalId());

					// A lift with no recorded session data gets only its caption, with no header
					// row or set rows.
					if (!liftData.isEmpty()) {
						html = "<tbody>" + "<tr>"
								+ "<th style=\"text-align: center; font-style: italic; "
								+ "vertical-align: middle; color: rgb(255,255,100); background-color: rgb(150,22,22);\">"
								+ "Set<br></th>"
								+ "<th style=\"text-align: center; font-style: italic;"
								+ "vertical-align: middle; color: rgb(255,255,100); "
								+ "background-color: rgb(150,22,22); \">"
								+ "Reps<br></th>"
								+ "<th style=\"text-align: center;"
								+ "font-style: italic; vertical-align: "
								+ "middle;color: rgb(255,255,100); background-color: rgb(150,22,22);"
								+ " \">Weight<br></th></tr><tr>";
						out.write(html.getBytes(), 0, html.length());
						// i counts only non-empty sets, so numbering stays consecutive when sets
						// are skipped: sets [filled, empty, filled] are listed as 1 and 2.
						int i = 1;
						for (LiftSet liftSet : liftData.getChangedSets()) {
							if (!liftSet.isEmpty()) {
								html = "<tr>"
										+ "<td style=\"text-align: center; vertical-align: middle; "
										+ "font-weight: bold; color: rgb(255, 255, 175); background-color: rgb(90,16,16);"
										+ "\">"
										+ String.format("%2d", i)
										+ "<br>"
										+ "</td><td style=\"text-align: center; vertical-align: "
										+ "middle; font-weight: bold; color: rgb(255, 255, 175); "
										+ "background-color: rgb(90,16,16);\">"
										+ String.format("%2d", liftSet.getReps())
										+ "</td>"
										+ "<td style=\"text-align: center; vertical-align: middle; "
										+ "font-weight: bold; color: rgb(255, 255, 175);"
										+ " background-color: rgb(90,16,16);\">"
										+ String.format("%6.2f", liftSet.getWeight()).replaceFirst("[.][0][0]$", "   ")
										+ "</td>"
										+ "</tr>";
								// The numbers follow the device locale, whose digits may take more
								// than one byte each, so all of the encoded bytes are written.
								out.write(html.getBytes());

								i++;
							}
						}
						html = "</tbody>" + "</table>" + "<br>";
						out.write(html.getBytes(), 0, html.length());
					}
				} catch (Exception e) {
					// An exception while rendering one lift is shown to the user, and the listing goes
					// on with the next lift.
					builder.showLongToast("Error: Listing: " + e.getMessage());
				}

			}
			html = "</body></html>";
			out.write(html.getBytes(), 0, html.length());
			// Closing flushes the buffered stream; without it the tail of the page may never reach
			// the file.
			out.close();


		} catch (IOException e) {
			builder.showLongToast("Error: Listing: " + e.getMessage());
			try {
				out.close();
			} catch (IOException closing) {
				// the file handle is released even when the last flush fails
			}
		}
		return reportFile;
	}

	/**
	 * Reloads the report view: updates the date button, regenerates the HTML file,
	 * refreshes the day label, and reloads the file in the WebView.
	 */
	private void reloadReport() {
		LayoutFactory.logDebug("ReportActivity", false, "loadView");

		// The date button is refreshed from currentSession before the file is written, so the
		// button and the page show the same day.
		refreshDateButton();

		reportFile = writeReportFile();
		// The label reads position over total, for example "Day 3/12" for the third of twelve
		// recorded days.
		dayLabel.setText("Day " + dayNumber + "/" + appContext.getCurrent().getDayCount());
		if (reportFile != null)
			webView.loadUrl("File:///" + reportFile.getAbsolutePath());
	}

	/**
	 * Updates the date button label to the current session's date string.
	 */
	private void refreshDateButton() {
		dateButton.setText(currentSession.getDateForDisplay().formatDateTime());
	}

	// =========================================================================
	// View.OnClickListener
	// =========================================================================

	@Override
	public void onClick(View v) {
		// The cursor is fetched on every click from whichever workout is current at that moment.
		WktDateManager sessionCursor = appContext.getCurrent().getDateManager();
		switch (v.getId()) {
			case 23: /* Go to First */
				currentSession = sessionCursor.selectFirst();
				// dayNumber is tracked beside the cursor rather than read back from it. Every
				// branch must move both together, or the label drifts from the page shown.
				dayNumber = 1;
				reloadReport();
				break;
			case 24: /* Day Prev */
				if (sessionCursor.hasPrevious()) {
					currentSession = sessionCursor.selectPrevious();
					dayNumber--;
				} else {
					currentSession = sessionCursor.selectLast();
					dayNumber = sessionCursor.getCount();
					builder.showLongToast("Last Workout Date");
				}
				reloadReport();
				break;
			case 21: /* Day Next */
				if (sessionCursor.hasNext()) {
					currentSession = sessionCursor.selectNext();
					dayNumber++;
				} else {
					currentSession = sessionCursor.selectFirst();
					dayNumber = 1;
					builder.showLongToast("First Workout Date");
				}
				reloadReport();
				break;
			case 25: /* Goto Last */
				currentSession = sessionCursor.selectLast();
				dayNumber = sessionCursor.getCount();

				reloadReport();
				break;
			// Both navigation rows reuse ids 24 and 21, so either "<" or either ">" button reaches
			// the same case.
			case 22: /* date button, no action */
				break;
			default:
				LayoutFactory.logDebug("ReportActivity", false, "Unknown click");
				break;
		}

	}

	// =========================================================================
	// Activity lifecycle
	// =========================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutFactory.logDebug("ReportActivity", false, "OnCreate");

		builder = new LayoutFactory(this);
		builder.resetRootLayout();

		// These are reassigned from the same singletons the field initializers used, so the report
		// opens on the repetition counter's current day.
		appContext = WorkoutManager.getInstance();
		workoutLog = appContext.getCurrent();
		currentSession = workoutLog.getDateManager().getSelected();
		dayNumber = workoutLog.getDateManager().getSelectedIndex() + 1;
		catalog = MuscleGroupRegistry.getInstance();

		setTitle(String.format("%s", workoutLog.getName()));

		builder.rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout yLayout;
		LinearLayout.LayoutParams yGroupParams;

		yLayout = builder.rootLayout;
		// The date button is created before any row because it is placed in the middle of the
		// first row and refreshed at the end of onCreate.
		dateButton = builder.createButton("--- -- ---- --:-- --", 22);

		// LINEAR LAYOUT v
		LinearLayout yLinLay = builder.createEmptyLayout();
		yLinLay.setOrientation(LinearLayout.VERTICAL);
		yLinLay.setLayoutParams(LayoutFactory.createParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams yParams;

		LinearLayout yLayCntr = builder.createEmptyLayout();
		yLayCntr
				.setLayoutParams(LayoutFactory.createParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
		yLinLay.addView(yLayCntr, LayoutFactory.matchWrapParams);
		yLayCntr.setGravity(Gravity.CENTER_HORIZONTAL);
		{
			// Day Nav Buttons
			yParams = LayoutFactory.createParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			yParams.setMargins(0, LayoutFactory.dpValues[4],
					LayoutFactory.dpValues[5], LayoutFactory.dpValues[4]);

			yLayCntr.addView(builder.createButton(" < ", 24), yParams);
			yParams = LayoutFactory.createParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			yParams.setMargins(0, LayoutFactory.dpValues[4],
					LayoutFactory.dpValues[5], LayoutFactory.dpValues[4]);
			yLayCntr.addView(dateButton, yParams);
			yParams = LayoutFactory.createParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			yParams.setMargins(0, LayoutFactory.dpValues[4], 0,
					LayoutFactory.dpValues[4]);
			yLayCntr.addView(builder.createButton(" > ", 21), yParams);

		} // Cntr -- , buttons

		yLayCntr = builder.createEmptyLayout();
		// Weight 1 lets the second button row take the spare height in its parent.
		yGroupParams = LayoutFactory.createWeightedParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1);

		yLayCntr.setLayoutParams(yGroupParams);
		yLinLay.addView(yLayCntr);

		yLayCntr.setGravity(Gravity.CENTER_HORIZONTAL);

		{
			// Now add the buttons.
			yParams = LayoutFactory
					.createParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
			yParams.setMargins(0, LayoutFactory.dpValues[4],
					LayoutFactory.dpValues[5], 0);
			yLayCntr.addView(builder.createButton(" << ", 23), yParams);
			yLayCntr.addView(builder.createButton(" <  ", 24), yParams);
			dayLabel = builder.createTextView("     ", 27);
			yLayCntr.addView(dayLabel, yParams);
			yLayCntr.addView(builder.createButton(" > ", 21), yParams);
			yLayCntr.addView(builder.createButton(" >> ", 25), yParams);
		} // + Cntr ----,

		// adding Linear Layout
		yLayout.addView(yLinLay);

		webView = new WebView(this);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setHorizontalFadingEdgeEnabled(true);
		webView.setScrollContainer(true);
		webView.setVerticalScrollBarEnabled(true);
		yGroupParams = LayoutFactory.createParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		builder.rootLayout.addView(webView, yGroupParams);

		// Only the button text is set here. The page itself is built in onResume(), which runs
		// after onCreate() and on every return to the foreground.
		refreshDateButton();

		setContentView(builder.rootLayout);
	} // onCreate

	@Override
	protected void onPause() {
		super.onPause();
		LayoutFactory.logDebug("ReportActivity", false, "OnPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LayoutFactory.logDebug("ReportActivity", false, "OnResume");

		// Rebuilding on each resume makes the page reflect the workout and day as they are when
		// the activity comes back.
		reloadReport();
	}

}
