/*
 * Drives the booking confirmation screen end to end. book builds the driver, card and contract
 * data the driver form would hand over, launches the screen and waits until its fragment has the
 * server's reply. The tests then read the stored booking straight from the database table and
 * compare it with the server's record. They also walk the My Reservations button through its two
 * dialogs with answer. A second test passes a booking bundle the server refuses, then checks the
 * message, the empty table and that back closes the screen.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.BookingConfirmFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The booking is sent, stored and shown; My Reservations follows. The server may refuse it.
 */
public class BookingTest extends AppTest {

    /** Opens the booking screen for the cheapest JFK car, as the driver form does, and waits for the reply. */
    static BookingConfirmActivity book(String bookingBundle) throws Exception {
        // The search item and its contract come from OfferTest, so this books the same offer the
        // offer tests build.
        final CarSearchResultItem item = OfferTest.searchItem();
        final ContractResult contract = OfferTest.contract(item);
        final CustomerInfo customer = new CustomerInfo();
        customer.setDriverFirstName("Ann");
        customer.setDriverLastName("Lee");
        customer.setCustomerEmail("ann@example.com");
        customer.setCustomerPhone("+1 212 555 0101");
        customer.setCreditCardFirstName("Ann");
        customer.setCreditCardLastName("Lee");
        // A null bundle books the contract's own bundle. Any other string replaces it, which is
        // how the refusal test sends one the server does not accept.
        customer.setBookingBundle(bookingBundle != null ? bookingBundle : contract.getCarBookBundle());
        // The driver and contact details reach the screen through preferences under this key,
        // saved before launch. Only the item, the contract and the card go in the intent.
        AppPreferences.saveCustomerInfo(customer, "car_customer_info");
        final CreditCardInfo card = new CreditCardInfo();
        card.setCreditCardType("VISA");
        card.setCreditCardNumber("4111111111111111");
        card.setCreditCardMonth("12");
        // The expiry is December of next year, computed from the clock, so the card is in date
        // whatever year the test runs.
        card.setCreditCardYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        card.setCreditCardCVV("123");
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingConfirmActivity.class)
                .putExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) item)
                .putExtra(IntentExtraKey.CONTRACT_RESULT.name(), (Parcelable) contract)
                .putExtra(IntentExtraKey.CREDIT_CARD_INFO.name(), card);
        final BookingConfirmActivity activity = launch(BookingConfirmActivity.class, intent);
        // book returns only once the fragment flags that the booking reply arrived, whether the
        // server accepted or refused.
        waitFor(() -> fragment(activity).isBookingRequestReceived);
        waitFor(() -> true);
        return activity;
    }

    static BookingConfirmFragment fragment(BookingConfirmActivity activity) {
        return (BookingConfirmFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BookingConfirmFragment.class.getSimpleName());
    }

    /** The stored booking's id and status, or null when none is stored. */
    static String[] storedBooking() {
        // Reads the app's database directly. moveToLast takes the last row the query returns, and
        // an empty table gives null, which the refusal test asserts.
        try (Cursor c = DatabaseManager.getInstance().getWritableDb()
                .rawQuery("SELECT bookingId, bookingStatus FROM CarBookingTable", null)) {
            return c.moveToLast() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    /** Taps the button of the dialog now showing. */
    static void answer(int button) throws Exception {
        // Waits for a showing dialog, then resets the shadow's record before clicking. The next
        // call therefore waits for a new dialog instead of finding this one again.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void bookingIsPlacedStoredAndShown() throws Exception {
        final BookingConfirmActivity activity = book(null);
        final String[] stored = storedBooking();
        // The app's row and the server's record for the same id both read PENDING, so the two
        // sides agree.
        assertEquals("PENDING", stored[1]);
        assertEquals("PENDING", server.bookingStatus(stored[0]));
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list may still be empty right after the reply, so the test waits for at least one
        // row before checking the title.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(activity.getString(R.string.booking_confirm_action_bar_title),
                activity.getSupportActionBar().getTitle().toString());

        // My reservations: the experience question (not asked again), then the payment prompt (later)
        activity.findViewById(R.id.buttonMyReservations).performClick();
        // The negative button on the experience question is what turns its preference off, as the
        // next line checks.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AppPreferences.getBooleanPref("is_booking_experience_feedback_dialog_enable"));
        activity.findViewById(R.id.buttonMyReservations).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Declining the payment prompt still starts My Reservations, and the intent carries the
        // stored booking id under the screen's own key.
        final Intent next = nextStartedActivity();
        assertEquals(ReservationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stored[0], next.getStringExtra(ReservationsActivity.KEY_CAR_BOOKING_ID));
    }

    @Test
    public void refusedBookingShowsTheServersReason() throws Exception {
        // The bundle is one the server refuses. The asserted text is the server's reason shown in
        // the status message, and no booking row is written.
        final BookingConfirmActivity activity = book("an-offer-that-has-gone");
        assertEquals("This offer is no longer available, please search again",
                ((TextView) activity.findViewById(R.id.textViewStatusMessage)).getText().toString());
        assertEquals(null, storedBooking());
        // the reply has come, so back leaves the screen
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
