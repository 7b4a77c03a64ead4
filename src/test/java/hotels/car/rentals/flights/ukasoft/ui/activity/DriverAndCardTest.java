/*
 * Fills UserInfoActivity's form as a user does and checks how Confirm Booking answers. The
 * activity starts with an offer and contract fetched by OfferTest's helpers. Pickers are answered
 * through Robolectric's alert-dialog shadow, and each refusal is read from the latest dialog's
 * message. An accepted form starts BookingConfirmActivity with the card in its intent, and pausing
 * the activity stores the customer details under car_customer_info.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.Spinner;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Driver, contact and card details, checked as the form checks them, kept for the next visit
 * and handed to the booking screen.
 */
public class DriverAndCardTest extends AppTest {

    /**
     * Kept so the success test can pause the same activity; each call to open replaces it.
     */
    private ActivityController<UserInfoActivity> controller;

    /**
     * The item and contract are cast to Parcelable so the Parcelable putExtra overload is chosen;
     * setup then runs the activity through create, start and resume.
     */
    private UserInfoActivity open() throws Exception {
        final CarSearchResultItem item = OfferTest.searchItem();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) item)
                .putExtra(IntentExtraKey.CONTRACT_RESULT.name(), (Parcelable) OfferTest.contract(item))
                .putExtra(IntentExtraKey.BEGIN_SESSION_IN_MILLISECOND.name(), System.currentTimeMillis());
        controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        return controller.get();
    }

    private static void type(UserInfoActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a picker field and the given row of the list dialog it opens. */
    private static void pick(UserInfoActivity activity, int id, int row) throws Exception {
        // The row index counts from zero, and the wait ensures the list dialog is shown before its
        // item is clicked.
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ShadowAlertDialog) Shadow.extract(dialog)).clickOnItem(row);
        // Clearing the latest-dialog record makes the next pick or error wait for a dialog shown
        // after this one instead of seeing this one again.
        ShadowAlertDialog.reset();
    }

    /**
     * Reads the latest dialog's message and clears the record, so each check sees only the dialog
     * its own click raised.
     */
    private static String shownError() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final String message = ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    private void fillDriver(UserInfoActivity activity) {
        type(activity, R.id.editTextDriverFirstName, "Ann");
        type(activity, R.id.editTextDriverLastName, "Lee");
        type(activity, R.id.editTextPhoneNumber, "+1 212 555 0101");
        type(activity, R.id.editTextEmail, "ann@example.com");
    }

    @Test
    public void detailsGoToBookingAndAreKept() throws Exception {
        final UserInfoActivity activity = open();
        fillDriver(activity);
        activity.findViewById(R.id.radioButtonNo).performClick();
        pick(activity, R.id.textViewPaymentSystem, 0);                    // VISA
        type(activity, R.id.editTextCardNumber, "4111111111111111");
        // Rows count from zero, so row 11 is the twelfth month and the booking screen's card
        // carries "12".
        pick(activity, R.id.textViewExpirationMonth, 11);                  // December
        pick(activity, R.id.textViewExpirationYear, 2);
        type(activity, R.id.editTextCardCvv, "123");
        type(activity, R.id.editTextInitials, "AL");
        type(activity, R.id.editTextBillingAddress, "1 Main St");
        ((Spinner) activity.findViewById(R.id.spinnerCountryState)).setSelection(4);   // New York
        type(activity, R.id.editTextCity, "New York");
        type(activity, R.id.editTextPostalCode, "10001");
        // The always-true condition is used for the wait itself, letting pending work settle
        // before Confirm is tapped.
        waitFor(() -> true);

        activity.findViewById(R.id.buttonActionButtonConfirmBooking).performClick();
        final Intent next = nextStartedActivity();
        assertEquals(BookingConfirmActivity.class.getName(), next.getComponent().getClassName());
        final CreditCardInfo card = next.getParcelableExtra(IntentExtraKey.CREDIT_CARD_INFO.name());
        assertEquals("4111111111111111", card.getCreditCardNumber());
        assertEquals("VISA", card.getCreditCardType());
        assertEquals("12", card.getCreditCardMonth());

        // The details are checked only after pause, when they are saved; the card holder's first
        // name comes out as the driver's "Ann", although only initials were typed for the card.
        controller.pause();
        final CustomerInfo saved = AppPreferences.loadCustomerInfo("car_customer_info");
        assertEquals("Ann", saved.getDriverFirstName());
        assertEquals("NY", saved.getCustomerCountryStateCode());
        assertEquals("Ann", saved.getCreditCardFirstName());
    }

    @Test
    public void invalidFieldsAreRefused() throws Exception {
        final UserInfoActivity activity = open();
        final android.view.View confirm = activity.findViewById(R.id.buttonActionButtonConfirmBooking);

        // With every field empty the first refusal names the driver's first name, so that field is
        // checked before the others.
        confirm.performClick();
        assertEquals(activity.getString(R.string.toast_message_field_should_not_be_empty,
                activity.getString(R.string.hint_driver_first_name)), shownError());

        fillDriver(activity);
        // Each step corrects the previous fault and adds one new one, so the dialogs follow the
        // form's order of checks: phone, then e-mail, then card number.
        type(activity, R.id.editTextPhoneNumber, "555 01");
        confirm.performClick();
        assertEquals(activity.getString(R.string.wrorg_phone_number), shownError());

        type(activity, R.id.editTextPhoneNumber, "+1 212 555 0101");
        type(activity, R.id.editTextEmail, "ann.example.com");
        confirm.performClick();
        assertEquals(activity.getString(R.string.wrorg_email), shownError());

        // the card is needed (the car asks for a guarantee): a card number the form refuses
        type(activity, R.id.editTextEmail, "ann@example.com");
        // The payment system, billing address and place are filled so that the card number is the
        // field refused.
        activity.findViewById(R.id.radioButtonNo).performClick();
        pick(activity, R.id.textViewPaymentSystem, 0);
        type(activity, R.id.editTextInitials, "AL");
        type(activity, R.id.editTextBillingAddress, "1 Main St");
        ((Spinner) activity.findViewById(R.id.spinnerCountryState)).setSelection(4);
        type(activity, R.id.editTextCity, "New York");
        type(activity, R.id.editTextPostalCode, "10001");
        type(activity, R.id.editTextCardNumber, "4242424242424242");
        waitFor(() -> true);
        confirm.performClick();
        assertEquals(activity.getString(R.string.wrong_cc_number), shownError());
        // None of the refused clicks started another screen.
        assertNull(nextStartedActivity());
    }
}
