/*
 * Displays a bundled HTML help page in a WebView placed in the single full-size column built by a
 * LayoutFactory.
 */
package com.dorvaren.yonkinlib;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the asset help page named by the HELPFILENAME extra, titled from the TITLE extra.
 */
public class HelpActivity  extends W8ActivityRoot{
	private LayoutFactory layout;
	private final String logTag = "HelpActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutFactory.logDebug(logTag,false,"OnCreate");
		layout = new LayoutFactory(this);
		layout.setupColumns(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// Both extras are read from the launching intent's extras bundle, so the intent that
		// starts this activity must supply TITLE and HELPFILENAME.
		this.setTitle("Help : " + getIntent().getExtras().getString("TITLE"));
		String helpFile = getIntent().getExtras().getString("HELPFILENAME");
		
		WebView webview = new WebView(this);
		// The file name resolves relative to the app's assets folder through the android_asset
		// file URL.
		webview.loadUrl("file:///android_asset/" + helpFile);
		layout.firstColumn.addView(webview);
		// The WebView is added to the column before the root layout is set as the content view.
		setContentView(layout.rootLayout);
	}

}
