/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: a device without root, so no screenshot can be taken.
 */
package com.velvavex.core.sdk.root;

import android.content.Context;
import android.graphics.Bitmap;

public class RootService {

    public static boolean hasRoot() {
        return false;
    }

    public static Bitmap takeScreenshot(Context context, int width, int height) {
        return null;
    }
}
