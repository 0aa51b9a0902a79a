/*
 * A preference that holds an ARGB color as an int, draws it as a small swatch in the row's widget
 * frame, and opens a ColorPickerDialog when clicked. The unprefixed XML attributes alphaSlider and
 * hexValue switch on dialog features. Every color change goes through onColorChanged, whether it
 * comes from the dialog or from the initial value: that method persists the color, redraws the
 * swatch and tells the change listener. While the dialog is open, its bundle is saved, and
 * restoring it builds a new dialog from that bundle.
 */
package com.velvavex.support.preference.colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvavex.support.ResourceIds;

public class ColorPickerPreference extends Preference implements
        Preference.OnPreferenceClickListener, ColorPickerDialog.OnColorChangedListener {
    /**
     * Set in onBindView; until then it is null and updateWidgetView does nothing.
     */
    View boundView;
    ColorPickerDialog colorDialog;
    /**
     * White is the starting color and also the fallback when no persisted value exists.
     */
    private int color = Color.WHITE;
    private boolean alphaSlider = false;
    private boolean hexValue = false;
    /**
     * Zero until readAttributes runs; it scales the padding, the swatch border and the bitmap size
     * from dp to pixels.
     */
    private float density = 0;

    private static class ColorPickerSavedState extends BaseSavedState {

        Bundle dialogState;

        public ColorPickerSavedState(Parcel source) {
            super(source);
            dialogState = source.readBundle();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeBundle(dialogState);
        }

        public ColorPickerSavedState(Parcelable superState) {
            super(superState);
        }


        public static final Parcelable.Creator<ColorPickerSavedState> CREATOR = new Parcelable.Creator<ColorPickerSavedState>() {
            public ColorPickerSavedState createFromParcel(Parcel in) {
                return new ColorPickerSavedState(in);
            }

            public ColorPickerSavedState[] newArray(int size) {
                return new ColorPickerSavedState[size];
            }
        };
    }

    public ColorPickerPreference(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Accepts text with or without a leading '#', e.g. "ff0000" is parsed as "#ff0000";
     * Color.parseColor throws IllegalArgumentException on text it cannot read.
     */
    public static int parseHexColor(String result) {
        if (!result.startsWith("#")) {
            result = "#" + result;
        }
        return Color.parseColor(result);
    }


    /**
     * Clears the widget frame's children and adds a fresh ImageView each time, so swatches do not
     * pile up when the row is bound again.
     */
    private void updateWidgetView() {
        if (boundView != null) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout widgetFrameView = ((LinearLayout) boundView
                    .findViewById(android.R.id.widget_frame));
            if (widgetFrameView != null) {

                widgetFrameView.setVisibility(View.VISIBLE);

                // The right padding is 12 dp in portrait and 23 dp otherwise, e.g. 24 or 46 pixels
                // at density 2.
                widgetFrameView.setPadding(
                        widgetFrameView.getPaddingLeft(), widgetFrameView.getPaddingTop(),
                        (int) ((getContext().getResources()
                                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 12
                                : 23) * density),
                        widgetFrameView.getPaddingBottom());

                int count = widgetFrameView.getChildCount();

                if (count > 0) widgetFrameView.removeViews(0, count);
                widgetFrameView.addView(imageView);

                widgetFrameView.setMinimumWidth(0);


                // Drawn behind the bitmap, so it shows through wherever the color is translucent.
                ColorSwatchDrawable csd = new ColorSwatchDrawable((int)(5*density));
                imageView.setBackgroundDrawable(csd);

                imageView.setImageBitmap(createColorBitmap());
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        density = getContext().getResources().getDisplayMetrics().density;
        setOnPreferenceClickListener(this);
        if (attrs != null) {
            // Read with a null namespace, so the attributes are written without a prefix in the
            // preference XML.
            alphaSlider = attrs.getAttributeBooleanValue(null, "alphaSlider", false);
            hexValue = attrs.getAttributeBooleanValue(null, "hexValue", false);
        }
    }

    private Bitmap createColorBitmap() {
        // Side of 31 dp, e.g. 62 pixels at density 2.
        final int size = (int) (31 * density);
        final int color = this.color;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int tc = 0;
        for (int i = 0; i < w; i++) {
            // Only the half with j at or above i is walked, and each pixel off the diagonal is
            // mirrored. This works because the two-pixel gray border test is symmetric in i and j.
            for (int j = i; j < h; j++) {
                if (i <= 1 || j <= 1 || i >= w - 2 || j >= h - 2)
                    tc = Color.GRAY;
                else
                    tc = color;
                bmp.setPixel(i, j, tc);
                if (i != j) {
                    bmp.setPixel(j, i, tc);
                }
            }
        }

        return bmp;
    }

    /**
     * toHexString drops leading zeros, so each channel is padded to two lowercase digits, e.g.
     * 0x80FF0A05 gives "#80ff0a05".
     */
    public static String toHexArgb(int color) {
        String alpha = Integer.toHexString(Color.alpha(color));
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        if (alpha.length() == 1) alpha = '0' + alpha;
        if (red.length() == 1) red = '0' + red;
        if (green.length() == 1) green = '0' + green;
        if (blue.length() == 1) blue = '0' + blue;
        return "#" + alpha + red + green + blue;
    }

    /**
     * Same padding as toHexArgb without alpha, e.g. 0x80FF0A05 gives "#ff0a05".
     */
    public static String toHexRgb(int color) {
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        if (red.length() == 1) red = '0' + red;
        if (green.length() == 1) green = '0' + green;
        if (blue.length() == 1) blue = '0' + blue;
        return "#" + red + green + blue;
    }

    @Override
    public void onColorChanged(int color) {
        // The color is persisted before the field changes and the swatch is redrawn.
        if (isPersistent()) {
            persistInt(color);
        }

        this.color = color;
        updateWidgetView();
        // notify listeners... The listener's return value is ignored, so the color is already
        // stored.
        if (getOnPreferenceChangeListener() != null) {
            getOnPreferenceChangeListener().onPreferenceChange(this, color);
        }
    }

    // call this when the user clicks the swatch chip.
    protected void showColorDialog(Bundle savedInstState) {
        // A new dialog is built on each call, starting from the current color.
        colorDialog = new ColorPickerDialog(getContext(), color, getTitle());

        colorDialog.setOnColorChangedListener(this);

        if  (alphaSlider) colorDialog.setAlphaSliderVisible(true);

        if (hexValue) colorDialog.setHexValueEnabled(true);

        // Applied after the alpha and hex options, so the restored bundle is layered over them.
        if (savedInstState != null) colorDialog.onRestoreInstanceState(savedInstState);

        colorDialog.show();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Kept so that later color changes can redraw the swatch in this row.
        boundView = view;
        updateWidgetView();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default as a color, falling back to the library's default font color
        // resource.
        return a.getColor(index, getContext().getResources().getColor(ResourceIds.Colors.font_color_default));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showColorDialog(null);
        // Returning false lets the preference's normal click handling carry on after the dialog
        // opens.
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !(state instanceof ColorPickerSavedState)) {
            // didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        ColorPickerSavedState myState = (ColorPickerSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Reopens the dialog that was showing, restored from its saved bundle.
        showColorDialog(myState.dialogState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A closed dialog has nothing worth saving, so only the parent state is returned.
        if (colorDialog == null || !colorDialog.isShowing()) {
            // No need to save instance state since it's not displayed
            return superState;
        }

        final ColorPickerSavedState myState = new ColorPickerSavedState(superState);
        myState.dialogState = colorDialog.onSaveInstanceState();

        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The initial value goes through onColorChanged, so it is persisted, drawn and reported
        // just like a pick; when restoring, the current color (white) is used if nothing is
        // stored.
        onColorChanged(restoreValue ?
                getPersistedInt(color)
                : (Integer) defaultValue);
    }

}
