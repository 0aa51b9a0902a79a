/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: the host lists missed calls and messages in it; here it stays empty.
 */
package com.velvavex.core.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyguardMissedEventView extends LinearLayout {

    public KeyguardMissedEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
