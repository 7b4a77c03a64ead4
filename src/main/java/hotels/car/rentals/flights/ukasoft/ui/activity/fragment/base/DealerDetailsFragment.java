package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;

public abstract class DealerDetailsFragment extends CoreFragment {

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so getDealerDetails must reflect the current input by then.
        saveDealerDetails(getDealerDetails());
    }

    /**
     * Saves the provided dealer details
     * @param details to save
     */
    public abstract void saveDealerDetails(final DealerDetails details);

    /**
     * Gets the dealer details
     * @return dealer details
     */
    public abstract DealerDetails getDealerDetails();

}
