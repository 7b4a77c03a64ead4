/*
 * Shows the dealer's company details. When no fragment is current, it adds a
 * CompanyDetailsFragment built from the dealer details stored in AppPreferences, which are read
 * once at that point.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CompanyDetailsFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public class DealerCompanyActivity extends NavDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getCurrentFragment() == null) {
            showFragment(CompanyDetailsFragment.newInstance(AppPreferences.getDealerDetails()), false, false);
        }
    }
}
