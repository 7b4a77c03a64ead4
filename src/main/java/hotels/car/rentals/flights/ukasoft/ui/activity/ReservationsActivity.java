/*
 * Shows the reservations screen inside the navigation drawer shell and cancels the notification
 * that opened it, if any. On first creation it chooses between a reservations list fragment and a
 * deep-link look-up fragment, based on the launching intent. It also acts as loader callbacks for
 * a car look-up request. onCreateLoader builds an ApiLoader from the booking's id, email and
 * system. onLoadFinished redraws the reservations fragment's pager when the response contains
 * special look-up results. The look-up loader reads bookingInfo directly, so that field has to
 * hold a booking before the loader is started.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.container.CarGetLookUpResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarLookUpRequest;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DeepLinkGetLookUpFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.ReservationsFragment;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class ReservationsActivity extends NavDrawerActivity
        implements LoaderManager.LoaderCallbacks
{
    /**
     * Extra keys are the simple class name joined directly to a suffix, with no separator, for
     * example "ReservationsActivityKEY_NOTIFICATION_ID".
     */
    public static final String KEY_NOTIFICATION_ID = ReservationsActivity.class.getSimpleName() + "KEY_NOTIFICATION_ID";
    public static final String KEY_CAR_BOOKING_ID = ReservationsActivity.class.getSimpleName() + "KEY_CAR_BOOKING_ID";

    @Override
    public final void onLoadFinished(Loader loader, Object data)
    {
        // The callbacks are declared with the raw type, so data arrives as Object and is cast
        // before any check; onCreateLoader only ever creates ApiLoader instances.
        final CallResult result = (CallResult) data;
        if (loader != null)
        {
            // Only the look-up loader with a non-null body goes on; any other id, or a null result
            // or body, leaves the screen unchanged.
            if (loader.getId() == R.id.loader_id_get_look_up && result != null && result.getBody() != null)
            {
                if ((result.getBody() instanceof CarGetLookUpResponse))
                {
                    final CarGetLookUpResponse carGetLookUpResponse = (CarGetLookUpResponse) result.getBody();
                    // Each level of the nested look-up result is null-checked, so a response
                    // without the special section triggers no refresh.
                    if (carGetLookUpResponse.getCarLookUp() != null && carGetLookUpResponse.getCarLookUp().getCarLookUpResults() != null && carGetLookUpResponse.getCarLookUp().getCarLookUpResults().getSpecial() != null)
                    {
                        // The fragment is looked up by a tag equal to its simple class name; the
                        // redraw is skipped if the fragment is absent or its adapter has not been
                        // created yet.
                        final ReservationsFragment reservationsFragment = (ReservationsFragment) getSupportFragmentManager().findFragmentByTag(ReservationsFragment.class.getSimpleName());
                        if (reservationsFragment != null && reservationsFragment.pagerAdapter != null)
                        {
                            reservationsFragment.pagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        toolbarActivityTransparent = true;
        // A launch from a notification removes that notification; getIntExtra falls back to id 0
        // if the extra is not an int.
        if (getIntent() != null && getIntent().hasExtra(KEY_NOTIFICATION_ID))
        {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(getIntent().getIntExtra(KEY_NOTIFICATION_ID, 0));
        }


        // The fragment is only added on a fresh start; after recreation the fragment manager has
        // already restored one, and adding another would stack a duplicate.
        if (getCurrentFragment() == null)
        {
            // A get_look_up link (the manifest routes it here) shows that booking. The booking id
            // is null when the intent carries no KEY_CAR_BOOKING_ID extra.
            replaceFragment(getIntent() == null ?
                            ReservationsFragment.newInstance(null)
                            : getIntent().getData() != null ? DeepLinkGetLookUpFragment.newInstance(getIntent().getData())
                            : ReservationsFragment.newInstance(getIntent().getStringExtra(KEY_CAR_BOOKING_ID)),
                    false, false);
        }
        // Marks the reservations entry as selected in the drawer on every creation, including
        // recreation.
        navigationView.setCheckedItem(R.id.layout_reservations);
    }

    private CarBooking bookingInfo;

    @Override
    public final Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        // Stays null for any id other than the look-up loader.
        Loader<CallResult> result = null;
        switch (id)
        {
            case R.id.loader_id_get_look_up:
                // Dereferences bookingInfo, so the booking must be assigned before this loader id
                // is initialised.
                CarLookUpRequest request = new CarLookUpRequest(this, bookingInfo.getBookingId(), bookingInfo.getEmail(), bookingInfo.getSystem());
                result = new ApiLoader(this, request);
                break;
        }
        return result;
    }

    @Override
    public final void onLoaderReset(Loader loader)
    {
    }
}
