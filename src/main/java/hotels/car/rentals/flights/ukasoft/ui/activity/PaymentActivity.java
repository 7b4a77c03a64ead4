/*
 * Shows the payment method step for the price summary and booking summary passed in the intent,
 * through a PaymentMethodFragment. It keeps the due-now amount from the price summary. When
 * onDismiss is called, it returns that amount to the caller with RESULT_OK under paymentAmountKey
 * and closes.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.PaymentMethodFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DismissListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;

public class PaymentActivity extends NavDrawerActivity implements DismissListener {

    public static final String contractDetailsKey = PaymentActivity.class.getSimpleName() + ".KEY_CONTRACT_DETAILS";
    public static final String bookingInfoKey = PaymentActivity.class.getSimpleName() + ".KEY_BOOKING_INFO";
    public static final String paymentAmountKey = PaymentActivity.class.getSimpleName() + ".KEY_PAYMENT_AMOUNT";

    private String dueNowAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            PriceSummary priceSummary = null;
            BookingSummary bookingSummary = null;

            // An intent with any action is not used: the result becomes cancelled and the
            // summaries stay null, so the branch below also reaches finish.
            if (getIntent().getAction() != null) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                priceSummary = getIntent().getParcelableExtra(contractDetailsKey);
                bookingSummary = getIntent().getParcelableExtra(bookingInfoKey);
            }

            // Without a price summary there is nothing to pay, so the screen closes without
            // setting a result here.
            if (priceSummary != null) {
                // The amount is stored even when a fragment already exists, so onDismiss can
                // return it after recreation.
                dueNowAmount = priceSummary.getDueNow();
                if (getCurrentFragment() == null) {
                    showFragment(PaymentMethodFragment.newInstance(priceSummary, bookingSummary), false, false);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Hides the share item when the base menu contains one.
        if (menu != null && menu.findItem(R.id.menuShare) != null) {
            menu.findItem(R.id.menuShare).setVisible(false);
        }

        return result;
    }

    @Override
    public final void onDismiss() {
        Intent intent = new Intent();
        // The amount is the due-now text taken from the price summary in onCreate.
        intent.putExtra(paymentAmountKey, dueNowAmount);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
