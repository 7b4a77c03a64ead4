package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarCategoriesFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarMapFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarSearchResultsFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.datetime.DateRange;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * C4: the results screen asks every source, shows the car categories, then the cars of one, then
 * those on the map.
 */
public class BrowseResultsTest extends AppTest {

    static SearchResultsActivity search(String placeCode) {
        return launch(SearchResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                        .putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (android.os.Parcelable) properties(placeCode)));
    }

    static CarSearchProperties properties(String placeCode) {
        final CarSearchProperties search = new CarSearchProperties();
        search.setPickUpLocationCode(placeCode);
        search.setPickUpLocation("New York");
        search.setPickUpFullLocationName("New York, NY");
        search.setCity(true);
        search.setPickUpTimeInMillisecond(DateRange.createCalendar(1).getTimeInMillis());
        search.setDropOffTimeInMillisecond(DateRange.createCalendar(3).getTimeInMillis());
        return search;
    }

    static RecyclerView list(SearchResultsActivity activity) {
        return (RecyclerView) activity.getCurrentFragment().getView().findViewById(R.id.recyclerView);
    }

    /**
     * The row at the position, after laying the list out on a phone-sized area.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoriesThenTheCarsOfOne() throws Exception {
        final SearchResultsActivity activity = search("10001");
        // all three sources answered; a header row and one row per car type
        waitFor(() -> ((CarCategoriesFragment) activity.getCurrentFragment()).isLoading
                && list(activity).getAdapter().getItemCount() == 5);
        row(list(activity), 1).findViewById(R.id.layoutContainer).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof CarSearchResultsFragment
                && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 0);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        final View empty = activity.getCurrentFragment().getView().findViewById(R.id.textViewEmpty);
        assertTrue(empty.getVisibility() != View.VISIBLE);

        // the same car on the map: one price marker, whose info window opens the car
        activity.getCurrentFragment().getView().findViewById(R.id.buttonMapView).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof CarMapFragment
                && ((CarMapFragment) activity.getCurrentFragment()).getMap() != null
                && ((CarMapFragment) activity.getCurrentFragment()).getMap().getMarkers().size() == 1);
        final GoogleMap map = ((CarMapFragment) activity.getCurrentFragment()).getMap();
        map.performMarkerClick(map.getMarkers().get(0));
        map.performInfoWindowClick(map.getMarkers().get(0));
        assertEquals(CarDetailsAndUserInfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
