/*
 * Drives a dew-drop lock-screen effect by feeding an OpenGL renderer two images: a background
 * built from the host snapshot, and a screen capture taken through RootService. The constructor
 * builds the renderer and its GL view before any callback runs. Each draw rebuilds the background
 * when its size no longer matches. The first draw that has a background hands both images to the
 * renderer and sets initialized. Screen-on and visibility callbacks share a retry counter and a
 * runnable that repeat failed captures. needRefresh marks a capture taken while the screen was
 * hidden, so it is redone once the screen is visible.
 */
package com.obvalix.dewdrop.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.obvalix.common.lockscreen.BaseLockEffect;
import com.obvalix.dewdrop.background.DewDropRenderer;
import com.obvalix.dewdrop.background.DewDropView;
import com.velvavex.core.sdk.LogUtil;
import com.velvavex.core.sdk.root.RootService;

public class DewDropLockScreen extends BaseLockEffect implements DewDropView.Listener {

    /**
     * Holds the most recently constructed instance; each constructor call overwrites it.
     */
    private static DewDropLockScreen sInstance;

    private Bitmap backgroundBitmap = null;
    private Bitmap dewDropBitmap = null;

    private static Bitmap sWallpaper = null;


    /**
     * Set when a capture succeeds while the screen is hidden; onVisibilityChanged then discards
     * that capture and takes a new one once visible.
     */
    private boolean needRefresh = false;
    private boolean screenHidden;

    /**
     * Created during construction, so it posts to the looper of the constructing thread.
     */
    private Handler handler = new Handler();

    private DewDropRenderer renderer;
    private DewDropView view;

    private boolean paused = false;

    private boolean locked = true;

    /**
     * The ring radii become the renderer's start radius and drag threshold.
     */
    public DewDropLockScreen(Context context, View container, float minRadius, float maxRadius, View snapshotSource) {
        super(context, container, minRadius, maxRadius, snapshotSource);

        initView(context, minRadius, maxRadius);

        sInstance = this;

        sWallpaper = null;
    }

    private int refreshCount = 0;
    /**
     * Runs only while unlocked, initialized, not paused and with a view. Each run pushes a fresh
     * capture and reposts itself after 800 ms while refreshCount stays below 3, so runs that raise
     * it to 1 and 2 repost and the third stops. If any condition fails, the chain ends without
     * reposting.
     */
    private Runnable refreshLockScreenImage = new Runnable() {
        @Override
        public void run() {
            if (!locked && initialized && !paused && view != null) {
                LogUtil.i("dewdrop", "mRunnableRefreshingLockScreenImage");
                Bitmap locker = RootService.takeScreenshot(context, view.getWidth(), view.getHeight());
                if (locker != null) {
                    renderer.setLockScreenBitmap(locker);
                }
                refreshCount++;
                if (refreshCount < 3) {
                    handler.postDelayed(this, 800);
                }
            }
        }
    };
    /**
     * Rebuilds the background bitmap when it is missing or the snapshot size changed.
     */
    private void updateBackground(int alpha) {
        boolean sizeChanged = false;
        // A background of 1080x1920 against a 1080x2160 snapshot source counts as a size change
        // and forces a rebuild.
        if (backgroundBitmap == null || backgroundBitmap.getWidth() != snapshotSource.getWidth()
                || backgroundBitmap.getHeight() != snapshotSource.getHeight()) {
            sizeChanged = true;
        }
        if (sizeChanged) {
            if (null == backgroundBitmap) {
                LogUtil.i("", "mDewDropBGDrawable is null, create it.");
            } else {
                LogUtil.i("", "wallpaper bg size changed, remake it.");
            }

            BitmapDrawable drawable = captureSnapshot();
            if (drawable == null) {
                LogUtil.i("DewDropEffectContainerImpl",
                        "postDispatchDraw - mBGDrawable is null");
            } else {
                Bitmap bitmap = drawable.getBitmap();
                // A mutable ARGB_8888 copy lets the guide be painted on without touching the
                // snapshot's own bitmap.
                Bitmap newBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The guide is composited only when alpha is 0, a guide exists and hidden is set.
                if (alpha == 0 && touchGuide != null && hidden) {
                    touchGuide.setVisibility(View.VISIBLE);
                    touchGuide.buildDrawingCache();
                    Bitmap temp = touchGuide.getDrawingCache(false);
                    if (temp != null) {
                        Bitmap guide = Bitmap.createBitmap(temp);
                        Point location = new Point();
                        // Host coordinates place the guide at the same spot it occupies over the
                        // snapshot.
                        computeLocationInHost(touchGuide, location);

                        Canvas canvas = new Canvas(newBmp);
                        Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG
                                | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
                        canvas.drawBitmap(guide, location.x, location.y, drawPaint);
                        // Detaches the canvas from newBmp once drawing is done.
                        canvas.setBitmap(null);
                    }
                    // The guide was made visible only for the capture.
                    touchGuide.setVisibility(View.INVISIBLE);
                }
                // If the capture returns null, the old background (or null) stays, and the next
                // draw tries again.
                backgroundBitmap = newBmp;
            }
        }
    }

    /**
     * Sets up GLES 2 with 8-bit RGBA, a 16-bit depth buffer and no stencil, on a translucent
     * surface. Frames are drawn only on requestRender. Always returns true.
     */
    private boolean initView(Context context, float startRadius, float threshold) {
        renderer = new DewDropRenderer(context, startRadius, threshold);
        view = new DewDropView(context, renderer, this);
        if (null == view) {
            LogUtil.i("DewDropEffectContainerImpl", "init() - mDewDropView is null");
        } else {
            view.setEGLContextClientVersion(2);
            view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            view.setRenderer(renderer);
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            view.setVisibility(View.VISIBLE);
            view.setWindowTypeEx(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        }
        return true;
    }

    @Override
    public void cleanUp() {
        // Recycles the renderer's resources before dropping the reference, then destroys the view.
        super.cleanUp();

        renderer.recycle();
        backgroundBitmap = null;
        dewDropBitmap = null;
        renderer = null;
        view.destroy();
        view = null;
    }

    @Override
    public void draw(Canvas canvas, int alpha) {
        if (view == null) {
            return;
        }
        updateBackground(alpha);
        // Images are handed to the renderer only on the first draw that has a background; later
        // draws just keep the background up to date.
        if (!initialized) {
            if (backgroundBitmap != null) {
                Bitmap screenshot = null;
                // When a capture already exists, screenshot stays null and the renderer receives
                // null as its first image.
                if (dewDropBitmap == null) {
                    Bitmap bitmap = RootService.takeScreenshot(context, view.getWidth(), view.getHeight());
                    dewDropBitmap = bitmap;
                    screenshot = bitmap;
                    if (dewDropBitmap != null && screenHidden) {
                        needRefresh = true;
                    }else{
                        needRefresh = false;
                    }
                }
                renderer.setLockScreenImages(screenshot, backgroundBitmap);
                view.requestRender();
                initialized = true;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Stored as the inverse so the capture paths can tell whether a capture was taken while
        // the screen was hidden.
        screenHidden = !visible;

        LogUtil.i("hxdd", "onVisibilityChanged, visible = " + visible + ", mNeedToRefreshDewDropDrawable = " + needRefresh);
        if (visible && needRefresh) {
            // Clearing the capture is what lets refreshDewDropRunnable proceed, since it returns
            // early while a bitmap exists.
            dewDropBitmap = null;
            view.post(refreshDewDropRunnable);
        }
    }

    @Override
    public void onScreenTurnedOn() {
        if (dewDropBitmap != null) {
            LogUtil.i("dewdrop", "onScreenTurnedOn mDewDropDrawable is not null" + SystemClock.uptimeMillis());
        }else{
            LogUtil.i("dewdrop", "onScreenTurnedOn " + SystemClock.uptimeMillis());
            // The count is reset here and this first attempt counts as 1. Runnable attempts then
            // raise it to 2 through 5, each reposting after 100 ms on failure, and the attempt
            // reaching 6 falls through. Six captures are tried in all.
            dewDropRetryCount = 0;
            Bitmap bitmap = RootService.takeScreenshot(context, view.getWidth(), view.getHeight());
            dewDropRetryCount++;
            if (bitmap == null && dewDropRetryCount <= 5) {
                view.postDelayed(refreshDewDropRunnable, 100);
            } else if (bitmap != null) {
                dewDropBitmap = bitmap;
                renderer.setLockScreenBitmap(dewDropBitmap);
                view.requestRender();
                if (screenHidden) {
                    needRefresh =true;
                }else{
                    needRefresh =false;
                }
            }
        }
    }

    /**
     * Shared between onScreenTurnedOn and refreshDewDropRunnable. The visibility path does not
     * reset it, so retries there continue from the current count.
     */
    private int dewDropRetryCount = 0;
    private Runnable refreshDewDropRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i("dewdrop", "mRunnableRefreshDewDrop.run()");
            if (view == null || dewDropBitmap != null) {
                return;
            }
            Bitmap bitmap = RootService.takeScreenshot(context, view.getWidth(), view.getHeight());
            dewDropRetryCount++;
            if (bitmap == null && dewDropRetryCount <= 5) {
                view.postDelayed(refreshDewDropRunnable, 100);
            } else {
                // Once retries run out, the background bitmap replaces the capture only when
                // hasRoot reports true; otherwise null is passed to the renderer.
                if (bitmap == null && RootService.hasRoot()) {
                    bitmap = backgroundBitmap;
                }
                dewDropBitmap = bitmap;
                renderer.setLockScreenBitmap(bitmap);
                view.requestRender();
                // Unlike the other capture paths, this path also requires a background before
                // marking a refresh.
                if (backgroundBitmap != null && screenHidden) {
                    needRefresh = true;
                }else{
                    needRefresh = false;
                }
            }
        }
    };


    @Override
    public void onFailed() {
        // Resumes the renderer, if one still exists, when the host reports a failure.
        if (renderer != null) {
            renderer.onResume();
        }
    }

    @Override
    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    @Override
    public View getView() {
        return view;
    }


}
