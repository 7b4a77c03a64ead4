/*
 * Reuses the drawer activity's toolbar setup but shows an up arrow in place of the drawer icon.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseDrawerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseDrawerActivity.OnToolbarBackPressed;

public class BaseBackStackActivity extends BaseDrawerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Relies on super.onCreate having created the toolbar and toggle, and replaces any
        // navigation click handler set on the toolbar earlier.
        getToolbar().setNavigationOnClickListener(new OnToolbarBackPressed(this));
    }

}
