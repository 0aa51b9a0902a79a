/*
 * Plugs the dew drop effect into the shared lockscreen base class by supplying its lock sound, its
 * effect container and its effect bridge. getEffectBridge stores the drag layer it receives and
 * hands the renderer a callback, so that later renderer calls can hide or show the views below and
 * forward touches to that layer. The callback reads mLockDragLayerEffect, so getEffectBridge must
 * run before the renderer uses it.
 */
package com.obvalix.dewdrop;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.obvalix.common.LgLockscreen;
import com.obvalix.common.lockscreen.LockEffect;
import com.obvalix.common.widget.EffectBridge;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.obvalix.common.widget.LockDragLayerEffect.EffectListener;
import com.obvalix.dewdrop.background.DewDropRenderer;
import com.obvalix.dewdrop.cache.DewDropLockScreen;
import com.obvalix.dewdrop.widget.DewDropController;

public class DewDropLockscreen extends LgLockscreen {

	/**
	 * Set only by getEffectBridge; stays null until then.
	 */
	private LockDragLayerEffect mLockDragLayerEffect;

	/**
	 * Forwards renderer requests to the drag layer, so the renderer never holds the layer itself.
	 */
	private DewDropRenderer.Callback mDewDropCallBack = new DewDropRenderer.Callback() {

		@Override
		public void hideBelowViews(EffectListener effectListener) {
			// The listener is stored before the runnable is posted, so the runnable finds it when
			// it runs later on the view's message queue.
			mLockDragLayerEffect.effectListener = effectListener;
			mLockDragLayerEffect.post(mLockDragLayerEffect.hideBelowViewsRunnable);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			boolean result = false;
			// Touches are passed on as hover events only while the layer is visible; otherwise
			// this returns false.
			if (mLockDragLayerEffect.getVisibility() == View.VISIBLE) {
				result = mLockDragLayerEffect.onHoverEvent(event);
			}
			return result;
		}

		@Override
		public void showBelowViews(EffectListener effectListener) {
			mLockDragLayerEffect.effectListener = effectListener;
			mLockDragLayerEffect.post(mLockDragLayerEffect.showBelowViewsRunnable);

		}
	};

	public DewDropLockscreen(Context context, Context clientContext) {
		super(context, clientContext);
	}

	public int getLockSoundResourceId() {
		return R.raw.dewdrop_lock;
	}

	@Override
	public LockEffect getEffectContainer(Context context, View container, float minRadius, float maxRadius, View snapshotSource) {
		return new DewDropLockScreen(context, container, minRadius, maxRadius, snapshotSource);
	}

	@Override
	public EffectBridge getEffectBridge(LockDragLayerEffect lockDragLayerEffect, GLSurfaceView.Renderer renderer) {
		mLockDragLayerEffect = lockDragLayerEffect;
		DewDropController controller = new DewDropController();
		// The cast requires a DewDropRenderer; any other renderer throws ClassCastException.
		DewDropRenderer dropRenderer = (DewDropRenderer) renderer;
		dropRenderer.setCallback(mDewDropCallBack);
		return controller;
	}

}
