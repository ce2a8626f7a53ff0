/*
 * Three-way result of CalendarDate's day comparisons: earlier, same day, or later.
 */
package com.dorvaren.yonkinlib;

public enum DateOrder {
	LESS,EQUAL,GREATER
}
