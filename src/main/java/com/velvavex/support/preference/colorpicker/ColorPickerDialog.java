/*
 * Builds an alert dialog around a ColorPickerView. The constructor inflates the layout, routes the
 * picker's changes into showNewColor and gives both panels the starting colour. Every change
 * passes through showNewColor, whether it is dragged in the picker or typed into the hex field;
 * showNewColor repaints the new-colour panel and rewrites the hex text. The picker holds the
 * colour now, and this class keeps only the colour before. The positive button reads the picker's
 * colour for the listener. Saved state carries both colours, so a rebuilt dialog shows them again.
 */
package com.velvavex.support.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavex.support.ResourceIds;

/**
 * A ColorPickerView with the colour before and the colour now side by side, and an optional hex
 * field. OK hands the colour now to the listener.
 */
public class ColorPickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TextView.OnEditorActionListener {
    private final ColorPickerView colorPicker;
    private final View hexWrapper;
    private final TextView hexVal;
    private final ImageView oldColorPanel;
    private final ImageView newColorPanel;
    /**
     * The colour the dialog opened with, shown in the left panel. Only setColors changes it, and
     * setColors runs at construction and on restore.
     */
    private int oldColor;
    /**
     * Chooses eight-digit ARGB hex over six-digit RGB hex for the text field.
     * setAlphaSliderVisible keeps it in step with the picker's own flag.
     */
    private boolean alphaSliderVisible = false;
    private OnColorChangedListener listener;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorPickerDialog(Context context, int color, CharSequence title) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(ResourceIds.Layouts.dialog_color_picker, null);
        setView(layout);
        setTitle(title);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        // With a null listener the negative button only dismisses the dialog, and onClick is not
        // called for it.
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);

        colorPicker = (ColorPickerView) layout.findViewById(ResourceIds.Ids.color_picker_view);
        hexWrapper = layout.findViewById(ResourceIds.Ids.text_hex_wrapper);
        hexVal = (TextView) layout.findViewById(ResourceIds.Ids.hex_val);
        oldColorPanel = (ImageView) layout.findViewById(ResourceIds.Ids.old_color_panel);
        newColorPanel = (ImageView) layout.findViewById(ResourceIds.Ids.new_color_panel);

        // Checker squares are 5 dp wide, for example 10 pixels at density 2. They sit behind both
        // panels so that a translucent colour shows the pattern through it.
        int squareSize = (int) (5 * context.getResources().getDisplayMetrics().density);
        oldColorPanel.setBackgroundDrawable(new ColorSwatchDrawable(squareSize));
        newColorPanel.setBackgroundDrawable(new ColorSwatchDrawable(squareSize));
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                showNewColor(color);
            }
        });
        hexVal.setOnEditorActionListener(this);
        // Both panels start on the same colour, so the dialog opens with no difference to show.
        setColors(color, color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        colorPicker.setAlphaSliderVisible(visible);
        // Rewrites the hex text at once, so it gains or drops its alpha digits without waiting for
        // the colour to change.
        showNewColor(colorPicker.getColor());
    }

    public void setHexValueEnabled(boolean enable) {
        hexWrapper.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void setColors(int oldColor, int newColor) {
        this.oldColor = oldColor;
        oldColorPanel.setImageDrawable(new ColorDrawable(oldColor));
        colorPicker.setColor(newColor);
        showNewColor(newColor);
    }

    private void showNewColor(int color) {
        newColorPanel.setImageDrawable(new ColorDrawable(color));
        hexVal.setText(alphaSliderVisible ? ColorPickerPreference.toHexArgb(color)
                : ColorPickerPreference.toHexRgb(color));
    }

    /**
     * If parseHexColor throws IllegalArgumentException, the field is refilled from the picker. The
     * text therefore never keeps a value that the picker does not hold.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            int color = ColorPickerPreference.parseHexColor(v.getText().toString());
            colorPicker.setColor(color);
            showNewColor(color);
        } catch (IllegalArgumentException e) {
            // Not a colour: show the current one again.
            showNewColor(colorPicker.getColor());
        }
        // Not consumed, so the field still closes the keyboard.
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener, pressing OK only closes the dialog.
        if (listener != null) {
            listener.onColorChanged(colorPicker.getColor());
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("old_color", oldColor);
        state.putInt("new_color", colorPicker.getColor());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // getInt returns 0 for an absent key, so a bundle without these keys puts transparent
        // black in both panels.
        setColors(savedInstanceState.getInt("old_color"), savedInstanceState.getInt("new_color"));
        super.onRestoreInstanceState(savedInstanceState);
    }
}
