package com.obvalix.common.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DisplayUtil
{

    /**
     * Divide a number by 4
     * @param v value to divide
     * @return v/4
     */
    public static float quarter(float v)
    {
        return v / 4;
    }


    /**
     * Zero means "not read yet"; the density from the first Context is kept for the rest of the
     * process.
     */
    private static float cachedDensity = 0;
    public static float dpToPx(final Context context, final float dp)
    {
        if (Float.compare(cachedDensity, 0) == 0)
        {
            // densityDpi over 160 gives the dp scale, for example 480 dpi gives 3.0, so 10 dp
            // comes out as 30 px.
            cachedDensity = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        }

        return dp * cachedDensity;
    }

    private static long lastTime = -1;
    private static long startTime = 0;
    private static int cachedCounter = 0;

    private static float cachedOffset = 0;
    private static float cachedScale = 0;


    /**
     * @param width number of columns
     * @param height number of rows
     * @param config the bitmap's color configuration. chose one from {@link Bitmap.Config}
     * @param fillColor color to be filled
     * @return a bitmap filled with provided color
     */
    public static Bitmap createFilledBitmap(int width, int height,
                                            Bitmap.Config config, int fillColor)
    {
        // Create a blank bitmap of the specified width and height
        Bitmap b = Bitmap.createBitmap(width, height, config);

        // Create a canvas that wraps the bitmap.
        Canvas c = new Canvas(b);

        // This fill the background of the wrapped canvas "b"
        c.drawColor(fillColor);

        return b;
    }

}
