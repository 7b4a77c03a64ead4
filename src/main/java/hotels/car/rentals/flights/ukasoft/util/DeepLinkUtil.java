/*
 * Builds the app's deep-link URIs and starts booking sharing through Branch. The three generators
 * join scheme, host and path from string resources with query parameters. shareBooking packs the
 * booking into a BranchUniversalObject and LinkProperties and hands both to
 * BranchShareDialogFragment. showDeepLinkError later toasts the error text stored under that
 * dialog's error extra.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public class DeepLinkUtil {

    /**
     * Uri.Builder percent-encodes each value, so characters such as '+' or '@' in an email
     * survive. isFriend is written as "true" or "false".
     */
    public static Uri generateGetLookUpDeepLink(Context context, String bookingId, String email, String system, boolean isFriend) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getString(R.string.scheme))
                .authority(context.getString(R.string.host))
                .appendPath(context.getString(R.string.booking))
                .appendQueryParameter("booking_id", bookingId)
                .appendQueryParameter("email", email)
                .appendQueryParameter("system", system)
                .appendQueryParameter("isFriend", String.valueOf(isFriend));

        return builder.build();
    }

    /**
     * Uses the same search path as generateGetResultsForCarDeepLink; the two differ only in the
     * dealerId or carId parameter.
     */
    public static Uri generateGetResultsDeepLink(Context context, String dealerId, String system) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getString(R.string.scheme))
                .authority(context.getString(R.string.host))
                .appendPath(context.getString(R.string.search))
                .appendQueryParameter("dealerId", dealerId)
                .appendQueryParameter("system", system);

        return builder.build();
    }

    public static Uri generateGetResultsForCarDeepLink(Context context, String carId, String system) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getString(R.string.scheme))
                .authority(context.getString(R.string.host))
                .appendPath(context.getString(R.string.search))
                .appendQueryParameter("carId", carId)
                .appendQueryParameter("system", system);

        return builder.build();
    }

    /**
     * context supplies only resource strings, and uryForSharing is passed to the dialog unchanged.
     */
    public static void shareBooking(Context context, Fragment targetFragment, int requestCode, String action, String bookingId, String email, String system, String uryForSharing) {
        // BranchUniversalObject is used to contain the metadata and content that you want to index.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(bookingId)
                .setTitle(context.getString(R.string.app_name_fullname))
                .setContentDescription(context.getString(R.string.app_name_fullname))
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        // Link properties of the shared deep link
        final LinkProperties lp = new LinkProperties()
                .addControlParameter("action", action)
                .addControlParameter("booking_id", bookingId)
                .addControlParameter("email", email)
                .addControlParameter("system", system);

        // Without a target fragment attached to a FragmentManager, nothing is shown and the call
        // returns quietly. setTargetFragment routes the dialog's result back to that fragment with
        // requestCode.
        if (targetFragment != null && targetFragment.getFragmentManager() != null) {
            final BranchShareDialogFragment dialogFragment = BranchShareDialogFragment.newInstance(buo, lp, uryForSharing);
            dialogFragment.setTargetFragment(targetFragment, requestCode);
            dialogFragment.show(targetFragment.getFragmentManager(), BranchShareDialogFragment.class.getSimpleName());
        }
    }

    public static void showDeepLinkError(Context context, Intent intent) {
        if (intent != null) {
            // A null intent shows nothing; otherwise the toast shows whatever text sits under the
            // dialog's error extra.
            Toast.makeText(context, intent.getStringExtra(BranchShareDialogFragment.EXTRA_KEY_BRANCH_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

}
