/*
 * Checks the hex helpers of ColorPickerPreference: six digits parse as opaque, and eight digits
 * with # and upper case keep their alpha. toHexArgb writes eight lower-case digits and toHexRgb
 * drops the alpha, a value survives the round trip, and five digits throw
 * IllegalArgumentException.
 */
package com.velvavex.support.preference.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexColorTest {
    @Test
    public void hexTextAndColoursConvertBothWays() {
        assertEquals(0xffff0000, ColorPickerPreference.parseHexColor("ff0000"));
        assertEquals(0x80ff0000, ColorPickerPreference.parseHexColor("#80FF0000"));
        assertEquals("#0a0b0c0d", ColorPickerPreference.toHexArgb(0x0a0b0c0d));
        assertEquals("#0000ff", ColorPickerPreference.toHexRgb(0x800000ff));
        assertEquals(0x0a0b0c0d,
                ColorPickerPreference.parseHexColor(ColorPickerPreference.toHexArgb(0x0a0b0c0d)));
        try {
            ColorPickerPreference.parseHexColor("#12345");
            fail();
        } catch (IllegalArgumentException expected) {
            // the dialog keeps its colour on such text
        }
    }
}
