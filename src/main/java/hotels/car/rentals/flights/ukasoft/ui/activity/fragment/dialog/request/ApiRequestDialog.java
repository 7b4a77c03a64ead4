/*
 * Shows a title and an HTML-formatted message from its arguments in a dialog that an outside tap
 * does not close. The outcome is passed to one of the return methods, or to handleApiResponse,
 * which picks one of them from the reply. Each of these calls the target fragment's
 * onActivityResult with the target request code, so the receiver tells the cases apart by result
 * code. Dismissal is posted to the main looper rather than done at once. getApiError and
 * getParcelableData read the extras back on the receiving side.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;

/**
 * Progress dialog that runs one server call (its subclass starts the loader) and reports the
 * outcome to its target fragment through onActivityResult: RESULT_OK with the data under
 * KEY_DATA, 101 with the server's error under KEY_API_ERROR, 100 with the call result under
 * KEY_API_RESULT or a message under KEY_ERROR_MESSAGE.
 */
public class ApiRequestDialog extends DialogFragment {
    /**
     * KEY_DIALOG_TITLE and KEY_DIALOG_MESSAGE are read from the arguments; the other keys name
     * extras in the result Intent.
     */
    public static final String KEY_DIALOG_TITLE = ApiRequestDialog.class.getSimpleName() + ".KEY_DIALOG_TITLE";
    public static final String KEY_DIALOG_MESSAGE = ApiRequestDialog.class.getSimpleName() + ".KEY_DIALOG_MESSAGE";
    public static final String KEY_API_RESULT = ApiRequestDialog.class.getSimpleName() + ".KEY_API_RESULT";
    public static final String KEY_ERROR_MESSAGE = ApiRequestDialog.class.getSimpleName() + ".KEY_ERROR_MESSAGE";
    public static final String KEY_API_ERROR = ApiRequestDialog.class.getSimpleName() + ".KEY_API_ERROR";
    public static final String KEY_DATA = ApiRequestDialog.class.getSimpleName() + ".KEY_DATA";

    /**
     * Bound to the main looper so that posted dismissals run on the UI thread, whichever thread
     * calls scheduleDismiss.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Tolerates null data, so it can also be called on results from returnResultCode, which carry
     * no Intent.
     */
    public static BaseApiError getApiError(Intent data) {
        return data != null ? (BaseApiError) data.getParcelableExtra(KEY_API_ERROR) : null;
    }

    public static Parcelable getParcelableData(Intent data) {
        return data != null ? data.getParcelableExtra(KEY_DATA) : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_api_message, null, false);
        // If the arguments or the message are missing, the layout's own text stays in place.
        final String message = args != null ? args.getString(KEY_DIALOG_MESSAGE) : null;
        if (message != null) {
            ((TextView) view.findViewById(R.id.messageTextView)).setText(Html.fromHtml(message));
        }
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(args != null ? args.getString(KEY_DIALOG_TITLE) : null)
                .setView(view)
                .create();
        // Only outside taps are blocked; Back can still close the dialog unless it has been made
        // non-cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Closes the dialog after the current message, so a result delivered now is not lost.
     */
    public void scheduleDismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // By the time the post runs, the fragment may already be detached or its state
                // saved, so it is checked first and dismissAllowingStateLoss is used instead of
                // dismiss.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    private void returnResult(int resultCode, Intent data) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    public void returnResultCode(int resultCode) {
        returnResult(resultCode, null);
    }

    public void returnApiResult(CallResult result, int resultCode) {
        // A null result still sends an empty Intent, so the receiver gets non-null data without a
        // KEY_API_RESULT extra.
        returnResult(resultCode, result != null ? new Intent().putExtra(KEY_API_RESULT, result) : new Intent());
    }

    public void returnParcelable(Parcelable data) {
        returnResult(Activity.RESULT_OK, new Intent().putExtra(KEY_DATA, data));
    }

    public void returnApiError(BaseApiError apiError) {
        // Receivers must compare against the same literal codes, 101 here and 100 for the other
        // error paths.
        returnResult(101, new Intent().putExtra(KEY_API_ERROR, apiError));
    }

    public void returnErrorMessage(String message) {
        returnResult(100, new Intent().putExtra(KEY_ERROR_MESSAGE, message));
    }

    public void returnErrorResource(@StringRes int messageId) {
        returnErrorMessage(getString(messageId));
    }

    /**
     * Closes the dialog and returns the reply's data, or the server's error, or the call result
     * as an error.
     */
    public void handleApiResponse(CallResult result) {
        // The dismissal is only queued here and runs after this method returns, so the target
        // fragment gets the result while the dialog is still attached.
        scheduleDismiss();
        // Data wins when a reply carries both data and an error; a reply with neither, a body that
        // is not a BaseApiResponse, or a null result all fall through to code 100 with the raw
        // result.
        if (result != null && result.getBody() instanceof BaseApiResponse) {
            final BaseApiResponse response = (BaseApiResponse) result.getBody();
            if (response.getData() != null) {
                returnParcelable(response.getData());
                return;
            }
            if (response.getApiError() != null) {
                returnApiError(response.getApiError());
                return;
            }
        }
        returnApiResult(result, 100);
    }
}
