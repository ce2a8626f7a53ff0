/*
 * Base Activity for the library's screens, adding a protected flag and a constant field.
 */
package com.dorvaren.yonkinlib;

import android.app.Activity;

public class W8ActivityRoot extends Activity{
	protected boolean optionFlag = false;
	private final boolean initialized = true;

}
