/*
 * Shows one dealer car's details for the car id in the intent, through a
 * CompanyCarDetailsFragment. As the DealerCarDetailsProvider, it also holds the loaded
 * DealerCarDetails, so code that has the provider can store and read them through this activity.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CompanyCarDetailsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DealerCarDetailsProvider;

public class DealerCarDetailsActivity extends LogOutActivity implements DealerCarDetailsProvider {

    public static final String carIdKey = DealerCarDetailsActivity.class.getSimpleName() + ".KEY_CAR_ID";

    /**
     * Null until setDealerCarDetails is called; this class does not save it across recreation.
     */
    private DealerCarDetails dealerCarDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewHelper.setLayoutId(R.id.layout_login);

        if (getIntent() != null) {
            // The id is null when the extra is missing, and it is passed on unchanged.
            String carId = getIntent().getStringExtra(carIdKey);
            if (getCurrentFragment() == null) {
                showFragment(CompanyCarDetailsFragment.newInstance(carId), false, false);
            }
        } else {
            // Without an intent there is no car id, so the screen closes.
            finish();
        }
    }

    @Override
    public final DealerCarDetails getDealerCarDetails() {
        return dealerCarDetails;
    }

    @Override
    public final void setDealerCarDetails(DealerCarDetails dealerCarDetails) {
        this.dealerCarDetails = dealerCarDetails;
    }
}
