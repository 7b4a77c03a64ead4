/*
 * Finishes the activity hosting the given DeepLinkGetLookUpFragment; used as the OK action of its
 * look-up error status.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;

final class FinishActivityOnClick implements View.OnClickListener {

    final DeepLinkGetLookUpFragment fragment;

    FinishActivityOnClick(DeepLinkGetLookUpFragment deepLinkGetLookUpFragment) {
        this.fragment = deepLinkGetLookUpFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
