/*
 * Shows a button above a GLSurfaceView drawn by a GraphRenderer, stacked vertically in the root
 * layout. The activity's pause and resume are forwarded to the surface, so its rendering stops and
 * restarts together with the screen.
 */
package com.dorvaren.WeightLiftLog;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.dorvaren.yonkinlib.LayoutFactory;

public class LiftGraphicsActivity extends W8ActivityRoot implements View.OnClickListener {
	
	private LayoutFactory ui;
	private GLSurfaceView glView;
	private GraphRenderer renderer;
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ui=new LayoutFactory(this);
		ui.setupColumns(LayoutFactory.ROOT_ONLY,LayoutParams.MATCH_PARENT);
		ui.rootLayout.setOrientation(LinearLayout.VERTICAL);
		ui.rootLayout.addView(ui.createButton("hhsssss",33));
		glView=new GLSurfaceView(this);
		ui.rootLayout.addView(glView);
		renderer=new GraphRenderer(this);
		// A GLSurfaceView accepts setRenderer only once, and only before the view is shown.
		glView.setRenderer(renderer);
		setContentView(ui.rootLayout);
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }
    /**
     * Touch down and move are reported as handled without further action; other actions go to the
     * default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        	result=true;
            break;
        default:
            result = super.onTouchEvent(event);
        }
        return result;
    }
	/**
	 * The four D-pad arrows are consumed with no effect, so the default handling never sees them;
	 * all other keys pass through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result=true;
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		default:
			result=super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
