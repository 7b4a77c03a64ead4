/*
 * Builds the drawer frame each time the activity is created. It inflates activity_drawer, installs
 * the toolbar as the action bar, links a drawer toggle between the toolbar and the drawer, and
 * adds the side menu fragment unless the fragment manager already holds one. The drawerLayout,
 * drawerToggle and toolbar fields stay null until onCreate has run, so subclasses and the getters
 * should read them only after super.onCreate. OnToolbarBackPressed passes toolbar taps to a
 * BaseBackStackActivity's back handling.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.BaseBackStackActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarsMenuFragment;

/**
 * Screen frame with a toolbar, the content area and the side menu (CarsMenuFragment) in a drawer.
 */
public class BaseDrawerActivity extends BaseActivity {
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is added as a drawer listener so its icon follows the drawer's slides, and
        // syncState makes the icon match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // After a configuration change the fragment manager restores the side menu itself, and
        // this null check stops a second CarsMenuFragment from replacing it.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_side_menu) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_side_menu, new CarsMenuFragment())
                    .commit();
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The toolbar's up arrow: acts as Back.
     */
    public static class OnToolbarBackPressed implements View.OnClickListener {
        private final BaseBackStackActivity activity;

        public OnToolbarBackPressed(BaseBackStackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // This delegates to the activity, so whatever that activity's onBackPressed does also
            // applies to the toolbar arrow.
            activity.onBackPressed();
        }
    }
}
