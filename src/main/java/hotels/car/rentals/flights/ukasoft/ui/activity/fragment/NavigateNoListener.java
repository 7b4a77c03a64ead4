package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.DialogInterface;

/**
 * "No" of the navigate prompt: closes it and leaves the map as it is.
 */
class NavigateNoListener implements DialogInterface.OnClickListener {

    private final MapNavigateFragment.NavigateDialogFragment dialogFragment;

    NavigateNoListener(MapNavigateFragment.NavigateDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogFragment.dismiss();
    }
}
