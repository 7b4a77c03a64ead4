/*
 * Opens the follow-up dialogs of the dealer summary save flow when DealerDetailsSummaryFragment
 * posts message 1 or 2. Each dialog targets that fragment with msg.what as its request code, so
 * its result returns to the fragment's onActivityResult. The fragment is held through a
 * WeakReference, and a message is dropped when the fragment is gone or has no activity.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DealerConfigFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;

import java.lang.ref.WeakReference;

class DealerDetailsSummaryIncomingHandler extends Handler {

    // UI
    private WeakReference<DealerDetailsSummaryFragment> dealerSummaryFragmentWeakReference;

    DealerDetailsSummaryIncomingHandler(@NonNull DealerDetailsSummaryFragment fragment) {
        dealerSummaryFragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        DealerDetailsSummaryFragment fragment = dealerSummaryFragmentWeakReference.get();

        // Without an activity there is no fragment manager to show the dialog with, so the message
        // is ignored.
        if (fragment != null && fragment.getActivity() != null) {

            switch (msg.what) {

                // show success dialog
                case 1:
                    MessageDialogFragment twoWayDialogFragment = MessageDialogFragment.newInstance(fragment.getString(R.string.dialog_success_title), fragment.getString(R.string.dialog_success_info_web_car), null, null, false);
                    // Request code 1 matches REQUEST_CODE_SHOW_SUCCESS_DIALOG in the fragment.
                    twoWayDialogFragment.setTargetFragment(fragment, msg.what);
                    twoWayDialogFragment.show(fragment.getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
                    break;
                // get add car configuration
                case 2:
                    DealerConfigFragment dealerGetAddCarConfiguration = DealerConfigFragment.newInstance(fragment.getString(R.string.progress_dialog_dealer_get_add_car_configuration_title), fragment.getString(R.string.progress_dialog_dealer_get_add_car_configuration_message));
                    // Request code 2 matches REQUEST_CODE_GET_ADD_CAR_CONFIGURATION, whose result
                    // leads to DealerCarDetailsActivity.
                    dealerGetAddCarConfiguration.setTargetFragment(fragment, msg.what);
                    dealerGetAddCarConfiguration.show(fragment.getActivity().getSupportFragmentManager(), DealerConfigFragment.class.getSimpleName());
                    break;
            }

        }

    }

}
