/*
 * Persists the workout log to SQLite and loads it back into shared in-memory stores: the lift
 * registry, the workout store and the measurement list. loadAll reads lift data types, registry,
 * definitions, workouts, dates, schedules and sets in that order, because each later step looks up
 * objects that an earlier step created, while loadStats reads measurements on its own. The save
 * and sync methods walk the in-memory objects and pick an insert, update or delete from each
 * object's recorded action. After writing the row, they store any new row id on the object and
 * clear its change flag. Most writes reuse one shared ContentValues and one shared whereArgs
 * array, so each write fills them just before its database call. open has to run before the rest,
 * since it sets the static instance and creates the helper that ensureOpen and openDatabase rely
 * on.
 */
package com.dorvaren.WeightLiftLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaren.yonkinlib.CalendarDate;
import com.dorvaren.yonkinlib.LayoutFactory;

import java.util.Calendar;
import java.util.Iterator;

/**
 * getInstance returns null until open sets the static instance, and again after closeDatabase
 * performs a requested cleanup.
 */
public final class WorkoutDatabase
{
	/**
	 * Scratch bind-argument arrays; each caller overwrites the slots right before the delete or
	 * update that reads them, so their contents mean nothing afterwards.
	 */
	private static final String[]			whereArgs			= new String[1];
	private static final String[]			pairWhereArgs		= new String[2];

	private static WorkoutDatabase			instance			= null;	
	/**
	 * Four lift data type slots, indexed by the DATA_TYPE column read in loadAll; open fills every
	 * slot with an empty LiftType and cleanup in closeDatabase empties and nulls them.
	 */
	public static LiftType[]				liftTypes			= new LiftType[4];

	/**
	 * Shared row buffer for most inserts and updates; any helper that fills it discards what an
	 * earlier caller put there.
	 */
	private final  ContentValues			rowValues			= new ContentValues(32);
	/**
	 * Schedule rows use their own buffer, so saveSchedules never overwrites rowValues.
	 */
	private final ContentValues				scheduleValues		= new ContentValues(32);

	private WorkoutManager					workoutStore		= null; 
	private final MeasurementList			statsStore			= MeasurementList.getInstance();
	private final MuscleGroupRegistry		liftRegistry		= MuscleGroupRegistry.getInstance();
	
	/**
	 * Set by requestCleanup; makes the closeDatabase call that actually closes the connection also
	 * release the stores, lift types and helper.
	 */
	private boolean							closeRequested		= false;
	/**
	 * The single live query cursor: rawQuery replaces it and closeCursor closes and nulls it, so
	 * only one query result is read at a time.
	 */
	private Cursor 							cursor 				= null;
	private Context							context  			= null;
	private SQLiteDatabase					database			= null;  
	/**
	 * True once loadAll has finished every query; further loadAll calls return at once until
	 * reset, open or cleanup sets it back to false.
	 */
	private boolean							loaded				= false;  
	/**
	 * Owned here and handed out by reference from applyFilter and getFilter, so every caller
	 * shares this one object.
	 */
	private final CalendarDate				filter				= new CalendarDate();  
	private DatabaseHelper					dbHelper			= null;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase; the connection closes only when
	 * the count is 1 on entry to closeDatabase.
	 */
	private int								openCount			= 0;

	
	private WorkoutDatabase()
	{
	}

	/**
	 * Deletes by primary key and returns the affected row count, 0 when no row has that id; the
	 * callers in this class ignore the count.
	 */
	private int deleteRow( final long id, final String table)
	{
		whereArgs[0] = ""+id;
		return database.delete(table, "ID = ?", whereArgs);
	}

	/**
	 * Inserts whatever rowValues currently holds, so the caller must fill it first. insertOrThrow
	 * raises an SQLException on failure, and the -1 check turns a failed insert that returns
	 * instead into a DatabaseException.
	 */
	private long insertRow(final String table) throws DatabaseException
	{
		long rowId =  database.insertOrThrow(table , null, rowValues);
		if (rowId  == - 1 ) 
		{
			throw new DatabaseException("Err 70: Failed to insert record into "+table);
		}
		return rowId;		
	}

	/**
	 * Clears and refills the shared rowValues with one measurement, so the result is valid only
	 * until the next helper fills rowValues; saveStats uses it for both the insert and the update
	 * of STATS_REC.
	 */
	private ContentValues statsValues(final Measurement s)
	{
		rowValues.clear();
		rowValues.put("DATE", s.getDate().formatSortable());
		rowValues.put("BODY_FAT", s.getBodyFat());
		rowValues.put("HEIGHT", s.getHeight());
		rowValues.put("WEIGHT", s.getWeight());		
		rowValues.put("BMI", s.getBmi());		
		rowValues.put("SHOULDERS", s.getShoulders());
		rowValues.put("CHEST", s.getChest());
		rowValues.put("WAIST", s.getWaist());
		rowValues.put("NECK", s.getNeck());
		rowValues.put("LEFT_BICEP", s.getLeftBicep());
		rowValues.put("RIGHT_BICEP", s.getRightBicep());
		rowValues.put("LEFT_FOREARM", s.getLeftForearm());
		rowValues.put("RIGHT_FOREARM", s.getRightForearm());
		rowValues.put("LEFT_THIGH", s.getLeftThigh());
		rowValues.put("RIGHT_THIGH", s.getRightThigh());
		rowValues.put("LEFT_CALF", s.getLeftCalf());
		rowValues.put("RIGHT_CALF", s.getRightCalf());

		return rowValues;
	}

	/**
	 * Runs an unparameterised query and keeps the cursor in the shared field as well as returning
	 * it; any exception is wrapped in a DatabaseException whose text is msg followed by the
	 * original exception.
	 */
	private Cursor rawQuery(final String query,final String msg) throws DatabaseException
	{
		// Clearing the field first means a failed query leaves cursor null instead of pointing at
		// an earlier cursor.
		cursor = null;
		try
		{
			cursor =  database.rawQuery(query, null);
		}
		catch( Exception e)
		{
			closeCursor();
			throw new DatabaseException(msg+e.toString());
		}
		return cursor;
	}

	/**
	 * Day mode stores the day label as SCHEDULE, while interval mode stores the interval
	 * right-aligned in two characters, a space and a unit letter: D for days, W for weeks and U
	 * for any other unit.
	 */
	private final void fillScheduleValues( final CycleSchedule sched, final long woId )
	{
		scheduleValues.clear();
		scheduleValues.put("WKT_ID", woId);
		scheduleValues.put("BGN_DATE", sched.getStart().formatSortable());
		scheduleValues.put("END_DATE", sched.getEnd().formatSortable());

		if ( sched.isDayMode() )
		{
			scheduleValues.put("SCHEDULE", sched.getDayLabel());
		}
		else
		{
			// For example an interval of 4 days gives " 4 D" and 12 weeks gives "12 W"; loadAll
			// hands this text back to CycleSchedule as a char array.
			scheduleValues.put("SCHEDULE", String.format("%2d %c", sched.getInterval(), (sched.getUnit() == IntervalUnit.DAYS ? 'D' : (sched.getUnit() == IntervalUnit.WEEKS ? 'W' : 'U' ))));
		}
	}

	/**
	 * Inserts a WKT_DATE row that links the day to its workout's id, then stores the new row id on
	 * the day and clears its change flag. ELAPSED is not written here, and the -1 exception thrown
	 * inside the try is caught and rewrapped by the catch below like any other failure.
	 */
	private final void insertWorkoutDate( final Exercise exercise, final WorkoutDay wkd ) throws DatabaseException 
	{
		try 
		{
			rowValues.clear();
			rowValues.put("WKT_ID", exercise.getId());
			rowValues.put("DATE", wkd.getDateForDisplay().formatSortable());
			long dateId =  database.insertOrThrow("WKT_DATE" , null, rowValues);
			if( dateId == -1 )
			{
				throw new DatabaseException("Err 87: Failed to insert into DATES");
			}
			else
			{
				wkd.setId( dateId );
				wkd.clearUpdated();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			throw new DatabaseException("88: insertWktDate "+e.getMessage());
		}
		
	}
	
	/**
	 * Rewrites the stored sets of one day inside a transaction by deleting all of its
	 * WKT_DATE_SETS rows and then inserting the changed sets of each lift. The day must already
	 * have its row id, because that id is the foreign key on every set row.
	 */
	private final void saveSets(final WorkoutDay wkd ) throws DatabaseException
	{
		try
		{
			final long dateId = wkd.getId();
			final LiftManager refs = wkd.getLifts(); 
			database.beginTransaction();

			whereArgs[0] = dateId+"";
			// After this delete, only the sets returned by getChangedSets are written back for the
			// day.
			database.delete("WKT_DATE_SETS", "WKT_DATE_ID = ?",  whereArgs );
			rowValues.clear();
			// WKT_DATE_ID stays fixed for the whole loop, while LIFT_DEF_ID is swapped per lift
			// and REP_COUNT and WEIGHT per set, so each insert gets the current combination.
			rowValues.put( "WKT_DATE_ID", dateId);
			for ( final ExerciseRef ref : refs.getEntries() )
			{
				LiftSession session = ref.getSession();
				rowValues.remove("LIFT_DEF_ID");
				rowValues.put("LIFT_DEF_ID", ref.getDefinition().getId());

				for ( final LiftSet set : session.getChangedSets() )
				{
					rowValues.remove("REP_COUNT");
					rowValues.remove("WEIGHT");
					rowValues.put("REP_COUNT", set.getReps());
					rowValues.put("WEIGHT", set.getWeight());
					long id =  database.insertOrThrow("WKT_DATE_SETS" , null, rowValues);
					if (id  == - 1 ) 
					{
						throw new DatabaseException("Failed to insert Set wktdate  "+wkd.getId());
					}
					set.setId(id);
				}
			}
			// If any insert throws, the catch wraps the error and endTransaction runs without this
			// mark, so the delete above is rolled back along with the inserts.
			database.setTransactionSuccessful(); 
		} 
		catch (Exception e)
		{
			throw new DatabaseException("Err 6: Failed to insert sets "+e.getMessage());
		} 
		finally 
		{
			database.endTransaction();
		}	
	}

	/**
	 * Writes rowValues to the row with the given id; any count other than exactly one, including 0
	 * for a missing id, throws.
	 */
	private void updateRow( final long id, final String table) throws DatabaseException
	{
		whereArgs[0] = id+"";
		int count = database.update(table, rowValues, "ID = ?", whereArgs);
		if ( count !=1 )
		{
			throw new DatabaseException("Err 80: Update rec count "+table+" = "+count);
		}
	}

	/**
	 * DESC is stored as NULL when there are no notes. The isMetric flag goes into IS_METRIC as 1
	 * or 0, and loadAll reads any value above 0 as true.
	 */
	private ContentValues fillWorkoutValues( final Exercise workout )
	{
		rowValues.clear();
		rowValues.put("DATE", workout.getDate().formatSortable());
		rowValues.put("NAME", workout.getName());

		if ( workout.hasNotes() )
		{
			rowValues.put("DESC", workout.getNotes().toString());			
		}
		else
		{
			rowValues.putNull("DESC");
		}

		rowValues.put("IS_METRIC", ( workout.isMetric() ? 1 : 0 ));
		return rowValues;
	}
	public static WorkoutDatabase getInstance()
	{
		return instance;
	}

	/**
	 * Inserts a new workout, its schedules and its dates with their sets in one transaction, so a
	 * failure in syncWorkout also rolls back the WKT_REG row. The id from insertOrThrow must be
	 * set first, because saveSchedules and syncWorkout both write it as WKT_ID.
	 */
	private void saveWorkout( final Exercise workout ) throws DatabaseException
	{
		fillWorkoutValues(workout);
		try 
		{
			database.beginTransaction();
			workout.setId( database.insertOrThrow("WKT_REG"  , null, rowValues));
			saveSchedules(workout);
			
			syncWorkout(workout);
			database.setTransactionSuccessful(); 
		} 
		finally
		{
			database.endTransaction();
		}

		// Reached only when no exception escaped, so a failed save leaves the workout flagged as
		// changed.
		workout.clearUpdated();
	}

	/**
	 * These four accessors return the shared lift type slots by index; each slot is null before
	 * open and after a cleanup.
	 */
	public static LiftType getLiftTypeZero()
	{
		return liftTypes[0];
	}
	public static LiftType getLiftTypeTwo()
	{
		return liftTypes[2];
	}
	public static LiftType getLiftTypeOne()
	{
		return liftTypes[1];
	}
	public static LiftType getLiftTypeThree()
	{
		return liftTypes[3];
	}



	/**
	 * Only an open cursor is nulled; a cursor that is already closed stays in the field until the
	 * next rawQuery replaces it.
	 */
	private final void closeCursor()
	{
		if ( cursor != null && ! cursor.isClosed() )
		{
			cursor.close();
			cursor = null;
		}
	}
	
	/**
	 * Only stores the context; open has to be called before any database work, because it creates
	 * dbHelper.
	 */
	public WorkoutDatabase(final Context c)
	{
		this.context = c;
	}
	
	/**
	 * Replaces every lift type slot with an empty LiftType and clears loaded, so a later loadAll
	 * fills them again from the database. It also registers this object as the static instance and
	 * takes the database handle from a new helper.
	 */
	public final WorkoutDatabase open() throws DatabaseException
	{

		loaded = false;
		for ( int i = 0 ; i < liftTypes.length; i++ )
		{
			liftTypes[i] = new LiftType();
		}
		
		instance = this;
		workoutStore = WorkoutManager.getInstance();
		dbHelper = new DatabaseHelper( context );
		database = dbHelper.getDb();
		
		return instance;
	}

	/**
	 * Copies the incoming date into the shared filter, or makes it infinite when the argument is
	 * null, and returns the same filter object on every call.
	 */
	public final CalendarDate applyFilter(final CalendarDate incoming)

	{
		if ( incoming == null )
		{
			filter.setInfinite();
		}
		else
		{
			filter.copyFrom(incoming);	
		}
		return filter;
	}

	/**
	 * Writes each date of the workout according to its action, and then handles the sets of every
	 * date whose action is not DELETE. For those dates it deletes the stored sets of removed lifts
	 * and rewrites the day's sets when the lift list still reports changes.
	 */
	public final void syncWorkout( final Exercise workout ) throws DatabaseException
	{
		// A workout with no dates makes no database call at all.
		if ( workout.getDateManager().getCount() != 0 )
		{
			ensureOpen();

			for ( final WorkoutDay w : workout.getDateManager().getDates() )
			{
				final RecordAction action = w.getAction();

				switch ( action )
				{
					case INSERT:
						insertWorkoutDate(workout, w);
						break;

					// REMOVE on a day that reports isNew inserts it instead. On any other day it
					// falls through to UPDATE only when the day has unsaved changes, and writes
					// nothing otherwise.
					case REMOVE:
						if ( w.isNew() )
						{
							insertWorkoutDate(workout, w);
							break;
						}
						if ( ! w.isUpdated() )
						{
							break;
						}

					// Writes the day's date and total elapsed timer seconds; a count other than
					// one throws, which stops processing of the remaining days.
					case UPDATE:
						rowValues.clear();
						rowValues.put("DATE", w.getDateForDisplay().formatSortable());
						rowValues.put("ELAPSED", w.getTimer().getTimer().getTotalSeconds());
						whereArgs[0] = w.getId()+"";
						if(database.update( "WKT_DATE", rowValues, "ID = ?", whereArgs) != 1)
						{
							throw new DatabaseException("FAILED TO UPDATE WKTDATE " + w.getLocalId());
						}
						w.clearUpdated();
						break;

					default:
						break;
				}
	
				// INSERT days also reach this block, after insertWorkoutDate has given them their
				// row id, which saveSets needs as its foreign key.
				if ( action != RecordAction.DELETE )
				{
					boolean clear = false;
					final LiftManager refs = w.getLifts();

					if ( refs.isModified() )
					{
						if ( refs.getRemoved().size() > 0 )
						{
							final long id = w.getId();
							for ( final Iterator<ExerciseRef> removed = refs.getRemoved().iterator(); removed.hasNext(); )
							{
								// The removed ref's id is resolved through the registry to the
								// definition's database id, which is the value stored in
								// WKT_DATE_SETS.
								final long defId = liftRegistry.findLiftDef(removed.next().getLiftDefId()).getId();
								pairWhereArgs[0] = id + "";
								pairWhereArgs[1] = defId + "";
								database.delete("WKT_DATE_SETS", "WKT_DATE_ID = ? AND LIFT_DEF_ID = ?",  pairWhereArgs );
								// Removing through the iterator empties the removed list as it
								// goes, so these deletes are not repeated on the next sync.
								removed.remove();
							} 
							clear = true;
						}
						refs.commitChanges();
						if ( refs.hasChanges() )
						{
							saveSets(w);
							clear = true;
						}
						// clearChanges runs only when a removal or a set rewrite actually happened
						// during this pass.
						if ( clear ) 
						{
							refs.clearChanges(); 
						}
					}
				}
			} // END cycling Dates
		} // END if date range > 0 
	}
	
	/**
	 * Closes any open cursor and clears loaded, so the next loadAll runs every query again.
	 */
	public final void reset()
	{
		closeCursor();
		loaded = false;
	}
	
	/**
	 * Inserts or updates each schedule using the workout's current id as WKT_ID, so the workout
	 * must already have its database id. It then deletes the rows of schedules in the removed
	 * list.
	 */
	public final void saveSchedules( final Exercise workout )
	{
		ensureOpen();
		final CycleCollection cc = workout.getCycles();
		final long woId = workout.getId();
		if ( cc.size() > 0  )  
		{
			for ( final CycleSchedule sched : cc.getSchedules() )
			{
				switch ( sched.getAction() ) 
				{
					case INSERT:
						fillScheduleValues(sched, woId);
						final long schedId =  database.insertOrThrow( "WKT_SCHED" , null, scheduleValues);
						
						if (schedId  != - 1 ) 
						{
							sched.setId(schedId);
						}
						sched.clearUpdated();
						break;
	
					case UPDATE:
						fillScheduleValues(sched, woId);
						whereArgs[0] = sched.getId()+"";
						final int count = database.update("WKT_SCHED", scheduleValues, "ID = ?", whereArgs);
							
						// On any other count the schedule keeps its change flag and stays marked
						// as updated.
						if ( count ==1 )
						{
							sched.clearUpdated();
						}
						break;
	
					default:
						break;
					}
			} // END cycling schedules. 
		}
			
			// This loop runs even when no schedules remain, so removing a workout's last schedule
			// still deletes its row.
			for ( final Iterator<CycleSchedule> removed = cc.getRemoved().iterator(); removed.hasNext(); )
			{
				deleteRow(removed.next().getId(), "WKT_SCHED");
				removed.remove();
			}
	}
	/**
	 * Every call increments the open count, but the connection is reopened only when it is missing
	 * or closed; each call is meant to be matched by one closeDatabase.
	 */
	public final void openDatabase()
	{
		openCount++;
		if ( database == null || ! database.isOpen() ) 
		{
			database = dbHelper.getWritableDb();
		}
	}

	/**
	 * Only sets the flag; the teardown happens in the closeDatabase call that actually closes the
	 * connection.
	 */
	public final void requestCleanup()
	{

		closeRequested = true;
	}
	
	/**
	 * Only a call that finds openCount at 1 closes the connection, and it also releases the
	 * stores, lift types, context and helper when cleanup was requested. Every call decrements the
	 * count. For example, after two openDatabase calls the count is 2, so the first close only
	 * drops it to 1 and the second one closes.
	 */
	public final void closeDatabase()
	{
		LayoutFactory.logDebug("DB", false,"closeDB count/clean "+openCount+"/"+false);
		

		if ( database != null && database.isOpen() && openCount == 1 ) 
		{
			database.close();

			if ( closeRequested )
			{
				
				instance = null;
				for ( int i = 0; i  < liftTypes.length; i++ )
				{
					liftTypes[i].clearEntries();
					liftTypes[i] = null;
				}
				context = null;
				if ( workoutStore != null )
				{
					workoutStore.reset();
					workoutStore.clearAll();
					workoutStore = null;
				}
				statsStore.clearLists();
				
				if ( liftRegistry != null )
				{
					liftRegistry.reset();
				}
				
				if ( dbHelper != null ) 
				{
					dbHelper.close();
					dbHelper = null;
				}
				loaded = false;
				closeRequested = false;
			}
		}

		--openCount;
	}

	/**
	 * Reopens a missing or closed connection through dbHelper, which open must have created;
	 * unlike openDatabase it leaves openCount unchanged.
	 */
	public final void ensureOpen()
	{
		if ( database == null || ! database.isOpen() )
		{
			database = dbHelper.getWritableDb();
		}
	}
	
	public final CalendarDate getFilter()
	{
		return filter;
	}  

	/**
	 * Each query depends on the earlier ones: lifts need their groups, definitions need their
	 * lifts, dates and schedules need their workouts, and sets need both the dates and the
	 * definitions. Any exception is rethrown with only its message, the cursor is closed in
	 * finally, and loaded stays false, so the next call runs every query again.
	 */
	public final void loadAll() throws DatabaseException
	{
		if ( loaded )
		{
			return;
		}

		try
		{
			ensureOpen();
		
			/** Load lift data types **/
			cursor =  rawQuery("SELECT ID , DATA_TYPE, ENTRY_NAME, ENTRY_ID FROM LIFT_DATA ","Err 2: Failed to load lift types: " );

			if ( cursor.moveToFirst() ) 
			{
				do  
				{ 
					// DATA_TYPE is used directly as the slot index, so it has to be 0 to 3 to
					// match the four slots that open fills.
					final LiftType type = liftTypes[cursor.getInt(1)];
					final int entryId = cursor.getInt(3); 
					final String entryName = cursor.getString(2);
					type.addEntry(new LiftDataEntry(entryId,entryName));  
				} 
				while ( cursor.moveToNext() );
			}

			// finishLoading runs for all four types, including types that received no rows.
			for ( final LiftType type : liftTypes )
			{
				type.finishLoading();
			}
			closeCursor();

			/** Load muscle groups, lifts and lift definitions **/
			cursor = rawQuery( "SELECT ID, MUS_GRP_ID, LIFT_NAME FROM LIFT_REGISTRY ORDER BY MUS_GRP_ID, LIFT_NAME","Failed to load lift registry: " );
			if ( cursor.moveToFirst() ) 
			{  
				MuscleGroup group = null;
				do  
				{  
					final int grpId = cursor.getInt(1);
					// Rows arrive ordered by group, and a group id of -1 keeps the previous row's
					// group, so that row's lift is added to the last group looked up.
					if ( -1 != grpId ) 
					{
						group = liftRegistry.getGroup(grpId);	
					}
					
					final int entryId = cursor.getInt(0); 
					final String entryName = cursor.getString(2);

					group.addLift(new Lift(entryId, entryName));  
				} 
				while ( cursor.moveToNext() );
			}
			closeCursor();

			cursor = rawQuery( "SELECT ID, LIFT_REG_ID, EQP_ID, ATT_ID, POS_ID, BDY_ID FROM LIFT_DEFINITIONS","Err 54: Failed to load lift definitions: " );
			if ( cursor.moveToFirst() ) 
			{  
				int liftId, defId, equipId, attachId, posId, bodyId, previousLiftId = -1; 
				Lift lift = null;

				do  
				{ 
					liftId = cursor.getInt(1);
					// The Lift is looked up again only when LIFT_REG_ID changes from the previous
					// row. This query has no ORDER BY, so rows of one lift that are not adjacent
					// simply cause another lookup.
					if ( liftId != previousLiftId )
					{
						previousLiftId = liftId;
						lift = liftRegistry.findLiftById(previousLiftId);
					}
					defId = cursor.getInt(0);
					equipId = cursor.getInt(2);
					attachId = cursor.getInt(3);
					posId = cursor.getInt(4);
					bodyId = cursor.getInt(5);

					lift.addDefinition(new ExerciseInfo(defId, equipId, attachId, posId, bodyId));
				} 
				while ( cursor.moveToNext() );

			}
			closeCursor();

			/** Load workouts **/
			CalendarDate d = new CalendarDate();
			
			cursor = rawQuery("SELECT ID, NAME, DESC, DATE,  IS_METRIC, BEGIN, END FROM WKT_REG ORDER BY NAME","Err 2: Failed to load workouts: " );
			if ( cursor.moveToFirst() ) 
			{ 
				
				do  
				{  
					final int id = cursor.getInt(0);
					final String name = cursor.getString(1);
					final String notes = cursor.getString(2);
					d.parse(cursor.getString(3));
					final boolean isMetric = cursor.getInt(4) > 0 ;
					
					// A null from addWorkout aborts the whole load with a message-less
					// DatabaseException.
					if ( workoutStore.addWorkout(new Exercise(id, d ,  name, notes, isMetric)) == null)
					{
						closeCursor();
						throw new DatabaseException();
					}
				}  
				while ( cursor.moveToNext() );
			}
			closeCursor();

			
			cursor = rawQuery("SELECT ID, WKT_ID, DATE, ELAPSED FROM WKT_DATE ORDER BY WKT_ID, DATE","Failed to load workout dates: " );
			if ( cursor.moveToFirst() ) 
			{  
				int wktId = -1, dateId;
				WktDateManager wktDates = null;
				
				do  
				{  
					dateId = cursor.getInt(0);
					 wktId = cursor.getInt(1);
					if ( dateId != -1 )
					{
						// The date manager is looked up by WKT_ID for every row, not just when the
						// workout changes.
						wktDates = workoutStore.getWorkoutById(wktId).getDateManager();
					}
					else
					{
						wktDates = null;
					}

					d = new CalendarDate(cursor.getString(2));
					// A NULL ELAPSED column loads as 0 seconds.
					final WorkoutDay rec = new WorkoutDay(dateId, d, (cursor.isNull(3) ? 0 : cursor.getLong(3)  ) );
						
					wktDates.addDate(rec);  
				} 
				while ( cursor.moveToNext() );
			}
			closeCursor();
		 

			/** Load schedules **/
			CalendarDate beginDate = new CalendarDate();
			// Both dates are reused across rows and refilled from each row before its
			// CycleSchedule is built.
			CalendarDate endDate = new CalendarDate();
			cursor = rawQuery("SELECT ID, WKT_ID, BGN_DATE, END_DATE, SCHEDULE FROM WKT_SCHED ORDER BY WKT_ID, BGN_DATE","Err 3: Failed to load schedules: " );
			if ( cursor.moveToFirst() ) 
			{  
				CycleCollection cycleCol = null;
				
				int wktId, previousWktId = -1, schedId;
				do  
				{  
					wktId = cursor.getInt(1);
					   
					/* Read in the begin and end dates */
					beginDate.parse(cursor.getString(2));
					// A NULL END_DATE marks an open-ended schedule and is loaded as an infinite
					// end date.
					if (cursor.isNull(3))
					{
						endDate.setInfinite();
					}
					else
					{
						endDate.parse(cursor.getString(3));
					}
					
					// Rows are ordered by WKT_ID, so the cycle collection is fetched once for each
					// run of rows from the same workout.
					if ( wktId != previousWktId )
					{
						cycleCol = workoutStore.getWorkoutById(wktId).getCycles();
					}

					schedId = cursor.getInt(0);

					
					/* Read in the schedule info */
					char[] vals = cursor.getString(4).toCharArray();

					cycleCol.add(new CycleSchedule(schedId, beginDate, endDate, vals));  
					previousWktId = wktId;

				} 
				while ( cursor.moveToNext() );
			}
			closeCursor();
			
			cursor = rawQuery("SELECT ID, WKT_DATE_ID, LIFT_DEF_ID, REP_COUNT, WEIGHT FROM WKT_DATE_SETS","Failed to load workout sets: " );
			if ( cursor.moveToFirst() ) 
			{  
				WorkoutDay curWktDate = null;
				LiftManager refs = null;
				long defId, previousId = -1L;
				ExerciseRef ref = null;
				LiftSession session = null;
				int dateId, previousDateId = -1, liftDefId, setId, reps;
				float weight;
				
				do  
				{  
					
					dateId = cursor.getInt(1);
					defId = cursor.getInt(2);

					// A new workout date starts a new lift sequence
					if ( dateId != previousDateId )
					{
						// findDateById looks the day up by its stored WKT_DATE id, and resetting
						// previousId forces a fresh lift lookup on the new day.
						curWktDate = workoutStore.findDateById(dateId);
						refs = curWktDate.getLifts();
						previousId = -1L;
					}
					
					// This wktdate contains a LiftDefId not seen yet
					if ( defId != previousId )
					{
						// The stored definition id is converted to the registry's local id before
						// findRef. An existing ref is reused, so rows of one day and lift that are
						// not adjacent in this unordered result still end up in one session.
						liftDefId = liftRegistry.findLiftDefById((int) defId).getLocalId();
						ref = refs.findRef(liftDefId);
						
						// This wktDate doesn't yet have the liftdef 
						if ( ref == null)
						{
							ref = new ExerciseRef(liftDefId);
							refs.addRef(ref);
						}
						session = ref.getSession();
						
						previousId = defId;
					}
					
					/* Read in the set info */
					setId = cursor.getInt(0);
					reps = cursor.getInt(3);
					weight = cursor.getFloat(4);
					 
					session.addSet(new LiftSet(setId, reps, weight));
					previousDateId = dateId;

				} 
				while ( cursor.moveToNext() );
			}
			closeCursor();
			
			// Set only after every query above has succeeded.
			loaded = true;
		} 
		catch (Exception e) 
		{ 
			throw new DatabaseException(e.getMessage());
		}
		finally
		{
			closeCursor();
		}		
	}

	
	public final boolean isLoaded()
	{
		return loaded;
	}
	/**
	 * Reads every STATS_REC row in DATE order and adds one Measurement per row. Columns 2 to 17
	 * fill the 16 floats in order: stats[0] is HEIGHT, 1 is WEIGHT, 2 is BMI, 3 is BODY_FAT, and 4
	 * to 15 run from SHOULDERS to RIGHT_CALF. Unlike loadAll, it is not guarded by the loaded
	 * flag.
	 */
	public final void loadStats() throws DatabaseException
	{
		// The same array and date object are refilled for each row and passed to every
		// Measurement.
		float[] stats = new float[16];
 		CalendarDate dt = new CalendarDate();

 		ensureOpen();
 		cursor = rawQuery("SELECT ID, DATE, HEIGHT, WEIGHT, BMI, BODY_FAT, SHOULDERS, CHEST, WAIST, NECK, LEFT_BICEP, RIGHT_BICEP, LEFT_FOREARM, RIGHT_FOREARM,LEFT_THIGH, RIGHT_THIGH, LEFT_CALF, RIGHT_CALF FROM STATS_REC ORDER BY DATE","Err 12: Failed to load stats: " );
  		if ( cursor.moveToFirst() ) 
  		{  
  			do  
  			{  
  				for ( int c = 0; c < 16; c++ )
  				{
  					stats[c] = cursor.getFloat(c+2);
  				} 
  				statsStore.add(new Measurement(cursor.getInt(0),  dt.parse(cursor.getString(1)), stats) ); 
			} 
  			while ( cursor.moveToNext() );
		}
  		closeCursor();
	}
	
	
	/**
	 * New measurements are inserted only when they are not empty, and changed existing ones are
	 * updated by id, which throws if the row is gone. Deleted measurements are removed only when
	 * their id is positive, and the deleted list is cleared in any case.
	 */
	public final void saveStats() throws DatabaseException
	{
		ensureOpen();
 
		for ( final Measurement stat : statsStore.getList() )
		{
			if ( stat.isNew() ) 
			{
				if( ! stat.isEmpty() )
				{
					statsValues(stat);
					final long id = insertRow("STATS_REC");
					if( id != -1 )
					{
						stat.setId(id);
					}
				}
			}
			else if ( stat.isUpdated() )
			{
				statsValues(stat);
				updateRow( stat.getId(), "STATS_REC");
			}
		}
		
		for ( final Measurement stat: statsStore.getDeleted() )
		{
			long id = stat.getId();
			if ( id > 0L )
			{
				deleteRow(id, "STATS_REC");
			}
		} 
		statsStore.clearDeleted();
	}

	
	/**
	 * Writes only the elapsed seconds of days whose timer reports a change, then clears that flag
	 * so the next call skips them; days without a timer are skipped.
	 */
	public final void updateElapsed() throws DatabaseException
	{

		ensureOpen();
		for ( Exercise wkt : workoutStore.getWorkouts() )
		{
			for ( WorkoutDay wr :  wkt.getDateManager().getDates() )
			{
				if ( wr.getTimer() != null )
				{
					WorkoutTimer wt = wr.getTimer().getTimer();
					
					if(  wt.isUpdated()  )
					{
						rowValues.clear();
						rowValues.put("ELAPSED", wr.getTimer().getTimer().getTotalSeconds());
						whereArgs[0] = wr.getId()+"";
						if(database.update( "WKT_DATE", rowValues, "ID = ?", whereArgs) != 1)
						{
							throw new DatabaseException("FAILED TO UPDATE WKTDATE TIMER" + wr.getLocalId());
						}
						wr.getTimer().getTimer().clearUpdated();
						wt.clearUpdated();
					}
				}
			}
		}
	}
	
	/**
	 * INSERT and UPDATE write the WKT_REG row and then its schedules, while NO_ACTION still saves
	 * the schedules, so schedule changes on an otherwise unchanged workout are written too. Dates
	 * and sets are not written here. Deleted workouts are removed from WKT_REG in one transaction
	 * each, and the deleted list is cleared afterwards.
	 */
	public final void saveWorkouts() throws DatabaseException
	{
		for ( Exercise workout : workoutStore.getWorkouts() ) 
		{
			ensureOpen();
			
			switch ( workout.getAction() )  
			{
				case INSERT:
					fillWorkoutValues(workout);
					try 
					{
						database.beginTransaction();
						// The new id must be set before saveSchedules, which writes it as WKT_ID
						// on each schedule row.
						workout.setId( database.insertOrThrow("WKT_REG"  , null, rowValues));
						saveSchedules( workout);
						
						database.setTransactionSuccessful(); 
					} 
					finally
					{
						database.endTransaction();
					}

					workout.clearUpdated();
					break;
		
				case UPDATE:
					fillWorkoutValues(workout);
					whereArgs[0] = workout.getId()+"";
					database.update("WKT_REG", rowValues, "ID = ?", whereArgs);
					saveSchedules( workout);
					workout.clearUpdated();
					break;
		
				case NO_ACTION:
					saveSchedules( workout);
					break;
		
				default:
					break;
			}
		}
		
			// Only the WKT_REG row is deleted for each workout in this loop.
			for ( Exercise d : workoutStore.getDeleted() )
			{
				int id = (int) d.getId();
				try
				{
					database.beginTransaction();
					whereArgs[0] = id+"";
					database.delete("WKT_REG", "ID = ?", whereArgs );
					database.setTransactionSuccessful(); 
				} 
				catch (Exception ex) 
				{
					throw new DatabaseException("Err 6: Failed to delete wkt "+ex.getMessage());
				} 
				finally 
				{
					database.endTransaction();
				}
		 	}
			workoutStore.clearDeleted();
			ensureOpen();
	}
	
	/**
	 * The array index of each group is written as MUS_GRP_ID, the same number loadAll passes to
	 * getGroup when reading LIFT_REGISTRY.
	 */
	public final void syncLiftRegistry() throws DatabaseException
	{
    	ensureOpen();
		final MuscleGroup[] groups = liftRegistry.getGroups();
		for ( int grpId = 0; grpId < groups.length; grpId++ )
		{
			final MuscleGroup mus = groups[grpId];
 			for ( final Iterator<Lift> lifts = mus.getLifts().iterator(); lifts.hasNext();  )
			{
				final Lift lift = lifts.next();
				
				switch ( lift.getAction() )
				{
					// REMOVE only drops the lift from the in-memory list and makes no database
					// write here.
					case REMOVE:
						lifts.remove();
						break;

					case UPDATE:
						rowValues.clear();
						rowValues.put("LIFT_NAME", lift.getName());
						updateRow(lift.getId(), "LIFT_REGISTRY");
						lift.clearUpdated();
						break;
						
					case INSERT:
						rowValues.clear();
						rowValues.put("MUS_GRP_ID", grpId);
						rowValues.put("LIFT_NAME", lift.getName());

						// Insert the 1st lift def for the new lift
						final ExerciseInfo def = lift.getDefinitions().get(0);
						try
						{
							int id;
							database.beginTransaction();
							id = (int) insertRow("LIFT_REGISTRY");
							
							// rowValues is cleared and refilled for the definition row, because
							// insertRow always writes the current contents of rowValues.
							rowValues.clear();
							rowValues.put("LIFT_REG_ID", id);
							rowValues.put("EQP_ID", def.getEquipmentId());
							rowValues.put("ATT_ID", def.getAttachmentId());
							rowValues.put("POS_ID", def.getPositionId());
							rowValues.put("BDY_ID", def.getBodyId());

							def.setId(insertRow("LIFT_DEFINITIONS"));
							lift.setId(id);
							lift.clearUpdated();
							def.clearUpdated();
							database.setTransactionSuccessful(); 
						}
						finally
						{
							database.endTransaction();
						}
						
						break;

					default:
						break;
				}
			} 
			
			for ( final Lift lift : mus.getDeletedLifts() )
			{
				// Deleted lifts that report isNew have no row to delete, so they are skipped.
				if (  ! lift.isNew() )
				{
					deleteRow(lift.getId(), "LIFT_REGISTRY");
				}
			}
			mus.clearDeletedLifts();
		}
	}
  
	
	/**
	 * Definition rows take LIFT_REG_ID from the lift's current id, so syncLiftRegistry has to run
	 * first for newly inserted lifts to have that id.
	 */
	public final void syncLiftDefinitions() throws DatabaseException
	{
	    ensureOpen();
		for ( final MuscleGroup mus : liftRegistry.getGroups() )
		{
			for ( final Iterator<Lift> lifts = mus.getLifts().iterator(); lifts.hasNext();  )
			{
				final Lift lift = lifts.next();
				for ( final Iterator<ExerciseInfo> defs = lift.getDefinitions().iterator(); defs.hasNext();  )
				{
					final ExerciseInfo def = defs.next();
					switch ( def.getAction() )
					{
						case REMOVE:
							defs.remove();
							break;

						case UPDATE:
							rowValues.clear();
							rowValues.put("LIFT_REG_ID", lift.getId());
							rowValues.put("EQP_ID", def.getEquipmentId());
							rowValues.put("ATT_ID", def.getAttachmentId());
							rowValues.put("POS_ID", def.getPositionId());
							rowValues.put("BDY_ID", def.getBodyId());
				
							updateRow(def.getId(), "LIFT_DEFINITIONS");
							def.clearUpdated();
							break;
							
						case INSERT:
							rowValues.clear();
							rowValues.put("LIFT_REG_ID", lift.getId());
							rowValues.put("EQP_ID", def.getEquipmentId());
							rowValues.put("ATT_ID", def.getAttachmentId());
							rowValues.put("POS_ID", def.getPositionId());
							rowValues.put("BDY_ID", def.getBodyId());
	
							def.setId(insertRow("LIFT_DEFINITIONS"));
							def.clearUpdated();
							lift.clearUpdated();
							break;
	
						default:
							break;
					}
				} 
				
				// Removed definitions that report isNew have no row and are skipped.
				for ( final ExerciseInfo def : lift.getRemovedDefinitions() )
				{
					if (  ! def.isNew() )
					{
						deleteRow(def.getId(), "LIFT_DEFINITIONS");
					}
				}
				lift.sealDefinitions();
			}
		}
	}
	
	/**
	 * Builds two demo workouts, each with schedules and one day of sets, plus ten measurements.
	 * Each workout is saved through saveWorkout before being added to the store. Lifts are picked
	 * by fixed group and definition positions, so the registry must already be loaded.
	 */
	public final void seedDemoData() throws Exception
	{
		ensureOpen();
		Exercise workout = new Exercise("Bicep Demo");
		workout.setName(workoutStore.makeUniqueName(workout.getName()));
		
		CycleCollection sched = workout.getCycles();
		CycleSchedule t = new CycleSchedule();
		CalendarDate c = new CalendarDate();
		
		c.setDayOfMonth(3);
		t.setStart(c);
		c.setDayOfMonth(17);
		t.setEnd(c);
		t.setDay(Calendar.SATURDAY, true);
		t.setDay(Calendar.TUESDAY, true);
		t.setDay(Calendar.WEDNESDAY, true);
		sched.add(t);
		
		t = new CycleSchedule();
		c = new CalendarDate();
		c.setDayOfMonth(20);
		t.setStart(c);
		c.setInfinite();
		t.setEnd(c);
		c = new CalendarDate();

		t.setDay(Calendar.MONDAY, true);
		t.setDay(Calendar.FRIDAY, true);
		// Today's weekday is also enabled, so the second schedule includes the current day.
		t.setDay(c.getDayOfWeek(), true);
		sched.add(t);
		
		
		
		c = new CalendarDate();
		WorkoutDay wc  = new WorkoutDay( c ); 
		
		LiftManager refs = wc.getLifts();
		ExerciseRef ref;
		
		int id = liftRegistry.getGroup(3).getLiftDef(0).getLocalId();
		
		ref = new ExerciseRef( id );
		ref.getSession().addSet(new LiftSet(8,25.5f) );
		ref.getSession().addSet(new LiftSet(9,26.75f) );
		ref.getSession().addSet(new LiftSet(10,24f) );
		refs.addRef(ref);
		
		id = liftRegistry.getGroup(3).getLiftDef(2).getLocalId();
		
		ref = new ExerciseRef( id );
		ref.getSession().addSet(new LiftSet(9,26f) );
		ref.getSession().addSet(new LiftSet(10,28.75f) );
		ref.getSession().addSet(new LiftSet(12,30.25f) );
		refs.addRef(ref);

		refs.sealRefs();
		
		workout.getDateManager().addDate(wc);

		saveWorkout(workout);
		workoutStore.addWorkout(workout);
		
		
		workout = new Exercise("Lower Body Demo");
		workout.setName(workoutStore.makeUniqueName(workout.getName()));
		sched = workout.getCycles();
		t = new CycleSchedule();
		c = new CalendarDate();
		
		c.setDayOfMonth(9);
		t.setStart(c);
		// Interval mode with 4 in day units, which fillScheduleValues stores as " 4 D".
		t.setIntervalMode();
		t.setInterval(4);
		t.setUnitDays();
		sched.add(t);

		c = new CalendarDate();
		wc  = new WorkoutDay( c ); 
		refs = wc.getLifts();
		 
		id = liftRegistry.getGroup(14).getLiftDef(0).getLocalId();
		
		ref = new ExerciseRef( id );
		ref.getSession().addSet(new LiftSet(8,125.5f) );
		ref.getSession().addSet(new LiftSet(9,126.75f) );
		ref.getSession().addSet(new LiftSet(10,124f) );
		refs.addRef(ref);
		
		id = liftRegistry.getGroup(4).getLiftDef(0).getLocalId();
		
		ref = new ExerciseRef( id );
		ref.getSession().addSet(new LiftSet(9,226f) );
		ref.getSession().addSet(new LiftSet(10,228.75f) );
		ref.getSession().addSet(new LiftSet(12,230.25f) );
		refs.addRef(ref);

		refs.sealRefs();
		
		workout.getDateManager().addDate(wc);

		saveWorkout(workout);
		workoutStore.addWorkout(workout);

		c = new CalendarDate();
		c.add(Calendar.DATE, 2);
		float[] vals = new float[16];
		
		vals[0]	 		= 62.75f;
		vals[4]	 		= 46.3f;
		vals[1]	 		= 155.5f;
		vals[3]	 		= 12.65f;
		
		vals[5]	 		= 41.25f;
		vals[6]			= 39.5f;
		vals[7]			= 12.0f;
		vals[8]			= 12.5f;
		
		vals[9]			=  12.0f;
		vals[10]		=  8.25f;
					
		vals[11]		= 8.0f;
		vals[12]		= 21.0f;
		
		vals[13]		= 20.0f;
		vals[14]		= 11.0f;
		  
		vals[15]		= 10.2f;
		
		// Ten measurements ten days apart, starting two days from today. saveStats runs after each
		// add and writes whatever the list holds as new or updated at that moment.
		for ( int i = 0; i < 10; i++ )
		{
			Measurement se = new Measurement(c, vals);
			statsStore.add(se);
			c.add(Calendar.DAY_OF_YEAR, 10);
			
			vals[0]			+= .07f;
			vals[4]			+= .18f;
			vals[1]			+= 1.25f;
			vals[3]			-= .16;
			
		
			vals[5]			+= .25;
			vals[6]	   	   	-= .14f;
			vals[7]			+= .08;
			vals[8]	        += .20f;
			
			vals[9]		 	+= 0.20f;
			vals[10]	 	+= 0.20f;
						
			vals[11]		+= 0.20f;
			vals[12]		+= 0.30f;
			
			vals[13]	 	+= 0.30f;
			vals[14]	 	+= 0.20f;
						
			vals[15]	 	+= 0.20f;
			instance.saveStats();
		}
		// The entries are stored now; reset makes the next MeasurementList.load read them (once).
		statsStore.reset();
	}
}
