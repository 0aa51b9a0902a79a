/*
 * Tests of the dew drop effect that reach into the renderer, effect and drop layer by reflection
 * and compare private fields, mode numbers and radii with expected values. setUp builds the effect
 * with base radius 40 and threshold 200, and swaps the renderer's callback for one that records
 * hideBelowViews calls. The touch tests call start() first, then feed touches to the controller.
 * They wait with glIdle() until the GL thread has run those touches and draw frames on the test
 * thread with frames(). The release test also sleeps in real time so that the timed animations
 * move on.
 */
package com.obvalix.dewdrop.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvalix.common.Resources;

import com.obvalix.common.widget.LockDragLayerEffect;
import com.obvalix.dewdrop.DewDropLockscreen;
import com.obvalix.dewdrop.cache.DewDropLockScreen;
import com.obvalix.dewdrop.widget.DewDropController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dew drop effect as the theme builds it (DewDropLockscreen's effect with its DewDropView and
 * DewDropRenderer), touched through DewDropController. Touches run on the view's GL thread; the
 * test draws the frames itself, as the GL thread would once it has a surface.
 */
@RunWith(RobolectricTestRunner.class)
public class DewDropEffectTest {

    /**
     * Passed to getEffectContainer: the drop starts at BASE_RADIUS and grows linearly until the
     * drag reaches THRESHOLD.
     */
    private static final float BASE_RADIUS = 40;
    private static final float THRESHOLD = 200;

    private Activity activity;
    private DewDropLockscreen theme;
    private DewDropLockScreen effect;
    private DewDropView view;
    private DewDropRenderer renderer;
    private DewDropController controller;
    /** What the renderer asked of the drag layer: the listener handed to hideBelowViews, or null. */
    private final List<LockDragLayerEffect.EffectListener> hideCalls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        theme = new DewDropLockscreen(activity, activity);
        View wallpaper = new View(activity);
        wallpaper.layout(0, 0, 320, 480);
        // Laid out to the same 320 by 480 as the surface in start(); the effect keeps it as its
        // snapshot source, and a draw with it at zero size leaves the renderer without images.
        effect = (DewDropLockScreen) theme.getEffectContainer(activity, new FrameLayout(activity), BASE_RADIUS, THRESHOLD, wallpaper);
        view = (DewDropView) effect.getView();
        renderer = (DewDropRenderer) effect.getRenderer();
        // hideBelowViews calls are recorded instead of reaching a drag layer, and dispatched
        // touches report unhandled.
        renderer.setCallback(new DewDropRenderer.Callback() {
            public boolean dispatchTouchEvent(MotionEvent event) {
                return false;
            }

            public void showBelowViews(LockDragLayerEffect.EffectListener effect) {
            }

            public void hideBelowViews(LockDragLayerEffect.EffectListener effect) {
                hideCalls.add(effect);
            }
        });
        controller = new DewDropController();
        controller.bind(view, renderer);
    }

    /** The surface comes up; the first draw of the effect hands the renderer its images. */
    private void start() {
        // No GL10 or EGLConfig exists in this JVM test, so null is passed; the renderer takes the
        // 320 by 480 size from the second call.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 480);
        effect.draw(new Canvas(), 0);
    }

    /** Waits for the touches queued so far to have run on the GL thread. */
    private void glIdle() throws InterruptedException {
        // The event queue runs in order, so once this runnable counts down, every touch queued
        // before it has run; the wait fails the test after 5 seconds.
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /**
     * getDeclaredField sees only fields declared by that exact class, so the loop climbs the
     * superclasses until one has the field, and rethrows NoSuchFieldException past the top;
     * primitive fields come back boxed, hence the Float and Boolean casts.
     */
    private static Object get(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    private float radius() throws Exception {
        return (Float) get(renderer, "dropRadius");
    }

    @Test
    public void theThemeHandsTheHostAWaveLockSound() throws Exception {
        // A WAVE file starts with the four ASCII bytes RIFF, so the header check shows that the
        // lock sound resource is one.
        InputStream sound = activity.getResources().openRawResource(theme.getLockSoundResourceId());
        byte[] header = new byte[4];
        assertEquals(4, sound.read(header));
        assertArrayEquals("RIFF".getBytes("US-ASCII"), header);
    }

    @Test
    public void aTouchStartsTheDropAtTheTouchPointOrAtTheDraggedIcon() throws Exception {
        start();
        // On a plain touch, the first frame enters workMode 1 and starts the drop at the touch
        // point with the base radius.
        controller.onDown(100, 150, 320);
        glIdle();
        frames(1);
        assertEquals(1, get(renderer, "workMode"));
        assertEquals(100f, (Float) get(renderer, "touchStartX"), 0);
        assertEquals(150f, (Float) get(renderer, "touchStartY"), 0);
        assertEquals(BASE_RADIUS, radius(), 0);

        controller.onUp(100, 150, 320);
        // Once a 16 by 16 bitmap is set at 60, 70, the next touch starts the drop there instead of
        // at the touch point.
        controller.setBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), 60, 70);
        controller.onDown(100, 150, 320);
        glIdle();
        frames(1);
        assertEquals(60f, (Float) get(renderer, "touchStartX"), 0);
        assertEquals(70f, (Float) get(renderer, "touchStartY"), 0);
    }

    @Test
    public void theDropGrowsLinearlyUpToTheThresholdThenWithTheDrag() throws Exception {
        start();
        controller.onDown(100, 150, 320);
        controller.onMove(100, 250, 100);
        glIdle();
        // Here the third onMove argument matches the drag d from y 150; below the threshold r = 40
        // + (200 − 40) / 200 × d, so d 100 gives 120 and d 200 gives 200, meeting the threshold,
        // and beyond it the radius equals d, 300.
        assertEquals(BASE_RADIUS + (THRESHOLD - BASE_RADIUS) / THRESHOLD * 100, radius(), 0.001);
        controller.onMove(100, 150 + THRESHOLD, THRESHOLD);
        glIdle();
        assertEquals(THRESHOLD, radius(), 0.001);
        controller.onMove(100, 450, 300);
        glIdle();
        assertEquals(300, radius(), 0.001);
    }

    @Test
    public void aReleasePastTheThresholdSettlesOutwardAndAShortOneShrinksBack() throws Exception {
        start();
        controller.onDown(100, 150, 320);
        controller.onMove(100, 450, 300);
        // A release at drag 300, past the threshold, gives animMode 3; after 200 ms the radius has
        // grown past 300, and by 450 ms workMode is 4, so these checks depend on wall-clock time.
        controller.onUp(100, 450, 320);
        glIdle();
        frames(1);
        assertEquals(3, get(renderer, "animMode"));
        Thread.sleep(200);
        frames(1);
        assertTrue(radius() > 300);
        Thread.sleep(250);
        frames(1);
        assertEquals(4, get(renderer, "workMode"));

        controller.onDown(100, 150, 320);
        controller.onMove(100, 250, 100);
        // A release at drag 100 gives animMode 2 and a radius no larger than the 120 reached while
        // dragging; 350 ms later the radius is 0 and animMode is 4.
        controller.onUp(100, 250, 320);
        glIdle();
        frames(1);
        assertEquals(2, get(renderer, "animMode"));
        assertTrue(radius() <= 120);
        Thread.sleep(350);
        frames(1);
        assertEquals(0, radius(), 0);
        assertEquals("the drop-only path fades out after the release", 4, get(renderer, "animMode"));
    }

    @Test
    public void theDropsShapeHasNoJumpsAlongItsRadius() throws Exception {
        start();
        HighlightLayer highlight = (HighlightLayer) get(renderer, "highlightLayer");
        // Each curveLimit is a boundary between pieces of the highlight scale; the scale just
        // below it and 0.01 above it must match.
        for (String limit : new String[] {"curveLimit0", "curveLimit1", "curveLimit2", "curveLimit3", "curveLimit4"}) {
            float r = (Float) get(renderer, limit);
            renderer.setRadius(r);
            float below = highlight.getScale();
            renderer.setRadius(r + 0.01f);
            // The pieces meet to within 0.2 %; a wrong constant leaves a step.
            assertEquals(limit, below, highlight.getScale(), 0.005);
        }
        // dropOffsetY must likewise run on without a step across maxYRange and reach 0 at
        // maxRadius.
        float maxYRange = (Float) get(renderer, "maxYRange");
        renderer.setRadius(maxYRange - 0.01f);
        float offset = (Float) get(renderer, "dropOffsetY");
        renderer.setRadius(maxYRange + 0.01f);
        assertEquals(offset, (Float) get(renderer, "dropOffsetY"), 0.01);
        renderer.setRadius((Float) get(renderer, "maxRadius"));
        assertEquals("the offset is gone at the full radius", 0, (Float) get(renderer, "dropOffsetY"), 0.001);
    }

    @Test
    public void withoutRootTheDropAloneDrawsTheLockScreenAndTheViewsBelowAreHidden() throws Exception {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 480);
        // The controller is idle before any draw; after the draw and a touch, two frames bring
        // exactly one request to hide the views below, and the drop layer's radius stays 0 until
        // that request's listener reports its end.
        assertTrue("ready without a screenshot", controller.isIdle());
        effect.draw(new Canvas(), 0);
        controller.onDown(100, 150, 320);
        glIdle();
        frames(2);
        assertEquals(1, hideCalls.size());
        DropLayer drop = (DropLayer) get(renderer, "dropLayer");
        assertEquals("the hole waits for the views below to hide", 0f, (Float) get(drop, "radius"), 0);
        hideCalls.get(0).onEffectEnd();
        frames(1);
        assertEquals(BASE_RADIUS, (Float) get(drop, "radius"), 0);

        hideCalls.clear();
        // With lock screen images set directly, a new touch makes no hide request over three
        // frames.
        renderer.setLockScreenImages(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        frames(1);
        controller.onDown(100, 150, 320);
        glIdle();
        frames(3);
        assertTrue("a screenshot keeps the views below", hideCalls.isEmpty());
    }

    @Test
    public void theImagesWaitForADrawThatHasAWallpaperSnapshot() throws Exception {
        View wallpaper = (View) get(effect, "snapshotSource");
        // A zero-sized wallpaper gives no images on draw, so lockScreenReady stays false; once it
        // is sized 320 by 480, the next draw sets the flag.
        wallpaper.layout(0, 0, 0, 0);
        effect.draw(new Canvas(), 0);
        assertFalse((Boolean) get(renderer, "lockScreenReady"));
        wallpaper.layout(0, 0, 320, 480);
        effect.draw(new Canvas(), 0);
        assertTrue((Boolean) get(renderer, "lockScreenReady"));
    }

    /** Hidden, the effect draws the touch guide into its background where the guide stands in the window. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHiddenEffectMergesTheTouchGuideIntoItsBackground() throws Exception {
        // Native graphics mode makes bitmaps keep real pixels for getPixel; the container padding
        // of 30, 40 moves the guide off the window origin, so the check has to use the guide's
        // window location.
        FrameLayout container = new FrameLayout(activity);
        TextView guide = new TextView(activity);
        guide.setId(Resources.Id.touchGuideText);
        guide.setBackgroundColor(Color.BLUE);
        guide.setDrawingCacheEnabled(true);
        container.addView(guide, 100, 50);
        container.setPadding(30, 40, 0, 0);
        activity.setContentView(container);
        ShadowLooper.idleMainLooper();
        DewDropLockScreen hiddenEffect = new DewDropLockScreen(activity, container, BASE_RADIUS, THRESHOLD,
                (View) get(effect, "snapshotSource")) {
            {
                // hidden is set in an instance initializer of the anonymous subclass, so it is
                // already true when draw runs; setHost gives the effect the theme.
                hidden = true;
            }
        };
        hiddenEffect.setHost(theme);
        hiddenEffect.draw(new Canvas(), 0);
        int[] at = new int[2];
        guide.getLocationInWindow(at);
        Bitmap background = (Bitmap) get(hiddenEffect, "backgroundBitmap");
        // A pixel just inside the guide's top left corner is blue, and one just outside it is 0,
        // fully transparent.
        assertEquals(Color.BLUE, background.getPixel(at[0] + 1, at[1] + 1));
        assertEquals(0, background.getPixel(at[0] - 1, at[1] - 1));
    }

    @Test
    public void theWindowsVisibilityReachesTheEffect() throws Exception {
        view.dispatchWindowVisibilityChanged(View.GONE);
        assertTrue((Boolean) get(effect, "screenHidden"));
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertFalse((Boolean) get(effect, "screenHidden"));
    }

    @Test
    public void cleanUpTakesTheViewOutAndDropsTheRenderersSurface() throws Exception {
        assertSame(view, get(renderer, "renderSurface"));
        FrameLayout layer = new FrameLayout(activity);
        // The view is given a parent first so that cleanUp visibly removes it; the renderer then
        // drops its surface, and the effect no longer returns a view.
        layer.addView(view);
        effect.cleanUp();
        assertNull(view.getParent());
        assertNull(get(renderer, "renderSurface"));
        assertNull(effect.getView());
    }
}
