/*
 * Base drawer screen. onCreate looks up the navigation view and registers closeReceiver for the
 * finish and side-menu actions. onPostCreate applies the toolbar and layout flags that subclasses
 * set. onCreateOptionsMenu inflates getMenuResource, which subclasses may override, and
 * onOptionsItemSelected first offers the item to the drawer toggle, then handles chat and share.
 * The public flags are plain fields that subclasses set and this class reads.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseDrawerActivity;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

/**
 * Drawer screen with the common toolbar menu (chat, share). A screen that sets finishRequested
 * closes when a side menu item is chosen or when ACTION_FINISH_ACTIVITY is sent.
 */
public class NavDrawerActivity extends BaseDrawerActivity {
    /**
     * Read only by closeReceiver: while it is false, a broadcast just closes the drawer and the
     * screen stays open.
     */
    public boolean finishRequested;
    /**
     * Read once in onPostCreate, so a subclass must set it before that, for example in its own
     * onCreate.
     */
    public boolean toolbarActivityTransparent;
    /**
     * The content starts at the top of the window, under the toolbar.
     */
    public boolean overToolbarLayout;
    /**
     * Not read here; SessionActivity checks it before testing whether the session has expired.
     */
    public boolean sessionCheckEnabled = true;
    public NavigationView navigationView;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The drawer is closed for either action, so a chosen side menu item never leaves an
            // open drawer behind on a screen that stays.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            if (finishRequested) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        IntentFilter filter = new IntentFilter("hotels.car.rentals.flights.ukasoft.ACTION_FINISH_ACTIVITY");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_SIDE_MENU_ITEM_CLICKED");
        // Each instance registers its own receiver, so one broadcast reaches every open drawer
        // screen and closes all those with finishRequested set.
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toolbar comes from BaseDrawerActivity; because onPostCreate runs after the
        // subclass's onCreate, flags set there take effect here.
        if (toolbarActivityTransparent) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
        // Setting the fragment container's top margin to 0 lets the content start at the top of
        // the window, under the toolbar.
        if (overToolbarLayout) {
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.layout_fragment_container).getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registerReceiver call in onCreate, so the receiver is not leaked after
        // destroy.
        unregisterReceiver(closeReceiver);
    }

    /**
     * Subclasses override this to show a different toolbar menu; onCreateOptionsMenu inflates
     * whatever it returns.
     */
    public int getMenuResource() {
        return R.menu.menu_main_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResource(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle is asked first so the home icon opens and closes the drawer instead of
        // falling through to the other cases.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.menuChat) {
            startActivity(ChatActivity.createIntent(this));
            return true;
        }
        if (item.getItemId() == R.id.menuShare) {
            RentalAppUtils.runShareAppIntent(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
