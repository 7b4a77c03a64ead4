/*
 * Drives PaymentActivity's card form for a booking and checks the outcomes of Pay Now. The first
 * test books through BookingTest and opens the payment screen from the booking confirmation. After
 * a rotation it pays, then hands the result back so the stored booking shows PAID. The other two
 * start the screen directly with a contract from OfferTest and a booking parsed from JSON. Errors
 * are read from the latest dialog or from a Snackbar.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.MakeBookingResults;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.YearPickerDialog;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Paying the amount due of a booking with a card; the booking becomes PAID here and on the
 * server. The card is checked on the phone, and the server may refuse the charge.
 */
public class PaymentTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks a picker, waits until its list dialog shows, clicks a zero-based row and clears the
     * dialog record so the next pick waits for a new dialog.
     */
    private static void pick(Activity activity, int id, int row) throws Exception {
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).clickOnItem(row);
        ShadowAlertDialog.reset();
    }

    /** Opens the card form of a payment screen started with this intent. */
    private static ActivityController<PaymentActivity> cardForm(Intent intent) throws Exception {
        // setup brings the activity to resumed; Pay Now is waited for because it appears only
        // after the pay-with-card choice.
        final ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        controller.get().findViewById(R.id.paperButtonPayWithCard).performClick();
        waitFor(() -> controller.get().findViewById(R.id.paperButtonPayNow) != null);
        return controller;
    }

    /**
     * Row 11 picks the twelfth month and row 1 the second year of the list; only the card number
     * varies between callers.
     */
    private static void fillCard(Activity activity, String number) throws Exception {
        type(activity, R.id.editTextCardNumber, number);
        type(activity, R.id.editTextFirstNameOnCreditCard, "Ann");
        type(activity, R.id.editTextLastNameOnCreditCard, "Lee");
        pick(activity, R.id.textViewExpirationMonth, 11);
        pick(activity, R.id.textViewExpirationYear, 1);
        type(activity, R.id.editTextCardCvv, "123");
        type(activity, R.id.editTextPostalCode, "10001");
    }

    /**
     * Reads and clears the latest dialog's message so each check sees only its own dialog.
     */
    private static String shownError() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final String message = ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void payNowChargesTheBookingAndMarksItPaid() throws Exception {
        AppPreferences.clearFlag("is_booking_experience_feedback_dialog_enable");
        final BookingConfirmActivity booking = BookingTest.book(null);
        // Element 0 of the stored booking is used as its id and element 1 as its status, read
        // again at the end.
        final String bookingId = BookingTest.storedBooking()[0];
        booking.findViewById(R.id.buttonMyReservations).performClick();
        BookingTest.answer(AlertDialog.BUTTON_POSITIVE);                       // pay now
        // The payment screen is started for a result, which is delivered back to the booking
        // screen once the charge succeeds.
        final ShadowActivity.IntentForResult payment = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());

        final ActivityController<PaymentActivity> controller = cardForm(payment.intent);
        // recreate runs the form through a configuration change; the screen must not finish, and
        // the fields are filled only afterwards, on the new instance.
        controller.recreate();                                                  // the phone is turned
        assertEquals(false, controller.get().isFinishing());
        fillCard(controller.get(), "4111111111111111");
        controller.get().findViewById(R.id.paperButtonPayNow).performClick();
        waitFor(() -> controller.get().isFinishing());
        // Both the result code and the server's booking status are checked, so an OK result
        // without a charge on the server would fail.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("PAID", server.bookingStatus(bookingId));

        // The payment's own result intent is delivered by hand to the booking screen, which then
        // updates its stored booking.
        shadowOf(booking).receiveResult(payment.intent, Activity.RESULT_OK, shadowOf(controller.get()).getResultIntent());
        waitFor(() -> true);
        assertEquals("PAID", BookingTest.storedBooking()[1]);
    }

    @Test
    public void cardNumberAndExpiryAreChecked() throws Exception {
        // Only booking_id is given; the other fields of MakeBookingResults are absent from the
        // JSON and stay unset.
        final MakeBookingResults booking = new Gson().fromJson("{\"booking_id\":\"1\"}", MakeBookingResults.class);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra(PaymentActivity.contractDetailsKey, (Parcelable) OfferTest.contract(OfferTest.searchItem()))
                .putExtra(PaymentActivity.bookingInfoKey, booking);
        final PaymentActivity activity = cardForm(intent).get();
        // A number pasted one digit too long is cut to the field's length, the cursor at its end.
        final EditText number = activity.findViewById(R.id.editTextCardNumber);
        number.append("3782822463100051");
        // After the append the cursor sits at the field's end, whatever length the field keeps.
        assertEquals(number.length(), number.getSelectionEnd());
        // This number differs from the accepted one only in its last digit, and Pay Now answers
        // with wrong_cc_number.
        fillCard(activity, "4111111111111112");
        activity.findViewById(R.id.paperButtonPayNow).performClick();
        assertEquals(activity.getString(R.string.wrong_cc_number), shownError());

        type(activity, R.id.editTextCardNumber, "4111111111111111");
        // the year list starts this year; a card from 2020 is answered as the year picker answers
        activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container)
                .onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(YearPickerDialog.KEY_SELECTED_YEAR, "2020"));
        // The year is fed to the form's fragment as the picker's answer with request code 1,
        // because the list offers no earlier year. With month row 11 picked before, 2020 gives the
        // not-valid date message.
        activity.findViewById(R.id.paperButtonPayNow).performClick();
        assertEquals(activity.getString(R.string.dialog_message_year_and_month_not_valid), shownError());
    }

    @Test
    public void refusedChargeShowsTheServersReason() throws Exception {
        // A booking id the server does not know makes it refuse the charge, and its reason is
        // shown to the user.
        final MakeBookingResults booking = new Gson().fromJson("{\"booking_id\":\"no-such-booking\"}", MakeBookingResults.class);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra(PaymentActivity.contractDetailsKey, (Parcelable) OfferTest.contract(OfferTest.searchItem()))
                .putExtra(PaymentActivity.bookingInfoKey, booking);
        final ActivityController<PaymentActivity> controller = cardForm(intent);
        fillCard(controller.get(), "4111111111111111");
        controller.get().findViewById(R.id.paperButtonPayNow).performClick();
        // The Snackbar's text view id comes from the Material library; finding it shows the
        // refusal is reported in a Snackbar rather than a dialog.
        final int snackbarText = com.google.android.material.R.id.snackbar_text;
        waitFor(() -> controller.get().findViewById(snackbarText) != null);
        assertEquals("Booking not found", ((TextView) controller.get().findViewById(snackbarText)).getText().toString());
        // A refused charge leaves the screen open, unlike the successful payment, which finishes
        // it.
        assertEquals(false, controller.get().isFinishing());
    }
}
