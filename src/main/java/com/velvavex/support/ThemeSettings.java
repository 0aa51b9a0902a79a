/*
 * Stores and reads text styling choices for a clock, a date and a battery label in the shared
 * preferences file named theme_settings, using one key per setting. Every getter supplies a
 * fallback when its key is unset, taken either from a literal or from an app resource. The
 * font-size getters multiply a base size from a caller-supplied FontSizes by the stored clock or
 * date size factor. The font-path getters turn a stored font number into either a saved file path
 * or an asset path found through FontListLoader. FontHelper reads these values to style TextViews.
 */
package com.velvavex.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velvavex.support.font.FontListLoader;
import com.velvavex.support.font.FontSizes;

public class ThemeSettings {
	protected static final String TAG = ThemeSettings.class.getSimpleName();
	
	/**
	 * Returns FontSizes index 0 scaled by getClockSize. For example, the base FontSizes gives 30
	 * for this index, and with a stored clock_size of 1.5 this returns 45. FontHelper uses it, as
	 * pixels, for font type 2.
	 */
	public static float getClockFontSizeType0(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 0);
		return fontSize * getClockSize(context);
	}
	
	/**
	 * Returns null when no clock file path has been saved. It is only consulted when the stored
	 * clock font is 100.
	 */
	private static String getClockFontFilePath(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getString("clock_font_file_path", null);
	}

	/**
	 * Stored as a multiplier rather than a size: getDefaultBatteryFontSize multiplies it by a
	 * dimension resource.
	 */
	public static void setBatteryFontSize(Context context, float fontSize) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putFloat("battery_font_size", fontSize);
		// commit() writes synchronously before returning. Its success flag is ignored here and in
		// every other setter.
		editor.commit();
	}

	public static void setClockFontFilePath(Context context, String filePath) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putString("clock_font_file_path", filePath);
		editor.commit();
	}
	
	/**
	 * 100 selects a font file whose path is kept under clock_font_file_path rather than an entry
	 * in the bundled font list.
	 */
	public static boolean isCustomClockFont(int clockFont) {
		return clockFont == 100;
	}

	/**
	 * Same as the type-0 variant but uses FontSizes index 6. FontHelper uses it for font type 3.
	 */
	public static float getClockFontSizeType6(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 6);
		return fontSize * getClockSize(context);
	}
	
	private static String getDateFontFilePath(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getString("date_font_file_path", null);
	}

	/**
	 * Read back by getClockSize and multiplied into both clock font sizes.
	 */
	public static void setClockSize(Context context, float clockSize) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		sharedPrefs.edit().putFloat("clock_size", clockSize).commit();
	}
	
	public static void setBatteryFontColor(Context context, int fontColor) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putInt("battery_font_color", fontColor);
		editor.commit();
	}
	
	public static void setDateFontFilePath(Context context, String filePath) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putString("date_font_file_path", filePath);
		editor.commit();
	}
	
	public static void setBatteryEnabled(Context context, boolean batteryEnabled) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("enable_battery", batteryEnabled);
		editor.commit();
	}
	
	/**
	 * Every value except 100 and 1 counts as an asset font, including numbers absent from the
	 * clock font list; for those, getClockFontPath yields null and no typeface is loaded. The
	 * value 1 makes both this and isCustomClockFont false, so FontHelper falls back to the default
	 * typeface.
	 */
	public static boolean isAssetClockFont(int clockFont) {
		return (clockFont != 100 && clockFont != 1);
	}
	
	/**
	 * All date sizes are scaled by the date_size factor. FontHelper maps font types 4, 5, 6, 7, 8
	 * and 100 to FontSizes indexes 6, 4, 5, 3, 2 and 1, in that order.
	 */
	public static float getDateFontSizeType6(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 6);
		return fontSize * getDateSize(context);
	}
	
	public static void setDateSize(Context context, float dateSize) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		sharedPrefs.edit().putFloat("date_size", dateSize).commit();
	}
	
	public static void setClockFont(Context context, int clockFont) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putInt("clock_font", clockFont);
		editor.commit();
	}
	
	public static boolean isCustomDateFont(int dateFont) {
		return dateFont == 100;
	}
	
	/**
	 * Returns true when the key has never been written.
	 */
	public static boolean isBatteryEnabled(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getBoolean("enable_battery", true);
	}
	
	/**
	 * The default factor of 1.0 leaves the dimension resource size unchanged.
	 */
	public static float getBatteryFontSize(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				"theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getFloat("battery_font_size", 1.0f);
	}
	
	public static float getDateFontSizeType4(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 4);
		return fontSize * getDateSize(context);
	}
	
	public static void setClockColor(Context context, int clockColor) {
		android.util.Log.i(TAG, "setClockColor, context = " + context + ", color = "
				+ clockColor);

		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putInt("clock_color", clockColor);
		editor.commit();
	}
	
	public static boolean isAssetDateFont(int dateFont) {
		return dateFont != 100 && dateFont != 1;
	}
	
	/**
	 * The dimension is read in whole pixels and then scaled by the stored factor. For example, a
	 * 20 px dimension with a factor of 1.5 gives 30 px.
	 */
	public static float getDefaultBatteryFontSize(Context context) {
		float defaultFontSize = context.getResources().getDimensionPixelSize(ResourceIds.Dimens.default_battery_font_size);
		float fontSizeFactor = getBatteryFontSize(context);
		return defaultFontSize * fontSizeFactor;
	}
	
	public static float getDateFontSizeType5(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 5);
		return fontSize * getDateSize(context);
	}
	
	public static void setDateFont(Context context, int dateFont) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putInt("date_font", dateFont);
		editor.commit();
	}
	
	public static float getDateFontSizeType3(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 3);
		return fontSize * getDateSize(context);
	}
	
	/**
	 * The fallback colour resource is looked up on every call, even when a stored colour exists,
	 * because Java evaluates the default argument first.
	 */
	public static int getBatteryFontColor(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getInt("battery_font_color", getDefaultFontColor(context));
	}
	
	public static void setDateColor(Context context, int dateColor) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPrefs.edit();
		editor.putInt("date_color", dateColor);
		editor.commit();
	}
	
	public static float getDateFontSizeType2(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 2);
		return fontSize * getDateSize(context);
	}
	
	public static int getDefaultFontColor(Context context) {
		return context.getResources().getColor(ResourceIds.Colors.font_color_default);
	}
	
	
	public static float getDateFontSizeType1(Context context, FontSizes fontSizes) {
		float fontSize = fontSizes.getFontSize(context, 1);
		return fontSize * getDateSize(context);
	}

	/**
	 * Returns 9 until a clock font has been saved.
	 */
	public static int getClockFont(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getInt("clock_font", 9);
	}
	
	/**
	 * For 100 this returns the saved file path, which is null if none was set. Any other value is
	 * matched by preferenceValue against the bundled clock font list and yields null when no entry
	 * matches. The value 1 is also looked up here, but FontHelper only calls this method for
	 * custom or asset fonts.
	 */
	public static String getClockFontPath(Context context) {
		int clockFont = getClockFont(context);
		String fontPath = null;

		if (clockFont == 100) {
			fontPath = getClockFontFilePath(context);
		} else {
			FontListLoader.FontInfo fontInfo = FontListLoader.findClockFont(context, clockFont);
			if (fontInfo != null) {
				fontPath = fontInfo.assetPath;
			}
		}
		return fontPath;
	}

	/**
	 * The fallback factor is a string resource parsed with Float.parseFloat. It is evaluated
	 * before the lookup, so a non-numeric resource throws NumberFormatException even when
	 * clock_size is stored.
	 */
	public static float getClockSize(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getFloat("clock_size", Float.parseFloat(context.getResources().getString(ResourceIds.Strings.default_clock_size_factor)));
	}
	
	/**
	 * Logs each read at info level together with the context.
	 */
	public static int getClockColor(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		int fontColor = sharedPrefs.getInt("clock_color", getDefaultFontColor(context));
		android.util.Log.i(TAG, "getClockColor, context = " + context + ", color = " + fontColor);
		return fontColor;
	}

	/**
	 * Returns 5 until a date font has been saved.
	 */
	public static int getDateFont(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getInt("date_font", 5);
	}

	/**
	 * Mirrors getClockFontPath, using date_font, date_font_file_path and the date font list
	 * instead.
	 */
	public static String getDateFontPath(Context context) {
		int dateFont = getDateFont(context);
		String fontPath = null;

		if (dateFont == 100) {
			fontPath = getDateFontFilePath(context);
		} else {
			FontListLoader.FontInfo fontInfo = FontListLoader.findDateFont(context, dateFont);
			if (fontInfo != null) {
				fontPath = fontInfo.assetPath;
			}
		}

		return fontPath;
	}

	/**
	 * Uses the same fallback parsing as getClockSize, but from a separate resource string.
	 */
	public static float getDateSize(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getFloat("date_size", Float.parseFloat(context.getResources().getString(ResourceIds.Strings.default_date_size_factor)));
	}
	
	public static int getDateColor(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("theme_settings", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		return sharedPrefs.getInt("date_color", getDefaultFontColor(context));
	}

}
