/*
 * Click handler that finishes the activity hosting the given CarCategoriesFragment, closing the
 * whole screen rather than only the fragment.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {

    final CarCategoriesFragment carCategoriesFragment;

    public CloseClickListener(CarCategoriesFragment carCategoriesFragment) {
        this.carCategoriesFragment = carCategoriesFragment;
    }

    @Override
    public final void onClick(View v) {
        carCategoriesFragment.getActivity().finish();
    }
}
