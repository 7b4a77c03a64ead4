package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnInfoDialogButtonOkClickListener;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

/**
 * <p>
 * Base class for screen that can cause user session expired.
 * </p>
 */

public abstract class CheckSessionExpiredActivity extends BaseBackStackActivity
    implements OnInfoDialogButtonOkClickListener
{
    public static final String KEY_SAVE_STATE_BEGIN_SESSION_TIME_IN_MILLISECOND
        = CheckSessionExpiredActivity.class.getSimpleName() + ".KEY_SAVE_STATE_COUNT_OF_RECEIVED_API_RESULT";

    /**
     * Session start time, checked on every resume and written into saved state.
     */
    public abstract long getBeginSessionTimeInMillisecond();

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu comes from super; hiding search here applies to every subclass.
        boolean result = super.onCreateOptionsMenu(menu);
        // hide search item on this screen
        if(menu != null && menu.findItem(R.id.menu_search) != null)
        {
            menu.findItem(R.id.menu_search).setVisible(false);
        }

        return result;
    }

    /**
     * This screen is finished, so back from location selection does not return to it.
     */
    @Override
    public void onInfoDialogButtonOkClick()
    {
        // clicked from info dialog, go to select location and time activity
        startActivity(new Intent(this, SelectLocationAndTimeActivity.class));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // save the session begin time
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_SAVE_STATE_BEGIN_SESSION_TIME_IN_MILLISECOND, getBeginSessionTimeInMillisecond());
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        // Checked on each fragment resume, so the dialog shows again whenever the screen comes
        // back after the session has run out.
        if(RentalAppUtils.isSessionExpired(getBeginSessionTimeInMillisecond()))
        {
            MessageDialog infoDialogFragment
                = MessageDialog.newInstance(getString(R.string.time_out),
                                            getString(R.string.session_expired));
            infoDialogFragment.listener = this::onInfoDialogButtonOkClick;
            // Nothing is shown while finishing; a later resume repeats the check.
            if(!isFinishing())
            {
                infoDialogFragment.show(getSupportFragmentManager(), MessageDialog.class.getSimpleName());
            }
        }
    }
}
