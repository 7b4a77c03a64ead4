/*
 * Hosts the about screen: after the base navigation-drawer setup it sets the inherited
 * finishRequested flag and adds an AboutFragment only when no fragment is current yet.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.AboutFragment;

public class AboutActivity extends NavDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishRequested = true;

        if (getCurrentFragment() == null) {
            showFragment(new AboutFragment(), false, false);
        }
    }
}
