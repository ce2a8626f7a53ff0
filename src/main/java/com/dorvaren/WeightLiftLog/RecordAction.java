package com.dorvaren.WeightLiftLog;

/** tells the type of operation a DB update facility should perform */
public enum RecordAction
{
	NO_ACTION,
	DELETE,
	/**
	 * getAction gives REMOVE for records never stored and DELETE for stored ones.
	 */
	REMOVE,
	UPDATE,
	INSERT;

}
