/*
 * Stores two lock-screen settings, vibration and the date-display mode, as static reads and writes
 * on one SharedPreferences file opened with the same name and mode each time.
 */
package com.obvalix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvavex.support.ThemeSettings;

public class OptimusPreferences extends ThemeSettings {

  private static final String SP_NAME = "optimus_settings";

  /**
   * Both flags are used on every open of the file; MODE_MULTI_PROCESS makes a later
   * getSharedPreferences call reload the file if another process changed it.
   */
  private static final int SP_MODE =
      Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS;

  private static final String KEY_VIBRATE = "vibrate";
  private static final String KEY_DATE_DISPLAY = "date_display";

  public static void setDateDisplay(Context context, int dateDisplay) {
    // commit() writes synchronously on the calling thread.
    context.getSharedPreferences(SP_NAME, SP_MODE).edit().putInt(KEY_DATE_DISPLAY, dateDisplay).commit();
  }

  public static void setVibrate(Context context, boolean vibrate) {
    Log.i(TAG, "setVibrate, context = " + context);
    final SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, SP_MODE).edit();
    editor.putBoolean(KEY_VIBRATE, vibrate);
    editor.commit();
  }

  public static boolean isVibrate(Context context) {
    Log.i(TAG, "isVibrate, context = " + context);
    // Vibration counts as on until a value has been stored.
    return context.getSharedPreferences(SP_NAME, SP_MODE)
      .getBoolean(KEY_VIBRATE, true);
  }

  /**
   * With nothing stored the mode is CENTER (2), which ClockTextSizes scales by 0.85.
   */
  public static int getDateDisplay(Context context) {
    return context.getSharedPreferences(SP_NAME, SP_MODE)
      .getInt(KEY_DATE_DISPLAY, OptimusSettings.LOCKSCREEN_DATE_DISPLAY_CENTER);
  }
}
