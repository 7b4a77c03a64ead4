package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarCategoriesFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarSearchResultsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * C5: sharing a car asks Branch for a link; with no Branch key and service here, the app shows
 * Branch's error instead of a share sheet.
 */
public class ShareCarTest extends AppTest {

    @Test
    public void shareWithoutBranchShowsItsError() throws Exception {
        final SearchResultsActivity activity = BrowseResultsTest.search("10001");
        waitFor(() -> ((CarCategoriesFragment) activity.getCurrentFragment()).isLoading
                && BrowseResultsTest.list(activity).getAdapter().getItemCount() == 5);
        BrowseResultsTest.row(BrowseResultsTest.list(activity), 0).findViewById(R.id.buttonFlatShowAllCars).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof CarSearchResultsFragment
                && BrowseResultsTest.list(activity).getAdapter() != null
                && BrowseResultsTest.list(activity).getAdapter().getItemCount() == 4);

        final RecyclerView list = BrowseResultsTest.list(activity);
        View share = null;
        for (int i = 0; share == null; i++) {
            final View button = BrowseResultsTest.row(list, i).findViewById(R.id.imageButtonShareCar);
            share = button.getVisibility() == View.VISIBLE ? button : null;
        }
        share.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Trouble"));
        assertEquals(null, nextStartedActivity());
    }
}
