/*
 * Styles a TextView from ThemeSettings: applyFontStyle resolves a typeface, a pixel size and a
 * colour for an integer font type, then sets a shadow derived from that colour. Typefaces come
 * from the system default, from app assets or from a file on disk. They are held in static caches
 * shared by all callers: asset fonts are keyed by path, and file fonts are kept under one fixed
 * key per kind alongside the last path loaded. A typeface or size that cannot be resolved is
 * logged and leaves that attribute of the view as it was, while the colour is always set.
 */
package com.velvavex.support.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velvavex.support.ThemeSettings;

import java.util.HashMap;

// Font types: 1 = battery, 2 and 3 = clock, 4 to 8 and 100 = date
public class FontHelper {
	private static final String TAG = FontHelper.class.getSimpleName();
	
	/**
	 * Last file path loaded into the custom_time cache entry. loadCustomTypeface compares against
	 * it to decide whether to read the file again.
	 */
	private static String clockFontPath;
	/**
	 * Last file path loaded into the custom_date cache entry, used the same way as clockFontPath.
	 */
	private static String dateFontPath;
	private static Typeface defaultTypeface;
	/**
	 * Maps asset paths, plus the fixed keys custom_time and custom_date, to loaded typefaces.
	 * Entries are replaced but never removed.
	 */
	private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	
	/**
	 * Shadow blur radius and offsets in pixels, shared by every styled view.
	 */
	private static float shadowRadius = 3.0f;
	private static float shadowDx = 0.0f;
	private static float shadowDy = 1.66f;
	
	/**
	 * A missing view, or one that is not a TextView, is logged and skipped. A font type outside
	 * the handled set gets no typeface (logged), a size of -1 (logged, current size kept) and the
	 * default colour.
	 */
	public static final void applyFontStyle(View rootView, int viewId, int fontType, FontSizes fontSizes) {
		View targetView = rootView.findViewById(viewId);
		if (targetView == null || !(targetView instanceof TextView)) {
			Log.e(TAG, "Can't find target view with id " + viewId + " in " + rootView);
			return;
		}
		TextView textView = (TextView)targetView;
		Typeface typeface = getTypefaceForType(targetView.getContext(), fontType);
		if (typeface != null) {
			textView.setTypeface(typeface);
		} else {
			Log.e(TAG, "Typeface for fontType " + fontType + " is null!");
		}
		
		float fontSize = getFontSizeForType(targetView.getContext(), fontType, fontSizes);
		if (fontSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		} else {
			Log.e(TAG, "FontSize for fontType " + fontType + " is invalid!");
		}
		
		int fontColor = getFontColorForType(targetView.getContext(), fontType);
		// The shadow colour is derived from this same value. For example, a text colour of
		// 0xFF112233 gives a shadow colour of 0xFFEEDDCC.
		textView.setTextColor(fontColor);
		// Shadow takes the alpha and the inverted RGB of the text color
		textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, (fontColor&0xff000000)|(~fontColor&0x00ffffff));
	}
	
	/**
	 * Starts at -1 so that an unknown type is reported as invalid by applyFontStyle. Type 1 uses
	 * the battery dimension resource, types 2 and 3 scale by the clock size factor, and the rest
	 * scale by the date size factor.
	 */
	private static final float getFontSizeForType(Context context, int fontType, FontSizes fontSizes) {
		float fontSize = -1;
		switch(fontType) {
		case 1:
			fontSize = ThemeSettings.getDefaultBatteryFontSize(context);
			break;
		case 2:
			fontSize = ThemeSettings.getClockFontSizeType0(context, fontSizes);
			break;
		case 3:
			fontSize = ThemeSettings.getClockFontSizeType6(context, fontSizes);
			break;
		case 4:
			fontSize = ThemeSettings.getDateFontSizeType6(context, fontSizes);
			break;
		case 5:
			fontSize = ThemeSettings.getDateFontSizeType4(context, fontSizes);
			break;
		case 6:
			fontSize = ThemeSettings.getDateFontSizeType5(context, fontSizes);
			break;
		case 7:
			fontSize = ThemeSettings.getDateFontSizeType3(context, fontSizes);
			break;
		case 8:
			fontSize = ThemeSettings.getDateFontSizeType2(context, fontSizes);
			break;
		case 100:
			fontSize = ThemeSettings.getDateFontSizeType1(context, fontSizes);
			break;
		}
		
		return fontSize;
	}
	
	/**
	 * Starts from the default colour so that unknown types still receive a colour.
	 */
	private static final int getFontColorForType(Context context, int fontType) {
		int fontColor = ThemeSettings.getDefaultFontColor(context);
		switch(fontType) {
		case 1:
			fontColor = ThemeSettings.getBatteryFontColor(context);
			break;
		case 2:
		case 3:
			fontColor = ThemeSettings.getClockColor(context);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 100:
			fontColor = ThemeSettings.getDateColor(context);
			break;
		}
		
		return fontColor;
	}
	
	/**
	 * Created on first use and reused afterwards.
	 */
	private static final Typeface getDefaultTypeface() {
		if (defaultTypeface == null) {
			defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		}
		return defaultTypeface;
	}
	/**
	 * Returns the default typeface for type 1 and for a stored font number of 1. An unknown type
	 * returns null.
	 */
	private static final Typeface getTypefaceForType(Context context, int fontType) {
		Typeface typeface = null;
		
		switch (fontType) {
		case 1:
			typeface = getDefaultTypeface();
			break;

		case 2:
		case 3:
			int clockFont = ThemeSettings.getClockFont(context);
			boolean isCustomClockFont = ThemeSettings.isCustomClockFont(clockFont);
			boolean isAssetClockFont = ThemeSettings.isAssetClockFont(clockFont);
			
			if (isCustomClockFont) {
				typeface = loadCustomTypeface(fontType, ThemeSettings.getClockFontPath(context));
			} else if (isAssetClockFont) {
				typeface = loadAssetTypeface(context.getAssets(), ThemeSettings.getClockFontPath(context));
			} else {
				typeface = getDefaultTypeface();
			}
			break;
			
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 100:
			int dateFont = ThemeSettings.getDateFont(context);
			boolean isCustomDateFont = ThemeSettings.isCustomDateFont(dateFont);
			boolean isAssetDateFont = ThemeSettings.isAssetDateFont(dateFont);
			
			if (isCustomDateFont) {
				typeface = loadCustomTypeface(fontType, ThemeSettings.getDateFontPath(context));
			} else if (isAssetDateFont) {
				typeface = loadAssetTypeface(context.getAssets(), ThemeSettings.getDateFontPath(context));
			} else {
				typeface = getDefaultTypeface();
			}
			break;
		}
		
		return typeface;
	}
	
	/**
	 * Returns null for a null or empty path. A failed load is logged and not cached, so the next
	 * call for that path tries again. A successful load is cached and reused by all later calls.
	 */
	private static final Typeface loadAssetTypeface(AssetManager assetManager, String fontPath) {
		Typeface typeface = null;
		if (fontPath != null && fontPath.length() != 0) {
			if (!typefaceCache.containsKey(fontPath)) {
				try {
					typeface = Typeface.createFromAsset(assetManager, fontPath);
					typefaceCache.put(fontPath, typeface);
				} catch (Exception e) {
					Log.e(TAG, "Create typeface form asset path " + fontPath + " failed!");
					return typeface;
				}
			}
			typeface = typefaceCache.get(fontPath);
		}
		return typeface;
	}
	
	/**
	 * Type 2 uses the custom_time key and clockFontPath; every other type, including 3, uses
	 * custom_date and dateFontPath. The file is read again only when the path differs from the
	 * last one loaded for that key. On failure this returns null and leaves the remembered path
	 * unchanged, so the next call retries.
	 */
	private static final Typeface loadCustomTypeface(int fontType, String fontFilePath) {
		Typeface typeface = null;
		if (fontFilePath != null && fontFilePath.length() != 0) {
			boolean isClockFont = fontType == 2;
			String cacheKey = isClockFont ? "custom_time" : "custom_date";
			boolean fontPathChanged = false;
			String currentFontPath = isClockFont ? clockFontPath : dateFontPath;
				
			fontPathChanged = !fontFilePath.equals(currentFontPath);
			if (fontPathChanged) {
				try {
					typeface = Typeface.createFromFile(fontFilePath);
					typefaceCache.put(cacheKey, typeface);
				} catch (Exception e) {
					Log.e(TAG, "Create typeface form file path " + fontFilePath + " failed!");
					return null;
				}
				if (fontType == 2) {
					clockFontPath = fontFilePath;
				} else {
					dateFontPath = fontFilePath;
				}
			}
			typeface = typefaceCache.get(cacheKey);
		}
		
		return typeface;
	}
}
