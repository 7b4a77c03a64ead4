/*
 * Runs searches through BrowseResultsTest helpers against the test server and checks what the
 * results screen shows for a filtered list, for a place without cars and for a failed search. The
 * first test walks from the category list to all four cars, then applies a CarFilter through the
 * activity and reads the first remaining row. The last test builds the activity directly with a
 * saved bundle whose timestamp is already past the session limit. The status tests wait for the
 * status layout to become visible before reading its text.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarCategoriesFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarSearchResultsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.datetime.DateRange;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the results rest on: filtering and price order, an empty or failed search, and the
 * 15-minute session.
 */
public class ResultsRulesTest extends AppTest {

    /**
     * Reads the status text of the fragment currently shown; it throws NullPointerException if
     * that fragment has no view yet, which is why callers wait for the status layout first.
     */
    private static String status(SearchResultsActivity activity) {
        return ((TextView) activity.getCurrentFragment().getView().findViewById(R.id.textViewStatusMessage)).getText().toString();
    }

    @Test
    public void companyFilterAndHighestPriceFirst() throws Exception {
        final SearchResultsActivity activity = BrowseResultsTest.search("10001");
        // Five category rows mean the first search has finished.
        waitFor(() -> ((CarCategoriesFragment) activity.getCurrentFragment()).isLoading
                && BrowseResultsTest.list(activity).getAdapter().getItemCount() == 5);
        // Show all cars on the first category switches to the full list of four cars.
        BrowseResultsTest.row(BrowseResultsTest.list(activity), 0).findViewById(R.id.buttonFlatShowAllCars).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof CarSearchResultsFragment
                && BrowseResultsTest.list(activity).getAdapter().getItemCount() == 4);

        // City on, one company added and lowest off: the list should keep only that company's
        // cars, highest price first.
        final CarFilter filter = new CarFilter();
        filter.setCity(true);
        filter.addRentalCompany("Metro Partner Rent");
        filter.setLowest(false);
        activity.onCarFilterSelected(filter);
        // Two of the four cars remain after the filter.
        waitFor(() -> BrowseResultsTest.list(activity).getAdapter().getItemCount() == 2);
        final String first = ((TextView) BrowseResultsTest.row(BrowseResultsTest.list(activity), 0)
                .findViewById(R.id.textViewCarModel)).getText().toString();
        // The first row is expected to be the BMW; the row text serves as the failure message.
        assertTrue(first, first.contains("BMW"));
        final String mileage = ((TextView) BrowseResultsTest.row(BrowseResultsTest.list(activity), 0)
                .findViewById(R.id.textViewMileageDetails)).getText().toString();
        assertEquals("Unlimited", mileage);
    }

    @Test
    public void placeWithoutCarsSaysSo() throws Exception {
        final SearchResultsActivity activity = BrowseResultsTest.search("10004");
        waitFor(() -> activity.getCurrentFragment().getView().findViewById(R.id.layoutStatus).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.text_view_title_no_results_found), status(activity));
        // one button, carrying the label
        final View button = activity.getCurrentFragment().getView().findViewById(R.id.buttonAction);
        assertEquals(activity.getString(R.string.button_title_back),
                ((TextView) button.findViewById(R.id.textViewActionText)).getText().toString());
    }

    @Test
    public void failedSearchShowsTheServerMessage() throws Exception {
        // An unknown code makes the search fail, and the server's message is shown unchanged.
        final SearchResultsActivity activity = BrowseResultsTest.search("NOWHERE");
        waitFor(() -> activity.getCurrentFragment().getView().findViewById(R.id.layoutStatus).getVisibility() == View.VISIBLE);
        assertEquals("Please choose a pick-up location from the list", status(activity));
    }

    @Test
    public void searchOlderThanFifteenMinutesAsksToSearchAgain() {
        final CarSearchProperties search = BrowseResultsTest.properties("10004");
        final Bundle saved = new Bundle();
        // A start time 16 minutes back, one past the limit: now minus 16 × 60 × 1000 = 960000 ms.
        saved.putLong(SessionActivity.SAVE_STATE_KEY, System.currentTimeMillis() - 16 * 60 * 1000);
        // setup(saved) passes the bundle to the activity as restored state, so the expired
        // timestamp is what the session check sees.
        final SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                        .putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (Parcelable) search))
                .setup(saved).get();
        // The expired session is shown as a MessageDialog, found by the tag of its simple class
        // name.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getSimpleName()));
    }
}
