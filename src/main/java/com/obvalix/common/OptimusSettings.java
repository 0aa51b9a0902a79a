/*
 * Shows the lock-screen settings screen from an XML preference resource and saves each change
 * through OptimusPreferences. onCreate builds the clock and date font lists, then binds the
 * preferences and registers this fragment as their change listener; onResume copies the stored
 * values back into the widgets. Picking the custom font style opens a file picker instead of
 * saving, and onActivityResult locates or copies the chosen .ttf file, stores its path and then
 * switches the style to custom. Summary updates are posted to mHandler so they run after the
 * preference has taken its new value.
 */
package com.obvalix.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.velvavex.support.font.FontListLoader;
import com.velvavex.support.preference.FontSizePreference;
import com.velvavex.support.preference.colorpicker.ColorPickerPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class OptimusSettings extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    private static final String TAG = OptimusSettings.class.getSimpleName();
    private static final String SP_NAME = "config";

    private static final String KEY_ENABLE_BATTERY = "enable_battery";
    private static final String KEY_BATTERY_FONT_SIZE = "battery_font_size";
    private static final String KEY_BATTERY_FONT_COLOR = "battery_font_color";
    private static final String KEY_CLOCK_STYLE = "clock_font";
    private static final String KEY_CLOCK_SIZE = "clock_size";
    private static final String KEY_CLOCK_COLOR = "clock_color";
    private static final String KEY_DATE_STYLE = "date_font";
    private static final String KEY_DATE_SIZE = "date_size";
    private static final String KEY_DATE_COLOR = "date_color";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_DATE_DISPLAY = "date_display";
    /**
     * Date-display modes; they are stored as ints and appear in the list preference as their
     * decimal strings, which onPreferenceChange parses back with Integer.parseInt.
     */
    public static final int LOCKSCREEN_DATE_DISPLAY_RIGHT = 1;
    public static final int LOCKSCREEN_DATE_DISPLAY_CENTER = 2;
    public static final int LOCKSCREEN_DATE_DISPLAY_HIDE = 100;

    /**
     * Font-style values: SYSTEM (1) opens each font list and CUSTOM (100) closes it, while the
     * loaded fonts supply their own values in between.
     */
    public static final int LOCKSCREEN_CLOCK_FONT_STYLE_SYSTEM = 1;
    public static final int LOCKSCREEN_CLOCK_FONT_STYLE_LATO_LIGHT = 9;
    public static final int LOCKSCREEN_CLOCK_FONT_STYLE_CUSTOM = 100;
    public static final int LOCKSCREEN_DATE_FONT_STYLE_SYSTEM = 1;
    public static final int LOCKSCREEN_DATE_FONT_STYLE_LATO_LIGHT = 5;
    public static final int LOCKSCREEN_DATE_FONT_STYLE_CUSTOM = 100;

    /**
     * Parallel arrays filled by initFonts: index i of an entries array is the label shown for the
     * value at index i of the matching values array.
     */
    private String[] mClockFontStyleEntries;
    private String[] mClockFontStyleValues;
    private String[] mDateFontStyleEntries;
    private String[] mDateFontStyleValues;

    private Context mContext;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it.
     */
    private Handler mHandler = new Handler();

    private FontSizePreference mPreferenceBatteryFontSize;
    private ColorPickerPreference mPreferenceBatteryFontColor;
    private FontSizePreference mPreferenceClockSize;
    private ColorPickerPreference mPreferenceClockColor;
    private FontSizePreference mPreferenceDateSize;
    private ColorPickerPreference mPreferenceDateColor;
    private CheckBoxPreference mPreferenceVibrate;
    private CheckBoxPreference mPreferenceEnableBattery;
    private ListPreference mPreferenceClockStyle;
    private ListPreference mPreferenceDateDisplay;
    private ListPreference mPreferenceDateStyle;

    /**
     * Tell onActivityResult whether a picked file is meant for the clock font or the date font.
     */
    private static final int REQUEST_CODE_GET_FONT_FILE_CLOCK = 11;
    private static final int REQUEST_CODE_GET_FONT_FILE_DATE = 22;

    /**
     * Must run before initPreferences, which hands these arrays to the style lists; if it ran
     * later, the lists would receive null arrays.
     */
    private void initFonts() {
        List<FontListLoader.FontInfo> fonts =
                FontListLoader.getClockFonts(mContext);

        List<String> fontDisplayNames = new ArrayList<String>();
        List<String> fontDisplayValues = new ArrayList<String>();

        // Each list is laid out as system, then the loaded fonts in the order the loader returns
        // them, then custom; with two clock fonts the values become "1", their two preference
        // values and "100", four entries in all.
        fontDisplayNames.add(getString(Resources.StringRes.font_system));
        fontDisplayValues.add(String.valueOf(LOCKSCREEN_CLOCK_FONT_STYLE_SYSTEM));

        for (FontListLoader.FontInfo font: fonts) {
            fontDisplayNames.add(font.displayName);
            fontDisplayValues.add(String.valueOf(font.preferenceValue));
        }

        fontDisplayNames.add(getString(Resources.StringRes.font_custom));
        fontDisplayValues.add(String.valueOf(LOCKSCREEN_CLOCK_FONT_STYLE_CUSTOM));

        // toArray into an array of exactly the list's size fills that array in place.
        mClockFontStyleEntries = new String[fontDisplayNames.size()];
        fontDisplayNames.toArray(mClockFontStyleEntries);

        mClockFontStyleValues = new String[fontDisplayValues.size()];
        fontDisplayValues.toArray(mClockFontStyleValues);

        // The date list is built the same way from the date fonts, with the date constants at its
        // ends.
        List<FontListLoader.FontInfo> dateFonts =
                FontListLoader.getDateFonts(mContext);

        List<String> dateFontDisplayNames = new ArrayList<String>();
        List<String> dateFontDisplayValues = new ArrayList<String>();

        dateFontDisplayNames.add(getString(Resources.StringRes.font_system));
        dateFontDisplayValues.add(String.valueOf(LOCKSCREEN_DATE_FONT_STYLE_SYSTEM));

        for (FontListLoader.FontInfo font: dateFonts) {
            dateFontDisplayNames.add(font.displayName);
            dateFontDisplayValues.add(String.valueOf(font.preferenceValue));
        }

        dateFontDisplayNames.add(getString(Resources.StringRes.font_custom));
        dateFontDisplayValues.add(String.valueOf(LOCKSCREEN_DATE_FONT_STYLE_CUSTOM));

        mDateFontStyleEntries = new String[dateFontDisplayNames.size()];
        dateFontDisplayNames.toArray(mDateFontStyleEntries);

        mDateFontStyleValues = new String[dateFontDisplayValues.size()];
        dateFontDisplayValues.toArray(mDateFontStyleValues);
    }

    private void initPreferences() {
        // Vibrate and date display are cast and used with no null check, so the XML resource must
        // contain both keys; every other preference is optional and skipped when absent.
        mPreferenceVibrate = (CheckBoxPreference) findPreference(KEY_VIBRATE);
        mPreferenceVibrate.setOnPreferenceChangeListener(this);

        mPreferenceDateDisplay = (ListPreference) findPreference(KEY_DATE_DISPLAY);
        mPreferenceDateDisplay.setOnPreferenceChangeListener(this);

        mPreferenceEnableBattery = (CheckBoxPreference) findPreference(KEY_ENABLE_BATTERY);
        if (mPreferenceEnableBattery != null) {
            mPreferenceEnableBattery.setOnPreferenceChangeListener(this);
        }

        // The size preferences are set to float values, and onPreferenceChange parses their new
        // values with Float.parseFloat.
        mPreferenceBatteryFontSize =  (FontSizePreference)
                findPreference(KEY_BATTERY_FONT_SIZE);
        if (mPreferenceBatteryFontSize != null) {
            mPreferenceBatteryFontSize.setUseFloatValue(true);
            mPreferenceBatteryFontSize.setOnPreferenceChangeListener(this);
        }
        
        mPreferenceBatteryFontColor = (ColorPickerPreference)
                findPreference(KEY_BATTERY_FONT_COLOR);
        if (mPreferenceBatteryFontColor != null) {
            mPreferenceBatteryFontColor.setOnPreferenceChangeListener(this);
        }

        mPreferenceClockStyle = (ListPreference)
                findPreference(KEY_CLOCK_STYLE);
        if (mPreferenceClockStyle != null) {
            mPreferenceClockStyle.setOnPreferenceChangeListener(this);
            // Entries and values are set together so the two arrays stay index-aligned inside the
            // list.
            mPreferenceClockStyle.setEntries(mClockFontStyleEntries);
            mPreferenceClockStyle.setEntryValues(mClockFontStyleValues);
        }

        mPreferenceClockSize = (FontSizePreference)
                findPreference(KEY_CLOCK_SIZE);
        if (mPreferenceClockSize != null) {
            mPreferenceClockSize.setUseFloatValue(true);
            mPreferenceClockSize.setOnPreferenceChangeListener(this);
        }

        mPreferenceClockColor = (ColorPickerPreference)
                findPreference(KEY_CLOCK_COLOR);
        if (mPreferenceClockColor != null) {
            mPreferenceClockColor.setOnPreferenceChangeListener(this);
        }

        mPreferenceDateStyle = (ListPreference)
                findPreference(KEY_DATE_STYLE);
        if (mPreferenceDateStyle != null) {
            mPreferenceDateStyle.setOnPreferenceChangeListener(this);
            mPreferenceDateStyle.setEntries(mDateFontStyleEntries);
            mPreferenceDateStyle.setEntryValues(mDateFontStyleValues);
        }

        mPreferenceDateSize = (FontSizePreference)
                findPreference(KEY_DATE_SIZE);
        if (mPreferenceDateSize != null) {
            mPreferenceDateSize.setUseFloatValue(true);
            mPreferenceDateSize.setOnPreferenceChangeListener(this);
        }

        mPreferenceDateColor = (ColorPickerPreference)
                findPreference(KEY_DATE_COLOR);
        if (mPreferenceDateColor != null) {
            mPreferenceDateColor.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Copies the stored values into the widgets; setValue and setChecked are called directly, not
     * through a user change, so the change listener does not fire here.
     */
    private void updatePreferences() {
        mPreferenceVibrate.setChecked(OptimusPreferences.isVibrate(mContext));

        mPreferenceDateDisplay.setValue(
                String.valueOf(OptimusPreferences.getDateDisplay(mContext)));
        // The summary is read after setValue so getEntry reflects the stored value; a stored value
        // missing from the entry values makes getEntry return null and clears the summary.
        mPreferenceDateDisplay.setSummary(mPreferenceDateDisplay.getEntry());

        if (mPreferenceEnableBattery != null) {
            mPreferenceEnableBattery.setChecked(OptimusPreferences.isBatteryEnabled(mContext));
        }
        if (mPreferenceBatteryFontSize != null) {
            float fontScale = OptimusPreferences.getBatteryFontSize(mContext);
            mPreferenceBatteryFontSize.setFontSize(fontScale);
            // Size summaries show the raw float, so a stored 1.0 reads "1.0".
            mPreferenceBatteryFontSize.setSummary(String.valueOf(fontScale));
        }

        if (mPreferenceClockStyle != null) {
            int fontType = OptimusPreferences.getClockFont(mContext);
            mPreferenceClockStyle.setValue(String.valueOf(fontType));
            mPreferenceClockStyle.setSummary(mPreferenceClockStyle.getEntry());
        }
        if (mPreferenceClockSize != null) {
            float fontScale = OptimusPreferences.getClockSize(mContext);
            mPreferenceClockSize.setFontSize(fontScale);
            mPreferenceClockSize.setSummary(String.valueOf(fontScale));
        }

        if (mPreferenceDateStyle != null) {
            int fontType = OptimusPreferences.getDateFont(mContext);
            mPreferenceDateStyle.setValue(String.valueOf(fontType));
            mPreferenceDateStyle.setSummary(mPreferenceDateStyle.getEntry());
        }
        if (mPreferenceDateSize != null) {
            float fontScale = OptimusPreferences.getDateSize(mContext);
            mPreferenceDateSize.setFontSize(fontScale);
            mPreferenceDateSize.setSummary(String.valueOf(fontScale));
        }
    }

    /**
     * A file link gives its path. A content link, as the document picker gives, has no path of a
     * file, so its content is copied to a file of the theme's own under the picked name.
     */
    private String getFontFilePath(Uri uri) {
        // Any non-content scheme, such as file, takes the path straight from the link.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The last path segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // new File(name).getName() keeps only the final component, so "a/b.ttf" becomes "b.ttf"
        // directly in the files directory; a file of the same name there is overwritten.
        File file = new File(mContext.getFilesDir(), new File(name).getName());
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.w(TAG, "Can't copy the font file " + uri, e);
            // A null result makes onActivityResult report failure.
            return null;
        }
        return file.getPath();
    }

    /**
     * Handles the file picker started from onPreferenceChange; any result code other than
     * RESULT_OK, or an intent without a link, changes nothing, so the style list keeps its earlier
     * value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult, requestCode = " + requestCode
                + ", resultCode = " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GET_FONT_FILE_CLOCK) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    String fontFilePath = getFontFilePath(data.getData());
                    // The path must point to an existing file whose name ends in ".ttf"; the test
                    // is case-sensitive, so "clock.ttf" passes while "CLOCK.TTF" or "clock.otf"
                    // fails.
                    if (fontFilePath != null && new File(fontFilePath).exists()
                            && fontFilePath.endsWith(".ttf")) {
                        // The path is saved before the style, and then the list is set to custom
                        // so the screen shows the new choice without waiting for onResume.
                        OptimusPreferences.setClockFontFilePath(mContext, fontFilePath);
                        OptimusPreferences.setClockFont(mContext, LOCKSCREEN_CLOCK_FONT_STYLE_CUSTOM);

                        mPreferenceClockStyle.setValue(
                                String.valueOf(LOCKSCREEN_CLOCK_FONT_STYLE_CUSTOM));
                        mPreferenceClockStyle.setSummary(mPreferenceClockStyle.getEntry());

                        Toast.makeText(mContext, getText(Resources.StringRes
                                .set_font_success), 2000).show();
                    } else {
                        Toast.makeText(mContext, getText(Resources.StringRes
                                .set_font_failed), 2000).show();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_GET_FONT_FILE_DATE) {
            // Same steps as the clock branch, writing the date font path and the date style
            // instead.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    String fontFilePath = getFontFilePath(data.getData());
                    if (fontFilePath != null && new File(fontFilePath).exists()
                            && fontFilePath.endsWith(".ttf")) {
                        OptimusPreferences.setDateFontFilePath(mContext, fontFilePath);
                        OptimusPreferences.setDateFont(mContext, LOCKSCREEN_DATE_FONT_STYLE_CUSTOM);

                        mPreferenceDateStyle.setValue(
                                String.valueOf(LOCKSCREEN_DATE_FONT_STYLE_CUSTOM));
                        mPreferenceDateStyle.setSummary(mPreferenceDateStyle.getEntry());

                        Toast.makeText(mContext, getText(Resources.StringRes
                                .set_font_success), 2000).show();
                    } else {
                        Toast.makeText(mContext, getText(Resources.StringRes
                                .set_font_failed), 2000).show();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as the context for every preference read and write in this fragment.
        mContext = getActivity();
        addPreferencesFromResource(Resources.XmlRes.optimus_settings);
        // The order matters: the XML must be loaded before findPreference can find anything, and
        // the font arrays must exist before initPreferences sets them on the lists.
        initFonts();
        initPreferences();
    }

    /**
     * Returning true lets the preference keep newValue; returning false, as the custom-font
     * branches do, leaves its old value in place.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Date display and vibrate are tested by separate if statements ahead of the else-if
        // chain; each preference matches one field, so only its own branch runs.
        if (mPreferenceDateDisplay == preference) {
            final int dateDisplay = Integer.parseInt((String) newValue);
            OptimusPreferences.setDateDisplay(mContext, dateDisplay);
            // The summary is posted because a ListPreference stores the new value only after this
            // listener returns true; read now, getEntry would still give the old entry.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreferenceDateDisplay.setSummary(
                            mPreferenceDateDisplay.getEntry());
                }
            });
        }
        
        if (preference == mPreferenceVibrate) {
            boolean vibrate = (Boolean) newValue;
            OptimusPreferences.setVibrate(mContext, vibrate);
        }

        if (mPreferenceEnableBattery == preference) {
            boolean enable = (Boolean) newValue;
            OptimusPreferences.setBatteryEnabled(mContext, enable);
        } else if (mPreferenceBatteryFontSize == preference) {
            // Size values arrive as strings holding a float, such as "1.2", which Float.parseFloat
            // turns into 1.2f.
            final float fontSize = Float.parseFloat((String) newValue);
            OptimusPreferences.setBatteryFontSize(mContext, fontSize);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreferenceBatteryFontSize.setSummary(String.valueOf(fontSize));
                }
            });
        } else if (mPreferenceBatteryFontColor == preference) {
            // Color pickers pass an Integer and checkboxes a Boolean, which these casts unbox.
            int color = (Integer) newValue;
            OptimusPreferences.setBatteryFontColor(mContext, color);
        } else if (mPreferenceClockStyle == preference) {
            final int fontType = Integer.parseInt((String) newValue);

            // Choosing custom opens a picker for any content type instead of saving; the choice is
            // stored only once onActivityResult accepts a .ttf file.
            if (fontType == LOCKSCREEN_CLOCK_FONT_STYLE_CUSTOM) {
                Intent getFontIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getFontIntent.setType("*/*");
                // If the picker can't be started the exception is dropped, no toast shows and the
                // list keeps its old value.
                try {
                    startActivityForResult(getFontIntent, REQUEST_CODE_GET_FONT_FILE_CLOCK);
                    Toast.makeText(mContext, getText(
                                    Resources.StringRes.select_font_file), 2000).show();
                } catch (Exception ex) {
                }

                // False keeps the list on its previous style until a file is accepted.
                return false;
            }

            // Other styles are saved at once, using the value from the font list, such as 1 for
            // the system font.
            OptimusPreferences.setClockFont(mContext, fontType);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreferenceClockStyle.setSummary(
                            mPreferenceClockStyle.getEntry());
                }
            });
            Log.i(TAG, "Clock font type changed, type = " + fontType);
        } else if (mPreferenceClockSize == preference) {
            final float fontSize = Float.parseFloat((String) newValue);
            OptimusPreferences.setClockSize(mContext, fontSize);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreferenceClockSize.setSummary(String.valueOf(fontSize));
                }
            });
        } else if (mPreferenceClockColor == preference) {
            int color = (Integer) newValue;
            OptimusPreferences.setClockColor(mContext, color);
        } else if (mPreferenceDateStyle == preference) {
            // The date style follows the same path as the clock style, with its own request code
            // and custom value.
            final int fontType = Integer.parseInt((String) newValue);

            if (fontType == LOCKSCREEN_DATE_FONT_STYLE_CUSTOM) {
                Intent getFontIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getFontIntent.setType("*/*");
                try {
                    startActivityForResult(getFontIntent, REQUEST_CODE_GET_FONT_FILE_DATE);
                    Toast.makeText(mContext, getText(
                                    Resources.StringRes.select_font_file), 2000).show();
                } catch (Exception ex) {
                }

                return false;
            }

            OptimusPreferences.setDateFont(mContext, fontType);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreferenceDateStyle.setSummary(
                            mPreferenceDateStyle.getEntry());
                }
            });
            Log.i(TAG, "Date font type changed, type = " + fontType);
        } else if (mPreferenceDateSize == preference) {
            final float fontSize = Float.parseFloat((String) newValue);
            OptimusPreferences.setDateSize(mContext, fontSize);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreferenceDateSize.setSummary(String.valueOf(fontSize));
                }
            });
        } else if (mPreferenceDateColor == preference) {
            int color = (Integer) newValue;
            OptimusPreferences.setDateColor(mContext, color);
        }
        return true;
    }    

    /**
     * Runs after onActivityResult when returning from the picker, and reloads every widget from
     * the stored values.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatePreferences();
    }
}
