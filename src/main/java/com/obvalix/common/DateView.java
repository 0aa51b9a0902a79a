/*
 * Shows the current date inside a relative layout, either as one formatted text or split into
 * weekday, day, month and year fields that are found by id after inflation. onFinishInflate reads
 * the format and the child text views once, then fills them. While the view is attached to a
 * window, a receiver refreshes the fields on each minute tick, time change or time zone change,
 * and regaining window focus refreshes them too. Digits are rewritten for Arabic and Farsi
 * locales, and letter case differs for Greek.
 */
package com.obvalix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

public class DateView extends RelativeLayout {
    private static final String TAG = DateView.class.getSimpleName();
    private CharSequence dateFormat;
    private TextView dateView;
    private TextView dayView;

    /**
     * Delegates to updateDate. It is registered in onAttachedToWindow and removed in
     * onDetachedFromWindow, so these must stay paired, because unregistering a receiver that is
     * not registered throws.
     */
    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            updateDate();
        }
    };

    private TextView monthView;
    private TextView weekView;
    private TextView yearView;

    public DateView(Context context) {
        this(context, null, 0);
    }

    public DateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces each character that Character.digit reads as a decimal digit, including non-ASCII
     * digits, by its value plus 1632, and leaves other characters unchanged; e.g. "07" becomes
     * chars 1632 and 1639.
     */
    private static String toArabicDigits(String value) {
        char[] result = new char[value.length()];
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            int digit = Character.digit(value.charAt(i), 10);
            if (digit < 0 || digit > 9) {
                result[i] = c;
            } else {
                result[i] = (char) (digit + 1632);
            }
        }
        return new String(result);
    }

    /**
     * Same mapping as toArabicDigits but with offset 1776; e.g. '3' becomes char 1779.
     */
    private static String toPersianDigits(String value) {
        char[] result = new char[value.length()];
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            int digit = Character.digit(value.charAt(i), 10);
            if (digit < 0 || digit > 9) {
                result[i] = c;
            } else {
                result[i] = (char) (digit + 1776);
            }
        }
        return new String(result);
    }

    /**
     * Uses the system date format setting, falling back to a string resource when it is null or
     * empty. Three all-numeric patterns with a year are swapped for resource formats without one,
     * so "dd-MM-yyyy" yields the day-before-month resource. Any other value, including the
     * fallback, is returned unchanged.
     */
    private String getDateFormat() {
        String formatString = Settings.System.getString(getContext().getContentResolver(), Settings.System.DATE_FORMAT);
        if (TextUtils.isEmpty(formatString)) {
            formatString = getContext().getString(Resources.StringRes.abbrev_wday_month_day_no_year);
        }
        if ("yyyy-MM-dd".equals(formatString)) {
            return getContext().getString(Resources.StringRes.abbrev_wday_abbrev_month_day_no_year);
        }
        if ("MM-dd-yyyy".equals(formatString)) {
            return getContext().getString(Resources.StringRes.abbrev_wday_abbrev_month_day_no_year);
        }
        if ("dd-MM-yyyy".equals(formatString)) {
            return getContext().getString(Resources.StringRes.abbrev_wday_day_abbrev_month_no_year);
        }
        return formatString;
    }

    /**
     * Only dateView is needed for the single-field path. Without it all four split fields must
     * exist, otherwise an IllegalArgumentException is thrown, which propagates out of
     * onFinishInflate.
     */
    void updateDate() {
        Date now = new Date();
        if (dateView != null) {
            dateView.setText(DateFormat.format(dateFormat, new Date()));
        } else if (weekView == null || dayView == null || monthView == null || yearView == null) {
            throw new IllegalArgumentException("Week, day, month and year fields are all needed.");
        } else if (isArabicLocale()) {
            weekView.setText(DateFormat.format("EEEE", now).toString().toUpperCase());
            dayView.setText(toArabicDigits(DateFormat.format("dd", now).toString()));
            monthView.setText(toArabicDigits(DateFormat.format("MM", now).toString()));
            yearView.setText(toArabicDigits(DateFormat.format("yyyy", now).toString()));
        } else if (isFarsiLocale()) {
            weekView.setText(DateFormat.format("EEEE", now).toString().toUpperCase());
            dayView.setText(toPersianDigits(DateFormat.format("dd", now).toString()));
            monthView.setText(toPersianDigits(DateFormat.format("MM", now).toString()));
            yearView.setText(toPersianDigits(DateFormat.format("yyyy", now).toString()));
        } else if (isGreekLocale()) {
            weekView.setText(DateFormat.format("EEEE", now).toString());
            dayView.setText(DateFormat.format("dd", now).toString().toUpperCase());
            monthView.setText(DateFormat.format("MMMM", now).toString());
            yearView.setText(DateFormat.format("yyyy", now).toString());
        } else {
            weekView.setText(DateFormat.format("EEEE", now).toString().toUpperCase());
            dayView.setText(DateFormat.format("dd", now).toString().toUpperCase());
            monthView.setText(DateFormat.format("MMMM", now).toString().toUpperCase());
            yearView.setText(DateFormat.format("yyyy", now).toString().toUpperCase());
        }
    }

    public boolean isArabicLocale() {
        return "ar".equals(Locale.getDefault().getLanguage());
    }

    public boolean isFarsiLocale() {
        return "fa".equals(Locale.getDefault().getLanguage());
    }

    public boolean isGreekLocale() {
        return "el".equals(Locale.getDefault().getLanguage());
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Minute ticks plus manual time and zone changes let the date roll over or correct itself
        // without user action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(this.timeChangeReceiver, intentFilter);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(this.timeChangeReceiver);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The format is read only here, so a later change to the system date setting is not seen
        // until the view is inflated again.
        this.dateFormat = getDateFormat();
        this.dayView = (TextView) findViewById(Resources.Id.day);
        this.weekView = (TextView) findViewById(Resources.Id.week);
        this.yearView = (TextView) findViewById(Resources.Id.year);
        this.monthView = (TextView) findViewById(Resources.Id.month);
        // dateView is optional. When it is present, it takes precedence over the split fields in
        // updateDate.
        this.dateView = (TextView) findViewById(Resources.Id.date);
        if (this.dateView != null) {
            this.dateView.setSelected(true);
        }
        updateDate();
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            updateDate();
        }
    }
}
