/*
 * Shows a bundled asset HTML page in a full-size WebView, with the file and title taken from the
 * launching intent's HELPFILENAME and TITLE extras. A click on the view with id 12 closes the
 * screen through finishOk.
 */
package com.dorvaren.WeightLiftLog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import com.dorvaren.yonkinlib.LayoutFactory;

public class HelpActivity extends W8ActivityRoot implements View.OnClickListener {
	private final String tag="HelpActivity";
	private LayoutFactory ui;
	
	@Override
	public void onClick(View v) {
		final int id=v.getId();
		switch(id){
		case 12:
			finishOk();
			break;
		default:
			LayoutFactory.logDebug(tag,false,"Unknown click");
			break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		LayoutFactory.logDebug(tag,false,"OnCreate");
		ui=new LayoutFactory(this);
		
		ui.setupColumns(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		// The intent must carry extras, or getExtras returns null here.
		setTitle("Help : "+getIntent().getExtras().getString("TITLE"));

		String file=getIntent().getExtras().getString("HELPFILENAME");
		WebView wv=new WebView(this);
		wv.loadUrl("file:///android_asset/"+file);
		ui.firstColumn.addView(wv);
		setContentView(ui.rootLayout);
	}
	@Override
	protected void onResume(){
		super.onResume();
		LayoutFactory.logDebug(tag,false,"OnResume");
	}
}
