package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.util.SupportEmailSender;

/**
 * Repeats the snackbar and analytics helpers of BaseFragment for map screens, because it extends
 * SupportMapFragment instead. It sends no screen-view hits.
 */
public class MapFragment extends SupportMapFragment {

    private Snackbar snackbar;

    // Indicates if the fragment is part of the tablet layout
    private boolean tabletLayout;

    /*
     * ================================================
     * Fragment Life cycle callbacks
     * ================================================
     */

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(getContext().getApplicationContext()).reportActivityStart(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // tabletLayout becomes true only if this fragment's own view contains the tabletVersion
        // view.
        super.onViewCreated(view, savedInstanceState);

        // Find some useful parts
        tabletLayout = view.findViewById(R.id.tabletVersion) != null;
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getContext().getApplicationContext()).reportActivityStop(getActivity());
    }

    @Override
    public void onDestroy() {
        // Dismisses only the last snackbar created, since each helper overwrites the field.
        super.onDestroy();
        // Dismiss snackbar if active
        if (snackbar != null)
            snackbar.dismiss();
    }

    /*
     * =============================
     * Helpers
     * =============================
     */

    /**
     * Shows the current active snackbar, if it hasn't been dismissed before.
     */
    private void showSnackbar() {
        if (snackbar != null)
            snackbar.show();
    }

    /**
     * Shows an error resulted from a call result.
     *
     * @param callResult the call result to be shown on the snackbar
     */
    public final void showApiError(final CallResult callResult) {
        // Unlike BaseFragment, the snackbar is long rather than indefinite, so the send action is
        // available only briefly.
        String snackText;
        if (callResult != null) {
            snackText = callResult.error != null && callResult.error.getMessage() != null
                    ? callResult.error.getMessage() : getString(R.string.api_error_unknown);
        } else {
            snackText = getString(R.string.api_error_unknown);
        }

        // Make the snackbar with the message and a send button
        snackbar = Snackbar.make(getView(), snackText, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_action_title_send, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportEmailSender.sendEmail(getContext(), null, callResult);
                    }
                });

        // Show the snackbar
        showSnackbar();
    }


    /**
     * Shows the given message on a Snackbar
     *
     * @param message the message to be shown.
     */
    public final void showMessage(String message) {
        // Show the snack bar with the message and dismiss button
        snackbar = Snackbar.make(
                getView(),
                (message == null) ? getString(R.string.api_error_unknown) : message,
                Snackbar.LENGTH_SHORT)
                .setAction(R.string.snackbar_action_title_ok, new View.OnClickListener() {
                    // Empty on purpose: tapping OK only dismisses the snackbar.
                    @Override
                    public void onClick(View view) {

                    }
                });

        showSnackbar();
    }


}
