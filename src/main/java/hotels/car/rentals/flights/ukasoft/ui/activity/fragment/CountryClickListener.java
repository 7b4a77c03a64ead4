package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;

/**
 * A tap on the country text opens the country spinner; from then on the saved country and state
 * are no longer reselected.
 */
class CountryClickListener implements View.OnClickListener {
    private final CarsCreditCardFragment fragment;

    CountryClickListener(CarsCreditCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.firstLoad = false;
        fragment.countrySpinner.performClick();
    }
}
