/*
 * Exercises the search results screen on a New York city search. The static helpers build the
 * search intent, launch the screen, find the current fragment's list and lay out a row so it can
 * be clicked. The first test waits for the categories and checks the toolbar text fits. It then
 * opens one category's cars, then the map, then the car details from the marker. The second test
 * recreates the activity through a controller while the cars list is open and waits for the
 * searches to settle on the same one-car list.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The results screen asks every source, shows the car categories, then the cars of one, then
 * those on the map; turning the phone keeps the list open.
 */
public class BrowseResultsTest extends AppTest {

    static SearchResultsActivity search(String placeCode) {
        return launch(SearchResultsActivity.class, intent(placeCode));
    }

    /**
     * Only the place code varies between calls. The rest of the search comes from properties and
     * travels as a Parcelable extra under the enum key's name.
     */
    static Intent intent(String placeCode) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (android.os.Parcelable) properties(placeCode));
    }

    static CarSearchProperties properties(String placeCode) {
        final CarSearchProperties search = new CarSearchProperties();
        search.setPickUpLocationCode(placeCode);
        search.setPickUpLocation("New York");
        search.setPickUpFullLocationName("New York, NY");
        search.setCity(true);
        // The rental spans the calendars from createCalendar(1) and createCalendar(3), stored as
        // millisecond timestamps.
        search.setPickUpTimeInMillisecond(DateRange.createCalendar(1).getTimeInMillis());
        search.setDropOffTimeInMillisecond(DateRange.createCalendar(3).getTimeInMillis());
        return search;
    }

    static RecyclerView list(SearchResultsActivity activity) {
        // The list is read from whichever fragment is current, so the same helper serves both the
        // categories list and the cars list.
        return (RecyclerView) activity.getCurrentFragment().getView().findViewById(R.id.recyclerView);
    }

    /**
     * The row at the position, after laying the list out on a phone-sized area.
     */
    static View row(RecyclerView list, int position) {
        // A RecyclerView that was never measured and laid out binds no rows. This pass gives it a
        // 1080 by 1920 area first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // scrollToPosition only records the target. The second measure and layout pass binds the
        // row, so findViewHolderForAdapterPosition returns it instead of null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void categoriesThenTheCarsOfOne() throws Exception {
        final SearchResultsActivity activity = search("10001");
        // all three sources answered; a header row and one row per car type
        waitFor(() -> ((CarCategoriesFragment) activity.getCurrentFragment()).isLoading
                && list(activity).getAdapter().getItemCount() == 5);
        // the dates and the place fit in the toolbar
        final View screen = activity.getWindow().getDecorView();
        // The whole window is laid out at phone size so each toolbar TextView has a real height
        // and Layout. A text whose laid-out height exceeds its view's height would be cut off.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                final TextView text = (TextView) toolbar.getChildAt(i);
                // The assertion message is the text itself, so a failure names the toolbar line
                // that overflowed.
                assertTrue(text.getText().toString(), text.getLayout().getHeight() <= text.getHeight());
            }
        }
        // Row 1 is the first category, since the header sits at position 0.
        row(list(activity), 1).findViewById(R.id.layoutContainer).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof CarSearchResultsFragment
                && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 0);
        // The tapped category lists exactly one car, and the empty-state text must not be visible.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        final View empty = activity.getCurrentFragment().getView().findViewById(R.id.textViewEmpty);
        assertTrue(empty.getVisibility() != View.VISIBLE);

        // the same car on the map: one price marker, whose info window opens the car
        activity.getCurrentFragment().getView().findViewById(R.id.buttonMapView).performClick();
        // The wait covers three things: the map fragment is current, its map exists, and the map
        // holds exactly one marker for the one listed car.
        waitFor(() -> activity.getCurrentFragment() instanceof CarMapFragment
                && ((CarMapFragment) activity.getCurrentFragment()).getMap() != null
                && ((CarMapFragment) activity.getCurrentFragment()).getMap().getMarkers().size() == 1);
        final GoogleMap map = ((CarMapFragment) activity.getCurrentFragment()).getMap();
        // a price tag, not a tall bar
        final Bitmap icon = map.getMarkers().get(0).getIcon().getBitmap();
        // Width greater than height is the price-tag check: a 120 by 60 icon passes and a 40 by 90
        // one fails. The message shows the measured size.
        assertTrue(icon.getWidth() + "x" + icon.getHeight(), icon.getWidth() > icon.getHeight());
        // The marker is clicked first so its info window is open before the info window click,
        // which must start the car details screen.
        map.performMarkerClick(map.getMarkers().get(0));
        map.performInfoWindowClick(map.getMarkers().get(0));
        assertEquals(CarDetailsAndUserInfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turnedPhoneKeepsTheListOpen() throws Exception {
        // buildActivity(...).setup() runs create, start and resume. The controller keeps access to
        // the activity across recreate.
        final ActivityController<SearchResultsActivity> controller =
                Robolectric.buildActivity(SearchResultsActivity.class, intent("10001")).setup();
        waitFor(() -> ((CarCategoriesFragment) controller.get().getCurrentFragment()).isLoading
                && list(controller.get()).getAdapter().getItemCount() == 5);
        row(list(controller.get()), 1).findViewById(R.id.layoutContainer).performClick();
        waitFor(() -> controller.get().getCurrentFragment() instanceof CarSearchResultsFragment);

        // the searches run again and refresh the list, not the categories behind it
        final SearchResultsActivity activity = controller.recreate().get();
        // No running loaders means the re-run searches have finished. The list must then be the
        // cars list with its single car, not the five category rows.
        waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders()
                && activity.getCurrentFragment() instanceof CarSearchResultsFragment
                && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 1);
    }
}
