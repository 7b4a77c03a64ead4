package hotels.car.rentals.flights.ukasoft.ui.activity.base;

import android.os.Bundle;
import android.view.Gravity;

import hotels.car.rentals.flights.ukasoft.ui.activity.NavDrawerActivity;

/**
 * Drawer screen for the home screen: the toolbar can be transparent over the content, and Back
 * first closes an open drawer.
 */
public class ToolbarDrawerActivity extends NavDrawerActivity {
    public boolean useTransparentToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        toolbarActivityTransparent = useTransparentToolbar;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}
