/*
 * Draws a shortcut icon clipped to a cutter shape, between a background and a frame, all centered
 * horizontally in a square area at the top of the view. The clipping reuses one offscreen bitmap
 * and canvas, created once in init at the icon size, so each draw overwrites the previous result.
 */
package com.obvalix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velvavex.core.sdk.widget.KeyguardShortcutItemView;

public class LGShortcutItemView extends KeyguardShortcutItemView {
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mIconHeight;
    private int mIconWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mRectSrc;
    private Drawable mShortcutBg;
    private Drawable mShortcutCutter;
    private Drawable mShortcutFrame;
    private final Matrix mTmpMatrix = new Matrix();

    public LGShortcutItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mRectSrc = new Rect();
        init();
    }

    public LGShortcutItemView(Context context) {
        super(context);
        this.mRectSrc = new Rect();
        init();
    }

    public LGShortcutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mRectSrc = new Rect();
        init();
    }

    /**
     * Clears the shared bitmap, draws the cutter as a mask, then paints the icon with SRC_IN so
     * only pixels covered by the cutter remain. The icon must be a BitmapDrawable and is drawn
     * unscaled at the origin, so a larger icon is cropped to the icon size.
     */
    private Bitmap createShortcutBitmap(Drawable drawable) {
        this.mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.mShortcutCutter.setBounds(0, 0, this.mIconWidth, this.mIconHeight);
        this.mShortcutCutter.draw(this.mCanvas);
        this.mCanvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), this.mTmpMatrix, this.mPaint);
        return this.mBitmap;
    }

    private void init() {
        // The icon area is square: its width copies the height dimension.
        this.mIconHeight = (int) getContext().getResources().getDimension(Resources.Dimen.keyguard_lockscreen_application_shortcut_icon_height);
        this.mIconWidth = this.mIconHeight;
        this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.mBitmap = Bitmap.createBitmap(this.mIconWidth, this.mIconHeight, Bitmap.Config.ARGB_8888);
        this.mCanvas = new Canvas(this.mBitmap);
        this.mShortcutBg = getContext().getResources().getDrawable(Resources.DrawableRes.shortcut_icon_frame_bg);
        this.mShortcutCutter = getContext().getResources().getDrawable(Resources.DrawableRes.shortcut_icon_cutter);
        this.mShortcutFrame = getContext().getResources().getDrawable(Resources.DrawableRes.shortcut_icon_frame);
        this.mRectSrc.set(0, 0, this.mIconWidth, this.mIconHeight);
    }

    protected void onDraw(Canvas canvas) {
        Drawable shortcutIcon = getDrawable();
        // For example, a width of 200 and an icon of 96 give a hot area from 52 to 148. Layers are
        // drawn as background, masked icon, then frame, so the frame sits on top.
        int left = (getWidth() - this.mIconWidth) / 2;
        Rect rectHotArea = new Rect(left, 0, (getWidth() + this.mIconWidth) / 2, this.mIconHeight);
        this.mShortcutBg.setBounds(rectHotArea);
        this.mShortcutBg.draw(canvas);
        canvas.drawBitmap(createShortcutBitmap(shortcutIcon), this.mRectSrc, rectHotArea, null);
        this.mShortcutFrame.setBounds(rectHotArea);
        this.mShortcutFrame.draw(canvas);
    }
}
