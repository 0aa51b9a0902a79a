/*
 * Supplies pixel text sizes for the parts of a lock-screen digital clock, each read from a
 * dimension resource of the given context. Two sizes depend on the date-display mode stored
 * through OptimusPreferences: the time size is scaled by getFontScale, and the AM/PM size switches
 * between a right-aligned and a centered resource.
 */
package com.obvalix.common;

import android.content.Context;

import com.velvavex.support.font.FontSizes;

public class ClockTextSizes extends FontSizes {

  /**
   * Maps a date-display mode to a time-size factor: CENTER (2) and HIDE (100) give 0.85, and RIGHT
   * (1) or any other value gives 1.0.
   */
  public static float getFontScale(final int dateDisplay) {
    switch (dateDisplay) {
      case OptimusSettings.LOCKSCREEN_DATE_DISPLAY_CENTER:
      case OptimusSettings.LOCKSCREEN_DATE_DISPLAY_HIDE:
        return 0.85f;
      default:
        return 1.0f;
    }
  }

  @Override
  protected int getDefaultFontSize(Context context) {
    // The int cast truncates the scaled size; in the stored default CENTER mode a 100 px resource
    // gives 85 px, and 101 px also gives 85 (85.85 truncated).
    return
      (int) (context.getResources()
        .getDimensionPixelSize(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_timeDisplay_textSize)
        * getFontScale(OptimusPreferences.getDateDisplay(context)));
  }

  @Override
  protected int getFontSizeType1(Context context) {
    return context.getResources()
      .getDimensionPixelSize(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_align_center_date_textSize);
  }

  @Override
  protected int getFontSizeType2(Context context) {
    return context.getResources()
      .getDimensionPixelSize(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_year_textSize);
  }

  @Override
  protected int getFontSizeType3(Context context) {
    return context.getResources()
      .getDimensionPixelSize(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_month_textSize);
  }

  @Override
  protected int getFontSizeType4(Context context) {
    return context.getResources()
      .getDimensionPixelSize(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_day_textSize);
  }

  @Override
  protected int getFontSizeType5(Context context) {
    return context.getResources()
      .getDimensionPixelSize(Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_week_textSize);
  }

  @Override
  protected int getFontSizeType6(Context context) {
    // Only the RIGHT mode uses the plain AM/PM dimension; CENTER, HIDE and any unknown value use
    // the centered one.
    return context.getResources()
      .getDimensionPixelSize(OptimusPreferences.getDateDisplay(context) == OptimusSettings.LOCKSCREEN_DATE_DISPLAY_RIGHT
              ? Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_am_pm_textSize
              : Resources.Dimen.lge_keyguard_viewstub_digital_clock_a_align_center_am_pm_textSize);
  }
}
