/*
 * Each onPause passes the subclass's getDealerDetails result to its saveCompanyInformation, so a
 * subclass only supplies these two methods.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;

public abstract class DealerBaseCompanyFragment extends DealerBaseFragment {

    @Override
    public void onPause() {
        super.onPause();
        saveCompanyInformation(getDealerDetails());
    }

    public abstract void saveCompanyInformation(DealerDetails dealerDetails);

    public abstract DealerDetails getDealerDetails();

}
