package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;

/**
 * This interface defines callback for edited dealer car details
 *
 */

public interface OnEditDealerCarDetailsListener {
    /**
     * Setter and getter pair for the dealer car details being edited.
     */
    void setEditedDealerCarDetails(DealerCarDetails dealerCarDetails);

    DealerCarDetails getEditedDealerCarDetails();
}
