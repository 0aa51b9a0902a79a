/*
 * Reads the bundled clock and date font lists from XML resources and finds an entry by its stored
 * preference number. Each list is parsed by loadFontsFromXml, sorted by display name and kept in a
 * static field. An empty result is not kept, so the resource is parsed again on the next request.
 * findClockFont and findDateFont go through the getters and scan the list in order.
 */
package com.velvavex.support.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.velvavex.support.ResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontListLoader {
	private static final String TAG = FontListLoader.class.getSimpleName();

	private static List<FontInfo> dateFonts;
	private static List<FontInfo> clockFonts;
	
	/**
	 * Sorts case-insensitively by display name and clamps the result to -1, 0 or 1. A null
	 * displayName throws NullPointerException, which loadFontsFromXml catches.
	 */
	private static Comparator<FontInfo> fontNameComparator = new Comparator<FontInfo>() {
		@Override
		public int compare(FontInfo font1, FontInfo font2) {
			return compareByName(font1, font2);
		}
		
		public int compareByName(FontInfo font1, FontInfo font2) {
			int result = font1.displayName.compareToIgnoreCase(font2.displayName);
			if (result > 0) {
				return 1;
			} else if (result < 0) {
				return -1;
			} else {
				return 0;
			}
		}
	};
	
	/**
	 * Linear scan: when preference values are duplicated, the first match in sorted order wins,
	 * and no match returns null.
	 */
	public static FontInfo findClockFont(Context context, int fontPreferenceValue) {
		List<FontInfo> fonts = getClockFonts(context);
		for (FontInfo font : fonts) {
			if (font.preferenceValue == fontPreferenceValue) {
				return font;
			}
		}
		return null;
	}
	
	/**
	 * An empty list is still returned to the caller, but clockFonts stays null, so each later call
	 * parses the resource again.
	 */
	public static List<FontInfo> getClockFonts(Context context) {
		if (clockFonts != null) {
			return clockFonts;
		}
		List<FontInfo> fonts = loadFontsFromXml(context, ResourceIds.Fonts.third_party_clock_fonts);
		if (fonts.size() > 0) {
			clockFonts = fonts;
		} else {
			clockFonts = null;
		}
		return fonts;
	}
	
	/**
	 * Skips text and any other events until the first start tag. Throws if the document ends first
	 * or if that tag has a different name.
	 */
	private static void expectStartTag(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG
				&& type != XmlPullParser.END_DOCUMENT) {
			;
		}

		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}

		if (!parser.getName().equals(tagName)) {
			throw new XmlPullParserException("Unexpected start tag: found "
					+ parser.getName() + ", expected " + tagName);
		}
	}
	
	public static FontInfo findDateFont(Context context, int fontPreferenceValue) {
		List<FontInfo> fonts = getDateFonts(context);
		for (FontInfo font : fonts) {
			if (font.preferenceValue == fontPreferenceValue) {
				return font;
			}
		}
		return null;
	}
	
	public static List<FontInfo> getDateFonts(Context context) {
		if (dateFonts != null) {
			return dateFonts;
		}
		List<FontInfo> fonts = loadFontsFromXml(context, ResourceIds.Fonts.third_party_date_fonts);
		if (fonts.size() > 0) {
			dateFonts = fonts;
		} else {
			dateFonts = null;
		}
		return fonts;
	}
	
	/**
	 * Start tags at any depth inside the root have their Font attributes read, but only tags named
	 * font are added, and a missing preferenceValue defaults to 0. Any parse, I/O or runtime
	 * exception is logged, and the list built so far is returned unsorted. Otherwise the result is
	 * a sorted, fixed-size list from Arrays.asList.
	 */
	private static List<FontInfo> loadFontsFromXml(Context context, int resId) {
		List<FontInfo> fonts = new ArrayList<FontInfo>();
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(resId);
			AttributeSet attrs = Xml.asAttributeSet(parser);

			expectStartTag(parser, "fonts");
			
			// Depth of the root tag. The loop stops at the end tag back at this depth, which is
			// the root's closing tag.
			final int innerDepth = parser.getDepth();

			int type;

			while (((type = parser.next()) != XmlPullParser.END_TAG
					|| parser.getDepth() > innerDepth)
					&& type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();

					TypedArray a = context.obtainStyledAttributes(attrs,
							ResourceIds.FontStyleable.Font);

					String fontDisplayName = a
							.getString(ResourceIds.FontStyleable.Font_displayName);
					String fontAssetPath = a
							.getString(ResourceIds.FontStyleable.Font_assetPath);
					int fontPreferenceValue = a
							.getInt(ResourceIds.FontStyleable.Font_preferenceValue,
									0);
					
					Log.d(TAG, "loadFonts: fontAbbr = " + fontDisplayName + ", fontName = " + fontAssetPath);
					
					FontInfo fontInfo = new FontInfo(fontDisplayName, fontAssetPath, fontPreferenceValue);
					
					if ("font".equals(name)) {
						fonts.add(fontInfo);
					}
					
					// Recycled after each tag so the TypedArray can be reused by the framework.
					a.recycle();
				}
			}

			FontInfo[] fontsArray = new FontInfo[fonts.size()];
			fonts.toArray(fontsArray);
			Arrays.sort(fontsArray, fontNameComparator);
			fonts = Arrays.asList(fontsArray);

			Log.d(TAG, "loadFonts end: count = " + fonts.size());
		} catch (XmlPullParserException e) {
			Log.w(TAG, "Got exception parsing fonts.", e);
		} catch (IOException e) {
			Log.w(TAG, "Got exception parsing fonts.", e);
		} catch (RuntimeException e) {
			Log.w(TAG, "Got exception parsing fonts.", e);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		
		return fonts;
	}
	
	public static class FontInfo {
		public String displayName;
		public String assetPath;
		public int preferenceValue;
		
		public FontInfo(String name, String path, int preferenceValue) {
			displayName = name;
			assetPath = path;
			this.preferenceValue = preferenceValue;
		}
	}
}
