/*
 * While the flag is set, each draw clears the view's area to transparent; otherwise drawing defers
 * to the base dispatchDraw, and setPunchHole invalidates so changes show.
 */
package com.obvalix.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.velvavex.core.sdk.LogUtil;

public class PunchHoleView extends View {
    private boolean punchHole = false;

    public PunchHoleView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        LogUtil.i("PunchHoleView", "dispatchDraw, mPunchHole = " + punchHole);
        if (punchHole) {
            // SRC mode copies the transparent color over existing pixels instead of blending, so
            // anything already drawn there is erased.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public void setPunchHole(boolean isPunchHole) {
        punchHole = isPunchHole;
        invalidate();
    }
}
