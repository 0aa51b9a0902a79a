/*
 * Declares the callbacks a keyguard screen uses to reach its host: opening the unlock screen,
 * poking the wakelock, recreating itself and fetching host views.
 */
package com.elvishew.internal.policy.impl;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.velvavex.core.sdk.KeyguardSecurityCallback;

public interface KeyguardScreenCallback {
    void goToUnlockScreen(KeyguardSecurityCallback.OnSecurityResult result);

    void pokeWakelock(long timeout);

    void recreateMe(Configuration configuration);

    void takeEmergencyCallAction();

    ViewGroup getLGUnlockLayer();

    View getLGWallpaperView();

    View getLGHostView();
}
