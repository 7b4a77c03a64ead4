/*
 * Edits the dealer's street address, city, state, postal code, country and location notes, and
 * shows a map image for coordinates geocoded from them. show() passes DealerDetails through the
 * arguments, onCreate reads them, and onViewCreated fills the fields and draws the map. When no
 * coordinates are saved, onActivityCreated geocodes the dealer's city, state and country. Edits to
 * the address, country, state, city or postal fields pass through a two-second debounce in
 * afterTextChanged before restarting the address loader, and any non-null loader result updates
 * latLng and redraws the map. A map pick returned under request code 0 fills the fields and
 * coordinates, and saveDealerDetails copies them out.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerDetailsFragment;
import hotels.car.rentals.flights.ukasoft.ui.loaders.GeocodeLoader;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

/**
 * Watches its own text fields and receives GeocodeLoader results through the loader callbacks.
 */
public class DealerCompanyLocationFragment extends DealerDetailsFragment implements TextWatcher, LoaderManager.LoaderCallbacks {

    private static final String DEALER_DETAILS_KEY = DealerCompanyLocationFragment.class.getSimpleName() + ".KEY_DEALER_DETAILS";

    private EditText addressField, detailsField;
    private EditText stateField, countryField, cityField, postalField;
    private ImageView mapView;

    /**
     * latLng holds the coordinates on the map; defaultLatLng holds the coordinates saved in the
     * details.
     */
    private LatLng latLng, defaultLatLng;
    private Address geocodedAddress;

    private DealerDetails dealerDetails;
    /**
     * Time of the latest edit in milliseconds. It is zero before the first edit, so the first edit
     * that completes the fields geocodes at once.
     */
    private long lastEditTime;
    /**
     * Posted on mapView for the delayed geocode. restartLoader replaces any load already running
     * under the same id.
     */
    private final Runnable geocodeAddress = () -> getLoaderManager().restartLoader(R.id.loader_id_get_lat_lng_from_address, null, this);

    /**
     * Creates an instance of this fragment with passed in dealer details parcelable . It should be used for launching of this fragment. This fragment will be added through the passed in fragment manager.
     *
     * @param fragmentManager target fragment manager.
     * @param dealerDetails   dealer details.
     * @return fragment instance.
     */
    public static DealerCompanyLocationFragment show(FragmentManager fragmentManager, DealerDetails dealerDetails) {
        DealerCompanyLocationFragment fragment = new DealerCompanyLocationFragment();
        Bundle args = new Bundle();
        args.putParcelable(DEALER_DETAILS_KEY, dealerDetails);
        fragment.setArguments(args);

        // Replaces the one of an earlier view of the host.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layoutDealerCompanyLocation, fragment, DealerCompanyLocationFragment.class.getSimpleName());
        transaction.commit();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // This is null when the arguments lack the key, and every later use checks for that.
            dealerDetails = args.getParcelable(DEALER_DETAILS_KEY);
        } else {
            dealerDetails = new DealerDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addressField = (FloatingEditText) view.findViewById(R.id.editTextAddress);
        countryField = (FloatingEditText) view.findViewById(R.id.editTextCompanyCountry);
        stateField = (FloatingEditText) view.findViewById(R.id.editTextCompanyStates);
        cityField = (FloatingEditText) view.findViewById(R.id.editTextCompanyCity);
        postalField = (FloatingEditText) view.findViewById(R.id.editTextCompanyPostalCode);
        detailsField = (FloatingEditText) view.findViewById(R.id.editTextCompanyLocationDetails);

        // Watchers are added before the fields are filled, so each setText below also runs
        // afterTextChanged and updates lastEditTime.
        addressField.addTextChangedListener(this);
        countryField.addTextChangedListener(this);
        stateField.addTextChangedListener(this);
        cityField.addTextChangedListener(this);
        postalField.addTextChangedListener(this);
        mapView = (ImageView) view.findViewById(R.id.imageViewMap);

        if (dealerDetails != null) {
            addressField.setText(dealerDetails.getAddress());
            countryField.setText(dealerDetails.getCountry());
            stateField.setText(dealerDetails.getState());
            cityField.setText(dealerDetails.getCity());
            postalField.setText(dealerDetails.getPostalCode());
            detailsField.setText(dealerDetails.getLocationDetails());

            // Coordinates are taken only when both are present.
            if (dealerDetails.getLatitude() != null && dealerDetails.getLongitude() != null) {
                defaultLatLng = new LatLng(dealerDetails.getLatitude(), dealerDetails.getLongitude());
                latLng = defaultLatLng;
            }
        }

        if (latLng == null && defaultLatLng != null) {
            latLng = defaultLatLng;
        }

        showMap(latLng);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved coordinates are kept; only without them is the dealer's city placed on the map.
        if (latLng == null) {
            getLoaderManager().restartLoader(R.id.loader_id_get_lat_lng_from_dealer_details, null, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending delayed geocode so it does not run after the view is gone.
        mapView.removeCallbacks(geocodeAddress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                geocodedAddress = data.getParcelableExtra(CompanyLocationMapFragment.selectedAddressExtra);
                latLng = data.getParcelableExtra(CompanyLocationMapFragment.selectedLatLngExtra);
                if (this.geocodedAddress != null) {
                    // A missing part becomes empty. For example, "12" and "Main St" give "12 Main
                    // St", and two null parts give a single space.
                    String address = (this.geocodedAddress.getFeatureName() != null ? this.geocodedAddress.getFeatureName() : "")
                            + " " + (this.geocodedAddress.getThoroughfare() != null ? this.geocodedAddress.getThoroughfare() : "");
                    addressField.setText(address);
                    countryField.setText(this.geocodedAddress.getCountryName());
                    stateField.setText(this.geocodedAddress.getAdminArea());
                    cityField.setText(this.geocodedAddress.getLocality());
                    postalField.setText(this.geocodedAddress.getPostalCode());
                }
                // Copies the picked values into this fragment's own details at once.
                saveDealerDetails(dealerDetails);
            }
        }
    }

    public boolean validate() {
        // The whole text must equal one of the two names, case-sensitive: "Canada" requires a
        // postal code, "canada" does not. The state is never checked.
        boolean isUsOrCanada = countryField.getText().toString().matches("United States|Canada");
        return validateField(addressField) && validateField(countryField) && validateField(cityField) && (!isUsOrCanada || validateField(postalField));
    }

    @Override
    public void saveDealerDetails(DealerDetails dealerDetails) {
        if (dealerDetails != null) {
            dealerDetails.setAddress(addressField.getText().toString());
            dealerDetails.setCountry(countryField.getText().toString());
            dealerDetails.setState(stateField.getText().toString());
            dealerDetails.setCity(cityField.getText().toString());
            dealerDetails.setPostalCode(postalField.getText().toString());
            dealerDetails.setLocationDetails(detailsField.getText().toString());

            // Without coordinates, any earlier ones in the details stay.
            if (latLng != null) {
                dealerDetails.setLatitude(latLng.latitude);
                dealerDetails.setLongitude(latLng.longitude);
            }
        }
    }

    @Override
    public DealerDetails getDealerDetails() {
        return dealerDetails;
    }

    @Override
    public Loader<LatLng> onCreateLoader(int id, Bundle args) {
        String[] values;
        switch (id) {
            case R.id.loader_id_get_lat_lng_from_address:
                // Order is address, city, state, postal code, country, joined by makeTextWithComa.
                values = new String[]{addressField.getText().toString(), cityField.getText().toString(),
                        stateField.getText().toString(), postalField.getText().toString(), countryField.getText().toString()};
                return new GeocodeLoader(getContext().getApplicationContext(), RentalAppUtils.makeTextWithComa(values));

            case R.id.loader_id_get_lat_lng_from_dealer_details:
                // With no details, the loader gets an empty string.
                String address = "";
                if (dealerDetails != null) {
                    values = new String[]{dealerDetails.getCity(), dealerDetails.getState(), dealerDetails.getCountry()};
                    address = RentalAppUtils.makeTextWithComa(values);
                }
                return new GeocodeLoader(getContext().getApplicationContext(), address);

            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        LatLng data = (LatLng) result;
        switch (loader.getId()) {
            case R.id.loader_id_get_lat_lng_from_address:
            case R.id.loader_id_get_lat_lng_from_dealer_details:
                // A null result leaves latLng and the map as they were.
                if (data != null) {
                    latLng = data;
                    showMap(latLng);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // nothing to do here
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing to do here
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Address, country, state and city must all be non-empty; the postal code is not needed to
        // start a geocode.
        boolean allFilled = !TextUtils.isEmpty(addressField.getText().toString()) && !TextUtils.isEmpty(countryField.getText().toString())
                && !TextUtils.isEmpty(stateField.getText().toString()) && !TextUtils.isEmpty(cityField.getText().toString());

        if (allFilled) {
            // tooOften is true when more than 2000 ms have passed since the previous edit. So a
            // geocode starts at once on the first change after a pause, and the user's edits less
            // than 2 s apart start one when the typing has paused for 2 s.
            boolean tooOften = (System.currentTimeMillis() - lastEditTime > 2000);
            if (tooOften) {
                getLoaderManager().restartLoader(R.id.loader_id_get_lat_lng_from_address, null, this);
            } else if (isResumed()) {
                // Drops the pending post so only the last edit in a burst runs the geocode.
                mapView.removeCallbacks(geocodeAddress);
                mapView.postDelayed(geocodeAddress, 2000);
            }
        }
        // Updated on every change, even while the fields are incomplete.
        lastEditTime = System.currentTimeMillis();
    }

    private void showMap(LatLng latLng) {
        // The parameter shadows the field, so falling back to 0, 0 changes only this call.
        if (latLng == null) {
            // if we don't have latlng value, load the map at 0, 0.
            latLng = new LatLng(0, 0);
        }
        // thumbnail(0.1f) first shows a load at a tenth of the size, and ic_image_not_found shows
        // if the load fails.
        Glide.with(getContext())
                .load(RentalAppUtils.prepareMapLink(getContext().getApplicationContext(), latLng.latitude, latLng.longitude))
                .centerCrop()
                .error(R.drawable.ic_image_not_found)
                .thumbnail(0.1f)
                .into(mapView);
    }

}
