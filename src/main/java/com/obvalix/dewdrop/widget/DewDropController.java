/*
 * Adapts EffectBridge calls to a DewDropView and DewDropRenderer pair supplied by bind. Touch and
 * bitmap calls do nothing until bind and again after clear. isIdle reports true while unbound, or
 * when the renderer says it is ready.
 */
package com.obvalix.dewdrop.widget;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.obvalix.common.widget.EffectBridge;
import com.obvalix.dewdrop.background.DewDropRenderer;
import com.obvalix.dewdrop.background.DewDropView;

/**
 * Forwards touch and bitmap events to the bound dew drop view.
 */
public class DewDropController implements EffectBridge {

    private DewDropView view = null;
    private DewDropRenderer renderer = null;

    @Override
    public void clear() {
        renderer = null;
        view = null;
    }

    @Override
    public void onDown(float x, float y, float width) {
        if (view != null) {
            view.touchDown(x, y);
        }
    }

    @Override
    public void onUp(float x, float y, float width) {
        if (view != null) {
            view.touchUp(x, y);
        }
    }

    @Override
    public boolean isIdle() {
        return renderer == null || renderer.isReady();
    }

    @Override
    public void setBitmap(Bitmap bmp, float left, float top) {
        if (view != null) {
            view.setBitmap(bmp, left, top);
        }
    }

    @Override
    public void onMove(float x, float y, float distance) {
        // Only x and y are forwarded; distance is ignored.
        if (view != null) {
            view.touchMove(x, y);
        }
    }

    @Override
    public void bind(View effectView, GLSurfaceView.Renderer renderer) {
        // Both casts throw ClassCastException if the host binds a different view or renderer type.
        view = (DewDropView) effectView;
        this.renderer = (DewDropRenderer) renderer;
    }
}
