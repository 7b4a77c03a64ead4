package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Resolves the fragment on each message and ignores the message once the fragment has been
 * collected. dismissAllowingStateLoss avoids a throw after the state has been saved.
 */
class BaseApiDialogFragment$DismissHandler extends Handler {
    WeakReference<BaseApiDialogFragment> baseApiDialogFragmentWeakReference;

    BaseApiDialogFragment$DismissHandler(BaseApiDialogFragment baseApiDialogFragment) {
        baseApiDialogFragmentWeakReference = new WeakReference<>(baseApiDialogFragment);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseApiDialogFragment baseApiDialogFragment = baseApiDialogFragmentWeakReference.get();
        if (baseApiDialogFragment != null) {
            baseApiDialogFragment.dismissAllowingStateLoss();
        }
    }
}
