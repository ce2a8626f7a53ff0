/*
 * Saves a workout, backs the database up, checks that a second backup against the new state sends
 * nothing, deletes the workout, then restores the saved bytes and checks that the workout is back.
 */
package com.dorvaren.WeightLiftLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import com.dorvaren.yonkinlib.CalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

import android.app.backup.BackupDataOutput;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The backup agent carries the whole of w8.db out and back. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	/**
	 * Opened fresh for each session, so each step sees only what earlier sessions wrote to the
	 * file.
	 */
	private static WorkoutDatabase open() throws Exception {
		CalendarDate.initDayTable();
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		db.open();
		db.openDatabase();
		db.loadAll();
		return db;
	}

	private static void close(WorkoutDatabase db) {
		db.requestCleanup();
		db.closeDatabase();
	}

	private static ParcelFileDescriptor state(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// MODE_CREATE makes the file when it is absent, so an unused name acts as an empty prior
		// state.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	private static List<BackupDataEntity> backUp(Backup agent, String oldState) throws Exception {
		BackupDataOutput out = BackupDataOutputFactory.newInstance();
		// The new state always goes to new.state, so a later call that passes new.state as the old
		// state compares against this backup.
		agent.onBackup(state(oldState), out, state("new.state"));
		return ((ShadowBackupDataOutput) Shadow.extract(out)).getEntities();
	}

	@Test
	public void databaseIsBackedUpAndRestored() throws Exception {
		WorkoutManager.getInstance().reset();
		WorkoutDatabase db = open();
		WorkoutManager.createWorkout("Legs");
		db.saveWorkouts();
		close(db);

		Backup agent = Robolectric.setupBackupAgent(Backup.class);
		List<BackupDataEntity> sent = backUp(agent, "first.state");
		assertEquals(1, sent.size());
		byte[] saved = sent.get(0).data();
		// The single entity carries as many bytes as the database file holds.
		assertEquals(agent.getDatabasePath("w8.db").length(), saved.length);
		assertTrue(backUp(agent, "new.state").isEmpty()); // unchanged since the last backup

		db = open();
		WorkoutManager.getInstance().selectByName("Legs");
		WorkoutManager.getInstance().deleteCurrent();
		db.saveWorkouts();
		close(db);
		// The unknown key comes first, so the test checks that restore skips it and still writes
		// the database entity.
		agent.onRestore(BackupDataInputBuilder.newBuilder()
				.addEntity(BackupDataEntity.create("OTHER_KEY", "skipped"))
				.addEntity(BackupDataEntity.create(sent.get(0).key(), saved)).build(), 1, state("restored.state"));
		db = open();
		assertEquals(Arrays.asList("Legs"), WorkoutManager.getWorkoutNames());
		close(db);
	}
}
