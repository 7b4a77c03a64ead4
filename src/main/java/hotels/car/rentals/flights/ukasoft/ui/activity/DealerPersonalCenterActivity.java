/*
 * Entry point for the dealer area. It shows the login screen, the personal center, or a redirect
 * to the company details screen, depending on the dealer auth and details stored in
 * AppPreferences. The share menu item builds a Branch universal object and link properties for the
 * dealer's cars and opens a BranchShareDialog with this activity as its listener. onLinkReady then
 * starts a share intent with the link, and onLinkError shows the error. As a StringValueListener,
 * it copies a chosen value into the login fragment's field.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DealerLoginFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DealerPersonalCenterFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.StringValueListener;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class DealerPersonalCenterActivity extends LogOutActivity implements BranchShareDialog.BranchShareListener, StringValueListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewHelper.setLayoutId(R.id.layout_login);

        if (getCurrentFragment() == null && getIntent() != null) {
            // No stored auth, or auth without a dealer id, counts as logged out, so the login
            // fragment is shown.
            DealerAuth dealerAuth = AppPreferences.getDealerAuth();
            if (dealerAuth == null || dealerAuth.getDealerId() == null) {
                showFragment(DealerLoginFragment.newInstance(), false, false);
            } else {
                DealerDetails dealerDetails = AppPreferences.getDealerDetails();

                // For a logged-in dealer whose details are missing or incomplete, this screen
                // closes and the company details screen opens in its place.
                if (dealerDetails != null && dealerDetails.isAllNeedInformationExist()) {
                    showFragment(DealerPersonalCenterFragment.newInstance(), false, false);
                } else {
                    finish();
                    startActivity(new Intent(this, DealerCompanyActivity.class));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Clears any action provider and action view on the share item so that a tap comes to
        // onOptionsItemSelected as a plain item.
        MenuItem menuItem = menu.findItem(R.id.menuShare);
        MenuItemCompat.setActionProvider(menuItem, null);
        menuItem.setActionView(null);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menuShare) {
            // The stored details are read at tap time; if there are none, the tap is still
            // consumed but nothing opens.
            DealerDetails dealerDetails = AppPreferences.getDealerDetails();

            if (dealerDetails != null) {
                // A missing partner name becomes an empty string, so the title and description are
                // never null.
                String partnerName = dealerDetails.getPartnerName() != null ?
                        dealerDetails.getPartnerName() : "";

                BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                        .setCanonicalIdentifier(dealerDetails.getId())
                        .setTitle(partnerName)
                        .setContentDescription(partnerName)
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                // The control parameters tag the link with the share action and this dealer's id.
                LinkProperties linkProperties = new LinkProperties()
                        .addControlParameter("action", "share_dealer_cars")
                        .addControlParameter("dealer_id", dealerDetails.getId())
                        .addControlParameter("system", "our");

                // This activity gets the result back through onLinkReady or onLinkError.
                BranchShareDialog branchShareDialog = BranchShareDialog.newInstance(branchUniversalObject, linkProperties, null);
                branchShareDialog.listener = this;
                branchShareDialog.show(getSupportFragmentManager(), BranchShareDialog.class.getSimpleName());
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onLinkReady(String linkUrl) {
        // The details are read again when the link arrives; a missing name becomes an empty string
        // in both the message and the subject.
        DealerDetails dealerDetails = AppPreferences.getDealerDetails();

        Intent intent = ShareIntentFactory.createShareIntent(
                getString(R.string.deeplink_message_check_out_these_cars_by_dealer, dealerDetails != null && dealerDetails.getPartnerName() != null ? dealerDetails.getPartnerName() : "", linkUrl),
                getString(R.string.deeplink_subject_check_out_these_cars_by_dealer, (dealerDetails != null && dealerDetails.getPartnerName() != null) ? dealerDetails.getPartnerName() : "")
        );

        startActivity(intent);
    }

    @Override
    public final void onLinkError(BranchError branchError) {
        // A null error shows nothing.
        if (branchError != null) {
            Toast.makeText(this, branchError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onValueSelected(String value) {
        // Fills the field only when a login fragment exists under its simple class name and the
        // value is non-null; invalidate makes the field redraw.
        DealerLoginFragment dealerLoginFragment = (DealerLoginFragment) getSupportFragmentManager()
                .findFragmentByTag(DealerLoginFragment.class.getSimpleName());

        if (dealerLoginFragment != null && value != null) {
            if (dealerLoginFragment.loginField != null) {
                dealerLoginFragment.loginField.setText(value);
                dealerLoginFragment.loginField.invalidate();
            }
        }
    }
}
