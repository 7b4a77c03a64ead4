/*
 * Builds deep-link URIs for bookings and search results, opens a Branch share dialog for a
 * booking, and shows an error message carried in an intent as a toast. Scheme, host and path
 * segments come from string resources, so changing those resources changes every link built here.
 * Query values are encoded by Uri.Builder. The share dialog is given the calling fragment as its
 * target together with the caller's request code.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hotels.car.rentals.flights.ukasoft.R;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

/**
 * Класс для создания Deeplink. Отвечает за создание Uri для чтения из Intent в контроллере.
 */
public final class DeepLinkUtils {
    public static Uri buildBookingDeepLink(Context context, String bookingId, String lastName, String system, boolean isFriend) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getString(R.string.deep_link_scheme_carzup))
                .authority(context.getString(R.string.deep_link_host))
                .appendPath(context.getString(R.string.deep_link_path_prefix_get_look_up_without_slash))
                .appendQueryParameter("booking_id", bookingId)
                .appendQueryParameter("email", lastName)
                .appendQueryParameter("system", system)
                .appendQueryParameter("isFriend", String.valueOf(isFriend));
        return builder.build();
    }

    public static Uri buildSearchResultsDeepLink(Context context, String searchId, String system) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getString(R.string.deep_link_scheme_carzup))
                .authority(context.getString(R.string.deep_link_host))
                .appendPath(context.getString(R.string.deep_link_path_prefix_get_results_without_slash))
                .appendQueryParameter("carId", searchId)
                .appendQueryParameter("system", system);
        return builder.build();
    }

    public static void shareDeepLink(Context context, Fragment fragment, int requestCode, String pathPrefix, String bookingId, String lastName, String system, String imageUrl) {
        // The booking id doubles as the canonical identifier; title and description use the same
        // string resource, and PUBLIC indexing mode is set.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(bookingId)
                .setTitle(context.getString(R.string.deeplink_subject_share_car))
                .setContentDescription(context.getString(R.string.deeplink_subject_share_car))
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        // Control parameters carry the action path prefix and the booking fields, with lastName
        // again under the key email.
        LinkProperties linkProperties = new LinkProperties()
                .addControlParameter("action", pathPrefix)
                .addControlParameter("booking_id", bookingId)
                .addControlParameter("email", lastName)
                .addControlParameter("system", system);
        // When the fragment has no fragment manager, nothing is shown and the call returns
        // silently.
        if (fragment.getFragmentManager() != null) {
            BranchShareDialog shareDialog = BranchShareDialog.newInstance(branchUniversalObject, linkProperties, imageUrl);
            shareDialog.setTargetFragment(fragment, requestCode);
            shareDialog.show(fragment.getFragmentManager(), BranchShareDialog.class.getSimpleName());
        }
    }

    public static void showIntentToast(Context context, Intent intent) {
        final int DEFAULT_TOAST_DURATION = Toast.LENGTH_LONG;
        if (intent != null) {
            String errorMsg = intent.getStringExtra(BranchShareDialog.EXTRA_BRANCH_ERROR_MESSAGE);
            // Does nothing for a null intent; otherwise it shows a long toast with the message
            // stored under BranchShareDialog.EXTRA_BRANCH_ERROR_MESSAGE.
            Toast.makeText(context, errorMsg, DEFAULT_TOAST_DURATION).show();
        }
    }
}
