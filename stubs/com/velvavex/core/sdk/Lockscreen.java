/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: the base of a theme's lock screen. It builds the host's layers itself, from bottom
 * to top the wallpaper, the unlock layer and the host view, and has no secure lock set, so every
 * authentication succeeds.
 */
package com.velvavex.core.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class Lockscreen {

    private final Context themeContext;
    private final FrameLayout rootView;
    private final ImageView wallpaperView;
    private final FrameLayout unlockLayer;
    private final FrameLayout hostView;
    private boolean unlocked = false;

    public Lockscreen(Context context, Context themeContext) {
        this.themeContext = themeContext;
        rootView = new FrameLayout(context);
        wallpaperView = new ImageView(context);
        wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        wallpaperView.setImageDrawable(getDefaultWallpaper());
        unlockLayer = new FrameLayout(context);
        hostView = new FrameLayout(context);
        hostView.setId(View.generateViewId());
        rootView.addView(wallpaperView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(unlockLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(hostView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Context getThemeContext() {
        return themeContext;
    }

    /** The view that the host puts in its window. */
    public FrameLayout getRootView() {
        return rootView;
    }

    public View getWallpaperView() {
        return wallpaperView;
    }

    public ViewGroup getUnlockLayer() {
        return unlockLayer;
    }

    public FrameLayout getHostView() {
        return hostView;
    }

    public void addHomePage(View view) {
        hostView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Drawable getDefaultWallpaper() {
        return null;
    }

    /** The sound the host plays on locking; 0 for none. */
    public int getLockSoundResourceId() {
        return 0;
    }

    public void authenticate(boolean showSecurityScreen, KeyguardSecurityCallback.OnSecurityResult result) {
        unlocked = true;
        result.onSuccess();
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void onActivityCreated() {
    }

    public void onActivityDestroyed() {
    }

    public void onScreenTurnedOn() {
    }

    public void onScreenTurnedOff() {
    }
}
