/*
 * Subclasses supply getLastResultTime. onSaveInstanceState stores that time under SAVE_STATE_KEY.
 * onResumeFragments passes it to RentalAppUtils.isSessionExpired and, on expiry, shows a
 * MessageDialog whose listener is this activity. The dialog calls onRefresh, which returns to
 * SelectLocationAndTimeActivity and closes this screen.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.RefreshListener;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

/**
 * Screen of a search session: 15 minutes after the results arrived the prices are stale, so on
 * resume an expired session asks the user to search again.
 */
public abstract class SessionActivity extends NavDrawerActivity implements RefreshListener {
    /**
     * Built from the class's simple name, and subclasses read it back when restoring the time.
     */
    public static final String SAVE_STATE_KEY = SessionActivity.class.getSimpleName() + ".KEY_SAVE_STATE_LAST_RESULT_TIME";

    /**
     * When the session began, in milliseconds.
     */
    public abstract long getLastResultTime();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SAVE_STATE_KEY, getLastResultTime());
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The dialog is looked up by its tag so that, after a recreate, the dialog that is already
        // showing is reused instead of a second copy appearing.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getSimpleName());
        if (sessionCheckEnabled && RentalAppUtils.isSessionExpired(getLastResultTime()) && !isFinishing()) {
            // A restored dialog's listener is rebound so its callback reaches this new activity
            // instance; if a fragment of another type holds the tag, nothing is shown.
            if (shown instanceof MessageDialog) {
                ((MessageDialog) shown).listener = this;
            } else if (shown == null) {
                MessageDialog dialog = MessageDialog.newInstance(getString(R.string.time_out), getString(R.string.session_expired));
                dialog.listener = this;
                dialog.show(getSupportFragmentManager(), MessageDialog.class.getSimpleName());
            }
        }
    }

    @Override
    public void onRefresh() {
        // With CLEAR_TOP and SINGLE_TOP, a search screen already in the back stack is brought
        // forward with the screens above it removed, instead of a new copy being started; finish()
        // then also closes this one.
        startActivity(new Intent(this, SelectLocationAndTimeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
