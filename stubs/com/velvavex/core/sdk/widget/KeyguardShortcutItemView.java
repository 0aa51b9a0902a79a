/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: the view that shows one shortcut's icon.
 */
package com.velvavex.core.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KeyguardShortcutItemView extends ImageView {

    public KeyguardShortcutItemView(Context context) {
        super(context);
    }

    public KeyguardShortcutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardShortcutItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
