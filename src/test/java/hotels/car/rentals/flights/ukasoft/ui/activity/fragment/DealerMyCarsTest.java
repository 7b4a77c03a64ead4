/*
 * Checks the cars tab of the dealer's personal centre for the seeded dealer SUNRISE: the header
 * row counts the cars by status, tapping a count filters the list, and tapping a car starts the
 * car details screen with its id. The static helpers text and tab are also used by
 * DealerOrdersTest, which reads the same filter cells and finds its orders tab the same way.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;

import org.junit.Test;

public class DealerMyCarsTest extends DealerAppTest {

    @Test
    public void listsTheDealersCarsByStatusFiltersThemAndOpensOne() throws Exception {
        signIn(SUNRISE, "sunrise123");
        final RecyclerView list = carsList(launch(DealerPersonalCenterActivity.class, new Intent()));
        // Four items are the header row at position 0 plus the three seeded cars; the header's
        // holder must also be bound before its views are read.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(0) != null);

        // The header counts the cars by status; tapping "Busy" keeps only the busy car.
        final ViewGroup filters = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tableLayoutOrdersFilterShortcut);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The first table row holds the status cells: Free first, then Busy.
        final ViewGroup cells = (ViewGroup) filters.getChildAt(0);
        // Two of the three seeded cars are FREE, so the cell reads the value "2", a space and the
        // localised title.
        assertEquals("2 " + list.getContext().getString(R.string.text_view_car_status_free), text(cells.getChildAt(0)));
        assertEquals("1 " + list.getContext().getString(R.string.text_view_car_status_busy), text(cells.getChildAt(1)));
        cells.getChildAt(1).performClick();
        // After the Busy filter only the header and car 103 remain, so the car is at position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.carViewContainer).performClick();
        final Intent open = nextStartedActivity();
        assertEquals(DealerCarDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Car 103 is the dealer's only BUSY car, so the filter has left exactly the car that is
        // opened.
        assertEquals("103", open.getStringExtra(DealerCarDetailsActivity.carIdKey));
    }

    /**
     * Joins a filter cell's value and title with one space, for example "1 Busy"; DealerOrdersTest
     * splits this form back apart.
     */
    static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.textViewOrderValue)).getText() + " "
                + ((TextView) cell.findViewById(R.id.textViewOrderTitle)).getText();
    }

    /** The cars tab's list in the personal centre. */
    static RecyclerView carsList(DealerPersonalCenterActivity activity) throws Exception {
        return tab(activity, DealerMyCarsFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Polls the centre fragment's child fragments until one of the wanted type has a view. If
     * several match, the last one in the list wins. The one-element array lets the lambda write
     * its result, since captured locals must stay final.
     */
    static <T extends Fragment> T tab(DealerPersonalCenterActivity activity, Class<T> type) throws Exception {
        final Fragment centre = activity.getCurrentFragment();
        final Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : centre.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }
}
