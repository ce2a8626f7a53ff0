/*
 * Holds numeric drawable resource ids that OneRepMaxView and its keypad use as background
 * resources.
 */
package com.dorvaren.yonkinlib;

// Drawable resource ids
public final class DrawableIds {
	public final static int labelBackground = 2130837591;
	public final static int buttonBackground=2130837597;
	public final static int alternateBackground=2130837660;

}
