package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ShareImageLoader;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

/**
 * Progress dialog that creates a Branch link for the shared object and downloads its image at
 * the same time. When both are done, the link goes to the listener (onLinkReady or onLinkError)
 * and to the target fragment: RESULT_OK with EXTRA_BRANCH_URL and EXTRA_IMAGE_URI, or 100 with
 * EXTRA_BRANCH_ERROR_MESSAGE.
 */
public class BranchShareDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Object>,
        Branch.BranchLinkCreateListener {
    public static final String EXTRA_BRANCH_URL = BranchShareDialog.class.getSimpleName() + ".EXTRA_BRANCH_URL";
    public static final String EXTRA_IMAGE_URI = BranchShareDialog.class.getSimpleName() + ".EXTRA_IMAGE_URI";
    public static final String EXTRA_BRANCH_ERROR_MESSAGE = BranchShareDialog.class.getSimpleName() + ".EXTRA_BRANCH_ERROR_MESSAGE";

    private static final String KEY_BRANCH_UNIVERSAL_OBJECT = BranchShareDialog.class.getSimpleName() + ".KEY_BRANCH_UNIVERSAL_OBJECT";
    private static final String KEY_LINK_PROPERTIES = BranchShareDialog.class.getSimpleName() + ".KEY_LINK_PROPERTIES";
    private static final String KEY_IMAGE_URL = BranchShareDialog.class.getSimpleName() + ".KEY_IMAGE_URL";

    /**
     * Told the outcome before the target fragment is; not kept across recreation.
     */
    public BranchShareListener listener;

    private String branchUrl;
    private BranchError branchError;
    private Uri imageUri;
    private boolean linkDone;
    private boolean imageDone;

    public interface BranchShareListener {
        void onLinkReady(String url);

        void onLinkError(BranchError error);
    }

    public static BranchShareDialog newInstance(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, String imageUrl) {
        final BranchShareDialog dialog = new BranchShareDialog();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_BRANCH_UNIVERSAL_OBJECT, branchUniversalObject);
        args.putParcelable(KEY_LINK_PROPERTIES, linkProperties);
        args.putString(KEY_IMAGE_URL, imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BranchUniversalObject branchUniversalObject = getArguments().getParcelable(KEY_BRANCH_UNIVERSAL_OBJECT);
        final LinkProperties linkProperties = getArguments().getParcelable(KEY_LINK_PROPERTIES);
        branchUniversalObject.generateShortUrl(getContext(), linkProperties, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(R.id.loader_image_download, null, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_api_message, null, false);
        ((TextView) view.findViewById(R.id.messageTextView))
                .setText(Html.fromHtml(getString(R.string.text_dialog_message_download_image_loading)));
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new ShareImageLoader(getContext(), getArguments().getString(KEY_IMAGE_URL));
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        imageUri = (Uri) data;
        imageDone = true;
        if (linkDone) {
            sendResult();
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onLinkCreate(String url, BranchError error) {
        branchUrl = url;
        branchError = error;
        linkDone = true;
        if (imageDone) {
            sendResult();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    private void sendResult() {
        if (listener != null) {
            if (branchError != null) {
                listener.onLinkError(branchError);
            } else {
                listener.onLinkReady(branchUrl);
            }
        }
        if (getTargetFragment() != null) {
            final Intent data = new Intent();
            if (branchError != null) {
                data.putExtra(EXTRA_BRANCH_ERROR_MESSAGE, branchError.getMessage());
                getTargetFragment().onActivityResult(getTargetRequestCode(), 100, data);
            } else {
                data.putExtra(EXTRA_BRANCH_URL, branchUrl);
                data.putExtra(EXTRA_IMAGE_URI, imageUri);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }
        }
        dismissAllowingStateLoss();
    }
}
