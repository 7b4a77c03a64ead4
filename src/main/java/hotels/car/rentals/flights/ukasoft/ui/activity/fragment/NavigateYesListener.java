/*
 * Builds a google.navigation URI from the latitude and longitude stored on the MapNavigateFragment
 * that the dialog refers to, and starts it as a view intent from the dialog fragment. When no
 * installed app accepts that URI, a message from a string resource is shown instead.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;

/**
 * "Yes" of the navigate prompt: opens Google Maps navigation to the point of the map fragment
 * that raised the prompt, as NavigateFragment's directions button does.
 */
class NavigateYesListener implements DialogInterface.OnClickListener {

    private final MapNavigateFragment.NavigateDialogFragment dialogFragment;

    NavigateYesListener(MapNavigateFragment.NavigateDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapNavigateFragment mapFragment = dialogFragment.mapFragment;
        try {
            // For example, latitude 50.45 and longitude 30.52 give google.navigation:q=50.45,
            // 30.52, and the space after the comma stays in the query.
            String navigate = "google.navigation:q=" + mapFragment.latitude + ", " + mapFragment.longitude;
            dialogFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(navigate)));
        } catch (ActivityNotFoundException ex) {
            // ActivityNotFoundException means no app on the device handles the navigation intent.
            RentalGuiUtils.showGoogleMapsNotFoundMessage(dialogFragment.getContext().getApplicationContext(),
                    dialogFragment.getString(R.string.google_maps_not_found));
        }
    }
}
