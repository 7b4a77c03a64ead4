package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api;

import android.net.Uri;

import io.branch.referral.BranchError;

/**
 * Exactly one method is called per result. The error takes precedence, and imageUri may be null.
 */
public interface BranchShareDialogFragment$OnGenerateBranchLinkListener {
    void onGenerateBranchLinkComplete(String branchUrl, Uri imageUri);

    void onGenerateBranchLinkError(BranchError branchError);
}
