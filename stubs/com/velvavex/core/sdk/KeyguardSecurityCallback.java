/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: how the host answers an unlock request.
 */
package com.velvavex.core.sdk;

public interface KeyguardSecurityCallback {

    interface OnSecurityResult {
        void onSuccess();

        void onFailed();
    }
}
