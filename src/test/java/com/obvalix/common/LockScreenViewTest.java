/*
 * Robolectric tests that drive DewDropLockscreen as its host would. show builds a fresh lock
 * screen, makes its root the activity's content, calls onActivityCreated and runs the main looper.
 * A drag is synthesized as a down, a move and an up dispatched to the root. The looper is then
 * advanced by set times so that delayed work can run. The tests check vibration, unlocking, the
 * authenticate count, shortcut launches, what the drag effect draws, and the layout, text sizes
 * and colours picked by stored settings. Settings are written before show, which rebuilds the
 * views.
 */
package com.obvalix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalix.common.lockscreen.LgeLockScreenEffect;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.obvalix.dewdrop.DewDropLockscreen;
import com.velvavex.core.sdk.KeyguardSecurityCallback;
import com.velvavex.support.ThemeSettings;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The lock screen as the host drives it: DewDropLockscreen in a window, shown by
 * onActivityCreated, unlocked by a drag past the ring radius.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenViewTest {

    private Activity activity;
    private DewDropLockscreen lockscreen;
    /**
     * Counted by the subclass built in show, so a test sees how often authentication was asked
     * for. The count carries across several shows within one test.
     */
    private int authenticateCalls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View show() {
        // Each call makes a new instance and replaces the content view, so tests that change
        // settings call show again to see the result.
        lockscreen = new DewDropLockscreen(activity, activity) {
            @Override
            public void authenticate(boolean show, KeyguardSecurityCallback.OnSecurityResult result) {
                authenticateCalls++;
                super.authenticate(show, result);
            }
        };
        activity.setContentView(lockscreen.getRootView());
        lockscreen.onActivityCreated();
        // Runs the work posted during set-up before the test goes on.
        ShadowLooper.idleMainLooper();
        return lockscreen.getRootView();
    }

    /** A horizontal drag of the given length across the middle of the screen. */
    private void drag(float length) {
        // Starts 20 pixels in from the left edge at half height, so the drag length alone decides
        // whether the ring radius is passed.
        drag(20, lockscreen.getRootView().getHeight() / 2f, length, 0);
    }

    private void drag(float x, float y, float dx, float dy) {
        View root = lockscreen.getRootView();
        long t = SystemClock.uptimeMillis();
        // All three events share one down time, with the move 10 ms and the up 20 ms after it. The
        // up lands on the move's end point, so the release adds no motion.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private float ringRadius() {
        // A float pixel size. Drags add or subtract 20 pixels from it to stay clearly on one side
        // of the radius.
        return activity.getResources().getDimension(Resources.Dimen.unlock_handler_radius_max);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private float px(int dimen) {
        // The rounded pixel size, which is the base the text size checks multiply.
        return activity.getResources().getDimensionPixelSize(dimen);
    }

    private float textSize(View root, int id) {
        return ((TextView) root.findViewById(id)).getTextSize();
    }

    /**
     * Vibration has started by the time the up event returns. The unlock comes after more than 500
     * ms but no more than 550 ms of looper time, and by then the emergency call button is fully
     * faded.
     */
    @Test
    public void dragPastRingRadiusVibratesAndUnlocksAfterTheAnimation() {
        View root = show();

        drag(ringRadius() + 20);

        assertTrue(vibrating());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(lockscreen.isUnlocked());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(lockscreen.isUnlocked());
        assertEquals(0f, root.findViewById(Resources.Id.emergencyCallButton).getAlpha(), 0f);
    }

    @Test
    public void shortDragNeitherVibratesNorUnlocks() {
        show();

        drag(ringRadius() - 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(vibrating());
        assertFalse(lockscreen.isUnlocked());
    }

    @Test
    public void vibrateSettingOffKeepsTheTriggerSilent() {
        // Stored before show so that the new lock screen reads it.
        OptimusPreferences.setVibrate(activity, false);
        show();

        drag(ringRadius() + 20);

        assertFalse(vibrating());
    }

    /**
     * After one triggered drag, later drags do not ask again until the effect view reports
     * onFailed. The next drag then authenticates once more, which makes the count 2.
     */
    @Test
    public void aTriggeredDragHoldsUntilAuthenticationFails() {
        show();
        drag(ringRadius() + 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, authenticateCalls);

        drag(ringRadius() + 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, authenticateCalls);

        ((LgeLockScreenEffect) lockscreen.getHostView().getChildAt(0)).onFailed();
        drag(ringRadius() + 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, authenticateCalls);
    }

    @Test
    public void dragFromAShortcutLaunchesItOnceTheUnlockTriggers() {
        View root = show();
        // The dialer is taken as the shortcut view's first child. Its centre is found in window
        // coordinates and made relative to the root, because the events go to the root. The drag
        // then runs straight up, past the ring radius.
        View dialer = ((ViewGroup) root.findViewById(Resources.Id.keyguard_shortcutview)).getChildAt(0);
        int[] at = new int[2];
        int[] rootAt = new int[2];
        dialer.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);

        drag(at[0] - rootAt[0] + dialer.getWidth() / 2f, at[1] - rootAt[1] + dialer.getHeight() / 2f,
                0, -ringRadius() - 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void activityDestroyedDropsThePendingUnlock() {
        show();
        drag(ringRadius() + 20);

        // Destroying the activity before the animation ends leaves the lock screen locked after a
        // further second of looper time.
        lockscreen.onActivityDestroyed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(lockscreen.isUnlocked());
    }

    @Test
    public void theEffectIsDrawnWithinTheLockScreensDrawPass() {
        View root = show();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // An idle main looper after the draw shows that the draw pass posted nothing to run later.
        assertTrue("nothing is left queued to draw later", shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** What the view leaves of a red background when drawn over it. */
    private int drawnOverRed(View view) {
        // Only the top-left pixel is read: red means the view drew nothing there, and transparent
        // means it cleared the red.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    /**
     * Native graphics mode, so drawing writes real pixels into the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEffectHidesTheViewsBelowAndShowsThemAgain() {
        View root = show();
        LockDragLayerEffect dragLayer = (LockDragLayerEffect)
                ((ViewGroup) root.findViewById(Resources.Id.unlock_handler)).getChildAt(0);
        // The hole view is the root's last child.
        View hole = lockscreen.getRootView().getChildAt(lockscreen.getRootView().getChildCount() - 1);
        final int[] effectEnds = {0};
        dragLayer.effectListener = new LockDragLayerEffect.EffectListener() {
            @Override
            public void onEffectEnd() {
                effectEnds[0]++;
            }
        };

        // The runnables are run directly, not posted, so their effect on drawing and on the
        // listener shows at once. Each run adds one onEffectEnd call.
        dragLayer.hideBelowViewsRunnable.run();
        assertEquals(Color.TRANSPARENT, drawnOverRed(hole));
        assertEquals(1, effectEnds[0]);

        dragLayer.showBelowViewsRunnable.run();
        assertEquals(Color.RED, drawnOverRed(hole));
        assertEquals(2, effectEnds[0]);
    }

    @Test
    public void dateDisplayPicksTheDateLayout() {
        // Display 1 uses separate week, day, month and year fields and has no date field. Display
        // 2 uses one date field. A value such as 100 leaves date2 gone.
        OptimusPreferences.setDateDisplay(activity, 1);
        View root = show();
        assertNull(root.findViewById(Resources.Id.date));
        for (int id : new int[] {Resources.Id.week, Resources.Id.day, Resources.Id.month, Resources.Id.year}) {
            assertTrue(((TextView) root.findViewById(id)).getText().length() > 0);
        }

        OptimusPreferences.setDateDisplay(activity, 2);
        root = show();
        assertNull(root.findViewById(Resources.Id.week));
        assertTrue(((TextView) root.findViewById(Resources.Id.date)).getText().length() > 0);
        assertTrue(root.findViewById(Resources.Id.date).isShown());

        OptimusPreferences.setDateDisplay(activity, 100);
        root = show();
        assertEquals(View.GONE, root.findViewById(Resources.Id.date2).getVisibility());
    }

    /**
     * Each date part reads its own dimension (FontHelper type -> FontSizes getFontSizeTypeN), times
     * the date size setting; the clock shrinks to 0.85 in the centred displays.
     */
    @Test
    public void textSizesFollowTheDateDisplayAndTheSizeSettings() {
        OptimusPreferences.setDateDisplay(activity, 1);
        ThemeSettings.setDateSize(activity, 1.5f);
        ThemeSettings.setClockSize(activity, 2f);
        View root = show();
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_timeDisplay_textSize) * 2f,
                textSize(root, Resources.Id.clock_text), 0f);
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_day_textSize) * 1.5f,
                textSize(root, Resources.Id.day), 0f);
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_week_textSize) * 1.5f,
                textSize(root, Resources.Id.week), 0f);
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_month_textSize) * 1.5f,
                textSize(root, Resources.Id.month), 0f);
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_year_textSize) * 1.5f,
                textSize(root, Resources.Id.year), 0f);
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_am_pm_textSize) * 1.5f,
                textSize(root, Resources.Id.am_pm), 0f);

        OptimusPreferences.setDateDisplay(activity, 2);
        root = show();
        // The centred size is truncated to int after the 0.85 factor and before the clock setting.
        // For example, 50 pixels gives 42.5, truncated to 42, then 84 after the factor of 2.
        assertEquals((int) (px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_timeDisplay_textSize) * 0.85f) * 2f,
                textSize(root, Resources.Id.clock_text), 0f);
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_align_center_date_textSize) * 1.5f,
                textSize(root, Resources.Id.date), 0f);
        assertEquals(px(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_align_center_am_pm_textSize) * 1.5f,
                textSize(root, Resources.Id.am_pm), 0f);
    }

    @Test
    public void coloursAndBatteryFollowTheSettings() {
        View root = show();
        assertEquals(View.VISIBLE, root.findViewById(Resources.Id.battery_level_view).getVisibility());

        ThemeSettings.setClockColor(activity, Color.RED);
        ThemeSettings.setDateColor(activity, Color.GREEN);
        ThemeSettings.setBatteryFontColor(activity, Color.BLUE);
        ThemeSettings.setBatteryEnabled(activity, false);
        root = show();
        assertEquals(Color.RED, ((TextView) root.findViewById(Resources.Id.clock_text)).getCurrentTextColor());
        // Shadow colour is expected to be cyan, though none of these settings sets it.
        assertEquals(Color.CYAN, ((TextView) root.findViewById(Resources.Id.clock_text)).getShadowColor());
        assertEquals(Color.GREEN, ((TextView) root.findViewById(Resources.Id.date)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) root.findViewById(Resources.Id.battery_level_view)).getCurrentTextColor());
        // Turning the battery off hides the view, but the view still takes its font colour.
        assertEquals(View.GONE, root.findViewById(Resources.Id.battery_level_view).getVisibility());
    }
}
