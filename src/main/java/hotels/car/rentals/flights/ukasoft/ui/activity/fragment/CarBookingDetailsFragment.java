/*
 * Shows the pick-up/drop-off and business-hours sections for one rental contract, which is handed
 * in through the fragment arguments. initCarBookingDetailsFragment builds the fragment with
 * newInstance and swaps it into a container, and onCreate reads the contract back out of the
 * arguments. onViewCreated hands that contract to two view holders. The pick-up view holder also
 * gets this fragment as its click listener, so a tap on its map image comes back to onClick.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BusinessHoursViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarPickUpDropOffViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

public class CarBookingDetailsFragment extends CarBaseFragment implements View.OnClickListener {

    /**
     * Set only in onCreate from the arguments and only read afterwards; it stays null when the
     * fragment has no arguments.
     */
    private ContractResult contractResult;

    /**
     * commit() only schedules the replace, so the returned fragment is not yet attached when this
     * method returns. The class simple name is used as the tag, so a later lookup by that tag
     * finds this fragment.
     */
    public static CarBookingDetailsFragment initCarBookingDetailsFragment(int containerResId, FragmentManager fragmentManager, ContractResult contractResult) {
        CarBookingDetailsFragment carBookingDetailsFragment = CarBookingDetailsFragment.newInstance(contractResult);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerResId, carBookingDetailsFragment, CarBookingDetailsFragment.class.getSimpleName());
        fragmentTransaction.commit();

        return carBookingDetailsFragment;
    }

    public static CarBookingDetailsFragment newInstance(ContractResult contractResult) {
        CarBookingDetailsFragment fragment = new CarBookingDetailsFragment();
        Bundle args = new Bundle();
        // The contract travels as a Parcelable argument rather than a constructor value, so the
        // framework can hand it back when it re-creates the fragment.
        args.putParcelable(BundleKeys.CONTRACT_RESULT.name(), contractResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            contractResult = args.getParcelable(BundleKeys.CONTRACT_RESULT.name());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_booking_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing this as the listener is what routes the map image tap to onClick below.
        new CarPickUpDropOffViewHolder(view.findViewById(R.id.car_layout_pick_up_drop_off)).updateViews(getContext(), contractResult, this);
        new BusinessHoursViewHolder(view.findViewById(R.id.layout_business_hours)).updateViews(getContext(), contractResult);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the pick-up map image is handled; it opens a map at the contract's pick-up
            // coordinates, labelled with the pick-up address.
            case R.id.image_view_car_pick_up_drop_off_location_map:
                RentalAppUtils.showMap(getContext(), contractResult.getPickupLatitude(), contractResult.getPickupLongitude(), contractResult.getPickupAddress());
                break;
        }
    }
}
