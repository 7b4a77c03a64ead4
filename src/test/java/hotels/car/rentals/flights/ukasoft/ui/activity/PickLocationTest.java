/*
 * Exercises SearchLocationActivity by typing into its search box, waiting for the list adapter to
 * fill from the test server, clicking a row chosen by its item type and checking what the activity
 * hands back. The second test runs the home form twice: a first search stores a history row, and a
 * second pick of that row makes the next search carry the stored place's code. Results reach the
 * home activity through shadowOf(...).receiveResult, which delivers them as the platform would.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.db.SearchHistoryModel;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.SearchItemType;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.SearchLocationFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Typing three letters asks the server for places; the picked city goes back to the form, as
 * does a search picked from the history.
 */
public class PickLocationTest extends AppTest {

    /**
     * Looks only one level down in the box for the first direct EditText child, and fails the test
     * if there is none. The box has to be a ViewGroup, or the cast throws ClassCastException.
     */
    static EditText searchField(View box) {
        for (int i = 0; i < ((ViewGroup) box).getChildCount(); i++) {
            if (((ViewGroup) box).getChildAt(i) instanceof EditText) {
                return (EditText) ((ViewGroup) box).getChildAt(i);
            }
        }
        throw new AssertionError("no search field");
    }

    @Test
    public void typedPlaceIsLookedUpAndReturned() throws Exception {
        // The PICK_UP type is sent as the enum's name string under the REQUESTED_TYPE key name.
        final SearchLocationActivity activity = launch(SearchLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class)
                        .putExtra(IntentExtraKey.REQUESTED_TYPE.name(), SearchItemType.PICK_UP.name()));
        // Setting the text is what starts the lookup; no key or submit event is sent.
        searchField(activity.findViewById(R.id.searchBox)).setText("Chicago");
        final ListView list = activity.findViewById(android.R.id.list);
        // the "choose on map" header, the city section and Chicago, the airport section and O'Hare
        waitFor(() -> list.getAdapter().getCount() == 5);

        // Scans forward past the header and section rows to the first City. The loop has no upper
        // bound, so it relies on the wait above having produced a City row.
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof City)) {
            position++;
        }
        // getChildAt is given the adapter position, which only matches while the list is scrolled
        // to its first row.
        list.performItemClick(list.getChildAt(position), position, position);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked City comes back as a parcelable under the fragment's EXTRA_NAME_PICKED_ITEM
        // name.
        final City city = shadowOf(activity).getResultIntent().getParcelableExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM);
        assertEquals("10004", city.getCode());
    }

    @Test
    public void historyRowFillsTheForm() throws Exception {
        // a search from the form goes into the history
        final SelectLocationAndTimeActivity home = launch(SelectLocationAndTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocationAndTimeActivity.class));
        home.findViewById(R.id.layoutPickUpLocation).performClick();
        // Only the id, city and state are set, so the history row can only be built from what the
        // form stored after this result.
        final City city = new City();
        city.setPpnCarCityId("10002");
        city.setCity("Los Angeles");
        city.setStateCode("CA");
        // nextStartedActivity hands back the location intent the click started, and receiveResult
        // ties the result to that request.
        shadowOf(home).receiveResult(nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM, city));
        home.findViewById(R.id.floatingActionButtonSearchCars).performClick();
        // The results intent is taken off the queue here, so the next nextStartedActivity returns
        // the second pick and not this search.
        nextStartedActivity();

        home.findViewById(R.id.layoutPickUpLocation).performClick();
        final Intent pick = nextStartedActivity();
        final SearchLocationActivity activity = launch(SearchLocationActivity.class, pick);
        // the history rows come after the places found
        searchField(activity.findViewById(R.id.searchBox)).setText("Chicago");
        final ListView list = activity.findViewById(android.R.id.list);
        // More than five rows means the five place rows plus at least one history row.
        waitFor(() -> list.getAdapter().getCount() > 5);
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof SearchHistoryModel)) {
            position++;
        }
        list.performItemClick(list.getChildAt(position), position, position);
        // The picker's result code and intent are passed back to the home form, carrying the place
        // from the history row.
        shadowOf(home).receiveResult(pick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        home.findViewById(R.id.floatingActionButtonSearchCars).performClick();

        final Intent results = nextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        final CarSearchProperties search = results.getParcelableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
        // 10002 can only have come from the history, because the typed Chicago was never picked.
        assertEquals("10002", search.getPickUpLocationCode());
    }
}
