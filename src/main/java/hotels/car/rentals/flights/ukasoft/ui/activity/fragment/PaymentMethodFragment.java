/*
 * Shows the payment step of a booking: the partner name and the due-now amount with its currency,
 * taken from the price summary passed in. Tapping pay-with-card opens CreditCardFragment with a
 * PrePaymentInfo built from that amount, the currency and the booking id. Both summaries arrive as
 * parcelable arguments and are read in onCreate before the view uses them.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;

public class PaymentMethodFragment extends CarBookingFragment implements View.OnClickListener {
    /**
     * Keys prefixed with the class name so they cannot collide with other entries in the same
     * arguments bundle.
     */
    private static final String contractDetailsKey = PaymentMethodFragment.class.getSimpleName() + ".KEY_CONTRACT_DETAILS";
    private static final String bookingInfoKey = PaymentMethodFragment.class.getSimpleName() + ".KEY_BOOKING_INFO";
    private hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary contractDetails;
    private hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary bookingInfo;
    private TextView descriptionView;
    private TextView countView;

    public static PaymentMethodFragment newInstance(hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary contractDetails, hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary bookingInfo) {
        PaymentMethodFragment fragment = new PaymentMethodFragment();
        Bundle args = new Bundle();
        args.putParcelable(contractDetailsKey, contractDetails);
        args.putParcelable(bookingInfoKey, bookingInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments both summaries stay null; the view then keeps its layout text, and
            // the pay button cannot build a payment.
            contractDetails = (hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary) arguments.getParcelable(contractDetailsKey);
            bookingInfo = arguments.getParcelable(bookingInfoKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_payment_method_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Action bar title in the bold condensed Roboto font loaded from the named file.
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.action_bar_title_payment_services, "Roboto_Bold_Condensed.ttf"));
        view.findViewById(R.id.paperButtonPayWithCard).setOnClickListener(this);
        descriptionView = (TextView) view.findViewById(R.id.textViewPaymentDescription);
        countView = (TextView) view.findViewById(R.id.textViewPaymentCount);
        if (contractDetails != null) {
            descriptionView.setText(contractDetails.getPartnerName());
            // The due-now amount is shown through formatParsedAmount followed by a space and the
            // currency code.
            countView.setText(PriceFormatter.formatParsedAmount(contractDetails.getDueNow()) + " " + contractDetails.getCurrency());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paperButtonPayWithCard:
                // The amount handed to card payment is the due-now amount shown on screen.
                Double amount = Double.valueOf(String.valueOf(contractDetails.getDueNow()));

                // The amount above goes through the due-now value's string form, so that value
                // must print as a decimal number or Double.valueOf throws NumberFormatException.
                // The booking id from bookingInfo goes with the amount and currency into
                // PrePaymentInfo.
                getHostActivity().showFragment(CreditCardFragment.newInstance(new PrePaymentInfo(amount, contractDetails.getCurrency(), bookingInfo.getBookingId())),
                        true, false);
                break;
        }
    }
}
