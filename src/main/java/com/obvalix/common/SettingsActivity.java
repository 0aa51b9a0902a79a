/*
 * Shows the settings fragment inside the container of its own layout.
 */
package com.obvalix.common;

import android.app.Activity;
import android.os.Bundle;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the fragment transaction needs fragment_container
        // to exist.
        setContentView(Resources.Layout.fragment_activity);
        // After recreation the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(Resources.Id.fragment_container, new OptimusSettings()).commit();
        }
    }
}
