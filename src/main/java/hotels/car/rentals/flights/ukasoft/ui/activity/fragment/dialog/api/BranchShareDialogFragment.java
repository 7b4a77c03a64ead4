/*
 * Creates a short share link for a BranchUniversalObject and downloads a share image at the same
 * time, showing a loading message meanwhile. onCreate starts link generation with this fragment as
 * the callback, and onActivityCreated starts the image loader. Each completion sets its own flag
 * and calls sendResult if the other flag is already set. sendResult reports to the optional
 * listener and to the target fragment, then dismisses the dialog. A cancel sends RESULT_CANCELED
 * and turns any later sendResult into a no-op.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.loader.ShareImageDownloaderAsyncTaskLoader;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class BranchShareDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Uri>, Branch.BranchLinkCreateListener {

    /**
     * Sent to the target when link creation fails; the Intent then carries only
     * EXTRA_KEY_BRANCH_ERROR_MESSAGE.
     */
    public static final int RESULT_BRANCH_ERROR = 100;
    public static final String EXTRA_KEY_BRANCH_URL = BranchShareDialogFragment.class.getSimpleName() + ".EXTRA_KEY_BRANCH_URL";
    public static final String EXTRA_KEY_IMAGE_URI = BranchShareDialogFragment.class.getSimpleName() + ".EXTRA_KEY_IMAGE_URI";
    public static final String EXTRA_KEY_BRANCH_ERROR_MESSAGE = BranchShareDialogFragment.class.getSimpleName() + ".EXTRA_KEY_BRANCH_ERROR_MESSAGE";

    private static final String KEY_BRANCH_UNIVERSAL_OBJECT = BranchShareDialogFragment.class.getSimpleName() + ".KEY_BRANCH_UNIVERSAL_OBJECT";
    private static final String KEY_LINK_PROPERTIES = BranchShareDialogFragment.class.getSimpleName() + ".KEY_LINK_PROPERTIES";
    private static final String KEY_IMAGE_URL = BranchShareDialogFragment.class.getSimpleName() + ".KEY_IMAGE_URL";

    private BranchUniversalObject branchUniversalObject;
    private LinkProperties linkProperties;
    private String imageUrl;
    private String branchUrl;
    private Uri imageUri;
    /**
     * A non-null value after onLinkCreate selects the error path in sendResult, even if a URL also
     * arrived.
     */
    private BranchError branchError;

    /**
     * Join flags: whichever of the download and link callbacks runs second finds the other flag
     * set and sends the result.
     */
    private boolean isDownloadImageTaskComplete;
    private boolean isReceiveBranchUrlComplete;
    private boolean isCancelled;

    private OnGenerateBranchLinkListener onGenerateBranchLinkListener;

    public static BranchShareDialogFragment newInstance(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, String imageUrl) {

        BranchShareDialogFragment branchShareDialogFragment = new BranchShareDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_BRANCH_UNIVERSAL_OBJECT, branchUniversalObject);
        arguments.putParcelable(KEY_LINK_PROPERTIES, linkProperties);
        arguments.putString(KEY_IMAGE_URL, imageUrl);

        branchShareDialogFragment.setArguments(arguments);

        return branchShareDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            branchUniversalObject = arguments.getParcelable(KEY_BRANCH_UNIVERSAL_OBJECT);
            linkProperties = arguments.getParcelable(KEY_LINK_PROPERTIES);
            imageUrl = arguments.getString(KEY_IMAGE_URL);
        }

        // With no object, the hosting activity's result is set to canceled and the dialog closes;
        // neither the target fragment nor the listener is told.
        if (branchUniversalObject != null) {
            branchUniversalObject.generateShortUrl(getContext(), linkProperties, this);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null args, because the loader takes the URL from the imageUrl field. initLoader reuses
        // an existing loader with this id and redelivers its last result.
        getLoaderManager().initLoader(R.id.loader_image_download, null, this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_api_message, null);

        builder.setView(view);

        TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);

        // No title is set; the text is a fixed loading string rendered as HTML.
        messageTextView.setText(Html.fromHtml(getString(R.string.text_dialog_message_download_image_loading)));

        return builder.create();
    }

    @Override
    public Loader<Uri> onCreateLoader(int id, Bundle args) {
        // Any other id yields null, since this fragment uses only the image loader.
        Loader<Uri> loader = null;
        switch (id) {
            case R.id.loader_image_download:
                loader = new ShareImageDownloaderAsyncTaskLoader(getContext(), imageUrl);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Uri> loader, Uri uri) {
        switch (loader.getId()) {
            case R.id.loader_image_download:
                // The URI is stored as delivered, even if null. The flag is set before the check,
                // so a link that has already arrived triggers sendResult now.
                imageUri = uri;
                isDownloadImageTaskComplete = true;

                if (isReceiveBranchUrlComplete) {
                    sendResult();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Uri> loader) {
        switch (loader.getId()) {
            case R.id.loader_image_download:
                // Marks the download done without storing a URI or sending a result; a link that
                // arrives later sends whatever imageUri holds, which is null if no load finished.
                isDownloadImageTaskComplete = true;
                break;
        }
    }

    @Override
    public void onLinkCreate(String url, BranchError error) {
        isReceiveBranchUrlComplete = true;
        branchUrl = url;
        branchError = error;


        if (isDownloadImageTaskComplete) {
            sendResult();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The flag is set first so that later callbacks skip sendResult; the target then gets
        // RESULT_CANCELED with a null Intent.
        isCancelled = true;
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    public void setOnGenerateBranchLinkListener(OnGenerateBranchLinkListener onGenerateBranchLinkListener) {
        this.onGenerateBranchLinkListener = onGenerateBranchLinkListener;
    }

    private void sendResult() {
        if (isCancelled) {
            return;
        }
        // The listener and the target are separate: if both are set, both receive the outcome.
        if (onGenerateBranchLinkListener != null) {
            if (branchError != null) {
                onGenerateBranchLinkListener.onGenerateBranchLinkError(branchError);
            } else {
                onGenerateBranchLinkListener.onGenerateBranchLinkComplete(branchUrl, imageUri);
            }
        }

        // With no target fragment, the dialog simply closes after the listener call.
        if (getTargetFragment() == null) {
            dismissAllowingStateLoss();
        } else {
            Intent intent = new Intent();
            if (branchError != null) {
                intent.putExtra(EXTRA_KEY_BRANCH_ERROR_MESSAGE, branchError.getMessage());
                getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_BRANCH_ERROR, intent);
            } else {
                intent.putExtra(EXTRA_KEY_BRANCH_URL, branchUrl);
                // A null imageUri is put as a null extra, so the target reads null for the image.
                intent.putExtra(EXTRA_KEY_IMAGE_URI, imageUri);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Each sendResult call invokes one of these methods, depending on whether branchError is set.
     */
    public interface OnGenerateBranchLinkListener {
        void onGenerateBranchLinkComplete(String branchUrl, Uri imageUri);

        void onGenerateBranchLinkError(BranchError branchError);
    }

}
