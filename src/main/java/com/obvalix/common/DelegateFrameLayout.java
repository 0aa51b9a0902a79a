/*
 * Replaces the frame layout's own touch handling with the delegate view's onTouchEvent, whose
 * return value decides consumption; setDelegate must run before the first touch.
 */
package com.obvalix.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DelegateFrameLayout extends FrameLayout {
    private View delegate;

    public DelegateFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return delegate.onTouchEvent(event);
    }

    public void setDelegate(View delegate) {
        this.delegate = delegate;
    }
}
