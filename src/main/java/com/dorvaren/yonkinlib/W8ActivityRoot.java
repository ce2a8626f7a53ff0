package com.dorvaren.yonkinlib;

import android.app.Activity;

public class W8ActivityRoot extends Activity{
	protected boolean optionFlag = false;
	private final boolean initialized = true;

}
