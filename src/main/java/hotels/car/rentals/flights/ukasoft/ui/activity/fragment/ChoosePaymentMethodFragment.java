/*
 * A screen in the booking flow that shows the partner name and the amount due now, with a button
 * to pay by credit card. newInstance stores a PriceSummary and a BookingSummary in the fragment
 * arguments, onCreate reads them back, and onViewCreated binds the views and fills them. A click
 * on the credit-card button builds a PrePaymentInfo from both objects and asks the host activity
 * to open the card-payment fragment.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;

public class ChoosePaymentMethodFragment extends BasePaymentFragment implements View.OnClickListener {
    /**
     * Keys are prefixed with the class name so they do not clash with other argument keys on the
     * same bundle.
     */
    private static final String KEY_CONTRACT_DETAILS =
            ChoosePaymentMethodFragment.class.getSimpleName() + ".KEY_CONTRACT_DETAILS";
    private static final String KEY_BOOKING_INFO =
            ChoosePaymentMethodFragment.class.getSimpleName() + ".KEY_BOOKING_INFO";

    private PriceSummary contractDetails;
    private BookingSummary bookingInfo;

    private TextView textViewPaymentDescription, textViewPaymentCount;

    /**
     * Both summaries go into the arguments bundle as Parcelables, which the framework keeps when
     * it recreates the fragment.
     */
    public static ChoosePaymentMethodFragment newInstance(PriceSummary contractDetails, BookingSummary bookingInfoa) {
        final ChoosePaymentMethodFragment fragment = new ChoosePaymentMethodFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_CONTRACT_DETAILS, contractDetails);
        args.putParcelable(KEY_BOOKING_INFO, bookingInfoa);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments both fields stay null, and updateViews then leaves the layout's own
        // texts in place.
        if (args != null) {
            contractDetails = args.getParcelable(KEY_CONTRACT_DETAILS);
            bookingInfo = args.getParcelable(KEY_BOOKING_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_choose_payment_method, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActionBar().setTitle(FontUtils.createFontSpannable(
                getContext().getApplicationContext(),
                R.string.title_flight_book_info,
                "Roboto_Bold_Condensed.ttf"));
        // initViews must run first, since updateViews writes to the TextView fields it assigns.
        initViews(view);
        updateViews();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the credit-card button are ignored.
        switch (view.getId()) {
            case R.id.buttonPayWithCreditCard:
                // The credit-card step gets the due-now amount shown on this screen.
                getHostActivity().navigateTo(
                        PayWithCreditCardPaymentFragment.newInstance(
                                new PrePaymentInfo(
                                        Double.valueOf(contractDetails.getDueNow()),
                                        contractDetails.getCurrency(),
                                        bookingInfo.getBookingId())),
                        true);
                break;
        }
    }

    public void initViews(View view) {
        // The fragment itself is the click listener, so onClick tells buttons apart by view id.
        view.findViewById(R.id.buttonPayWithCreditCard).setOnClickListener(this);

        textViewPaymentDescription = (TextView) view.findViewById(R.id.textViewPaymentDescription);
        textViewPaymentCount = (TextView) view.findViewById(R.id.textViewPaymentCount);
    }

    private void updateViews() {
        if (contractDetails != null) {
            textViewPaymentDescription.setText(contractDetails.getPartnerName());
            // The text is the formatted due-now amount, then a space, then the currency.
            textViewPaymentCount.setText(PriceUtil.formatPrice(contractDetails.getDueNow()) + " " + contractDetails.getCurrency());
        }
    }
}
