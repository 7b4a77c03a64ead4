package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarCategoriesFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarSearchResultsFragment;

import org.junit.Test;

/**
 * Sharing a car asks Branch for a link to it (the stand-in makes one) and offers that link
 * through the share sheet.
 */
public class ShareCarTest extends AppTest {

    @Test
    public void shareOffersTheCarsLink() throws Exception {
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
        passInstallReferrerWait();
        final Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = nextStartedActivity()) != null);
        final Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("https://links.carhire.example/"));
    }
}
