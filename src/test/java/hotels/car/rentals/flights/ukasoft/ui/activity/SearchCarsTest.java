/*
 * Runs the home form as a user would: tap the pick-up field, return a City through receiveResult
 * on the SearchLocationActivity intent that was started, then tap search and read the
 * CarSearchProperties from the results intent. The dates are never touched, so the search goes out
 * with the form's defaults.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.SearchLocationFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The home form takes the picked place, keeps the default dates and opens the results.
 */
public class SearchCarsTest extends AppTest {

    @Test
    public void searchOpensResultsForThePickedPlace() throws Exception {
        final SelectLocationAndTimeActivity home = launch(SelectLocationAndTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocationAndTimeActivity.class));
        home.findViewById(R.id.layoutPickUpLocation).performClick();
        final Intent pick = nextStartedActivity();
        // Confirms the tap opened the location picker before answering it.
        assertEquals(SearchLocationActivity.class.getName(), pick.getComponent().getClassName());

        final City city = new City();
        city.setPpnCarCityId("10001");
        city.setCity("New York");
        city.setName("New York, NY, United States");
        city.setStateCode("NY");
        city.setCountry("United States");
        // The result is tied to pick, the exact intent started, as onActivityResult would receive
        // it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM, city));
        home.findViewById(R.id.floatingActionButtonSearchCars).performClick();

        final Intent results = nextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        final CarSearchProperties search = results.getParcelableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
        // The pick-up code is the city's ppnCarCityId, set above as 10001.
        assertEquals("10001", search.getPickUpLocationCode());
    }
}
