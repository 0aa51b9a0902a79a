/*
 * Edits one ARGB colour that is held both as a packed int and as an HSV triple; setColor and touch
 * keep the two in step. updateRects lays out the square and the bars from the view size and the
 * alpha flag, so it runs on each size change and on each change of the flag. onDraw paints the
 * saturation-value square from the current hue, then the hue bar and the optional alpha bar, then
 * markers at the current values. A touch that starts inside an area keeps editing that area,
 * clamped to its edges, until the gesture ends. Each edit is reported to the listener.
 */
package com.velvavex.support.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Saturation (left to right) and value (top to bottom) in a square, hue in a bar at its right
 * and, when the alpha slider is visible, alpha in a bar below both.
 */
public class ColorPickerView extends View {
    /**
     * Seven stops that run from red back to red, so the top and bottom of the bar both show hue 0,
     * which is the same as 360.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorSwatchDrawable checker = new ColorSwatchDrawable((int) (5 * density));
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    // The area the current touch began in, or null.
    private RectF tracking;

    // The exact colour set or picked, and its hue, saturation and value.
    private int color = Color.WHITE;
    /**
     * Hue 0 with no saturation and full value is white, which matches the initial color.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private boolean alphaSliderVisible;
    private ColorPickerDialog.OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Alpha stays in color only, because colorToHSV fills just hue, saturation and value.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        updateRects();
        invalidate();
    }

    public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener listener) {
        this.listener = listener;
    }

    private void updateRects() {
        // Bars are 30 dp thick with 10 dp gaps. For example, at density 2 on a 400 x 300 view with
        // alpha shown, the square is 320 x 220, the hue bar spans x 340 to 400, and the alpha bar
        // spans y 240 to 300.
        float barSize = 30 * density;
        float gap = 10 * density;
        float bottom = alphaSliderVisible ? getHeight() - barSize - gap : getHeight();
        svRect.set(0, 0, getWidth() - barSize - gap, bottom);
        hueRect.set(getWidth() - barSize, 0, getWidth(), bottom);
        // The alpha rectangle is set even when it is hidden; onDraw and onTouchEvent check the
        // flag before they use it.
        alphaRect.set(0, getHeight() - barSize, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is two layers: white to the pure hue from left to right, then transparent to
        // black from top to bottom over it.
        int hueColor = Color.HSVToColor(new float[] {hsv[0], 1f, 1f});
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0,
                Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom,
                Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom,
                HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        if (alphaSliderVisible) {
            checker.setBounds((int) alphaRect.left, (int) alphaRect.top,
                    (int) alphaRect.right, (int) alphaRect.bottom);
            checker.draw(canvas);
            // Fades over the checker from the colour with its alpha cleared to the same colour
            // fully opaque.
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    color & 0x00ffffff, color | 0xff000000, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
        }

        // Markers: a ring at the saturation and value, lines across the bars.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        // Draws a dark ring on bright colours and a light ring on dark ones, split at value 0.5.
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(),
                svRect.top + (1 - hsv[2]) * svRect.height(), 6 * density, paint);
        paint.setColor(Color.BLACK);
        // Hue maps linearly down the bar; for example, hue 180 puts the line halfway down.
        float y = hueRect.top + hsv[0] / 360f * hueRect.height();
        canvas.drawLine(hueRect.left, y, hueRect.right, y, paint);
        if (alphaSliderVisible) {
            float x = alphaRect.left + Color.alpha(color) / 255f * alphaRect.width();
            canvas.drawLine(x, alphaRect.top, x, alphaRect.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN picks the area, testing the areas in this order. Later events keep
            // editing that area even outside it. A down outside every area leaves null, so the
            // whole gesture is refused.
            tracking = svRect.contains(x, y) ? svRect
                    : hueRect.contains(x, y) ? hueRect
                    : alphaSliderVisible && alphaRect.contains(x, y) ? alphaRect : null;
        }
        if (tracking == null) {
            return false;
        }
        // Fractions are clamped to 0..1. For example, x 400 on a square spanning 0 to 320 gives
        // 1.25, which clamps to 1, full saturation.
        float fx = Math.max(0f, Math.min(1f, (x - tracking.left) / tracking.width()));
        float fy = Math.max(0f, Math.min(1f, (y - tracking.top) / tracking.height()));
        // Alpha is kept unless the alpha bar is tracked, so drags in the square or on the hue bar
        // never change it.
        int alpha = Color.alpha(color);
        if (tracking == svRect) {
            hsv[1] = fx;
            hsv[2] = 1 - fy;
        } else if (tracking == hueRect) {
            hsv[0] = fy * 360f;
        } else {
            alpha = Math.round(fx * 255);
        }
        // Every accepted event, including ACTION_UP, rebuilds the int and notifies the listener.
        color = Color.HSVToColor(alpha, hsv);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
