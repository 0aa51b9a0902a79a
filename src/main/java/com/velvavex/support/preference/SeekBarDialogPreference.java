/*
 * Dialog preference with a seek bar layout and OK and Cancel buttons. It takes the icon set for
 * the dialog, removes it from the dialog title, and shows it in the layout's icon view, hiding
 * that view when there is no icon. Subclasses look up the bar through findSeekBar.
 */
package com.velvavex.support.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velvavex.support.ResourceIds;

public class SeekBarDialogPreference extends DialogPreference {
    private Drawable dialogIcon;

    protected static SeekBar findSeekBar(View dialogView) {
        return (SeekBar)dialogView.findViewById(ResourceIds.Ids.seekbar);
    }

    public void setButtonTexts() {
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(ResourceIds.Layouts.seekbar_dialog);
        setButtonTexts();

        // The icon is kept before it is cleared, so the title shows none and onBindDialogView can
        // draw it inside the layout.
        dialogIcon = getDialogIcon();
        setDialogIcon(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        ImageView imageView = (ImageView)view.findViewById(ResourceIds.Ids.icon);
        if (dialogIcon != null) {
            imageView.setImageDrawable(dialogIcon);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
