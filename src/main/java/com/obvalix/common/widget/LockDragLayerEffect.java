/*
 * Touch handling follows one gesture at a time. A down records the start point and passes the
 * touch, and any dragged shortcut icon, to the effect bridge. Each move measures the straight-line
 * distance from that point and latches unlockTriggered once it passes ringRadius. An up reports
 * either an unlock or a release to the trigger listener. The latch outlives the gesture until
 * onFailed. The bridge exists from attachEffect until cleanUp, and the two posted runnables also
 * rely on the punch-hole view and the visibility listener having been set.
 */
package com.obvalix.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvalix.common.LGKeyguardShortcutView;
import com.obvalix.common.LgLockscreen;
import com.obvalix.common.PunchHoleView;
import com.obvalix.common.Resources;

/**
 * The drag layer of the lock screen: a drag past the ring radius triggers the unlock, and every
 * touch is handed on to the unlock effect through its EffectBridge.
 */
public class LockDragLayerEffect extends DragLayer {

    /**
     * Told when the effect has hidden or shown the views below it.
     */
    public interface EffectListener {
        void onEffectEnd();
    }

    public interface BelowViewVisibilityListener {
        void setBelowViewsVisible(boolean visible);
    }

    /**
     * Only handed out by getUnlockDelay.
     */
    private static final long UNLOCK_DELAY = 550;
    /**
     * Milliseconds, passed to Vibrator.vibrate when the drag first passes the ring.
     */
    private static final long VIBRATE_DURATION = 40;

    /**
     * Set by the effect before it posts hideBelowViewsRunnable or showBelowViewsRunnable; may be
     * null.
     */
    public EffectListener effectListener;

    /**
     * Both radii come from dimension resources in pixels; only ringRadius decides the trigger in
     * onTouchEvent.
     */
    private final float minRingRadius;
    private final float ringRadius;
    private boolean vibrateEnabled;
    /**
     * Stays true after the finger lifts; only onFailed clears it, and cleanUp does not.
     */
    private boolean unlockTriggered = false;
    /**
     * Start of the current drag; every move measures its distance from this point.
     */
    private float downX;
    private float downY;

    private LGKeyguardShortcutView shortcutView;
    private PunchHoleView punchHoleView;
    private LgLockscreen lockscreen;
    private EffectBridge effectBridge;
    private BelowViewVisibilityListener belowViewVisibilityListener;

    /**
     * Hides the views below the effect.
     */
    public final Runnable hideBelowViewsRunnable = new Runnable() {
        @Override
        public void run() {
            // punchHoleView and belowViewVisibilityListener must have been set before this is
            // posted.
            punchHoleView.setPunchHole(true);
            belowViewVisibilityListener.setBelowViewsVisible(false);
            if (effectListener != null) {
                effectListener.onEffectEnd();
            }
        }
    };

    /**
     * Shows the views below the effect again.
     */
    public final Runnable showBelowViewsRunnable = new Runnable() {
        @Override
        public void run() {
            // Mirrors hideBelowViewsRunnable, with the punch hole off and the views shown.
            punchHoleView.setPunchHole(false);
            belowViewVisibilityListener.setBelowViewsVisible(true);
            if (effectListener != null) {
                effectListener.onEffectEnd();
            }
        }
    };

    public LockDragLayerEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        minRingRadius = getResources().getDimension(Resources.Dimen.unlock_handler_radius_min);
        ringRadius = getResources().getDimension(Resources.Dimen.unlock_handler_radius_max);
    }

    public float getMinRingRadius() {
        return minRingRadius;
    }

    public float getRingRadius() {
        return ringRadius;
    }

    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }

    public void setShortcutView(LGKeyguardShortcutView shortcutView) {
        this.shortcutView = shortcutView;
    }

    public void setPunchHoleView(PunchHoleView punchHoleView) {
        this.punchHoleView = punchHoleView;
    }

    public void setLockscreen(LgLockscreen lockscreen) {
        this.lockscreen = lockscreen;
    }

    public void setBelowViewVisibilityListener(BelowViewVisibilityListener listener) {
        this.belowViewVisibilityListener = listener;
    }

    /**
     * setLockscreen must be called first, since the lockscreen makes the bridge.
     */
    public void attachEffect(View effectView, GLSurfaceView.Renderer renderer) {
        effectBridge = lockscreen.getEffectBridge(this, renderer);
        // The renderer passed to the lockscreen when making the bridge is also the one bound to
        // it.
        effectBridge.bind(effectView, renderer);
    }

    public boolean hasUnlockAnimation() {
        // True from attachEffect until cleanUp clears the bridge.
        return effectBridge != null;
    }

    public boolean isUnlockTriggered() {
        return unlockTriggered;
    }

    public long getUnlockDelay() {
        return UNLOCK_DELAY;
    }

    /**
     * Re-arms the drag after a failed authentication.
     */
    public void onFailed() {
        unlockTriggered = false;
    }

    public void cleanUp() {
        // Drops any pending hide or show, so the views below are not changed after teardown.
        removeCallbacks(hideBelowViewsRunnable);
        removeCallbacks(showBelowViewsRunnable);
        effectListener = null;
        if (effectBridge != null) {
            effectBridge.clear();
            effectBridge = null;
        }
    }

    /**
     * Once an unlock has triggered, new touches are refused until onFailed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down refuses the whole gesture, so no move or up of it
                // reaches this layer.
                if (unlockTriggered) {
                    return false;
                }
                downX = x;
                downY = y;
                if (effectBridge != null) {
                    // A dragged shortcut item's icon goes to the effect before the touch does.
                    Bitmap icon = shortcutView != null ? shortcutView.createUnlockBitmap() : null;
                    if (icon != null) {
                        effectBridge.setBitmap(icon, shortcutView.getUnlockX(),
                                shortcutView.getUnlockY());
                    }
                    effectBridge.onDown(x, y, getWidth());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a down at (100, 200) and a move to (130, 240) give hypot(30, 40) =
                // 50, which triggers when ringRadius is below 50.
                float distance = (float) Math.hypot(x - downX, y - downY);
                // Because the flag is checked first, the trigger and the vibration happen at most
                // once until onFailed; later moves still go to the bridge.
                if (!unlockTriggered && distance > ringRadius) {
                    unlockTriggered = true;
                    if (vibrateEnabled) {
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(VIBRATE_DURATION);
                    }
                }
                if (effectBridge != null) {
                    effectBridge.onMove(x, y, distance);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The bridge always hears the up, before the listener is told the outcome.
                if (effectBridge != null) {
                    effectBridge.onUp(x, y, getWidth());
                }
                if (onTriggerListener != null) {
                    if (unlockTriggered) {
                        onTriggerListener.onTrigger(this, ACTION_UNLOCK, 0);
                    } else {
                        onTriggerListener.onReleased(this, 0, 0);
                    }
                }
                break;
        }
        // Every action other than a refused down returns true, so this layer keeps getting the
        // gesture; actions other than down, move and up, such as cancel, do nothing here.
        return true;
    }
}
