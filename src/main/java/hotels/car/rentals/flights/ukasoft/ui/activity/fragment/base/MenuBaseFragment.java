/*
 * A menu fragment base. It forwards clicks to an optional OnMenuClickListener and opens the About
 * screen or the dealer instructions link. The host must be a BaseActivity.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.AboutActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;

public class MenuBaseFragment extends BaseFragment implements View.OnClickListener {

    private OnMenuClickListener onMenuClickListener;

    @Override
    public BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing.
        if (onMenuClickListener != null) {
            onMenuClickListener.onMenuClicked();
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public interface OnMenuClickListener {
        void onMenuClicked();
    }

    public void showAbout() {
        Intent aboutIntent = new Intent(getContext().getApplicationContext(), AboutActivity.class);
        // Brings an existing AboutActivity to the front instead of stacking another copy.
        aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(aboutIntent);
    }

    public void showDealerVideoHelp() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dealerInstructionsURL)));
        // Starts the viewer only if some app can handle the link; otherwise nothing happens.
        if (i.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
            startActivity(i);
        }
    }

}
