/*
 * Shows a place on a map with a button that hands navigation to an external app. onCreate reads
 * the coordinates and name from the arguments. onCreateView inflates its own layout instead of the
 * plain map view. onActivityCreated sets the action bar title, embeds a CarDirectionFragment as a
 * child in that layout with the same arguments, and wires up the directions button. The nested
 * CarDirectionFragment reads the coordinates plus the place and pickup details from those
 * arguments and draws the destination marker with a custom info window.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.KeyboardUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;

/**
 * Shows a place on the map and opens Google Maps navigation to it.
 */
public class NavigateFragment extends SupportMapFragment implements View.OnClickListener {

    /**
     * The nested CarDirectionFragment reads its values under these same keys, which is why the
     * parent can pass its whole argument bundle on.
     */
    public static final String ARG_PLACE_LATITUDE = NavigateFragment.class.getName() + ".PLACE_LATITUDE";
    public static final String ARG_PLACE_LONGITUDE = NavigateFragment.class.getName() + ".PLACE_LONGITUDE";
    public static final String ARG_PLACE_NAME = NavigateFragment.class.getName() + ".PLACE_NAME";
    public static final String ARG_PLACE_ADDRESS = NavigateFragment.class.getName() + ".PLACE_ADDRESS";
    public static final String ARG_PICK_AIRPORT_CODE = NavigateFragment.class.getName() + ".PICK_AIRPORT_CODE";
    public static final String ARG_PICK_AIRPORT_NAME = NavigateFragment.class.getName() + ".PICK_AIRPORT_NAME";
    public static final String ARG_PICK_STATE = NavigateFragment.class.getName() + ".PICK_STATE";
    public static final String ARG_PICK_COUNTRY = NavigateFragment.class.getName() + ".PICK_COUNTRY";
    /**
     * Only used for the action bar title.
     */
    private String placeName;
    private CarDirectionFragment carDirectionFragment;
    /**
     * Read again in onClick to build the navigation URI; they stay 0.0 if no arguments were given.
     */
    private double placeLatitude = 0.0;
    private double placeLongitude = 0.0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getDouble without a default yields 0.0 for a missing key.
            placeLatitude = args.getDouble(ARG_PLACE_LATITUDE);
            placeLongitude = args.getDouble(ARG_PLACE_LONGITUDE);
            placeName = args.getString(ARG_PLACE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overriding onCreateView replaces the map view this class would otherwise create with the
        // navigate layout, which holds the child map container and the directions button.
        return inflater.inflate(R.layout.navigate, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The place name is put into a formatted string resource, then styled with the bundled
        // bold condensed font.
        if (placeName != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                    FontUtils.createFontSpannable(getContext().getApplicationContext(),getString(R.string.action_bar_title_navigate, placeName), "Roboto_Bold_Condensed.ttf"));
        }
        // getView returns the layout inflated in onCreateView, so it holds both the container and
        // the button looked up below.
        final View view = getView();
        KeyboardUtils.setupHideKeyboard((ViewGroup) view);
        // Show the destination map inside this fragment's layout
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        carDirectionFragment = new CarDirectionFragment();
        // The same Bundle is handed down, so the child sees exactly the parent's keys.
        carDirectionFragment.setArguments(getArguments());
        // replace removes any fragment already in the container, and the tag lets the child be
        // found later by its class simple name.
        fragmentTransaction.replace(R.id.supportMapFragment, carDirectionFragment, CarDirectionFragment.class.getSimpleName());
        fragmentTransaction.commit();
        view.findViewById(R.id.buttonGetDirections).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard is also dismissed when returning from the
        // navigation app.
        UiUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the directions button is handled; clicks from other views fall through.
            case R.id.buttonGetDirections:
                try {
                    // For latitude 51.5 and longitude -0.12 the URI is google.navigation:q=51.5,
                    // -0.12, with a space after the comma.
                    String navigate = "google.navigation:q=" + placeLatitude + ", " + placeLongitude;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(navigate)));
                } catch (ActivityNotFoundException ex) {
                    // Reached when no installed app can handle the navigation intent.
                    RentalGuiUtils.showGoogleMapsNotFoundMessage(getContext().getApplicationContext(), getString(R.string.google_maps_not_found));
                }
                break;
        }
    }


    /**
     * Map that marks the destination place.
     */
    public static class CarDirectionFragment extends SupportMapFragment {
        private double latitude;
        private double longitude;
        /**
         * These place and pickup strings are package-private and filled only from the arguments;
         * this class itself does not read them after onCreate.
         */
        String placeName;
        String placeAddress;
        String airportCode;
        String airportName;
        String state;
        String country;
        /**
         * Built once in onCreate and reused for the marker and both camera updates.
         */
        private LatLng place;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                latitude = getArguments().getDouble(ARG_PLACE_LATITUDE);
                longitude = getArguments().getDouble(ARG_PLACE_LONGITUDE);
                placeName = getArguments().getString(ARG_PLACE_NAME);
                placeAddress = getArguments().getString(ARG_PLACE_ADDRESS);
                airportCode = getArguments().getString(ARG_PICK_AIRPORT_CODE);
                airportName = getArguments().getString(ARG_PICK_AIRPORT_NAME);
                state = getArguments().getString(ARG_PICK_STATE);
                country = getArguments().getString(ARG_PICK_COUNTRY);
            }
            // Created after the arguments block, so without arguments the place is LatLng(0, 0).
            place = new LatLng(latitude, longitude);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Custom info window for the destination marker
            GoogleMap googleMap = getMap();
            // Unlike MapNavigateFragment, no zero-coordinate check guards the marker here, and
            // zoom controls are turned off.
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            // The adapter is handed the fragment itself, whose fields hold the place and pickup
            // details; the showInfoWindow call below then uses this adapter straight away.
            googleMap.setInfoWindowAdapter(new CarDirectionInfoWindowAdapter(this));

            // Mark the destination on the map
            googleMap.addMarker(new MarkerOptions().position(place).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))).showInfoWindow();

            // Setting the zoom level.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
            // Zoom out, animating the camera.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        }
    }
}
