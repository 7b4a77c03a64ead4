package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.app.Activity;
import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DealerCarDetailsProvider;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public abstract class CarDetailsFragment extends CoreFragment {

    protected DealerCarDetailsProvider detailsHost;
    protected DealerCarDetails carDetails;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // detailsHost stays null when the activity does not implement DealerCarDetailsProvider.
        if (activity instanceof DealerCarDetailsProvider) {
            detailsHost = (DealerCarDetailsProvider) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the cached details, or an empty object when nothing is cached, so carDetails
        // is non-null after onCreate.
        carDetails = AppPreferences.getDealerCarDetails();
        if (carDetails == null) {
            carDetails = new DealerCarDetails();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        DealerCarDetails cachedCarDetails = AppPreferences.getDealerCarDetails();
        // While editing, the in-memory details are kept rather than replaced by the cache.
        if (!isEditing() && cachedCarDetails != null) {
            carDetails = cachedCarDetails;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The editing path saves the host's details and returns before caching. It needs a
        // DealerCarDetailsProvider host, or detailsHost is null here.
        if (isEditing()) {
            saveCarDetails(detailsHost.getDealerCarDetails());
            return;
        } else if (carDetails != null){
            saveCarDetails(carDetails);
        }
        // Reached only when not editing; this caches carDetails for the next onCreate or onResume.
        AppPreferences.saveDealerCarDetails(carDetails);
    }

    /**
     * Gets the car details from the host, or an empty car if there is no host.
     *
     * @return the current host {@link DealerCarDetails} car, or an empty {@link DealerCarDetails} car.
     */
    public final DealerCarDetails getHostCarDetails() {
        // Without a host, each call returns a new empty object, so changes made to it are not
        // kept.
        if (detailsHost != null) {
            return detailsHost.getDealerCarDetails();
        }
        return new DealerCarDetails();
    }

    /**
     * Checks if the fragment is editing its car details. If <b>true</b>, {@link #onPause()} saves the details of
     * {@link #detailsHost}; if <b>false</b>, it saves {@link #carDetails} and caches them in the preferences.
     *
     * @return {@code true} if it is editing else {@code false}
     */
    public abstract boolean isEditing();

    /**
     * Saves the given car details.
     *
     * @param carDetails - the data to save
     */
    public abstract void saveCarDetails(DealerCarDetails carDetails);

}
