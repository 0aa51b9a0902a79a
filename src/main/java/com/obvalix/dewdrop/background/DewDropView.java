package com.obvalix.dewdrop.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obvalix.common.graphics.RenderSurface;

/**
 * The GL view of the dew drop effect. Touches are handed to the renderer on the GL thread; the
 * renderer asks this view for frames.
 */
public class DewDropView extends GLSurfaceView implements RenderSurface {

	public interface Listener {
		void onVisibilityChanged(boolean visible);
	}

	private DewDropRenderer renderer;
	private Listener listener;

	public DewDropView(Context context, DewDropRenderer renderer, Listener listener) {
		super(context);
		this.renderer = renderer;
		this.listener = listener;
		// The renderer gets this view as its surface before any frame is drawn.
		renderer.setRenderSurface(this);
	}

	public void touchDown(final float x, final float y) {
		// Queued events run on the GL thread in the order queued, before the frame that
		// requestRender asks for.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onTouchDown(x, y, 1.0F);
			}
		});
		requestRender();
	}

	public void touchMove(final float x, final float y) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onTouchMove(x, y, 1.0F);
			}
		});
		requestRender();
	}

	public void touchUp(final float x, final float y) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onTouchUp(x, y, 1.0F);
			}
		});
		requestRender();
	}

	public void setBitmap(Bitmap bitmap, float x, float y) {
		// Called on the caller's thread, not queued to the GL thread like the touches.
		renderer.setIconBitmap(bitmap, x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike touchDown and the other touch methods, this calls the renderer on the UI thread.
		return renderer.onTouchEvent(event);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The listener must not be null; INVISIBLE and GONE both report false.
		listener.onVisibilityChanged(visibility == VISIBLE);
	}

	// TYPE_APPLICATION_PANEL puts the surface above its window; other types leave it below.
	public void setWindowTypeEx(int type) {
		setZOrderOnTop(type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
	}

	// Leaving the parent detaches the view, which ends its GL thread.
	public void destroy() {
		if(getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
