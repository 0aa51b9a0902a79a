/*
 * Checks the font lists built for the settings: the clock list holds only Lato Light, with value
 * 9, and the date list begins with value 5. Value 5 finds no clock font, so the two lists number
 * their fonts separately. The ThemeSettings defaults then lead to fonts/Lato-Light.ttf for both.
 */
package com.velvavex.support.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.velvavex.support.ThemeSettings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontListLoaderTest {
    @Test
    public void fontListsGiveTheAssetFontUnderTheDefaultValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<FontListLoader.FontInfo> clockFonts = FontListLoader.getClockFonts(context);
        assertEquals(1, clockFonts.size());
        assertEquals("Lato Light", clockFonts.get(0).displayName);
        assertEquals(9, clockFonts.get(0).preferenceValue);
        assertEquals(5, FontListLoader.getDateFonts(context).get(0).preferenceValue);
        assertNull(FontListLoader.findClockFont(context, 5));

        // The defaults that ThemeSettings returns lead through the lists to a font in the assets.
        assertEquals("fonts/Lato-Light.ttf", ThemeSettings.getClockFontPath(context));
        assertEquals("fonts/Lato-Light.ttf", ThemeSettings.getDateFontPath(context));
        // open throws IOException if the asset is missing, which fails the test.
        context.getAssets().open(ThemeSettings.getClockFontPath(context)).close();
    }
}
