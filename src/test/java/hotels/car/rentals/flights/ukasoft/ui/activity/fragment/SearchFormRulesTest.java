/*
 * Drives the search screen through its pickers. Each picker is opened by a click and given back
 * the result it would return; search is then clicked and the CarSearchProperties read from the
 * next started intent. One test searches without a pick-up place and reads the message of the
 * dialog fragment tagged "ErrorDialog". The other sets a place and a pick-up two days ahead, then
 * checks that a drop-off set too early is searched one hour after the pick-up.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The search form's rules: the hint for missing input, and a drop-off moved to one hour after
 * the pick-up when it is set earlier or less than an hour after it, also across midnight.
 */
public class SearchFormRulesTest extends AppTest {

    private static SelectLocationAndTimeActivity home() {
        return launch(SelectLocationAndTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocationAndTimeActivity.class));
    }

    /**
     * The result goes to the intent this click started, as if that picker had finished with
     * RESULT_OK and the given extras.
     */
    private static void pick(SelectLocationAndTimeActivity home, int row, Intent result) {
        home.findViewById(row).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    @Test
    public void searchWithoutPlaceShowsTheHint() {
        final SelectLocationAndTimeActivity home = home();
        home.findViewById(R.id.floatingActionButtonSearchCars).performClick();
        // Running the main looper's pending tasks lets the dialog fragment's transaction complete,
        // so the lookup by tag finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final DialogFragment hint = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        assertEquals(home.getString(R.string.dialog_message_select_pickup_location),
                ((TextView) hint.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void dropOffBeforePickUpBecomesOneHourAfterIt() {
        final SelectLocationAndTimeActivity home = home();
        final hotels.car.rentals.flights.ukasoft.api.model.base.City city = new hotels.car.rentals.flights.ukasoft.api.model.base.City();
        city.setPpnCarCityId("10001");
        city.setCity("New York");
        // The picked city meets the location check, so the searches below reach the time rules
        // instead of the hint.
        pick(home, R.id.layoutPickUpLocation, new Intent().putExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM, city));
        final Calendar pickUp = Calendar.getInstance();
        // Two days ahead keeps both pick-up times used here in the future; seconds and
        // milliseconds keep their current values.
        pickUp.add(Calendar.DAY_OF_YEAR, 2);
        pickUp.set(Calendar.HOUR_OF_DAY, 12);
        pickUp.set(Calendar.MINUTE, 0);
        pick(home, R.id.layoutPickUpTime, new Intent().putExtra("key_date_and_time_in_millisecond", pickUp.getTimeInMillis()));
        // Pick-up at 12:00 and drop-off at 09:00, three hours before it.
        pick(home, R.id.layoutDropOffTime, new Intent().putExtra("key_date_and_time_in_millisecond",
                pickUp.getTimeInMillis() - 3 * 60 * 60 * 1000));

        home.findViewById(R.id.floatingActionButtonSearchCars).performClick();
        final CarSearchProperties search = shadowOf(home).getNextStartedActivity()
                .getParcelableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
        // Expects a drop-off at 13:00, a gap of 3,600,000 ms, allowing a difference of one minute
        // (60,000 ms).
        assertEquals(60 * 60 * 1000, search.getDropOffTimeInMillisecond() - search.getPickUpTimeInMillisecond(), 60 * 1000);

        // A drop-off 40 minutes after a pick-up at 23:30 falls on the next day.
        pickUp.set(Calendar.HOUR_OF_DAY, 23);
        pickUp.set(Calendar.MINUTE, 30);
        pick(home, R.id.layoutPickUpTime, new Intent().putExtra("key_date_and_time_in_millisecond", pickUp.getTimeInMillis()));
        // 23:30 plus 40 minutes is 00:10 the next day, still under an hour after the pick-up, so
        // 00:30 is expected.
        pick(home, R.id.layoutDropOffTime, new Intent().putExtra("key_date_and_time_in_millisecond",
                pickUp.getTimeInMillis() + 40 * 60 * 1000));
        // The pickers' intents and the first search's intent were already taken, so the next
        // started activity is this click's search.
        home.findViewById(R.id.floatingActionButtonSearchCars).performClick();
        final CarSearchProperties late = shadowOf(home).getNextStartedActivity()
                .getParcelableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
        assertEquals(60 * 60 * 1000, late.getDropOffTimeInMillisecond() - late.getPickUpTimeInMillisecond(), 60 * 1000);
    }
}
