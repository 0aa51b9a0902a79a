/*
 * Fills its bounds with a checkerboard of fixed-size squares in two colours. The drawing is
 * clipped, so a partial last row or column stops at the edge.
 */
package com.velvavex.support.preference.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Light and grey checkered squares behind a colour swatch, so that transparency shows.
 */
public class ColorSwatchDrawable extends Drawable {
    private final int squareSize;
    private final Paint paint = new Paint();

    public ColorSwatchDrawable(int squareSize) {
        this.squareSize = squareSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.clipRect(bounds);
        // Squares whose row plus column is even take the first colour; row 0, column 1 takes the
        // second, so neighbours alternate. The grid starts at the top-left of the bounds, not at
        // the canvas origin.
        for (int top = bounds.top, row = 0; top < bounds.bottom; top += squareSize, row++) {
            for (int left = bounds.left, column = 0; left < bounds.right; left += squareSize, column++) {
                paint.setColor((row + column) % 2 == 0 ? 0xffffffff : 0xffcbcbcb);
                canvas.drawRect(left, top, left + squareSize, top + squareSize, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // The squares stay opaque.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported opaque because both paint colours have full alpha and setAlpha changes nothing.
        return PixelFormat.OPAQUE;
    }
}
