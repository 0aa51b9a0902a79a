/*
 * Robolectric tests that work the settings screen of SettingsActivity through its preference
 * fragment, checking both what is stored, read back through OptimusPreferences and ThemeSettings,
 * and the summaries shown. The helpers find the fragment, click a preference or a list entry, and
 * then idle the main looper so that dialogs and change listeners have run before each assert.
 * setUp builds a fresh resumed activity for every test. The two dialog tests recreate the activity
 * while a dialog is open, check that it comes back with its edited state, and only then press OK
 * to store the value.
 */
package com.obvalix.common.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvalix.common.OptimusPreferences;
import com.obvalix.common.OptimusSettings;
import com.obvalix.common.SettingsActivity;
import com.obvalix.dewdrop.R;
import com.velvavex.support.ThemeSettings;
import com.velvavex.support.preference.FontSizePreference;
import com.velvavex.support.preference.colorpicker.ColorPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the fragment and its
        // preferences exist before any test runs.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    /**
     * Looked up on every call because recreate() swaps in a new activity and fragment; a reference
     * kept from before would point at the destroyed ones.
     */
    private OptimusSettings settings() {
        return (OptimusSettings) controller.get().getFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private Preference find(String key) {
        return settings().findPreference(key);
    }

    /**
     * Runs the messages posted to the main looper, such as a dialog being shown or a change
     * listener firing, so the caller sees their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference click(String key) {
        Preference preference = find(key);
        // Toggles a checkbox or opens the preference's dialog, as a tap would.
        preference.performClick(settings().getPreferenceScreen());
        idle();
        return preference;
    }

    private void choose(String key, int index) {
        ListPreference preference = (ListPreference) click(key);
        // Picks the entry at this index in the list dialog, which stores that entry's value rather
        // than the index.
        shadowOf((AlertDialog) preference.getDialog()).clickOnItem(index);
        idle();
    }

    private static void pressOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int panelColor(Dialog dialog, int id) {
        return ((ColorDrawable) ((ImageView) dialog.findViewById(id)).getDrawable()).getColor();
    }

    @Test
    public void choicesAreStoredForTheLockScreenAndShown() {
        Activity activity = controller.get();
        // vibrate starts checked, so one click clears it and the stored flag turns false.
        assertTrue(((CheckBoxPreference) find("vibrate")).isChecked());
        click("vibrate");
        assertFalse(OptimusPreferences.isVibrate(activity));

        assertEquals("Centre", find("date_display").getSummary());
        // Entry 2 stores 100, so the stored value differs from the index; the summary follows the
        // chosen entry's text.
        choose("date_display", 2);
        assertEquals(100, OptimusPreferences.getDateDisplay(activity));
        assertEquals("Hide", find("date_display").getSummary());

        click("enable_battery");
        assertFalse(ThemeSettings.isBatteryEnabled(activity));

        // The default clock font summary is Lato Light; choosing entry 0, System font, stores 1,
        // while the separate date_font preference keeps Lato Light.
        ListPreference clockFont = (ListPreference) find("clock_font");
        assertEquals(Arrays.asList("System font", "Lato Light", "Custom font file"),
                Arrays.asList(clockFont.getEntries()));
        assertEquals("Lato Light", clockFont.getSummary());
        choose("clock_font", 0);
        assertEquals(1, ThemeSettings.getClockFont(activity));
        assertEquals("System font", clockFont.getSummary());
        assertEquals("Lato Light", find("date_font").getSummary());
    }

    @Test
    public void customFontIsTakenOnlyFromAnExistingTtfFile() throws Exception {
        Activity activity = controller.get();
        ShadowActivity shadowActivity = shadowOf(activity);

        // Entry 2, Custom font file, only starts a GET_CONTENT request and shows a toast; the
        // stored clock font stays at 9 until a usable file comes back.
        choose("clock_font", 2);
        Intent request = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("Choose a .ttf font file", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ThemeSettings.getClockFont(activity));

        File font = folder.newFile("mine.ttf");
        // A .ttf file result stores the value 100 and the file's path, and the summary turns to
        // the custom entry.
        shadowActivity.receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(font)));
        assertEquals("Font set", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ThemeSettings.getClockFont(activity));
        assertEquals(font.getPath(), ThemeSettings.getClockFontPath(activity));
        assertEquals("Custom font file", find("clock_font").getSummary());

        choose("clock_font", 2);
        request = shadowActivity.getNextStartedActivityForResult().intent;
        shadowActivity.receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(folder.newFile("other.otf"))));
        assertEquals("This file is not a usable .ttf font", ShadowToast.getTextOfLatestToast());
        assertEquals(font.getPath(), ThemeSettings.getClockFontPath(activity));

        // The document picker gives a content link; its font is copied to a file of the theme's.
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AFonts%2Fpicked.ttf");
        // Robolectric's resolver opens this content Uri to the given bytes; the copy must be named
        // picked.ttf and hold exactly those bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[] {0, 1, 0, 0}));
        choose("clock_font", 2);
        request = shadowActivity.getNextStartedActivityForResult().intent;
        shadowActivity.receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Font set", ShadowToast.getTextOfLatestToast());
        File copy = new File(ThemeSettings.getClockFontPath(activity));
        assertEquals("picked.ttf", copy.getName());
        assertArrayEquals(new byte[] {0, 1, 0, 0}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void fontSizeDialogStepsByTenthsAndKeepsItsPositionAcrossRecreation() {
        Dialog dialog = ((FontSizePreference) click("clock_size")).getDialog();
        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar);
        TextView fontSize = (TextView) dialog.findViewById(R.id.font_size);
        // The bar runs from 0 to 10 and 5 shows 1.0; each step is a tenth, so progress 7 shows 1.0
        // + 2 × 0.1 = 1.2.
        assertEquals(10, seekBar.getMax());
        assertEquals(5, seekBar.getProgress());
        assertEquals(View.VISIBLE, fontSize.getVisibility());
        assertEquals("1.0", fontSize.getText().toString());
        seekBar.setProgress(7);
        assertEquals("1.2", fontSize.getText().toString());

        // Recreation rebuilds the activity, fragment and preference; the dialog must reopen
        // showing progress 7 and text 1.2, and it is read from the new preference.
        controller.recreate();
        idle();
        dialog = ((FontSizePreference) find("clock_size")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(7, ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress());
        assertEquals("1.2", ((TextView) dialog.findViewById(R.id.font_size)).getText().toString());

        // Only OK stores the size; 1.2f is compared with no tolerance, so the stored float must be
        // exactly 1.2f.
        pressOk(dialog);
        assertEquals(1.2f, ThemeSettings.getClockSize(controller.get()), 0f);
        assertEquals("1.2", find("clock_size").getSummary());
    }

    @Test
    public void colourDialogTakesHexAndAlphaAndReopensAcrossRecreation() {
        click("clock_color");
        // The picker is the most recently shown dialog; the old panel starts at opaque white, and
        // the hex text includes the alpha digits.
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        TextView hex = (TextView) dialog.findViewById(R.id.hex_val);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_hex_wrapper).getVisibility());
        assertEquals("#ffffffff", hex.getText().toString());
        assertEquals(0xffffffff, panelColor(dialog, R.id.old_color_panel));

        // Text without # is accepted; the Done action applies it to the new panel and rewrites the
        // text as #80ff0000.
        hex.setText("80ff0000");
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0x80ff0000, panelColor(dialog, R.id.new_color_panel));
        assertEquals("#80ff0000", hex.getText().toString());

        // The left end of the alpha slider, along the picker's bottom edge.
        View picker = dialog.findViewById(R.id.color_picker_view);
        // A down event at x 0 and y height − 1 lands on the left end of the alpha slider, which
        // sets alpha to 0 and keeps the red, giving #00ff0000.
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                0, picker.getHeight() - 1, 0));
        assertEquals("#00ff0000", hex.getText().toString());

        controller.recreate();
        idle();
        // After recreation, the reopened dialog keeps the stored white in the old panel and the
        // edited transparent red in the new one.
        dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0xffffffff, panelColor(dialog, R.id.old_color_panel));
        assertEquals(0x00ff0000, panelColor(dialog, R.id.new_color_panel));

        // OK stores the colour with its zero alpha kept.
        pressOk(dialog);
        assertEquals(0x00ff0000, ThemeSettings.getClockColor(controller.get()));
    }
}
