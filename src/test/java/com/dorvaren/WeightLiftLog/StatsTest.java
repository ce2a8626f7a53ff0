/*
 * Robolectric tests drive ActStats through its view ids. Each test starts from an empty
 * measurement list and an open WorkoutDatabase, types through the on-screen keypad, clicks
 * controls, and then checks field text and the "i/n" title. Persistence is checked by pairing
 * leave() with start(): these destroy the activity and build a new one, so values must come back
 * from the store rather than from the old screen. Other tests follow the intents ActStats starts
 * for ActDatePicker, ActStatsReport and StatsGraphics, build those screens by hand, and hand
 * results back.
 */
package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorvaren.yonkinlib.CalendarDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Locale;

/** Body measurements: ActStats (started directly, it sits behind the premium gate), its listing and graphics. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	/**
	 * Replaced by every start(), so after leave() these point at the new screen.
	 */
	private ActivityController<ActStats> screen;
	private ActStats stats;

	@Before
	public void openDatabase() throws Exception {
		// These steps must come before start(), so setup sees the day table, an empty list and an
		// open database.
		CalendarDate.initDayTable();
		MeasurementList.getInstance().reset();
		new WorkoutDatabase(RuntimeEnvironment.getApplication()).open();
		start();
	}

	private void start() {
		// setup() runs create, start and resume, so the screen is ready for clicks.
		screen = Robolectric.buildActivity(ActStats.class).setup();
		stats = screen.get();
	}

	/** Back: the screen finishes, onPause saves and the list is dropped, so start() loads from STATS_REC. */
	private void leave() {
		stats.onBackPressed();
		screen.pause().stop().destroy();
	}

	private void click(int id) {
		stats.findViewById(id).performClick();
		// Runs tasks the click posted to the main looper, so the assertions see their effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Digit keys have ids 0-9, like the fields, so they are looked up inside the keypad. */
	private void type(String keys) {
		// The decimal key (123456) sits two levels below the keypad container. Each '.' maps to
		// that key, and any other character c maps to id c - '0', e.g. '7' to 7.
		View pad = (View) stats.findViewById(123456).getParent().getParent();
		for (char c : keys.toCharArray()) {
			pad.findViewById(c == '.' ? 123456 : c - '0').performClick();
		}
	}

	private String field(int i) {
		// The view with id 6789 locates the field table, so field(i) reads id i there and not the
		// keypad's digit key with the same id.
		View table = (View) stats.findViewById(6789).getParent().getParent();
		return ((TextView) table.findViewById(i)).getText().toString();
	}

	private String title() {
		return stats.getTitle().toString();
	}

	private IntentForResult fromMenu(int item) {
		// A fresh menu is filled by the activity, then the item is dispatched, and the activity
		// the item asked to start for a result is returned.
		RoboMenu menu = new RoboMenu(stats);
		stats.onCreateOptionsMenu(menu);
		stats.onOptionsItemSelected(menu.findItem(item));
		return shadowOf(stats).getNextStartedActivityForResult();
	}

	/**
	 * Depth-first search that returns the first Button whose text matches, or null if none does.
	 */
	private static Button buttonWithText(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = buttonWithText(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void recordsFieldsWithinLimitsCopiesAndSavesOnLeaving() {
		// Previous from field 0 wraps to field 15, and Next returns to field 0.
		click(4444441);
		type("11");
		click(4444442);
		assertEquals("11", field(15));
		type("12345678");
		// An eighth digit is dropped: a field holds seven characters.
		assertEquals("1234567", field(0));
		click(4444443);
		type("12.3456");
		// Only three decimals are kept, and the delete key (4444444) removes the last character.
		assertEquals("12.345", field(0));
		click(4444444);
		assertEquals("12.34", field(0));
		click(4444442);
		type("150");
		// Six Next steps from field 1 end on field 8, as the reloaded values show, and 3000 copies
		// that value into field 9.
		for (int i = 0; i < 6; i++) {
			click(4444442);
		}
		type("14.5");
		click(3000);
		assertEquals("14.5", field(9));

		leave();
		start();
		assertEquals("Body Measurements: 1/1", title());
		// Reloaded values show three decimals.
		assertEquals("12.340", field(0));
		assertEquals("150.000", field(1));
		assertEquals("14.500", field(8));
		assertEquals("14.500", field(9));
		assertEquals("11.000", field(15));
	}

	/** A pause that does not finish (screen off), then a resume: the log is open again for the saves that follow. */
	@Test
	public void aPauseAndResumeReopenTheLog() throws Exception {
		screen.pause().resume();
		// Reads the singleton's private SQLite handle by reflection, since resume must have opened
		// it again.
		Field handle = WorkoutDatabase.class.getDeclaredField("database");
		handle.setAccessible(true);
		assertTrue(((SQLiteDatabase) handle.get(WorkoutDatabase.getInstance())).isOpen());
	}

	/** Where a comma is the decimal separator, the fields still show a point, so a stored value survives leaving twice. */
	@Test
	public void valuesKeepTheirPointInACommaLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			type("72.5");
			leave();
			start();
			assertEquals("72.500", field(0));
			leave();
			start();
			assertEquals("72.500", field(0));
		} finally {
			// Restoring the default in finally keeps the German locale from leaking into later
			// tests.
			Locale.setDefault(before);
		}
	}

	@Test
	public void bmiFromHeightAndWeightOrDashes() {
		type("70");
		click(4444442);
		// With only field 0 filled, the BMI field 2 shows dashes.
		assertEquals("---", field(2));
		type("160");
		click(4444442);
		assertEquals("23.0", field(2));
		// Previous, clear and Next empty field 0 again, so the dashes return.
		click(4444441);
		click(4444443);
		click(4444442);
		assertEquals("---", field(2));
	}

	@Test
	public void newEntryAndBrowsingWrap() {
		type("100");
		// 40 appends an empty entry and moves to it, making it 2/2.
		click(40);
		assertEquals("Body Measurements: 2/2", title());
		assertEquals("", field(0));
		type("200");
		// With two entries, each of 33, 34, 36 and 37 moves to the other entry, as the titles
		// show.
		click(33);
		assertEquals("Body Measurements: 1/2", title());
		assertEquals("100.000", field(0));
		click(34);
		assertEquals("Body Measurements: 2/2", title());
		assertEquals("200.000", field(0));
		click(36);
		assertEquals("Body Measurements: 1/2", title());
		click(37);
		assertEquals("Body Measurements: 2/2", title());
	}

	@Test
	public void dateChangedThroughPickerKeepsListSorted() {
		type("100");
		click(40);
		type("200");
		leave();
		start();
		click(35);
		IntentForResult opened = shadowOf(stats).getNextStartedActivityForResult();
		// The picker is started for result with request code 5 and flagged as opened from this
		// screen.
		assertEquals(5, opened.requestCode);
		assertEquals(ActDatePicker.class.getName(), opened.intent.getComponent().getClassName());
		assertTrue(opened.intent.getBooleanExtra("STATSACTIVITY", false));

		// The stats screen is paused while the picker is in front, as on a device.
		screen.pause();
		ActDatePicker picker = Robolectric.buildActivity(ActDatePicker.class, opened.intent).setup().get();
		// the new entry is undated, so the picker opens on today: step back a year, pick the 15th
		CalendarDate lastYear = new CalendarDate();
		lastYear.setYear(lastYear.getYear() - 1);
		lastYear.setDayOfMonth(15);
		View pickerRoot = picker.findViewById(android.R.id.content);
		pickerRoot.findViewById(50).performClick();
		buttonWithText(pickerRoot, "15").performClick();
		assertTrue(picker.isFinishing());
		// The picker's result code is handed back before resume, so the screen rereads the changed
		// date.
		shadowOf(stats).receiveResult(opened.intent, shadowOf(picker).getResultCode(), null);
		screen.resume();

		// Dated a year back, the 200 entry sorts before the 100 one and becomes 1/2.
		assertEquals("Body Measurements: 1/2", title());
		assertEquals("200.000", field(0));
		assertTrue(((Button) stats.findViewById(35)).getText().toString().startsWith(lastYear.formatShortDate()));
		click(36);
		assertEquals("100.000", field(0));
		leave();
		start();
		// After a reload, entry 1/2 is still the 200 entry, so the new order was saved.
		click(33);
		assertEquals("200.000", field(0));
	}

	@Test
	public void undoDropsTypingAndCancelSkipsTheSave() {
		type("100");
		leave();
		start();
		click(4444443);
		type("90");
		// 4444445 (undo) drops the typed 90 and shows the stored 100 again.
		click(4444445);
		assertEquals("100.000", field(0));

		click(4444443);
		type("80");
		// 227 (cancel) finishes the screen without saving, so the typed 80 is lost.
		click(227);
		assertTrue(stats.isFinishing());
		screen.pause().stop().destroy();
		start();
		assertEquals("100.000", field(0));
	}

	/** Undo reverts the entry reached by navigation to its values on arrival, edits made earlier included. */
	@Test
	public void undoAfterNavigatingKeepsTheEntryReached() {
		type("100");
		click(40);
		type("200");
		leave();
		start();
		click(33);
		click(4444443);
		type("150");
		// Moving away and back takes a new undo point that already holds 150, so the undo below
		// keeps 150.
		click(37);
		click(33);
		click(4444445);
		assertEquals("150.000", field(0));
		leave();
		start();
		click(33);
		assertEquals("150.000", field(0));
	}

	@Test
	public void deleteRemovesOnlyTheCurrentEntry() {
		type("100");
		click(40);
		type("200");
		leave();
		start();
		assertEquals("Body Measurements: 2/2", title());

		click(39);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this record?", shadowOf(dialog).getMessage().toString());
		// The negative answer leaves both entries in place.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Body Measurements: 2/2", title());

		click(39);
		// Confirming removes only the current 2/2 entry (200), leaving 100.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Body Measurements: 1/1", title());
		assertEquals("100.000", field(0));

		leave();
		start();
		assertEquals("Body Measurements: 1/1", title());
		assertEquals("100.000", field(0));
	}

	/** Demo data (ActMain menu 3) after the app's load: each demo entry is listed once. */
	@Test
	public void demoEntriesAreListedOnce() {
		// The stats screen is left first, and ActMain is paused after menu 3, before the stats
		// screen is opened again.
		leave();
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		shadowOf(main.get()).clickMenuItem(3);
		main.pause();
		start();
		// Ten entries show the demo data was loaded without duplicates.
		assertEquals("Body Measurements: 10/10", title());
	}

	@Test
	public void listingShowsAnHtmlTableOfAllEntries() {
		type("100");
		click(40);
		type("200");
		// Seven Next steps from field 0 reach field 8 of the second entry.
		for (int i = 0; i < 7; i++) {
			click(4444442);
		}
		type("14.5");
		IntentForResult opened = fromMenu(1);
		assertEquals(22, opened.requestCode);
		screen.pause();

		ActivityController<ActStatsReport> listing = Robolectric.buildActivity(ActStatsReport.class, opened.intent).setup();
		// The listing is paused and resumed before its page is read.
		listing.pause().resume();
		ActStatsReport report = listing.get();
		assertEquals("Stats Report : 2 Records", report.getTitle().toString());
		ViewGroup root = (ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
		WebView page = (WebView) root.getChildAt(root.getChildCount() - 1);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<table"));
		assertTrue(html.contains(">Calves<br />"));
		assertTrue(html.contains(">100.000<br />"));
		assertTrue(html.contains(">200.000<br />"));
		assertTrue(html.contains(">14.500<br />"));
		// Three rows for two records, so each entry has its own row.
		assertEquals(3, html.split("<tr>").length - 1);
	}

	@Test
	public void graphicsScreenOpensFromTheMenu() {
		IntentForResult opened = fromMenu(2);
		// Menu item 2 starts StatsGraphics with request code 25.
		assertEquals(25, opened.requestCode);
		assertEquals(StatsGraphics.class.getName(), opened.intent.getComponent().getClassName());

		StatsGraphics graphics = Robolectric.buildActivity(StatsGraphics.class, opened.intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) graphics.findViewById(android.R.id.content)).getChildAt(0);
		View shapes = root.getChildAt(root.getChildCount() - 1);
		assertTrue(shapes instanceof ShapeDemoView);
		// Drawing onto a 320x480 bitmap runs the view's drawing code, which must complete without
		// throwing.
		shapes.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480,
				android.graphics.Bitmap.Config.ARGB_8888)));
	}
}
