/*
 * Lets the user pick a location by panning a map, then returns it in one of two ways. Each camera
 * move records the target and zoom and re-arms a 500 ms delayed message, so the reverse geocoding
 * loader only restarts once the camera has settled. The loader reads the latest `latLng`, and its
 * first address becomes `selectedAddress`, whose lines fill the details text. On OK, when
 * `searchAndReturn` is set, an `AddressLookupDialog` with request code 0 resolves a city, and
 * `onActivityResult` finishes the host activity with it. Otherwise the address, position and zoom
 * go straight to the target fragment and the back stack is popped.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.AutocompleteResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetAutoCompleteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.MapFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car.AddressLookupDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ReverseGeocodeLoader;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class CompanyLocationMapFragment extends MapFragment
        implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<Address>>,
        GoogleMap.OnCameraChangeListener, OnMapReadyCallback {
    /**
     * These three keys are the extras put into the result Intent for the target fragment. The
     * class simple name prefix keeps them apart from other extras.
     */
    public static final String selectedAddressExtra =
            CompanyLocationMapFragment.class.getSimpleName() + ".KEY_SELECTED_ADDRESS";
    public static final String selectedLatLngExtra =
            CompanyLocationMapFragment.class.getSimpleName() + ".KEY_SELECTED_LAT_LAN";
    public static final String zoomLevelExtra =
            CompanyLocationMapFragment.class.getSimpleName() + ".KEY_ZOOM_LEVEL";
    /**
     * Only `newInstance` puts this flag, and it puts true. A fragment built without these
     * arguments reads false and takes the direct-return branch in `onClick`.
     */
    private static final String searchAndReturnExtra =
            CompanyLocationMapFragment.class.getSimpleName()
                    + ".KEY_IS_SEARCH_AND_RETURN_RESULT_TO_CALL_ACTIVITY";


    // Starts the reverse geocoding loader once the camera has stopped moving
    static final class LoaderRestartHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep the fragment alive; if the
         * fragment has been collected, the message is dropped.
         */
        private final WeakReference<CompanyLocationMapFragment> fragmentRef;

        public LoaderRestartHandler(CompanyLocationMapFragment parent) {
            this.fragmentRef = new WeakReference<>(parent);
        }

        /**
         * The message can arrive up to 500 ms after it was sent. Checking `isAdded` avoids
         * touching the loader manager of a fragment that has since been detached.
         */
        @Override
        public final void handleMessage(Message message) {
            final CompanyLocationMapFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.isAdded()) {
                    // `restartLoader` discards any existing loader with id 0, so `onCreateLoader`
                    // builds a new one from the `latLng` in place at this moment.
                    if (fragment.getLoaderManager() != null)
                        fragment.getLoaderManager().restartLoader(0, null, fragment);
                }
            }
        }
    }


    /**
     * One per fragment instance, so messages always go to the fragment whose camera moved.
     */
    private LoaderRestartHandler handler;

    public static CompanyLocationMapFragment newInstance() {
        final CompanyLocationMapFragment retval = new CompanyLocationMapFragment();
        final Bundle args = new Bundle();
        args.putBoolean(searchAndReturnExtra, true);
        retval.setArguments(args);
        return retval;
    }

    /**
     * `zoom` and `latLng` change on every camera move. `selectedAddress` changes only when a
     * lookup finishes, so it can lag behind the visible position.
     */
    private float zoom;
    private LatLng latLng;
    private TextView locationDetailsView;
    private Address selectedAddress;
    private boolean searchAndReturn;

    /**
     * The handler is created per instance in the constructor, so it exists before any camera
     * callback can use it.
     */
    public CompanyLocationMapFragment() {
        handler = new LoaderRestartHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera changes are only reported after `onMapReady` attaches the listener, so no lookup
        // runs before the map is ready.
        getMapAsync(this);
        final Bundle args = getArguments();
        if (args != null) {
            searchAndReturn = args.getBoolean(searchAndReturnExtra);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mapView = super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.company_location_map_fragment, container, false);
        final FrameLayout layoutMapContent = (FrameLayout) view.findViewById(R.id.layoutMapContent);
        // The map view goes in at index 0 so it is drawn first, beneath the other children of the
        // content frame.
        if (mapView != null)
            layoutMapContent.addView(mapView, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.buttonOk).setOnClickListener(this);
        locationDetailsView = (TextView) view.findViewById(R.id.textViewLocationDetails);
    }


    /**
     * The cast requires the host activity to be an `AppCompatActivity` with a support action bar.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                        R.string.action_bar_title_select_your_location, "Bebas_Neue_Bold.ttf"));
    }

    /**
     * Request code 0 comes from the `AddressLookupDialog` opened in `onClick`. Result code 100
     * reports an API error when the body is not an autocomplete response, or shows a message with
     * null text when no result extra is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {

                            final CallResult result2 = (CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);
                            // Any other body type, or a null body, under RESULT_OK is shown as an
                            // API error.
                            if (result2.getBody() != null && result2.getBody() instanceof GetAutoCompleteResponse) {
                                final AutocompleteResult autocompleteResult = ((GetAutoCompleteResponse) result2.getBody()).getAutocompleteResult();
                                if (autocompleteResult != null && autocompleteResult.getCities() != null && !autocompleteResult.getCities().isEmpty()) {
                                    // Only the first city is used. For example, cities [A, B]
                                    // return A.
                                    final City pickedCity = autocompleteResult.getCities().get(0);
                                    if (pickedCity != null) {
                                        final Intent intent = new Intent();
                                        intent.putExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM, pickedCity);
                                        // The city goes back to whoever started the host activity,
                                        // under `SearchLocationFragment`'s picked-item key, and
                                        // the activity is closed.
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().finish();
                                    }
                                } else {
                                    if (isAdded()) {
                                        showMessage(getString(R.string.snackbar_message_sorry_city_not_found_try_another_city));
                                    }
                                }
                            } else {
                                showApiError(result2);
                            }
                        }
                    }
                    break;
                    case 100: {
                        if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                            final CallResult result = (CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);
                            if (result.getBody() == null || !(result.getBody() instanceof GetAutoCompleteResponse)) {
                                showApiError(result);
                            }
                        } else {
                            showMessage((String) null);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.buttonOk: {
                if (searchAndReturn) {
                    // A resolved address without a locality cannot be looked up, so the user gets
                    // a toast instead of a dialog.
                    if (selectedAddress != null && selectedAddress.getLocality() != null) {
                        final AddressLookupDialog addressLookupDialog = AddressLookupDialog.newInstance(getString(R.string.dialog_title_get_code_for_location),
                                getString(R.string.dialog_message_get_code_for_location), selectedAddress);
                        // Request code 0 routes the dialog's result to the `case 0` branch of
                        // `onActivityResult`.
                        addressLookupDialog.setTargetFragment(this, 0);
                        addressLookupDialog.show(getFragmentManager(), AddressLookupDialog.class.getSimpleName());
                    } else {
                        Toast.makeText(getContext(), R.string.toast_message_sorry_city_not_found_in_this_location, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    final Intent result = new Intent();
                    // If no address has been resolved yet, nothing is delivered, but the back
                    // stack is still popped.
                    if (selectedAddress != null) {
                        result.putExtra(selectedAddressExtra, selectedAddress);
                        result.putExtra(selectedLatLngExtra, latLng);
                        result.putExtra(zoomLevelExtra, zoom);
                        // Calls the target fragment's `onActivityResult` directly, with the
                        // request code it was registered under. This requires the caller to have
                        // set a target fragment.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
                    }
                    getFragmentManager().popBackStack();
                }
            }
            break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnCameraChangeListener(this);
    }

    @Override
    public Loader<List<Address>> onCreateLoader(int id, Bundle args) {
        // The loader captures `latLng` when it is created. Because creation is debounced, that is
        // the position where the camera came to rest.
        return new ReverseGeocodeLoader(getContext().getApplicationContext(), latLng);
    }

    @Override
    public void onLoadFinished(Loader<List<Address>> loader, List<Address> data) {
        // A null or empty result leaves the previous address and text in place.
        if (data != null && data.size() > 0) {
            selectedAddress = data.get(0);
            final StringBuffer locationDetails = new StringBuffer();
            for (int i = 0; i <= selectedAddress.getMaxAddressLineIndex(); i++) {
                locationDetails.append(selectedAddress.getAddressLine(i)).append(" ");
            }
            locationDetailsView.setText(locationDetails);

        }
    }

    @Override
    public void onLoaderReset(Loader<List<Address>> loader) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        this.latLng = cameraPosition.target;
        // Debounce: look up the address only after the camera has been still for a moment
        handler.removeMessages(0);
        handler.sendMessageDelayed(handler.obtainMessage(0), 500);
        this.zoom = cameraPosition.zoom;
    }
}
