package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;

/**
 * A tap on the state text opens the state spinner; from then on the saved state is no longer
 * reselected.
 */
class CountryStateClickListener implements View.OnClickListener {
    private final CarsCreditCardFragment fragment;

    CountryStateClickListener(CarsCreditCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.firstLoad = false;
        fragment.countryStateSpinner.performClick();
    }
}
