/*
 * Hosts the location search screen in the drawer shell. The fragment gets a SearchItemType taken
 * from the intent's REQUESTED_TYPE extra, or PICK_UP when the extra is absent, and the action bar
 * is hidden.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.SearchLocationFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

public class SearchLocationActivity extends NavDrawerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        toolbarActivityTransparent = true;

        SearchItemType searchItemType = SearchItemType.PICK_UP;
        if (getIntent() != null && getIntent().getStringExtra(IntentExtraKey.REQUESTED_TYPE.name()) != null)
        {
            // valueOf needs the exact name of an enum constant; any other string throws
            // IllegalArgumentException here.
            searchItemType = SearchItemType.valueOf(getIntent().getStringExtra(IntentExtraKey.REQUESTED_TYPE.name()));
        }
        // Adds the fragment only when none was restored, so recreation does not stack a second
        // one.
        if (getCurrentFragment() == null)
        {
            replaceFragment(SearchLocationFragment.newInstance(searchItemType), false, false);
        }

        if (getSupportActionBar() != null)getSupportActionBar().hide();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating any menu resource, so this activity adds no items of its
        // own.
        return true;
    }

}
