/*
 * Shows SettingsFragment over the whole window, using the platform fragment manager rather than
 * the support one.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.preferences.SettingsFragment;

/**
 * Developer settings: server addresses, results servers and debug switches (R.xml.preferences).
 */
public class DevSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after a recreate the framework restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
