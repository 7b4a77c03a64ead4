/*
 * Click handler for the back button on the no-results status shown by CarCategoriesFragment; it
 * closes the host activity.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final CarCategoriesFragment carCategoriesFragment;

    BackClickListener(CarCategoriesFragment carCategoriesFragment) {
        this.carCategoriesFragment = carCategoriesFragment;
    }

    @Override
    public final void onClick(View v) {
        // Skips finishing when the fragment is detached and has no activity.
        if (carCategoriesFragment.getActivity() != null) {
            carCategoriesFragment.getActivity().finish();
        }
    }
}
