/*
 * Displays one location on a Google map with a single marker, taking the coordinates, a title, a
 * mode and an optional marker icon from the arguments. onCreate reads the arguments, and
 * onViewCreated places the marker and frames the camera. Tapping the marker opens
 * MapNavigateFragment with the same coordinates and title through the hosting BaseActivity.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;

public class LocationFragment extends SupportMapFragment implements OnMarkerClickListener {
    /**
     * Keys are prefixed with the class name so they don't clash with other entries in the same
     * bundle.
     */
    public static final String LATITUDE_KEY = LocationFragment.class.getName() + ".MAP_LATITUDE";
    public static final String LONGITUDE_KEY = LocationFragment.class.getName() + ".MAP_LONGITUDE";
    public static final String PLACE_NAME_KEY = LocationFragment.class.getName() + ".MAP_PLACE_NAME";
    public static final String MODE_KEY = LocationFragment.class.getName() + ".MAP_MODE";
    public static final String MARKER_RESOURCE_ID_KEY = LocationFragment.class.getName() + ".MAP_MARKER_RESOURCES_ID";
    /**
     * Boxed, but always filled in onCreate, since missing keys fall back to 0.
     */
    private Double latitude;
    private Double longitude;
    private String placeName;
    private int markerResId;
    /**
     * Only MAPS_MODE_NAVIGATE changes behaviour, by enabling the navigate dialog in
     * MapNavigateFragment; any other value acts as place location.
     */
    private int mode = MAPS_MODE_PLACE_LOCATION;

    public static final int MAPS_MODE_PLACE_LOCATION = 0;
    public static final int MAPS_MODE_NAVIGATE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // The arguments themselves are required, but the latitude and longitude keys are not
        // checked; if they are missing, the marker lands at 0,0.
        if (args == null) {
            throw new NullPointerException("Error. You must set a latitude and a longitude for this fragment!");
        }
        latitude = args.getDouble(LATITUDE_KEY, 0);
        longitude = args.getDouble(LONGITUDE_KEY, 0);

        placeName = args.getString(PLACE_NAME_KEY);
        mode = args.getInt(MODE_KEY, 0);
        markerResId = args.getInt(MARKER_RESOURCE_ID_KEY, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LatLng placeCoord = new LatLng(latitude, longitude);
        // When no map is available yet, no marker is drawn and no click listener is set.
        GoogleMap map = getMap();
        if (map != null) {
            MarkerOptions options = new MarkerOptions();
            options.position(placeCoord);
            // 0 means no icon was given, so the app's own marker drawable is used.
            if (this.markerResId != 0) {
                options.icon(BitmapDescriptorFactory.fromResource(
                        this.markerResId));
            } else {
                options.icon(BitmapDescriptorFactory.fromResource(
                        R.drawable.marker));
            }
            map.addMarker(options).showInfoWindow();
            // The camera jumps to zoom 15 on the place and then animates out to zoom 10 over 2000
            // ms, so the view ends wider than it starts.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(placeCoord, 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setOnMarkerClickListener(this);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MapNavigateFragment mapNavigateFragment = new MapNavigateFragment();
        Bundle arguments = new Bundle();
        arguments.putDouble(MapNavigateFragment.ARG_LONGITUDE, this.longitude);
        arguments.putDouble(MapNavigateFragment.ARG_LATITUDE, this.latitude);
        arguments.putString(MapNavigateFragment.ARG_ACTION_BAR_TITLE, this.placeName);
        // The navigate dialog is enabled only in MAPS_MODE_NAVIGATE.
        arguments.putBoolean(MapNavigateFragment.ARG_NAVIGATE_DIALOG_ENABLED, this.mode == MAPS_MODE_NAVIGATE);
        mapNavigateFragment.setArguments(arguments);
        ((BaseActivity)(getActivity())).showFragment(mapNavigateFragment, true, false);
        // Returning false lets the map also run its default marker handling, centring the camera
        // and showing the info window, after the new fragment has been requested.
        return false;
    }
}
