/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: shows the battery level in percent from the sticky ACTION_BATTERY_CHANGED
 * broadcast.
 */
package com.velvavex.core.sdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

public class BatteryLevelView extends TextView {

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLevel(intent);
        }
    };

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showLevel(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            setText(level * 100 / scale + "%");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The broadcast is sticky, so the current level comes back at once.
        Intent sticky = getContext().registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            showLevel(sticky);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(batteryReceiver);
    }
}
