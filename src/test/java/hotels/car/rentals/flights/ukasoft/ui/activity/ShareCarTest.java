/*
 * Reaches the list of all cars for code 10001 and taps a visible share button, found either on a
 * list row or in the dialog a map marker opens. shareOffersALink then waits for the chooser intent
 * and checks that the wrapped ACTION_SEND carries a link in its text. passInstallReferrerWait is
 * called between the tap and the wait for the chooser.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarCategoriesFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarMapFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarSearchResultsFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a car asks Branch for a link to it (the stand-in makes one) and offers that link
 * through the share sheet.
 */
public class ShareCarTest extends AppTest {

    /**
     * All of New York's cars, listed.
     */
    private static SearchResultsActivity allCars() throws Exception {
        // The same steps as the filter test: five category rows, then the four cars after Show
        // all.
        final SearchResultsActivity activity = BrowseResultsTest.search("10001");
        waitFor(() -> ((CarCategoriesFragment) activity.getCurrentFragment()).isLoading
                && BrowseResultsTest.list(activity).getAdapter().getItemCount() == 5);
        BrowseResultsTest.row(BrowseResultsTest.list(activity), 0).findViewById(R.id.buttonFlatShowAllCars).performClick();
        // The adapter null check covers the moment when the new fragment exists but its list has
        // no adapter yet.
        waitFor(() -> activity.getCurrentFragment() instanceof CarSearchResultsFragment
                && BrowseResultsTest.list(activity).getAdapter() != null
                && BrowseResultsTest.list(activity).getAdapter().getItemCount() == 4);
        return activity;
    }

    /**
     * Taps the share button and expects the share sheet with a stand-in link.
     */
    private static void shareOffersALink(View share) throws Exception {
        share.performClick();
        passInstallReferrerWait();
        // A one-element array lets the lambda keep the intent it polled.
        final Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = nextStartedActivity()) != null);
        // The started intent is the chooser, and the share intent is wrapped in its EXTRA_INTENT.
        final Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text itself is the failure message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("https://links.carhire.example/"));
    }

    @Test
    public void shareOffersTheCarsLink() throws Exception {
        final RecyclerView list = BrowseResultsTest.list(allCars());
        View share = null;
        // Walks the rows until one has a visible share button; the loop has no bound, so it relies
        // on at least one of the four rows showing it.
        for (int i = 0; share == null; i++) {
            final View button = BrowseResultsTest.row(list, i).findViewById(R.id.imageButtonShareCar);
            share = button.getVisibility() == View.VISIBLE ? button : null;
        }
        shareOffersALink(share);
    }

    @Test
    public void aCarOfAGroupOnTheMapIsShared() throws Exception {
        final SearchResultsActivity activity = allCars();
        activity.getCurrentFragment().getView().findViewById(R.id.buttonMapView).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof CarMapFragment
                && ((CarMapFragment) activity.getCurrentFragment()).getMap() != null
                && !((CarMapFragment) activity.getCurrentFragment()).getMap().getMarkers().isEmpty());
        final GoogleMap map = ((CarMapFragment) activity.getCurrentFragment()).getMap();
        // the group of the dealer's own cars, whose rows can be shared
        View share = null;
        // The markers are iterated over a copy of the collection, so a click cannot change the
        // collection being looped over.
        for (Marker marker : new ArrayList<>(map.getMarkers())) {
            // If a dialog other than this one appears, the marker was a group that opened a list.
            final Dialog before = ShadowDialog.getLatestDialog();
            map.performMarkerClick(marker);
            // Idling the main looper lets the work the click posted run, so any dialog appears
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first group dialog is searched; the remaining markers are still clicked.
            if (ShadowDialog.getLatestDialog() != before && share == null) {
                final ListView cars = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                // More than one row means the group's cars have loaded.
                waitFor(() -> cars.getAdapter().getCount() > 1);
                for (int i = 0; i < cars.getAdapter().getCount() && share == null; i++) {
                    // Each row is built from the adapter without a recycled view, only so that its
                    // button can be read.
                    final View button = cars.getAdapter().getView(i, null, cars).findViewById(R.id.imageButtonShareCar);
                    share = button.getVisibility() == View.VISIBLE ? button : null;
                }
            }
        }
        shareOffersALink(share);
    }
}
