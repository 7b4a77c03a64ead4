/*
 * Checks how a dealer handles customer bookings from the orders tab of the personal centre. book
 * makes a booking of car 202 through the requests the customer screens send, signIn makes the test
 * act as the dealer, and act finds a booking's row and taps one of its buttons. lookUp reads the
 * booking back as the customer does. filter and count read the header row's status cells, so a
 * test can tap a status or compare how many bookings each status holds.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarContractResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarResultsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.PostMakeBookingResponse;
import hotels.car.rentals.flights.ukasoft.api.model.container.CarGetLookUpResponse;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarCancelRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarContractRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarLookUpRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarSearchResultsRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CreateBookingRequest;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A customer books the seeded dealer "palm"'s car 202 (Miami, no card needed) through the app's
 * booking requests; the dealer handles it in the personal centre's orders tab.
 */
public class DealerOrdersTest extends DealerAppTest {
    /**
     * The same email is used to book, to cancel as the customer and to look a booking up.
     */
    private static final String CUSTOMER = "ann.lee@mail.example";

    @Test
    public void theDealerConfirmsACustomersBookingAndTheCustomerSeesItConfirmed() throws Exception {
        // The booking is made before the dealer signs in, so it already exists when the orders tab
        // loads.
        final String booking = book(1, 2);
        signIn("palm@dealers.example", "palm12345");
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, new Intent());
        final RecyclerView orders = orders(centre);

        act(centre, orders, booking, R.id.buttonApprove);
        waitFor(() -> centre.getString(R.string.snackbar_message_set_booking_status_accepted_complete).equals(snackbar(centre)));
        assertEquals("CONFIRMED", lookUp(booking).getBookingStatus());
    }

    @Test
    public void theServerAllowsOnlyTheStatusChangesABookingCanTakeAndTheCountsFollow() throws Exception {
        // The periods 5 to 6 and 8 to 9 days ahead overlap neither each other nor the 1 to 2 day
        // booking of the other test.
        final String cancelledByCustomer = book(5, 6);
        final String confirmedThenCancelled = book(8, 9);
        signIn("palm@dealers.example", "palm12345");
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, new Intent());
        final RecyclerView orders = orders(centre);
        // Other bookings of this car may be listed too, so the counts are compared with these.
        waitFor(() -> count(orders, R.string.text_view_title_status_pending) >= 2);
        final int fresh = count(orders, R.string.text_view_title_status_pending);
        final int cancelled = count(orders, R.string.text_view_title_status_cancelled);

        // Cancelled by the customer while the dealer's list still shows it as new.
        call(new CarCancelRequest(RuntimeEnvironment.getApplication(), cancelledByCustomer, CUSTOMER, "our"));
        act(centre, orders, cancelledByCustomer, R.id.buttonApprove);
        waitFor(() -> centre.getString(R.string.snackbar_message_booking_status_not_changed).equals(snackbar(centre)));

        act(centre, orders, confirmedThenCancelled, R.id.buttonApprove);
        waitFor(() -> centre.getString(R.string.snackbar_message_set_booking_status_accepted_complete).equals(snackbar(centre)));
        waitFor(() -> filter(orders, R.string.text_view_title_status_accepted) != null);
        // The Accepted filter is tapped so that the now confirmed booking is listed and its row
        // can be found.
        filter(orders, R.string.text_view_title_status_accepted).performClick();
        // On an accepted row this button cancels the booking, as the awaited snackbar shows.
        act(centre, orders, confirmedThenCancelled, R.id.buttonSuggestNewTime);
        waitFor(() -> centre.getString(R.string.snackbar_message_set_booking_status_cancelled_complete).equals(snackbar(centre)));

        ((SwipeRefreshLayout) orders.getParent()).setRefreshing(true);
        // Marks the list as refreshing and calls the fragment's listener, as a swipe would,
        // because counts change only after a reload.
        tab(centre).onRefresh();
        // Both new bookings left the pending count and both ended up cancelled: for example, 5
        // pending and 1 cancelled become 3 and 3.
        waitFor(() -> count(orders, R.string.text_view_title_status_pending) == fresh - 2 && count(orders, R.string.text_view_title_status_cancelled) == cancelled + 2);
        assertEquals("CANCELLED", lookUp(confirmedThenCancelled).getBookingStatus());
    }

    /** Taps a button of the booking's row and confirms the question. */
    private static void act(DealerPersonalCenterActivity centre, RecyclerView orders, String booking, int button) throws Exception {
        final String label = centre.getString(R.string.text_view_title_status_id, booking);
        final View[] row = new View[1];
        waitFor(() -> {
            for (int i = 1; i < orders.getAdapter().getItemCount() && row[0] == null; i++) {
                orders.scrollToPosition(i);
                final RecyclerView.ViewHolder holder = orders.findViewHolderForAdapterPosition(i);
                if (holder != null && label.contentEquals(((TextView) holder.itemView.findViewById(R.id.textViewBookingId)).getText())) {
                    row[0] = holder.itemView;
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(button).performClick();
        answerDialog(BUTTON_POSITIVE);
    }

    /**
     * Scrolls to the header so it is bound and returns the status cell whose text ends in a space
     * and the title, or null while the header is not bound.
     */
    private static View filter(RecyclerView orders, int titleId) {
        final String title = orders.getContext().getString(titleId);
        orders.scrollToPosition(0);
        final RecyclerView.ViewHolder header = orders.findViewHolderForAdapterPosition(0);
        if (header == null) {
            return null;
        }
        final ViewGroup table = header.itemView.findViewById(R.id.tableLayoutOrdersFilterShortcut);
        for (int r = 0; r < table.getChildCount(); r++) {
            final ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (DealerMyCarsTest.text(row.getChildAt(c)).endsWith(" " + title)) {
                    return row.getChildAt(c);
                }
            }
        }
        return null;
    }

    private static int count(RecyclerView orders, int titleId) {
        final View cell = filter(orders, titleId);
        // The count is the number before the first space, for example "3 Pending" gives 3. If the
        // header is missing this gives -1, which just fails the callers' wait conditions.
        return cell == null ? -1 : Integer.parseInt(DealerMyCarsTest.text(cell).split(" ")[0]);
    }

    private static RecyclerView orders(DealerPersonalCenterActivity centre) throws Exception {
        return tab(centre).getView().findViewById(R.id.recyclerView);
    }

    private static DealerOrdersFragment tab(DealerPersonalCenterActivity centre) throws Exception {
        return DealerMyCarsTest.tab(centre, DealerOrdersFragment.class);
    }

    /** Books car 202 from the given day to the given day ahead, as the booking screens do. */
    static String book(int fromDay, int toDay) {
        final Context app = RuntimeEnvironment.getApplication();
        final CarSearchProperties search = new CarSearchProperties();
        search.setPickUpLocationCode("10003");
        search.setPickUpTimeInMillisecond(System.currentTimeMillis() + fromDay * 86_400_000L);
        search.setDropOffTimeInMillisecond(System.currentTimeMillis() + toDay * 86_400_000L);
        final CarSearchResultItem car = ((GetCarResultsResponse) call(new CarSearchResultsRequest(app, search, "our")).getBody())
                .getData().getCarSearchResultItems().stream().filter(i -> "202".equals(i.getId())).findFirst().get();
        final ContractResult contract = ((GetCarContractResponse) call(new CarContractRequest(app, car)).getBody())
                .getCarGetContract().getContractResult();
        final CustomerInfo customer = new CustomerInfo();
        customer.setBookingBundle(contract.getCarBookBundle());
        customer.setDriverFirstName("Ann");
        customer.setDriverLastName("Lee");
        customer.setCustomerEmail(CUSTOMER);
        customer.setCustomerPhone("+1 305 555 0100");
        AppPreferences.saveCustomerInfo(customer, "car_customer_info");
        return ((PostMakeBookingResponse) call(new CreateBookingRequest(app, new CreditCardInfo(), car, contract)).getBody())
                .getData().getBookingId();
    }

    /** The customer's reservation as its refresh reads it. */
    static CarLookUpResults lookUp(String booking) {
        // Reads the booking as the customer would, with the customer's email.
        return ((CarGetLookUpResponse) call(new CarLookUpRequest(RuntimeEnvironment.getApplication(), booking, CUSTOMER, "our"))
                .getBody()).getCarLookUp().getCarLookUpResults();
    }
}
