/*
 * Base for lock effects. It keeps the container view, the touch guide text found inside that
 * container, and the view to take snapshots from. The host arrives later through setHost, and
 * computeLocationInHost needs it to be set. Subclasses call captureSnapshot to render the source
 * view into a bitmap. cleanUp drops the view and drawable references so the effect holds none of
 * them after teardown.
 */
package com.obvalix.common.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.obvalix.common.LgLockscreen;
import com.obvalix.common.Resources;

public abstract class BaseLockEffect implements LockEffect {

	protected View container;
	protected TextView touchGuide;
	
	protected Context context;
	protected boolean hidden = false;
	protected View snapshotSource;
	
	public BaseLockEffect(Context context,
			View container, float minRadius, float maxRadius, 
			View siblingWhenAdded) {
		this.context = context;
		this.container = container;
		// The touch guide is looked up inside the container, so the container must already contain
		// that id.
		this.touchGuide = (TextView) this.container.findViewById(Resources.Id.touchGuideText);
		this.hidden = false;
		this.snapshotSource = siblingWhenAdded;
	}
	
	@Override
	public void cleanUp() {
		touchGuide = null;
		background = null;
		overlay = null;
	}
	
	/**
	 * Adds up getLeft/getTop from v through each parent View until it reaches the host view's id.
	 * The host's own offset is not included. Example: v at (10,20) inside a parent at (5,5) whose
	 * parent is the host gives pt = (15,25). setHost must be called first.
	 */
	protected void computeLocationInHost(View v, Point pt) {
		int left = v.getLeft();
		int top = v.getTop();
		ViewParent parent = v.getParent();
		while (parent instanceof View && ((View) parent).getId() != host.getHostView().getId()) {
			left += ((View) parent).getLeft();
			top += ((View) parent).getTop();
			parent = parent.getParent();
		}
		pt.x = left;
		pt.y = top;
	}

	protected Drawable background = null;
	protected View overlay = null;
	protected boolean initialized;
	private LgLockscreen host;
	
	@Override
	public void setHost(LgLockscreen host) {
		this.host = host;
	}

	@Override
	public void onScreenTurnedOn() {		
	}

	@Override
	public void onFailed() {
	}
	
	/* Helper for subclasses: draws the snapshot source view into a drawable, or returns null if it has no size */
	protected BitmapDrawable captureSnapshot() {
		BitmapDrawable d = null;
		if (snapshotSource != null && 
				snapshotSource.getWidth() > 0 && snapshotSource.getHeight() > 0) {
			// Allocates a new full-size ARGB_8888 bitmap on each call.
			Bitmap bmp = Bitmap.createBitmap(snapshotSource.getWidth(),
					snapshotSource.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			snapshotSource.draw(c);
			d = new BitmapDrawable(bmp);
		}
		return d;
	}


}
