package com.obvalix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer that reports to its listener how a drag on it ends.
 */
public class DragLayer extends FrameLayout {

    /**
     * The action that onTrigger reports for an unlock.
     */
    public static final int ACTION_UNLOCK = 10;

    public interface OnTriggerListener {
        /**
         * LockDragLayerEffect reports an up after the ring was crossed through onTrigger with
         * ACTION_UNLOCK, and any other up through onReleased, passing 0 for the remaining ints.
         */
        void onTrigger(View v, int action, int type);

        void onReleased(View v, int handle, int type);
    }

    /**
     * May be null; the lock layer checks it before each call.
     */
    protected OnTriggerListener onTriggerListener;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.onTriggerListener = listener;
    }
}
