/*
 * Getter and setter pair through which callers read and replace a DealerCarDetails value.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;

public interface DealerCarDetailsProvider {
    DealerCarDetails getDealerCarDetails();

    void setDealerCarDetails(DealerCarDetails dealerCarDetails);
}
