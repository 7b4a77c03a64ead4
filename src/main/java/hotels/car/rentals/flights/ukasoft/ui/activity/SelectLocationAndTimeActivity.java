/*
 * Home screen that shows LocationTimeFragment under a transparent toolbar, with the menu taken
 * from the main_white resource. The toolbar's navigation button pops a back-stack entry when there
 * is one and otherwise opens or closes the drawer.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;
import android.view.View;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.ToolbarDrawerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.LocationTimeFragment;

/**
 * Home Screen for select location and Time when user want books car
 */
public class SelectLocationAndTimeActivity extends ToolbarDrawerActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        useTransparentToolbar = true;
        super.onCreate(savedInstanceState);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                // Counts entries on the platform fragment manager returned by getFragmentManager.
                // When there are entries the button acts as Back; otherwise it toggles the drawer.
                if (getFragmentManager().getBackStackEntryCount() > 0)
                {
                    onBackPressed();
                } else
                {
                    // With no drawer layout present the button does nothing when there is no
                    // back-stack entry.
                    if (drawerLayout != null)
                    {
                        if (drawerLayout.isDrawerOpen(3))
                        {
                            drawerLayout.closeDrawer(3);
                        } else
                        {
                            drawerLayout.openDrawer(3);
                        }
                    }
                }
            }
        });

        // Adds the fragment only when none was restored, so recreation does not stack a second
        // one.
        if (getCurrentFragment() == null)
            replaceFragment(new LocationTimeFragment(), false, false);
    }

    @Override
    public final int getMenuResource()
    {
        return R.menu.main_white;
    }

}
