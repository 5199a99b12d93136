/*
 * Stand-in for the cocos2d-x engine's GL view (org.cocos2dx.lib), which is not part of this project: a plain View
 * that keeps the text field the game hands it and follows the Activity's resume and pause. Nothing is rendered.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private Cocos2dxEditText textField;
	private boolean resumed;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	/**
	 * This only records the state, whereas the engine's view also resumes its GL thread and
	 * renderer.
	 */
	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public boolean isResumed() {
		return resumed;
	}
}
