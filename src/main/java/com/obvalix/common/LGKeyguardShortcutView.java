/*
 * Lays out lockscreen shortcut items and forwards touches on them to a drag-layer effect,
 * launching the touched shortcut once the effect reports the unlock as triggered. Touch
 * coordinates are translated from item space into a root container's space by walking parent
 * views, so setRootContainer and setLockDragLayer must be called before the first touch. The item
 * being dragged is remembered so the effect can ask for its position and a bitmap of it.
 */
package com.obvalix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.obvalix.common.widget.LockDragLayerEffect;
import com.velvavex.core.sdk.widget.KeyguardShortcutView;

public class LGKeyguardShortcutView extends KeyguardShortcutView {
    /**
     * This offset is negative, so the launch is posted 100 ms before the drag layer's unlock delay
     * ends; e.g. an unlock delay of 400 gives a 300 ms post delay.
     */
    private static final long LAUNCH_DELAY = -100;
    private View mRootContainer;
    private Point mTmpPosition;
    private ShortcutItem mUnlockingItem;
    private LockDragLayerEffect mLockDragLayer;

    public LGKeyguardShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTmpPosition = new Point();
    }

    public LGKeyguardShortcutView(Context context) {
        super(context, null);
        mTmpPosition = new Point();
    }

    /**
     * Adds each view's left/top and subtracts each parent's scroll, climbing until mRootContainer.
     * For example, a child at left 10 in an unscrolled parent, with that parent at left 50 inside
     * a root scrolled by 20, gives x = 10, then 50 + 10 - 20 = 40.
     */
    private void getPositionInContainer(View child, Point position) {
        int left = child.getLeft();
        int top = child.getTop();
        View parent = (View) child.getParent();
        int x = left - parent.getScrollX();
        int y = top - parent.getScrollY();
        // mRootContainer must be an ancestor of child, otherwise the walk runs past the view tree
        // and fails on a cast or a null parent.
        while (parent != mRootContainer) {
            left = parent.getLeft();
            top = parent.getTop();
            parent = (View) parent.getParent();
            x = (left + x) - parent.getScrollX();
            y = (top + y) - parent.getScrollY();
        }
        position.x = x;
        position.y = y;
    }

    /**
     * Returns null when no item is being dragged, which is before the first touch and after
     * ACTION_UP clears the item.
     */
    public Bitmap createUnlockBitmap() {
        Bitmap unlockBitmap = null;
        if (mUnlockingItem != null) {
            unlockBitmap = Bitmap.createBitmap(mUnlockingItem.getWidth(), mUnlockingItem.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(unlockBitmap);
            mUnlockingItem.draw(canvas);
        }
        return unlockBitmap;
    }

    protected int getShortcutItemLayout() {
        return Resources.Layout.lg_shortcut_item;
    }

    protected View getShortcutItemView() {
        return LayoutInflater.from(getContext()).inflate(Resources.Layout.lg_shortcut_item, this, false);
    }

    /**
     * Both coordinates are 0 when no item is active, and they are recomputed on each call so they
     * follow scrolling.
     */
    public float getUnlockX() {
        float unlockX = 0.0f;
        if (mUnlockingItem != null) {
            Point position = new Point();
            getPositionInContainer(mUnlockingItem, position);
            unlockX = position.x;
        }
        return unlockX;
    }

    public float getUnlockY() {
        float unlockY = 0.0f;
        if (mUnlockingItem != null) {
            Point position = new Point();
            getPositionInContainer(mUnlockingItem, position);
            unlockY = position.y;
        }
        return unlockY;
    }

    /**
     * Acts only while the inherited mIsFirst flag is set. Once a launch is posted, the flag is
     * cleared and every later touch returns false.
     */
    public boolean handleTouchItem(final ShortcutItem shortcutItem, MotionEvent ev) {
        boolean handleTouchItem = false;
        if (this.mIsFirst) {
            this.mUnlockingItem = shortcutItem;
            float itemX = ev.getX();
            float itemY = ev.getY();
            getPositionInContainer(shortcutItem, this.mTmpPosition);
            // The event is moved into root-container coordinates only for the drag layer and then
            // restored, so the caller still sees item-local coordinates.
            ev.setLocation(this.mTmpPosition.x + itemX, this.mTmpPosition.y + itemY);
            this.mLockDragLayer.onTouchEvent(ev);
            ev.setLocation(itemX, itemY);
            switch (ev.getAction()) {
                // The active item is cleared. If the unlock was triggered, the launch is posted
                // and false is returned.
                case MotionEvent.ACTION_UP:
                    this.mUnlockingItem = null;
                    if (this.mLockDragLayer.isUnlockTriggered()) {
                        this.mIsFirst = false;
                        this.mLockDragLayer.postDelayed(new Runnable() {
                            public void run() {
                                LGKeyguardShortcutView.this.launchShortcut(shortcutItem);
                            }
                        }, LAUNCH_DELAY + this.mLockDragLayer.getUnlockDelay());
                        return false;
                    }
                    handleTouchItem = true;
                    break;
                // The launch can be scheduled mid-drag without waiting for release.
                case MotionEvent.ACTION_MOVE:
                    if (this.mLockDragLayer.isUnlockTriggered()) {
                        this.mIsFirst = false;
                        this.mLockDragLayer.postDelayed(new Runnable() {
                            public void run() {
                                LGKeyguardShortcutView.this.launchShortcut(shortcutItem);
                            }
                        }, LAUNCH_DELAY + this.mLockDragLayer.getUnlockDelay());
                    }
                    handleTouchItem = true;
                    break;
                default:
                    handleTouchItem = true;
                    break;
            }
        }
        return handleTouchItem;
    }

    public void setLockDragLayer(LockDragLayerEffect lockDragLayer) {
        this.mLockDragLayer = lockDragLayer;
    }

    public void setRootContainer(View rootContainer) {
        this.mRootContainer = rootContainer;
    }
}
