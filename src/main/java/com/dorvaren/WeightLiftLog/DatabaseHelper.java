/*
 * Creates and seeds the app's SQLite database through SQLiteOpenHelper and hands out the open
 * handle. The constructor opens the database writable, and on a new file the framework calls
 * onCreate before that call returns. onCreate builds the workout, lift and stats tables with their
 * delete triggers, then loads four name lists into LIFT_DATA before it registers lifts and their
 * definitions, because definitions look names up in the id maps that those lists fill. One reused
 * ContentValues carries every insert, and all four id maps are a single static HashMap.
 */
package com.dorvaren.WeightLiftLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public final class DatabaseHelper
      extends SQLiteOpenHelper {
  /**
   * One map shared by every instance and by all four id fields. Only insertLiftData fills it, so
   * it holds ids only after onCreate has seeded a new database in this process, and a name put
   * twice keeps the id from its last put.
   */
  private static final HashMap<String, Integer> sharedIdMap = new HashMap<>();

  /**
   * Placeholder names; each is the first entry of its list, so each maps to id -1 and stands for
   * an unset attribute in a definition.
   */
  final String equipmentTag;
  final String attachmentTag;
  final String positionTag;
  final String gripTag;
  /**
   * Reused by every insert; each insert method clears it first so that no column carries over from
   * the previous row.
   */
  private final ContentValues values;
  /**
   * Set by the constructor and by onCreate; getDb returns it and close closes it.
   */
  private SQLiteDatabase database;
  /**
   * All four refer to sharedIdMap; the field used only records which kind of name a lookup is for.
   */
  private final HashMap<String, Integer> attachmentIds;
  private final HashMap<String, Integer> positionIds;
  private final HashMap<String, Integer> equipmentIds;
  private final HashMap<String, Integer> bodyIds;

  DatabaseHelper(Context context) throws DatabaseException {
    // Database file w8.db at schema version 1. Because onUpgrade is empty, a higher version here
    // would leave the existing tables unchanged.
    super(context, "w8.db", null, 1);
    this.values = new ContentValues(32);
    this.database = null;
    this.attachmentIds = sharedIdMap;
    this.positionIds = sharedIdMap;
    this.equipmentIds = sharedIdMap;
    this.bodyIds = sharedIdMap;
    this.equipmentTag = "<Equipment>";
    this.attachmentTag = "<Attachment>";
    this.positionTag = "<Position>";
    this.gripTag = "<Grip>";

    // The fields above must be assigned before this call, because on a new database
    // getWritableDatabase runs onCreate, which uses values and the id maps. The framework wraps
    // onCreate in a transaction, so a failing seed insert rolls back and surfaces here as
    // DatabaseException, with the cause's text after the Err 1 prefix.
    try {
      this.database = this.getWritableDatabase();
    } catch (Exception e) {
      StringBuilder message = new StringBuilder();
      throw new DatabaseException(message.append("Err 1: Failed to open database: ").append(e.toString()).toString());
    }
  }

  /**
   * Adds one LIFT_DEFINITIONS row for liftRegId and turns each name into its LIFT_DATA ENTRY_ID
   * through the maps; the grip name goes to BDY_ID. A name that is not in the map gives null and
   * is stored as NULL. For example, Row with Barbell and Bent Over gives EQP_ID 1, POS_ID 2,
   * ATT_ID -1 and BDY_ID -1. Returns the new row id; insertOrThrow throws SQLException on failure.
   */
  private long insertLiftDefinition(long liftRegId, String equipment, String attachment, String position, String grip) {
    this.values.clear();
    this.values.put("LIFT_REG_ID", Long.valueOf(liftRegId));
    this.values.put("EQP_ID", this.equipmentIds.get(equipment));
    this.values.put("POS_ID", this.positionIds.get(position));
    this.values.put("ATT_ID", this.attachmentIds.get(attachment));
    this.values.put("BDY_ID", this.bodyIds.get(grip));
    return this.database.insertOrThrow("LIFT_DEFINITIONS", null, this.values);
  }

  /**
   * Stores the lift under the index that MuscleGroupRegistry returns for muscleGroup, then adds a
   * definition made of the four placeholders with all ids -1, so each lift registered here has at
   * least one definition. The returned registry id is what callers pass to later
   * insertLiftDefinition calls.
   */
  private long insertLiftRegistry(String muscleGroup, String liftName) {
    this.values.clear();
    this.values.put("MUS_GRP_ID", Integer.valueOf(MuscleGroupRegistry.indexOfGroup(muscleGroup)));
    this.values.put("LIFT_NAME", liftName);
    long liftRegId = this.database.insertOrThrow("LIFT_REGISTRY", null, this.values);
    this.insertLiftDefinition(liftRegId, "<Equipment>", "<Attachment>", "<Position>", "<Grip>");
    return liftRegId;
  }

  /**
   * Writes each entry to LIFT_DATA and records name to id in the map chosen by dataType: 0
   * equipment, 1 attachment, 2 position, 3 body.
   */
  private void insertLiftData(int dataType, String[] entries) {
    // DATA_TYPE is put once and stays on every row, since the loop only replaces ENTRY_ID and
    // ENTRY_NAME.
    this.values.clear();
    this.values.put("DATA_TYPE", Integer.valueOf(dataType));
    // Ids start at -1 and rise by one per entry, so the placeholder gets -1 and the first real
    // name gets 0. For attachments, Ankle Strap is 0 and Curl Bar is 1, but the second Curl Bar at
    // index 7 rewrites the map entry to 6; both rows stay in LIFT_DATA.
    int entryId = -1;
    int count = entries.length;

    for(int index = 0; index < count; ++index) {
      String entry = entries[index];
      // A dataType outside 0 to 3 updates no map but still writes its rows.
      switch(dataType) {
      case 0:
        this.equipmentIds.put(entry, entryId);
        break;
      case 1:
        this.attachmentIds.put(entry, entryId);
        break;
      case 2:
        this.positionIds.put(entry, entryId);
        break;
      case 3:
        this.bodyIds.put(entry, entryId);
        break;
      default:
      }

      this.values.remove("ENTRY_ID");
      this.values.put("ENTRY_ID", Integer.valueOf(entryId));
      this.values.remove("ENTRY_NAME");
      this.values.put("ENTRY_NAME", entry);
      // ENTRY_ID is the list position minus one and is separate from the autoincrement ID;
      // LIFT_DEFINITIONS stores ENTRY_ID values.
      this.database.insertOrThrow("LIFT_DATA", null, this.values);
      ++entryId;
    }

  }

  /**
   * Asks the helper for the writable handle again, which reopens the database if close had closed
   * it, and caches the handle for getDb.
   */
  public final SQLiteDatabase getWritableDb() {
    SQLiteDatabase db = this.getWritableDatabase();
    this.database = db;
    return db;
  }

  /**
   * Returns the cached handle without reopening it; after close this is the closed object until
   * getWritableDb runs.
   */
  public final SQLiteDatabase getDb() {
    return this.database;
  }

  @Override
  public final void close() {
    this.database.close();
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // Caches the framework's handle, because the insert helpers below write through this.database
    // before the constructor's getWritableDatabase has returned.
    this.database = db;
    // Workout table; its ID is the WKT_ID used in WKT_SCHED and WKT_DATE.
    this.database
        .execSQL("CREATE TABLE WKT_REG (\nID           INTEGER PRIMARY KEY AUTOINCREMENT,\nNAME         VARCHAR(20),\nDESC         VARCHAR(20),\nDATE         DATETIME,\nIS_METRIC    TINYINT,\nBEGIN        DATETIME,\nEND          DATETIME);\n");
    // Deleting a WKT_REG row first deletes its WKT_SCHED and WKT_DATE rows. Each WKT_DATE delete
    // in turn fires DEL_WKT_DATE_SETS, so the workout's sets are removed as well.
    this.database
        .execSQL("CREATE TRIGGER IF NOT EXISTS DEL_WKT BEFORE DELETE ON WKT_REG\nBEGIN\nDELETE FROM WKT_SCHED WHERE WKT_ID = OLD.ID;\nDELETE FROM WKT_DATE  WHERE WKT_ID = OLD.ID;\nEND;");
    this.database
        .execSQL("CREATE TABLE         WKT_SCHED(\nID           INTEGER PRIMARY KEY AUTOINCREMENT,\nWKT_ID       INTEGER,\nBGN_DATE     DATETIME,\nEND_DATE     DATETIME,\nSCHEDULE     CHARACTER(7));");
    this.database
        .execSQL("CREATE TABLE WKT_DATE(\nID       INTEGER PRIMARY KEY AUTOINCREMENT,\nWKT_ID   INTEGER,\nDATE     DATETIME,\nBGN      DATETIME,\nEND   DATETIME,\nELAPSED      LONG,\nNOTE VARCHAR(255));\n");
    this.database
        .execSQL("CREATE TRIGGER IF NOT EXISTS DEL_WKT_DATE_SETS BEFORE DELETE ON WKT_DATE\nBEGIN\nDELETE FROM WKT_DATE_SETS WHERE WKT_DATE_ID = OLD.ID;\nEND;\n");
    // LIFT_DEF_ID ties each logged set to one lift definition, next to the goal and actual reps
    // and weight.
    this.database
        .execSQL("CREATE TABLE WKT_DATE_SETS(\nID                INTEGER PRIMARY KEY AUTOINCREMENT,\nWKT_DATE_ID       INTEGER,\nLIFT_DEF_ID INTEGER, -- LIFT_DEFINITIONS.ID\nGOAL_REPS         INTEGER,\nGOAL_WEIGHT       FLOAT,\nREP_COUNT         INTEGER,\nWEIGHT            FLOAT);\n");
    this.database
        .execSQL("\tCREATE TABLE LIFT_REGISTRY (ID INTEGER  PRIMARY KEY AUTOINCREMENT,\nMUS_GRP_ID  INTEGER,\nLIFT_NAME   VARCHAR(16));");
    // EQP_ID, POS_ID, ATT_ID and BDY_ID hold ENTRY_ID values of LIFT_DATA rows with DATA_TYPE 0,
    // 2, 1 and 3 respectively, not LIFT_DATA.ID.
    this.database
        .execSQL("CREATE TABLE LIFT_DEFINITIONS(\nID          INTEGER PRIMARY KEY AUTOINCREMENT,\nLIFT_REG_ID     INTEGER,\nEQP_ID INTEGER,\nPOS_ID INTEGER,\nATT_ID INTEGER,\nBDY_ID INTEGER);\n");
    // Deleting a registry lift deletes every definition that has its id in LIFT_REG_ID.
    this.database
        .execSQL("CREATE TRIGGER IF NOT EXISTS DEL_LIFT_DEF_TRG BEFORE DELETE ON LIFT_REGISTRY\nBEGIN\nDELETE FROM LIFT_DEFINITIONS WHERE LIFT_REG_ID = OLD.ID;\nEND;");
    this.database
        .execSQL("CREATE TABLE LIFT_DATA (\nID         INTEGER PRIMARY KEY AUTOINCREMENT,\nDATA_TYPE  INTEGER,\nENTRY_NAME VARCHAR(16),\nENTRY_ID   INTEGER);\n");
    // Body measurement records, each stamped with a DATE; nothing in this class writes to the
    // table.
    this.database
        .execSQL("create table STATS_REC (ID INTEGER PRIMARY KEY AUTOINCREMENT,DATE   DATETIME,\nBODY_FAT FLOAT,\nBMI FLOAT,\nHEIGHT FLOAT,\nWEIGHT FLOAT,\nSHOULDERS FLOAT,\nCHEST FLOAT,\nWAIST FLOAT,\nNECK FLOAT,\nLEFT_BICEP FLOAT,\nRIGHT_BICEP FLOAT,\nLEFT_FOREARM FLOAT,\nRIGHT_FOREARM FLOAT,\nLEFT_THIGH FLOAT,\nRIGHT_THIGH FLOAT,\nLEFT_CALF FLOAT,\nRIGHT_CALF FLOAT);");
    // The four lists must be loaded before any lift is registered, because the registry and
    // definition inserts read ids from the maps these calls fill. In order they give equipment
    // DATA_TYPE 0, attachments 1, positions 2 and grips 3.
    this.insertLiftData(0, new String[]{"<Equipment>", "Dumbell", "Barbell", "Cable", "Plate", "EZ Bar", "Hack", "Preach Bench",
        "Captain Chair", "Dip Machine", "Ab Crunch Machine", "Smith Machine", "Pec Machine", "Rowing Machine",
        "Triceps Machine", "Biceps Machine", "Lat Machine", "Machine", "Weighted", "Wrist Roller", "Air Bike"});
    this.insertLiftData(1, new String[]{"<Attachment>", "Ankle Strap", "Curl Bar", "D Handle", "Double D Handle", "Rope",
        "Straight Bar", "Curl Bar", "Head Harness", "V Bar", "Lat Bar", "Triceps Bar"});
    this.insertLiftData(2, new String[]{"<Position>", "Standing", "Seated", "Bent Over", "Flat", "Incline", "Decline", "Kneeling",
        "Face Up", "Face Down"});
    this.insertLiftData(3, new String[]{"<Grip>", "Alternate", "Wide Grip", "Narrow Grip", "One Arm", "Two Arm", "One Leg", "Two Leg",
        "Palms Up", "Palms Down", "Reverse"});
    // Each insertLiftRegistry call adds the lift and its placeholder definition. Where the
    // returned id is kept, the next calls add equipment and position variants; lifts with no
    // follow-up calls, such as this one, end with only the placeholder definition.
    this.insertLiftRegistry("Back - Lower", "DeadLift");
    this.insertLiftRegistry("Back - Lower", "Good Mornings");
    this.insertLiftRegistry("Back - Lower", "Back Extensions");
    long lrid = this.insertLiftRegistry("Back - Middle", "Row");
    // Row ends with three definitions: Barbell Bent Over (EQP_ID 1, POS_ID 2), Cable Seated
    // (EQP_ID 2, POS_ID 1) and the placeholder row.
    this.insertLiftDefinition(lrid, "Barbell", this.attachmentTag, "Bent Over", this.gripTag);
    this.insertLiftDefinition(lrid, "Cable", this.attachmentTag, "Seated", this.gripTag);
    long pri = this.insertLiftRegistry("Neck", "Neck Resistance");
    this.insertLiftDefinition(pri, "Plate", this.attachmentTag, "Face Down", this.gripTag);
    this.insertLiftDefinition(pri, "Plate", this.attachmentTag, "Face Up", this.gripTag);
    // Head Harness maps to ATT_ID 7 and Machine to EQP_ID 16, with position and grip left as
    // placeholders.
    this.insertLiftDefinition(pri, "Machine", "Head Harness", this.positionTag, this.gripTag);
    long liftId = this.insertLiftRegistry("Chest", "Flyes");
    this.insertLiftDefinition(liftId, "Cable", this.attachmentTag, this.positionTag, this.gripTag);
    liftId = this.insertLiftRegistry("Chest", "Crossover");
    this.insertLiftDefinition(liftId, "Cable", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftRegistry("Chest", "Butterfly");
    this.insertLiftRegistry("Chest", "Push Ups");
    // Eight variants over Barbell, Dumbell and Machine; with the placeholder row, Bench Press has
    // nine definitions.
    long irid = this.insertLiftRegistry("Chest", "Bench Press");
    this.insertLiftDefinition(irid, "Barbell", this.attachmentTag, "Flat", this.gripTag);
    this.insertLiftDefinition(irid, "Barbell", this.attachmentTag, "Incline", this.gripTag);
    this.insertLiftDefinition(irid, "Barbell", this.attachmentTag, "Decline", this.gripTag);
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Flat", this.gripTag);
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Incline", this.gripTag);
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Decline", this.gripTag);
    this.insertLiftDefinition(irid, "Machine", this.attachmentTag, "Seated", this.gripTag);
    this.insertLiftDefinition(irid, "Machine", this.attachmentTag, "Flat", this.gripTag);
    // irid and the other id variables are reused, so each definition must follow its own lift's
    // insertLiftRegistry call, since it takes whatever id was stored last.
    irid = this.insertLiftRegistry("Forearms", "Wrist Curl");
    // Grip names go into BDY_ID; Palms Up is 7 and Palms Down is 8.
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Seated", "Palms Up");
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Seated", "Palms Down");
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Standing", "Palms Up");
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Standing", "Palms Down");
    this.insertLiftDefinition(irid, "Wrist Roller", this.attachmentTag, "Standing", "Palms Down");
    long trid = this.insertLiftRegistry("Biceps", "Preacher Curl");
    this.insertLiftDefinition(trid, "Preach Bench", this.attachmentTag, "Seated", this.gripTag);
    trid = this.insertLiftRegistry("Biceps", "Bicep Curls");
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Seated", this.gripTag);
    this.insertLiftDefinition(trid, "Barbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftDefinition(trid, "Barbell", this.attachmentTag, "Seated", this.gripTag);
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Standing", "Reverse");
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Seated", "Reverse");
    this.insertLiftDefinition(trid, "Barbell", this.attachmentTag, "Standing", "Reverse");
    this.insertLiftDefinition(trid, "Barbell", this.attachmentTag, "Seated", "Reverse");
    trid = this.insertLiftRegistry("Biceps", "Hammer Curls");
    this.insertLiftDefinition(trid, "Cable", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Seated", this.gripTag);
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Standing", "Alternate");
    trid = this.insertLiftRegistry("Triceps", "Overhead Tri Ext");
    // Rope maps to ATT_ID 4 and Cable to EQP_ID 2.
    this.insertLiftDefinition(trid, "Cable", "Rope", "Standing", this.gripTag);
    trid = this.insertLiftRegistry("Triceps", "Dips");
    this.insertLiftDefinition(trid, "Weighted", this.attachmentTag, this.positionTag, this.gripTag);
    this.insertLiftRegistry("Triceps", "Triceps Press");
    trid = this.insertLiftRegistry("Triceps", "Triceps Kickback");
    this.insertLiftDefinition(trid, "Dumbell", this.attachmentTag, "Bent Over", this.gripTag);
    trid = this.insertLiftRegistry("Triceps", "Rev Grip Pushdwn");
    this.insertLiftDefinition(trid, "Cable", this.attachmentTag, "Standing", this.gripTag);
    irid = this.insertLiftRegistry("Triceps", "Pushdown");
    this.insertLiftDefinition(irid, "Cable", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftRegistry("Lats", "Chin Up");
    this.insertLiftRegistry("Lats", "Push Up");
    this.insertLiftRegistry("Lats", "Lat Pulldown");
    this.insertLiftRegistry("Lats", "Rope Climbs");
    // Registry names are not checked for repeats, so DeadLift, Dead Lift and Deadlift become three
    // separate rows under their own groups.
    this.insertLiftRegistry("Quads", "Dead Lift");
    this.insertLiftRegistry("Quads", "Lunge");
    this.insertLiftRegistry("Glutes", "Squats");
    irid = this.insertLiftRegistry("Quads", "Squat");
    this.insertLiftDefinition(irid, "Barbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftRegistry("Glutes", "Flutter Kicks");
    this.insertLiftRegistry("Quads", "Hack Squat");
    this.insertLiftRegistry("Quads", "Step Ups");
    this.insertLiftRegistry("Quads", "Leg Press");
    this.insertLiftRegistry("Quads", "Leg Extension");
    irid = this.insertLiftRegistry("Trapezoids", "Shrug");
    this.insertLiftDefinition(irid, "Barbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftRegistry("Hamstrings", "Box Jump");
    this.insertLiftRegistry("Hamstrings", "Deadlift");
    this.insertLiftRegistry("Hamstrings", "Leg Curls");
    this.insertLiftRegistry("Hamstrings", "Power Clean");
    this.insertLiftRegistry("Hamstrings", "Power Snatch");
    irid = this.insertLiftRegistry("Calves", "Calf Raise");
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Seated", this.gripTag);
    this.insertLiftDefinition(irid, "Barbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftDefinition(irid, "Barbell", this.attachmentTag, "Seated", this.gripTag);
    this.insertLiftDefinition(irid, "Machine", this.attachmentTag, "Seated", this.gripTag);
    this.insertLiftRegistry("Calves", "Calf Press");
    this.insertLiftRegistry("Deltoids", "Shoulder Press");
    this.insertLiftRegistry("Deltoids", "Shoulder Raise");
    this.insertLiftRegistry("Deltoids", "Lateral Raise");
    this.insertLiftRegistry("Deltoids", "Military Press");
    irid = this.insertLiftRegistry("Deltoids", "Front Raise");
    this.insertLiftDefinition(irid, "Dumbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftRegistry("Deltoids", "Upright Row");
    liftId = this.insertLiftRegistry("Abdominals", "Crunch");
    // Kneeling maps to POS_ID 6; the other three Crunch variants keep the position placeholder.
    this.insertLiftDefinition(liftId, "Cable", this.attachmentTag, "Kneeling", this.gripTag);
    this.insertLiftDefinition(liftId, "Captain Chair", this.attachmentTag, this.positionTag, this.gripTag);
    this.insertLiftDefinition(liftId, "Machine", this.attachmentTag, this.positionTag, this.gripTag);
    this.insertLiftDefinition(liftId, "Air Bike", this.attachmentTag, this.positionTag, this.gripTag);
    liftId = this.insertLiftRegistry("Abdominals", "Side Bend");
    this.insertLiftDefinition(liftId, "Barbell", this.attachmentTag, "Standing", this.gripTag);
    this.insertLiftRegistry("Abdominals", "Plank Holds");
    this.insertLiftRegistry("Abdominals", "Situps");
  }

  /**
   * Left empty, so a higher version passed to the constructor would change no existing table.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
