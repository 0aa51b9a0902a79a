/*
 * Stand-in for the locker app's SDK (com.velvavex.core.sdk), which the host ships and which can't
 * be had here: a row of app shortcuts (dialer, messaging, camera), each item built through the
 * subclass and handing its touches to it.
 */
package com.velvavex.core.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class KeyguardShortcutView extends LinearLayout {

    /** True until an unlock is triggered. */
    protected boolean mIsFirst = true;

    public KeyguardShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Intent[] intents = {
                new Intent(Intent.ACTION_DIAL),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING),
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)};
        for (Intent intent : intents) {
            addView(new ShortcutItem(context, intent),
                    new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    protected abstract int getShortcutItemLayout();

    protected abstract View getShortcutItemView();

    public abstract boolean handleTouchItem(ShortcutItem item, MotionEvent ev);

    public void launchShortcut(ShortcutItem item) {
        getContext().startActivity(new Intent(item.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public class ShortcutItem extends FrameLayout {
        private final Intent intent;

        ShortcutItem(Context context, Intent intent) {
            super(context);
            this.intent = intent;
            PackageManager pm = context.getPackageManager();
            ResolveInfo app = pm.resolveActivity(intent, 0);
            Drawable icon = app != null ? app.loadIcon(pm) : pm.getDefaultActivityIcon();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                    Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            ImageView itemView = (ImageView) getShortcutItemView();
            itemView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            addView(itemView);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return handleTouchItem(this, ev);
        }
    }
}
