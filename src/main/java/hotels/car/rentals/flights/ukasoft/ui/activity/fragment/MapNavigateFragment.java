/*
 * Displays a single destination on a Google map, configured only from the fragment arguments read
 * in onCreate. onActivityCreated then sets the styled action bar title and subtitle, drops a
 * marker with an optional custom icon, and zooms the camera from level 15 out to 10. When the
 * navigate flag is set, tapping the marker opens the nested NavigateDialogFragment. That dialog is
 * tied back to this map fragment both through its constructor and as its target fragment, so it
 * can still find the map after the system rebuilds it.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

/**
 * Shows a destination on the map and optionally offers to navigate to it.
 */
public class MapNavigateFragment extends SupportMapFragment implements GoogleMap.OnMarkerClickListener {

    public static final String ARG_LONGITUDE = MapNavigateFragment.class.getName() + ".MAP_LONGITUDE";
    public static final String ARG_LATITUDE = MapNavigateFragment.class.getName() + ".MAP_LATITUDE";
    public static final String ARG_ACTION_BAR_TITLE = MapNavigateFragment.class.getName() + ".ACTION_BAR_TITLE";
    public static final String ARG_ACTION_BAR_SUB_TITLE = MapNavigateFragment.class.getName() + ".ACTION_BAR_SUB_TITLE";
    public static final String ARG_NAVIGATE_DIALOG_ENABLED = MapNavigateFragment.class.getName() + ".IS_NAVIGATE_DIALOG_ENABLE";
    /**
     * Callers must use this constant rather than rebuild the key by hand, because its prefix is
     * LocationFragment's class name, not this class's.
     */
    public static final String ARG_MARKER_RESOURCE_ID = LocationFragment.class.getName() + ".MAP_MARKER_RESOURCES_ID";

    /**
     * Coordinates stay 0.0 when no arguments are given, and onActivityCreated treats 0.0 in either
     * one as no location.
     */
    double longitude;
    double latitude;
    /**
     * Zero means no custom icon, and R.drawable.marker is used instead.
     */
    private int markerResourceId;
    private boolean navigateDialogEnabled;
    private String actionBarTitle;
    private String actionBarSubTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all fields keep their defaults, so no title is set and no marker is
        // drawn.
        Bundle args = getArguments();
        if (args != null) {
            longitude = args.getDouble(ARG_LONGITUDE, 0.0);
            latitude = args.getDouble(ARG_LATITUDE, 0.0);
            navigateDialogEnabled = args.getBoolean(ARG_NAVIGATE_DIALOG_ENABLED, false);
            actionBarTitle = args.getString(ARG_ACTION_BAR_TITLE);
            actionBarSubTitle = args.getString(ARG_ACTION_BAR_SUB_TITLE);
            markerResourceId = args.getInt(ARG_MARKER_RESOURCE_ID, 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the host is an AppCompatActivity with a support action bar; the title
        // and subtitle use the same bundled font.
        if (actionBarTitle != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                    FontUtils.createFontSpannable(getContext().getApplicationContext(),actionBarTitle, "Roboto_Bold_Condensed.ttf"));
        }

        if (actionBarSubTitle != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(
                    FontUtils.createFontSpannable(getContext().getApplicationContext(),actionBarSubTitle, "Roboto_Bold_Condensed.ttf"));
        }

        // Both coordinates must be non-zero; for example latitude 0.0 with longitude 30.0 skips
        // the marker, the camera moves and the click listener entirely.
        if (longitude != 0.0 && latitude != 0.0) {
            LatLng position = new LatLng(latitude, longitude);
            GoogleMap googleMap = getMap();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            if (markerResourceId != 0) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(markerResourceId));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
            }
            // The info window is opened right away so the marker's details show without a tap.
            googleMap.addMarker(markerOptions).showInfoWindow();

            // Setting the zoom level.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            // Zoom out, animating the camera.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            // Zoom controls and the my-location layer are enabled only when a marker was placed.
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.setMyLocationEnabled(true);
            // Without the flag no click listener is set, so marker taps get the map's default
            // behaviour.
            if (navigateDialogEnabled) {
                googleMap.setOnMarkerClickListener(this);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The dialog gets this fragment both directly and as its target fragment; the target
        // survives recreation, while the constructor field does not.
        DialogFragment dialogFragment = new NavigateDialogFragment(this);
        dialogFragment.setTargetFragment(this, 0);
        // The show is skipped when this fragment is not visible, so no dialog opens over a hidden
        // map.
        if (isVisible()) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), MapNavigateFragment.NavigateDialogFragment.class.getSimpleName());
        }
        // Returning false lets the map also run its default marker-click handling, such as
        // centring on the marker and showing its info window.
        return false;
    }

    public static class NavigateDialogFragment extends DialogFragment {

        /**
         * Null after the system recreates the dialog through the no-argument constructor;
         * onCreateDialog then restores it from the target fragment.
         */
        MapNavigateFragment mapFragment;

        /**
         * Fragments are re-instantiated through this public empty constructor.
         */
        public NavigateDialogFragment() {
            this(null);
        }

        public NavigateDialogFragment(MapNavigateFragment mapFragment) {
            this.mapFragment = mapFragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Recreated through the empty constructor, the dialog finds its map fragment as target.
            if (mapFragment == null) {
                mapFragment = (MapNavigateFragment) getTargetFragment();
            }
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Both button listeners receive the dialog itself, through which they can reach
            // mapFragment.
            builder.setMessage(R.string.dialog_message_navigate_to_place)
                    .setPositiveButton(R.string.dialog_button_title_yes, new NavigateYesListener(this))
                    .setNegativeButton(R.string.dialog_button_title_no, new NavigateNoListener(this));
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
