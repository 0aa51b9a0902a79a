package com.obvalix.common.widget;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * Hands the drag layer's touches and the dragged shortcut icon on to an effect view and its
 * renderer.
 */
public interface EffectBridge {
    void bind(View effectView, GLSurfaceView.Renderer renderer);

    void clear();

    boolean isIdle();

    /**
     * LockDragLayerEffect passes the layer's width to onDown and onUp, and the distance from the
     * down point to onMove.
     */
    void onDown(float x, float y, float width);

    void onMove(float x, float y, float distance);

    void onUp(float x, float y, float width);

    void setBitmap(Bitmap bitmap, float left, float top);
}
