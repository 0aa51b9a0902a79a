package com.obvalix.common.graphics;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * A GL renderer that also takes touches. The onTouch calls run on the GL thread.
 */
public interface Renderer extends GLSurfaceView.Renderer
{
    void release();

    /**
     * DewDropView passes itself here from its constructor.
     */
    void setRenderSurface(RenderSurface renderSurface);

    /**
     * DewDropView passes a pressure of 1.0 for every touch.
     */
    boolean onTouchDown(float x, float y, float pressure);

    boolean onTouchMove(float x, float y, float pressure);

    void onTouchUp(float x, float y, float pressure);

    boolean onTouchEvent(MotionEvent event);

    void reset();
}
