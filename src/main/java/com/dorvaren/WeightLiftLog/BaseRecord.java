/*
 * Base for records that are saved to a database: it holds the SQL id, a local id, and flags for
 * updated and deleted. A subclass supplies isEmpty(), and getAction() combines that with the flags
 * and the SQL id to choose the database operation for the record. The SQL id 0 means the record
 * has never been stored, and setId() gives it a real id.
 */
package com.dorvaren.WeightLiftLog;

import com.dorvaren.yonkinlib.LayoutFactory;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class BaseRecord
{
	/**
	 * Shared by every subclass. Each constructor except the (id, localId) one takes the next
	 * value, so local ids stay unique while the process runs.
	 */
	private static int nextLocalId = 1;
	protected boolean updated;
	protected boolean deleted;
	protected long id;
	protected RecordAction action;
	protected int localId;
	public final static Locale locale = Locale.getDefault();
	/**
	 * KK is the 0-11 hour and a adds AM/PM, so half past midnight prints as 00:30:00 AM.
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a", locale);

	public abstract boolean isEmpty();

	@Override
	public boolean equals(Object compare)
	{
		boolean result;
		// Records are matched by local id, never by SQL id, so two unsaved records (both id 0)
		// still differ.
		if (compare instanceof Integer)
		{
			// Compare by local ID
			LayoutFactory.logDebug("root", true, "equals COMPARE INT");
			result = this.localId == (Integer)compare;
		}
		else
			result = this.localId == ((BaseRecord) compare).localId;
		return result;
	}

	protected BaseRecord()
	{
		this.updated = false;
		this.deleted = false;
		this.id = 0;
		this.action = RecordAction.NO_ACTION;
		this.localId = nextLocalId++;
	}

	protected BaseRecord(long id)
	{
		this.updated = false;
		this.deleted = false;
		this.id = id; // preserve SQL Id for updates & deletions
		this.action = RecordAction.NO_ACTION;
		this.localId = nextLocalId++;
	}

	/**
	 * Does not advance nextLocalId, so a replacement record equals the one it replaces.
	 */
	protected BaseRecord(long id, int localId)
	{
		this.updated = false;
		this.deleted = false;
		this.id = id; // preserve SQL Id for updates & deletions
		this.localId = localId; // preserve local Id for replacements
		this.action = RecordAction.NO_ACTION;
	}

	protected void clearUpdated()
	{
		this.updated = false;
	}

	protected boolean isUpdated()
	{
		return this.updated;
	}

	protected final boolean isNew()
	{
		return this.id == 0;
	}

	protected final void markUpdated()
	{
		this.updated = true;
	}

	public final void setId(long newId)
	{
		this.id = newId;
	}

	public final long getId()
	{
		return this.id;
	}

	public final int getLocalId()
	{
		return this.localId;
	}

	/**
	 * new and deleted or empty gives REMOVE (drop, nothing stored); new with content gives INSERT.
	 * A stored record that is both deleted and updated gives DELETE, since deleted is checked
	 * first.
	 */
	public final RecordAction getAction()
	{
		if (this.isNew())
		{
			if (this.deleted || this.isEmpty())
				return RecordAction.REMOVE;
			else
				return RecordAction.INSERT;
		}

		if (this.deleted)
			return RecordAction.DELETE;
		if (this.updated)
			return RecordAction.UPDATE;
		if (this.isEmpty())
			return RecordAction.DELETE;
		return RecordAction.NO_ACTION;
	}
}
