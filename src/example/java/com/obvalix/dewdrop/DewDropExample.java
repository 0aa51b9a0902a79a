/*
 * Runs as a Robolectric test that builds the lock screen inside a plain activity, sets the clock
 * and battery state it reads, and drives it through created, visible and screen-on. It then draws
 * the root once and prints the text of selected views. Finally it starts the settings activity and
 * prints its preference tree. The main looper is idled after the window is made visible and again
 * after drawing, so queued work runs before the views are read.
 */
package com.obvalix.dewdrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalix.common.Resources;
import com.obvalix.common.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example start: does the locker app's part under Robolectric, then prints what the lock
 * screen and the settings screen show. Run it with {@code mvn test -Dtest=DewDropExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class DewDropExample {

    @Test
    public void run() {
        // The device's clock and battery, which the lock screen shows.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // setup() takes the activity through create, start and resume, so it has a window that
        // setContentView can fill.
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        // A sticky broadcast is kept by the system, so a receiver registered later for
        // ACTION_BATTERY_CHANGED still gets this level of 76 out of a scale of 100.
        window.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // The same activity is passed for both constructor parameters.
        DewDropLockscreen lockscreen = new DewDropLockscreen(window, window);
        View root = lockscreen.getRootView();
        window.setContentView(root);
        lockscreen.onActivityCreated();
        // The window manager's part: the window is shown to the user.
        ReflectionHelpers.callInstanceMethod(root.getRootView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs every message queued on the main looper so far, such as the layout pass, so the
        // views have a size before the screen is turned on.
        shadowOf(Looper.getMainLooper()).idle();
        lockscreen.onScreenTurnedOn();
        // Bitmap.createBitmap throws when width or height is zero, so this draw depends on layout
        // having sized the root.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs anything that drawing or onScreenTurnedOn posted, so the printed texts are final.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Lock screen (" + root.getWidth() + "x" + root.getHeight() + ")");
        System.out.println("  time:        " + text(root, Resources.Id.clock_text) + " " + text(root, Resources.Id.am_pm));
        // Hidden or missing parts give "", and trim() drops only outer spaces; with just day "D"
        // and month "M" shown, " D M " prints as "D M".
        System.out.println("  date:        " + (text(root, Resources.Id.date) + text(root, Resources.Id.week)
                + " " + text(root, Resources.Id.day) + " " + text(root, Resources.Id.month) + " " + text(root, Resources.Id.year)).trim());
        System.out.println("  battery:     " + text(root, Resources.Id.battery_level_view));
        System.out.println("  shortcuts:   " + ((ViewGroup) root.findViewById(Resources.Id.keyguard_shortcutview)).getChildCount());
        TextView guide = (TextView) root.findViewById(Resources.Id.touchGuideText);
        System.out.println("  touch guide: " + guide.getText() + (guide.isShown() ? "" : " (hidden)"));

        // The fragment transaction committed in onCreate runs while setup() starts the activity,
        // so findFragmentById can find the fragment here.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(Resources.Id.fragment_container);
        System.out.println("Settings");
        print(fragment.getPreferenceScreen(), "  ");
    }

    /**
     * Returns "" when the id is missing, when the view is not a TextView, or when isShown() is
     * false because the view or an ancestor is hidden.
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Walks the tree depth-first and indents each nested group two more spaces; a null summary
     * prints the title alone.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            System.out.println(indent + preference.getTitle()
                    + (preference.getSummary() != null ? ": " + preference.getSummary() : ""));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}
