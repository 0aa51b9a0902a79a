/*
 * Contract for a lock effect: provides its view and GL renderer, takes its host and lifecycle
 * calls, and draws onto a canvas.
 */
package com.obvalix.common.lockscreen;

import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.obvalix.common.LgLockscreen;

public interface LockEffect {
	View getView();
	GLSurfaceView.Renderer getRenderer();
	void cleanUp();
	void onFailed();
	void onScreenTurnedOn();
	void setHost(LgLockscreen host);
	void draw(Canvas canvas, int flags);
}
