/*
 * Adapts the Lockscreen base to the KeyguardScreenCallback interface and hosts one
 * LgeLockScreenEffect as its home page. The effect is built and added when the activity is
 * created, told of screen-on before the base class is, and cleaned up on destroy, so its lifetime
 * follows the activity callbacks. The view getters hand out the base class's host view, unlock
 * layer and wallpaper view under the callback's names, and subclasses supply the effect container
 * and bridge objects.
 */
package com.obvalix.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvishew.internal.policy.impl.KeyguardScreenCallback;
import com.obvalix.common.lockscreen.LgeLockScreenEffect;
import com.obvalix.common.lockscreen.LockEffect;
import com.obvalix.common.widget.EffectBridge;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.velvavex.core.sdk.KeyguardSecurityCallback;
import com.velvavex.core.sdk.Lockscreen;
import com.velvavex.core.sdk.LogUtil;

public abstract class LgLockscreen extends Lockscreen implements KeyguardScreenCallback {

  private final static String TAG = "LGLockscreen";

  private LgeLockScreenEffect mLockscreenEffect;
  /**
   * Holds the theme context from the constructor, not the first context; the effect and its
   * configuration are built from it.
   */
  private Context mContext;

  public LgLockscreen(Context context, Context theme) {
    super(context, theme);
    mContext = theme;
  }

  /**
   * Builds a new effect on each call and stores it in mLockscreenEffect, so the destroy and
   * screen-on handlers reach the latest one.
   */
  private View getLockscreenEffect() {
    mLockscreenEffect = new LgeLockScreenEffect(mContext, this, mContext.getResources().getConfiguration(), this, 0);
    return mLockscreenEffect;
  }

  @Override
  public Drawable getDefaultWallpaper() {
    return getThemeContext().getResources().getDrawable(Resources.DrawableRes.default_wallpaper);
  }

  public abstract LockEffect getEffectContainer(Context context, View container, float minRadius, float maxRadius, View snapshotSource);

  public abstract EffectBridge getEffectBridge(LockDragLayerEffect lockDragLayerEffect, GLSurfaceView.Renderer renderer);

  @Override
  public FrameLayout getHostView() {
    return super.getHostView();
  }

  @Override
  public View getLGHostView() {
    return getHostView();
  }

  @Override
  public ViewGroup getLGUnlockLayer() {
    return getUnlockLayer();
  }

  @Override
  public View getLGWallpaperView() {
    return getWallpaperView();
  }

  @Override
  public void goToUnlockScreen(final KeyguardSecurityCallback.OnSecurityResult onSecurityResult) {
    LogUtil.i(TAG, "goToUnlockScreen");
    authenticate(true, onSecurityResult);
  }

  @Override
  public void onActivityCreated() {
    super.onActivityCreated();
    LogUtil.i(TAG, "onCreate");
    // The effect exists only after this call; before it, mLockscreenEffect is null, which the
    // later handlers check for.
    addHomePage(getLockscreenEffect());
  }

  @Override
  public void onActivityDestroyed() {
    super.onActivityDestroyed();
    LogUtil.i(TAG, "onDestroy");
    if (mLockscreenEffect != null) {
      mLockscreenEffect.cleanUp();
    }
  }

  @Override
  public void onScreenTurnedOff() {
    super.onScreenTurnedOff();
  }

  @Override
  public void onScreenTurnedOn() {
    // The effect hears screen-on before the base class does; the null check covers a screen-on
    // that arrives before the activity was created.
    if (mLockscreenEffect != null) {
      mLockscreenEffect.onScreenTurnedOn();
    }
    super.onScreenTurnedOn();
  }

  @Override
  public void pokeWakelock(final long mills) {
    LogUtil.i(TAG, "pokeWakelock");
  }

  @Override
  public void recreateMe(final Configuration configuration) {
    LogUtil.i(TAG, "recreateMe");
  }

  @Override
  public void takeEmergencyCallAction() {
    LogUtil.i(TAG, "takeEmergencyCallAction");
  }
}
