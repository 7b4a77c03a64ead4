/*
 * Creation reuses the argument bundle built by the parent's newInstance and registers the dialog
 * as its own link listener. Link events therefore pass through onGenerateBranchLinkComplete and
 * onGenerateBranchLinkError to the public listener field, and either callback does nothing while
 * that field is null.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request;

import android.net.Uri;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment.OnGenerateBranchLinkListener;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

/**
 * BranchShareDialogFragment under the names its callers here use: the same extras, and a listener
 * told the link (onLinkReady) or the error (onLinkError) before the target fragment is.
 */
public class BranchShareDialog extends BranchShareDialogFragment implements OnGenerateBranchLinkListener {
    /**
     * These names refer to the parent's own keys, so results can be read with either set of names.
     */
    public static final String EXTRA_BRANCH_URL = EXTRA_KEY_BRANCH_URL;
    public static final String EXTRA_IMAGE_URI = EXTRA_KEY_IMAGE_URI;
    public static final String EXTRA_BRANCH_ERROR_MESSAGE = EXTRA_KEY_BRANCH_ERROR_MESSAGE;

    /**
     * Not kept across recreation.
     */
    public BranchShareListener listener;

    public interface BranchShareListener {
        void onLinkReady(String url);

        void onLinkError(BranchError error);
    }

    public static BranchShareDialog newInstance(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, String imageUrl) {
        final BranchShareDialog dialog = new BranchShareDialog();
        // A temporary parent instance builds the arguments, and only its bundle is kept.
        dialog.setArguments(BranchShareDialogFragment.newInstance(branchUniversalObject, linkProperties, imageUrl).getArguments());
        // The registered listener is the dialog itself, so an outside caller receives events only
        // by setting the listener field.
        dialog.setOnGenerateBranchLinkListener(dialog);
        return dialog;
    }

    @Override
    public void onGenerateBranchLinkComplete(String branchUrl, Uri imageUri) {
        if (listener != null) {
            // Only the link URL reaches the listener; the image URI is not passed on.
            listener.onLinkReady(branchUrl);
        }
    }

    @Override
    public void onGenerateBranchLinkError(BranchError branchError) {
        if (listener != null) {
            listener.onLinkError(branchError);
        }
    }
}
