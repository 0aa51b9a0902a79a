/*
 * A lock screen view. The constructor inflates the layout, fills the background layer with clock,
 * date and battery views, places a drag layer in the unlock handler, gets a LockEffect from the
 * lockscreen host and attaches it through the screen callback. A drag trigger with the unlock
 * action fades the emergency button and posts unlockRunnable, which asks the callback to go to the
 * unlock screen and falls back to onFailed if that throws. Attaching or a configuration change
 * with a new orientation makes the callback recreate the view. cleanUp removes pending runnables
 * and tears down the drag layer and the effect.
 */
package com.obvalix.common.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.internal.policy.impl.KeyguardScreenCallback;
import com.obvalix.common.ClockTextSizes;
import com.obvalix.common.DelegateFrameLayout;
import com.obvalix.common.LGKeyguardShortcutView;
import com.obvalix.common.LgLockscreen;
import com.obvalix.common.OptimusPreferences;
import com.obvalix.common.OptimusSettings;
import com.obvalix.common.PunchHoleView;
import com.obvalix.common.Resources;
import com.obvalix.common.widget.DragLayer;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.velvavex.core.sdk.KeyguardSecurityCallback;
import com.velvavex.core.sdk.LogUtil;
import com.velvavex.core.sdk.widget.BatteryLevelView;
import com.velvavex.support.ThemeSettings;
import com.velvavex.support.font.FontHelper;

public class LgeLockScreenEffect extends RelativeLayout implements LockDragLayerEffect.BelowViewVisibilityListener,
        KeyguardSecurityCallback.OnSecurityResult {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    String tag = "LgeLockScreenEffect";

    private LockEffect lockEffect = null;

    protected KeyguardScreenCallback screenCallback;

    /**
     * Orientation at construction time; checkOrientation compares against it.
     */
    private int creationOrientation;

    private FrameLayout backgroundLayer = null;

    /**
     * onTrigger acts only on this action.
     */
    final int triggerValue = DragLayer.ACTION_UNLOCK;

    Animation showAnimation = null;
    Animation hideAnimation = null;

    private Context context;

    /**
     * Null when its inflation failed, and every use except scheduleUnlock checks it.
     * scheduleUnlock is reached only through the listener registered on this drag layer.
     */
    private LockDragLayerEffect dragLayer;

    private FrameLayout unlockHandler;

    /**
     * Read once in the constructor and not refreshed when the ringer mode changes.
     */
    private boolean ringerOn;

    private LgLockscreen lockscreen;


    public LgeLockScreenEffect(Context context, LgLockscreen lockscreen, Configuration configuration,
                               KeyguardScreenCallback screenCallback, int effectType) {
        super(context);

        LogUtil.d(tag, "LgeLockScreenEffect()");
        this.context = context;
        this.lockscreen = lockscreen;

        this.screenCallback = screenCallback;

        creationOrientation = configuration.orientation;

        // Set before inflation because it decides how the touch guide starts below.
        touchGuideVisible = false;

        LayoutInflater inflater = LayoutInflater.from(context);

        // An inflation failure is logged but not rethrown, so the findViewById lookups below may
        // return null.
        try {
            inflater.inflate(Resources.Layout.lockscreen_lg, this, true);
        } catch (InflateException ex) {
            LogUtil.e(tag, "lockscreen_main: Inflating fails");
            LogUtil.e(tag, LogUtil.getStackTraceString(ex));
        }

        backgroundLayer = (FrameLayout) findViewById(Resources.Id.background_layer);

        if (backgroundLayer != null) {
            // With attachToRoot true, LayoutInflater returns the root, so clockLayout is
            // backgroundLayer itself and the stub search covers the whole layer.
            View clockLayout = inflater.inflate(Resources.Layout.keyguard_screen_tab_unlock_clock_a,
                    backgroundLayer, true);

            ViewStub stub = (ViewStub) clockLayout.findViewById(Resources.Id.stub_digitalclock);
            // The date display setting picks the stub layout; any value other than right, centre
            // or hide throws from getDateLayout.
            stub.setLayoutResource(getDateLayout(OptimusPreferences.getDateDisplay(this.context)));
            // Replaces the stub with the chosen layout and returns the inflated view.
            View dateStyle = stub.inflate();
            // Hide uses the centered layout but hides the second date line.
            if (OptimusPreferences.getDateDisplay(this.context) == OptimusSettings.LOCKSCREEN_DATE_DISPLAY_HIDE) {
                dateStyle.findViewById(Resources.Id.date2).setVisibility(View.GONE);
            }

            if (creationOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.d(tag, "mCreationOrientation : "+creationOrientation+", mTheme : " + 0);
            } else {
                LogUtil.d(tag, "mCreationOrientation : "+creationOrientation+", Theme : " + 0);
            }

            // The same ClockTextSizes instance is passed to every applyFontStyle call below.
            ClockTextSizes fontStyle = new ClockTextSizes();
            BatteryLevelView level = (BatteryLevelView) backgroundLayer.findViewById(Resources.Id.battery_level_view);
            boolean visibility = ThemeSettings.isBatteryEnabled(getContext());
            // GONE also removes the battery view from layout, not just from drawing.
            level.setVisibility(visibility ? View.VISIBLE : View.GONE);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.battery_level_view, 1, fontStyle);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.clock_text, 2, fontStyle);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.am_pm, 4, fontStyle);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.day, 5, fontStyle);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.week, 6, fontStyle);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.month, 7, fontStyle);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.year, 8, fontStyle);
            FontHelper.applyFontStyle(backgroundLayer, Resources.Id.date, 100, fontStyle);
        }

        unlockHandler = (FrameLayout) findViewById(Resources.Id.unlock_handler);
        // Returns null if inflation fails, and every later dragLayer block is then skipped.
        dragLayer = createLockDragLayer(inflater, unlockHandler);

        if (dragLayer != null) {

            // One listener serves as both the drag trigger listener and the effect callback.
            DragTriggerListener l = new DragTriggerListener(dragLayer);

            dragLayer.setOnTriggerListener(l);
            effectCallback = l;
            dragLayer.setVibrateEnabled(OptimusPreferences.isVibrate(this.context));
        }

        if (dragLayer != null) {
            // The effect is sized from the drag layer's minimum and full ring radii and gets the
            // callback's wallpaper view.
            lockEffect = lockscreen.getEffectContainer(context, this, dragLayer
                            .getMinRingRadius(), dragLayer
                            .getRingRadius(), screenCallback
                            .getLGWallpaperView());
            lockEffect.setHost(lockscreen);

            // The effect's view goes into a full-size DelegateFrameLayout whose delegate is the
            // drag layer, and that wrapper is added to the callback's unlock layer.
            DelegateFrameLayout lockEffectContainer = new DelegateFrameLayout(this.context);
            lockEffectContainer.setDelegate(dragLayer);
            lockEffectContainer.addView(lockEffect.getView());
            screenCallback.getLGUnlockLayer().addView(lockEffectContainer,
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        }

        // Sets the starting alpha and visibility together, so an invisible guide also has alpha 0.
        touchGuideText = (TextView)findViewById(Resources.Id.touchGuideText);
        if (touchGuideText != null){
            if (touchGuideVisible){
                touchGuideText.setAlpha(1);
                touchGuideText.setVisibility(View.VISIBLE);
            } else {
                touchGuideText.setAlpha(0);
                touchGuideText.setVisibility(View.INVISIBLE);
            }
        }

        shortcutView = (LGKeyguardShortcutView) findViewById(Resources.Id.keyguard_shortcutview);
        // Receives dragLayer even when it is null.
        shortcutView.setLockDragLayer(dragLayer);
        shortcutView.setRootContainer(screenCallback.getLGHostView());

        if (dragLayer != null) {
            dragLayer.setShortcutView(shortcutView);
            // A full-size PunchHoleView is added to the parent of the host view and handed to the
            // drag layer.
            PunchHoleView punchHoleView = new PunchHoleView(context);
            ViewGroup parent = (ViewGroup) screenCallback.getLGHostView().getParent();
            parent.addView(punchHoleView, new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            dragLayer.setPunchHoleView(punchHoleView);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        // This view takes key focus itself, and FOCUS_BLOCK_DESCENDANTS stops its children from
        // taking it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Must be assigned before isRingerOn, which reads it.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringerOn = isRingerOn();

        if (dragLayer != null) {
            dragLayer.setLockscreen(lockscreen);
            // The drag layer gets the effect's view and its GL renderer.
            dragLayer.attachEffect(lockEffect.getView(), lockEffect.getRenderer());
            dragLayer.setBelowViewVisibilityListener(this);
        }

        // onShow runs before onHide, and each runs only when a listener was created.
        if (effectCallback != null) {
            effectCallback.onShow();
        }

        if (effectCallback != null) {
            effectCallback.onHide();
        }

        emergencyCallButton = (Button) findViewById(Resources.Id.emergencyCallButton);
        if(emergencyCallButton == null) {
            // Falls back to a tag lookup when the id is not in the inflated layout.
            emergencyCallButton = (Button)findViewWithTag("emergencyCallButton");
        }

        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (touchGuideText != null) {
            // The alpha goes to 1 here, but while touchGuideVisible is false the guide stays
            // INVISIBLE, so nothing shows until its visibility changes.
            touchGuideText.setText(Resources.StringRes.sp_lockscreen_touch_guide_MLINE);
            if (!touchGuideVisible) {
                touchGuideText.setVisibility(View.INVISIBLE);
            }
            touchGuideText.setAlpha(1.0f);
            touchGuideText.setDrawingCacheEnabled(true);
        }
    }

    /**
     * Maps a date display type to a stub layout. Right gives right aligned, centre and hide give
     * centered, and any other value throws IllegalArgumentException.
     */
    private int getDateLayout(int type) {
        int result;
        switch (type) {
            case OptimusSettings.LOCKSCREEN_DATE_DISPLAY_RIGHT:
                result = Resources.Layout.lge_keyguard_viewstub_digital_clock_a_align_right;
                break;
            case OptimusSettings.LOCKSCREEN_DATE_DISPLAY_CENTER:
            case OptimusSettings.LOCKSCREEN_DATE_DISPLAY_HIDE:
                result = Resources.Layout.lge_keyguard_viewstub_digital_clock_a_align_center;
                break;
            default:
                throw new IllegalArgumentException("Illegal date display type: "+type);
        }
        return result;
    }

    /**
     * Inflates with a null root, so the XML layout params are not applied; addView supplies
     * MATCH_PARENT in both directions. On failure it logs, adds nothing and returns null.
     */
    private LockDragLayerEffect createLockDragLayer(LayoutInflater inflater, ViewGroup container) {
        LockDragLayerEffect dragLayer = null;

        try {
            dragLayer = (LockDragLayerEffect) inflater.inflate(
                    Resources.Layout.lockscreen_drag_layer_effect, null);
            container.addView(dragLayer, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        } catch(InflateException exception) {
            LogUtil.e(tag, "createLockDragLayer: Inflating fails");
            LogUtil.e(tag, LogUtil.getStackTraceString(exception));
        }

        return dragLayer;
    }

    final String bubbleTip = "bubble_tip";
    final String musicTipKey = "lockscreen_musictip";
    final String disableMusicTipKey = "disable_musictip";
    boolean musicTipEnabled = true;

    final String tipKey = "lockscreen_tip";
    final String disableTipKey = "disable_tip";

    boolean musicTipActive = false;
    private boolean touchGuideVisible = false;
    private TextView touchGuideText = null;
    private LGKeyguardShortcutView shortcutView;

    private Button emergencyCallButton = null;

    /**
     * When animate is false the alpha is set at once; any running animation is cancelled first so it
     * cannot overwrite the new value.
     */
    private void animateEmergencyAlpha(float alpha, boolean animate, long duration, TimeInterpolator interpolator) {
        // Does nothing when the button was not found.
        if (emergencyCallButton != null) {

            if (emergencyAnimator != null && emergencyAnimator.isRunning()) {
                emergencyAnimator.cancel();
            }

            if (!animate) {
                emergencyCallButton.setAlpha(alpha);
                return;
            }

            // Animates from the current alpha to the target, so a fade that is interrupted
            // continues from where it stopped.
            emergencyAnimator = ObjectAnimator.ofFloat(emergencyCallButton, "alpha", alpha);
            emergencyAnimator.setDuration(duration);
            emergencyAnimator.setInterpolator(interpolator);
            emergencyAnimator.start();
        }
    }

    // True when the ringer is not in normal mode
    private boolean isRingerOn() {
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    private PowerManager powerManager;

    private AudioManager audioManager;

    boolean clickEnabled = true;
    /**
     * Restores the background layer to full alpha only while clickEnabled is true.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickEnabled) {
                LgeLockScreenEffect.this.showLockScreenViews();
            }
        }
    };

    class DragTriggerListener implements EffectCallback, DragLayer.OnTriggerListener {

        /**
         * The drag layer this listener was registered on.
         */
        private final LockDragLayerEffect dragLayer;

        @Override
        public void onTrigger(View v, int action, int type) {

            if (action == triggerValue) {

                // Fades the button to 0 over 300 ms, only when it is visible.
                if (LgeLockScreenEffect.this.emergencyCallButton.getVisibility() == View.VISIBLE) {
                    animateEmergencyAlpha(0f, true, 300, new LinearInterpolator());
                }

                LgeLockScreenEffect.this.scheduleUnlock();
            }
        }

        /**
         * Initialize listener
         * @param dragLayer the drag layer this listener belongs to.
         */
        DragTriggerListener(LockDragLayerEffect dragLayer) {
            this.dragLayer = dragLayer;
        }

        @Override
        public void onShow(){}

        @Override
        public void onHide(){}

        @Override
        public void onReleased(View v, int handle, int type) {}
    }

    /**
     * Posting through this view's handler makes the unlock run on the UI thread after the current
     * trigger dispatch returns.
     */
    private void scheduleUnlock() {
        if (dragLayer.hasUnlockAnimation()) {
            // The drag layer's unlock delay gives its unlock animation time to play before the
            // unlock screen is shown.
            postDelayed(unlockRunnable, dragLayer.getUnlockDelay());
        } else {
            post(unlockRunnable);
        }
    }

    /**
     * Kept in a final field so that cleanUp can remove the same instance. A failure in
     * goToUnlockScreen is logged and passed to onFailed, so the effect and drag layer can reset.
     */
    private final Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LgeLockScreenEffect.this.screenCallback.goToUnlockScreen(LgeLockScreenEffect.this);
                LogUtil.d(tag, "goToUnlockScreen() ");
            } catch (Exception e) {
                LogUtil.e(tag, "goToUnlockScreen() failed: "
                        + LogUtil.getStackTraceString(e));
                onFailed();
            }
        }
    };

    private void showLockScreenViews() {
        this.setLockScreenViewsAlpha(1.0f);
    }

    /**
     * Uses a hardware layer for a 300 ms linear fade, and layerTypeResetListener sets the layer
     * type back to none when the fade ends. Example: alpha 0.4 rises to 1 over 300 ms. A running
     * fade is cancelled first so that two animators never drive alpha at once.
     */
    private void setLockScreenViewsAlpha(float alpha) {
        if (backgroundLayer != null) {
            if (backgroundAnimator != null && backgroundAnimator.isRunning()) {
                backgroundAnimator.cancel();
            } else {
                backgroundLayer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            backgroundAnimator = ObjectAnimator.ofFloat(backgroundLayer, "alpha", alpha);
            backgroundAnimator.addListener(layerTypeResetListener);
            backgroundAnimator.setDuration(300);
            backgroundAnimator.setInterpolator(new LinearInterpolator());
            backgroundAnimator.start();
        }
    }


    /**
     * Removes the pending unlock and hide runnables first, so neither runs after the drag layer
     * and effect are torn down.
     */
    public void cleanUp() {
        LogUtil.d(tag, "cleanUp()");

        if(unlockRunnable != null){
            removeCallbacks(unlockRunnable);
        }
        removeCallbacks(hideRunnable);

        if (dragLayer != null) {
            dragLayer.cleanUp();
        }

        if (lockEffect != null) {
            lockEffect.cleanUp();
        }
    }

    /**
     * Forwards the event to the effect, if one was created.
     */
    public void onScreenTurnedOn() {
        LogUtil.i(tag, "onScreenTurnedOn");
        if (lockEffect != null) {
            lockEffect.onScreenTurnedOn();
        }
    }

    /**
     * Runs on attach and on every configuration change. If the orientation differs from the one at
     * construction, the callback rebuilds the screen with the current configuration.
     */
    void checkOrientation() {
        Configuration current = getResources().getConfiguration();
        if (current.orientation != creationOrientation) {
            screenCallback.recreateMe(current);
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Children are drawn first, so the effect is drawn over them with flags 0.
        super.dispatchDraw(canvas);
        // The effect is drawn in this draw pass, while the canvas is valid.
        if (lockEffect != null) {
            lockEffect.draw(canvas, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkOrientation();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so the key is not consumed and goes on to other handlers.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Called when goToUnlockScreen throws and as a security result. It lets the effect and then
     * the drag layer react, each only if it exists.
     */
    @Override
    public void onFailed() {
        if (lockEffect != null) {
            lockEffect.onFailed();
        }

        if (dragLayer != null) {
            dragLayer.onFailed();
        }
    }

    public void onSuccess() {
    }

    @Override
    public void setBelowViewsVisible(boolean visible) {
    }

    /**
     * Returns the background layer to no layer type when its fade ends.
     */
    private AnimatorListenerAdapter layerTypeResetListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            backgroundLayer.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    };

    private ObjectAnimator emergencyAnimator = null;

    /**
     * Show and hide hooks, implemented by DragTriggerListener.
     */
    private interface EffectCallback {
        void onShow();
        void onHide();
    }

    private ObjectAnimator backgroundAnimator = null;

    /**
     * Calls the effect callback's onHide; cleanUp removes it from the queue.
     */
    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            effectCallback.onHide();
        }
    };

    /**
     * Set only when the drag layer was created.
     */
    private EffectCallback effectCallback;

    private boolean stateFlag = false;
    private final boolean enabled = true;


}
