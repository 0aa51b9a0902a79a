/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: log calls handed on to android.util.Log.
 */
package com.velvavex.core.sdk;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
