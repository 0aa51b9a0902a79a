/*
 * Supplies base font sizes by index for ThemeSettings to scale: index 0 gives 30, indexes 1 to 6
 * give 15, and any other index gives 0. Each size comes from its own protected method, so a
 * subclass can override individual sizes. FontHelper applies the scaled result as pixels.
 */
package com.velvavex.support.font;

import android.content.Context;

public class FontSizes {
	protected int getDefaultFontSize(Context context) {
        return 30;
    }
	
	protected int getFontSizeType1(Context context) {
        return 15;
    }
	
	protected int getFontSizeType2(Context context) {
        return 15;
    }

    protected int getFontSizeType3(Context context) {
        return 15;
    }
    
    protected int getFontSizeType4(Context context) {
        return 15;
    }
    
    protected int getFontSizeType5(Context context) {
        return 15;
    }
    
    protected int getFontSizeType6(Context context) {
        return 15;
    }

    /**
     * An unknown index returns 0, which stays 0 after scaling and makes applyFontStyle log an
     * invalid size.
     */
    public int getFontSize(Context context, int fontType) {
        int fontSize = 0;
        switch (fontType) {
            case 0:
                fontSize = getDefaultFontSize(context);
                break;
            case 1:
                fontSize = getFontSizeType1(context);
                break;
            case 2:
                fontSize = getFontSizeType2(context);
                break;
            case 3:
                fontSize = getFontSizeType3(context);
                break;
            case 4:
            	fontSize = getFontSizeType4(context);
            	break;
            case 5:
            	fontSize = getFontSizeType5(context);
            	break;
            case 6:
            	fontSize = getFontSizeType6(context);
            	break;
        }

        return fontSize;
    }
}
