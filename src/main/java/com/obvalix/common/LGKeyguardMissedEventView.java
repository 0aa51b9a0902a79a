/*
 * Subclasses the SDK missed-event view only to expose the two-argument constructor used by layout
 * inflation.
 */
package com.obvalix.common;

import android.content.Context;
import android.util.AttributeSet;

import com.velvavex.core.sdk.widget.KeyguardMissedEventView;

public class LGKeyguardMissedEventView extends KeyguardMissedEventView {

    public LGKeyguardMissedEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
