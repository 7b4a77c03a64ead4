/*
 * A base for dealer car-entry steps that keeps a working DealerCarDetails between screens.
 * onCreate loads it through SharedPreferencesHelper, or starts an empty one. Outside edit mode,
 * onResume reloads the stored copy, and onPause passes it to saveDealerCarDetails and writes it
 * back through the helper. In edit mode, the host activity holds the car through
 * DealerCarDetailsProvider, and onPause saves the host's copy instead.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.app.Activity;
import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DealerCarDetailsProvider;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

public abstract class DealerAddCarBaseFragment extends DealerBaseFragment {

    private DealerCarDetails dealerCarDetails;
    private DealerCarDetailsProvider onEditDealerCarDetailsListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Register listener: the host that keeps the car being edited (DealerCarDetailsActivity)
        if (activity instanceof DealerCarDetailsProvider) {
            // Set only when the host implements the provider; edit mode needs it, because onPause
            // uses it without a null check.
            onEditDealerCarDetailsListener = (DealerCarDetailsProvider) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init details
        dealerCarDetails = SharedPreferencesHelper.getDealerCarDetails();
        if (dealerCarDetails == null) {
            dealerCarDetails = new DealerCarDetails();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored copy on every resume; the working copy is replaced only outside edit
        // mode and only when a copy exists.
        DealerCarDetails d = SharedPreferencesHelper.getDealerCarDetails();
        // Sync details
        if (!isEditMode()) {
            if (d != null) {
                dealerCarDetails = d;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isEditMode()) {
            saveDealerCarDetails(onEditDealerCarDetailsListener.getDealerCarDetails());
        } else {
            // In edit mode the working copy is neither saved nor written back; only the host's
            // details are saved.
            if (getDealerCarDetails() != null) {
                saveDealerCarDetails(getDealerCarDetails());
            }
            // Save temporal car details
            SharedPreferencesHelper.saveDealerCarDetails(getDealerCarDetails());
        }
    }

    public DealerCarDetails getEditDealerCarDetails() {
        // Returns a new empty DealerCarDetails when no provider host is attached.
        return onEditDealerCarDetailsListener != null ? onEditDealerCarDetailsListener.getDealerCarDetails() : new DealerCarDetails();
    }

    public void setEditDealerCarDetails(DealerCarDetails dealerCarDetails) {
        // Outside edit mode, the new details are ignored.
        if (isEditMode()) {
            onEditDealerCarDetailsListener.setDealerCarDetails(dealerCarDetails);
        }
    }

    public DealerCarDetails getDealerCarDetails() {
        return dealerCarDetails;
    }

    public abstract void saveDealerCarDetails(DealerCarDetails dealerCarDetails);

    public abstract boolean isEditMode();

}
