/*
 * Shows one car offer as a card: picture, company logo, a model line, transmission, base price and
 * rate, taxes, currency and mileage. addTo creates the fragment, stores the CarDetails as a
 * serializable argument and adds it to the R.id.layoutCarDetails container. onCreate reads the
 * argument back, and onViewCreated looks up each view and then fills it from that object. If the
 * argument is missing, every view keeps what the car_item layout gives it.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.image.ImageLoader;

public class CarDetailsFragment extends SimpleFragment {

    /**
     * Argument key, built from the class's simple name; it is shared by addTo and onCreate.
     */
    public static final String CAR_DETAILS_KEY = CarDetailsFragment.class.getSimpleName() + ".KEY_CAR_DETAILS";


    private CarDetails carDetails;

    private ImageView pictureView;
    private ImageView companyLogoView;
    private TextView modelView;
    private TextView transmissionView;

    private TextView rateView;
    private TextView basePriceView;

    private TextView totalPriceCaptionView;
    private TextView totalPriceView;

    private TextView dueNowView;
    private TextView dueNowPriceView;

    private TextView mileageView;

    /**
     * commit() is asynchronous, so the returned fragment has no views yet. The container id must
     * exist in the layout that fragmentManager manages.
     */
    public static CarDetailsFragment addTo(FragmentManager fragmentManager, CarDetails carDetails) {
        CarDetailsFragment fragment = new CarDetailsFragment();


        Bundle args = new Bundle();
        args.putSerializable(CAR_DETAILS_KEY, carDetails);

        fragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.layoutCarDetails, fragment, CarDetailsFragment.class.getSimpleName());
        transaction.commit();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The stored value is cast back to the type addTo put in. The field stays null when
            // the arguments carry no such key.
            carDetails = (CarDetails) args.getSerializable(CAR_DETAILS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pictureView = (ImageView) view.findViewById(R.id.imageViewPicture);
        companyLogoView = (ImageView) view.findViewById(R.id.imageViewImageCompany);
        modelView = (TextView) view.findViewById(R.id.textViewCarModel);
        transmissionView = (TextView) view.findViewById(R.id.textViewTransmissionDetails);

        rateView = (TextView) view.findViewById(R.id.textViewCarBasePriceCaptionRate);
        basePriceView = (TextView) view.findViewById(R.id.textViewCarBasePrice);

        totalPriceCaptionView = (TextView) view.findViewById(R.id.textViewCarTotalPriceCaption);
        totalPriceView = (TextView) view.findViewById(R.id.textViewCarTotalPrice);


        dueNowView = (TextView) view.findViewById(R.id.textViewCarDueNow);
        dueNowPriceView = (TextView) view.findViewById(R.id.textViewCarDueNowPrice);


        mileageView = (TextView) view.findViewById(R.id.textViewMileageDetails);

        // All filling is skipped when no details arrived, leaving the layout defaults in place.
        if (carDetails != null) {
            // Without an image URI the picture view is left untouched. Otherwise Glide first shows
            // a thumbnail at 10% size and falls back to ic_image_not_found if loading fails.
            if (carDetails.getCarImageUri() != null) {
                Glide.with(getContext())
                        .load(carDetails.getCarImageUri())
                        .centerCrop()
                        .error(R.drawable.ic_image_not_found)
                        .thumbnail(0.1f)
                        .into(pictureView);
            }

            // The logo is passed as a string. With no logo URL the view is set to GONE so it takes
            // no space in the card.
            if (carDetails.getCarLogoUrl() != null) {
                ImageLoader.loadImage(getContext(), carDetails.getCarLogoUrl().toString(), companyLogoView);
            } else {
                companyLogoView.setVisibility(View.GONE);
            }

            modelView.setVisibility(View.VISIBLE);
            // The year, make, example and description are joined with a single space into one
            // line. The make, example and description are resolved against the application
            // context.
            modelView.setText(RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                    carDetails.getYear(),
                    carDetails.getMake(getContext().getApplicationContext()),
                    carDetails.getCarExample(getContext().getApplicationContext()),
                    carDetails.getCarDescription(getContext().getApplicationContext())}));

            transmissionView.setText(carDetails.isAutomaticTransmission() ?
                    R.string.text_view_title_transmission_type_auto
                    : R.string.text_view_title_transmission_type_manual);


            // The rate text gets a leading slash, so a rate text R is shown as "/R" after the base
            // price.
            rateView.setText("/" + carDetails.getRate(getContext().getApplicationContext()));

            basePriceView.setText(PriceFormatter.formatPriceStringWithSymbol(carDetails.getPrice(), carDetails.getCurrency(getContext()), null));

            totalPriceCaptionView.setText(getString(R.string.tax_units));

            // Amounts of 100 or more are shown without decimals
            Double taxes = carDetails.getTaxes();
            // A null tax value gives empty text. Exactly 100.0 falls in the zero-digit branch. The
            // value is formatted as a bare number with no currency symbol, unlike the base price
            // above.
            totalPriceView.setText(taxes != null
                    ? taxes.doubleValue() >= 100.0
                    ? PriceFormatter.createNumberFormat(0, false, null).format(taxes)
                    : PriceFormatter.createNumberFormat(2, false, null).format(taxes) : "");


            // The price slot of the due-now row shows the currency string, and the caption shows
            // "/" plus the title_currency text.
            dueNowPriceView.setText(carDetails.getCurrency(getContext()));
            dueNowView.setText("/" + getString(R.string.title_currency));


            mileageView.setText(carDetails.getMileage());


        }
    }
}
