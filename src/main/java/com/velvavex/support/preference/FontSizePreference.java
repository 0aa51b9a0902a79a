/*
 * Lets the user pick a font scale from 0.5 to 1.5 in steps of 0.1 with a seek bar inside a dialog.
 * The chosen scale is kept as a float, and the seek bar shows it as whole steps counted up from
 * minValue. When the dialog is bound, the bar's position is set from the stored value, and an
 * optional label shows the formatted scale as the bar moves. On OK, the position is turned back
 * into a scale, stored, and handed to the change listener as a string. While the dialog is open,
 * its position is saved with the instance state and becomes the value again on restore.
 */
package com.velvavex.support.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvavex.support.ResourceIds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FontSizePreference extends SeekBarDialogPreference implements SeekBar.OnSeekBarChangeListener {
    /**
     * US symbols keep the decimal separator a dot, so a locale that writes 1,2 still produces
     * "1.2" for the label and the listener.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    private final float minValue = 0.5f;
    private final float maxValue = 1.5f;
    private float value ;
    private boolean fontSizeVisible;

    private SeekBar seekBar;
    private TextView fontSizeText;

    /**
     * Scales to tenths and rounds, so float error such as 0.7f * 10 being slightly off still lands
     * on step 7.
     */
    private int valueToProgress(float v) {
        return Math.round(v * 10);
    }

    /**
     * Inverse of valueToProgress, e.g. 7 becomes 0.7; callers add minValue back themselves.
     */
    private float progressToValue(int progress) {
        return progress / 10.0f;
    }

    public FontSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(ResourceIds.Layouts.font_size_dialog);
    }

    /**
     * Only stores the value; the seek bar picks it up the next time the dialog view is bound.
     */
    public void setFontSize(float value) {
        this.value = value;
    }
    
    /**
     * Applies the visibility at once if a dialog view has been bound, and keeps the flag for the
     * next bind and for onProgressChanged.
     */
    public void setUseFloatValue(boolean fontSizeVisible) {
        if (fontSizeText != null) fontSizeText.setVisibility(fontSizeVisible ? View.VISIBLE : View.GONE);
        this.fontSizeVisible = fontSizeVisible;
    }
    
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        seekBar = findSeekBar(view);
        // Max is round((1.5 - 0.5) * 10) = 10, giving 11 positions; a value of 1.2 gives progress
        // round(0.7 * 10) = 7.
        seekBar.setMax(valueToProgress(maxValue - minValue));
        seekBar.setProgress(valueToProgress(value - minValue));
        // The listener is attached after the initial setProgress, which is why the label text is
        // set directly just below.
        seekBar.setOnSeekBarChangeListener(this);
        fontSizeText = (TextView) view.findViewById(ResourceIds.Ids.font_size);
        if (fontSizeVisible) {
            fontSizeText.setVisibility(View.VISIBLE);
            fontSizeText.setText(decimalFormat.format(value));
        } else {
            fontSizeText.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        Log.d("BrightnessPreference", "onDialogClosed");

        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Progress 7 gives 0.7 + 0.5 = 1.2; the listener receives the string "1.2", and the
            // value is stored whatever the listener returns.
            final float value = progressToValue(seekBar.getProgress()) + minValue;
            setFontSize(value);
            callChangeListener(decimalFormat.format(value));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows the scale under the thumb while dragging, e.g. progress 3 shows "0.8".
        if (fontSizeVisible ) fontSizeText.setText(decimalFormat.format(progressToValue(progress) + minValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    
    /**
     * Carries only the seek bar position, which runs from 0 to 10.
     */
    private static class FontSizeSavedState extends BaseSavedState {
        int progress;

        public FontSizeSavedState(Parcelable superState) {
            super(superState);
        }

        public FontSizeSavedState(Parcel source) {
            super(source);
            progress = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(progress);
        }

        public static final Parcelable.Creator<FontSizeSavedState> CREATOR = new Parcelable.Creator<FontSizeSavedState>() {
            public FontSizeSavedState createFromParcel(Parcel in) {
                return new FontSizeSavedState(in);
            }

            public FontSizeSavedState[] newArray(int size) {
                return new FontSizeSavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // With no dialog showing, only the parent state is returned and no position is kept.
        if (getDialog() == null || !getDialog().isShowing()) {
            return superState;
        }

        // Save the dialog state
        final FontSizeSavedState myState = new FontSizeSavedState(superState);
        myState.progress = seekBar.getProgress();

        // Return the Parcelable
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Needs the exact class, so a state object of any other type goes wholly to the parent.
        if (state == null || !state.getClass().equals(FontSizeSavedState.class)) {
            // Didn't save the state - pass up
            super.onRestoreInstanceState(state);
            return;
        }

        // Restore the dialog's state
        FontSizeSavedState myState = (FontSizeSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // The saved position becomes the stored value, e.g. progress 3 gives 0.3 + 0.5 = 0.8.
        float value = progressToValue(myState.progress) + minValue;
        setFontSize(value);
    }

}
