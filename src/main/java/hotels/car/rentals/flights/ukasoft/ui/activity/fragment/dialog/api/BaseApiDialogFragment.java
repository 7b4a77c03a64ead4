/*
 * Shows a titled message dialog while an API call runs, then hands the outcome to the target
 * fragment by calling that fragment's onActivityResult directly, with a result code and an Intent
 * keyed by the KEY_ constants. The title and message go into the arguments in newInstance and are
 * read back into fields in onCreate. The fragment is retained, so those fields and the reload
 * counter survive activity re-creation. handleResponse is the main entry point: it queues the
 * dismissal, then sends the response's data, API error or failure through returnData,
 * returnApiError or returnBaseResponse. Receivers read these results back with getData and
 * getApiError.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BaseApiDialogFragment extends DialogFragment {

    /**
     * The title and message go into the arguments Bundle, which the framework restores when it
     * re-creates the fragment; onCreate copies them into fields.
     */
    public static BaseApiDialogFragment newInstance(String dialogTitle, String dialogMessage) {
        BaseApiDialogFragment baseApiDialogFragment = new BaseApiDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString(KEY_DIALOG_TITLE, dialogTitle);
        arguments.putString(KEY_DIALOG_MESSAGE, dialogMessage);
        baseApiDialogFragment.setArguments(arguments);

        return baseApiDialogFragment;
    }

    /**
     * Result code used by sendError and by failed responses in handleResponse. The Intent then
     * carries KEY_ERROR_CODE and KEY_ERROR_MESSAGE, or KEY_API_RESULT.
     */
    public static final int RESULT_CODE_ERROR = 100;
    /**
     * The error message and call result go under ApiRequestDialog's keys, so that
     * BaseFragment.showIntentError shows them too. Receivers must read extras through these
     * constants.
     */
    public static final String KEY_ERROR_MESSAGE = ApiRequestDialog.KEY_ERROR_MESSAGE;
    public static final String KEY_ERROR_CODE = BaseApiDialogFragment.class.getCanonicalName() + ".KEY_ERROR_CODE";

    public static final String KEY_API_RESULT = ApiRequestDialog.KEY_API_RESULT;
    public static final String KEY_DATA = BaseApiDialogFragment.class.getSimpleName() + ".KEY_DATA";

    /**
     * Returns null when the Intent is null, as returnBaseResponse(int) sends it, and also when
     * returnData was given null, so no KEY_DATA extra was put.
     */
    public static Parcelable getData(Intent data) {
        Parcelable dataRawModel = null;
        if (data != null) {
            dataRawModel = data.getParcelableExtra(KEY_DATA);
        }
        return dataRawModel;
    }

    /**
     * Result code used only by returnApiError; read its payload with getApiError.
     */
    public static final int RESULT_CODE_API_ERROR = 101;
    public static final String KEY_API_ERROR = BaseApiDialogFragment.class.getSimpleName() + ".KEY_API_ERROR";

    public static BaseApiError getApiError(Intent data) {
        BaseApiError apiError = null;
        if (data != null) {
            apiError = data.getParcelableExtra(KEY_API_ERROR);
        }
        return apiError;
    }

    public static final String KEY_DIALOG_TITLE = BaseApiDialogFragment.class.getSimpleName() + ".KEY_DIALOG_TITLE";
    private String dialogTitle;

    public static final String KEY_DIALOG_MESSAGE = BaseApiDialogFragment.class.getSimpleName() + ".KEY_DIALOG_MESSAGE";
    private String dialogMessage;

    /**
     * Counts every call to reloadApiIfAccessDenied and is never reset, so the count passed to
     * isUnauthorized covers all earlier reloads together.
     */
    private int accessDeniedReloads;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * dismissDialog posts to it.
     */
    private final DismissHandler DISMISS_HANDLER = new DismissHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity re-creation, so fields set from the arguments and by
        // the setters are not rebuilt.
        setRetainInstance(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            dialogTitle = arguments.getString(KEY_DIALOG_TITLE);
            dialogMessage = arguments.getString(KEY_DIALOG_MESSAGE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(dialogTitle);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_api_message, null, false);

        builder.setView(view);

        TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
        // A null message leaves the layout's own text; any other message is parsed as HTML, so
        // markup tags in it render as styling.
        if (dialogMessage != null) {
            messageTextView.setText(Html.fromHtml(dialogMessage));
        }

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only touches outside the dialog are blocked; the back button can still cancel, because
        // setCancelable is not called.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * On a 403 (the dealer session expired; AuthInterceptor logs in again meanwhile) the call is
     * made again through reloadApi, at most 4 times, and true is returned.
     */
    public boolean reloadApiIfAccessDenied(CallResult response, int loaderId) {
        // The post-increment passes the count from before this call and then raises it: the first
        // call checks with 0, the second with 1, whether or not a reload follows.
        if (!BaseFragment.isUnauthorized(response, accessDeniedReloads++)) {
            return false;
        }
        // The base reloadApi does nothing, so the call is made again only if a subclass overrides
        // it.
        reloadApi(loaderId);
        return true;
    }

    /**
     * Makes the call of the given loader again; dialogs that make dealer calls override it.
     */
    public void reloadApi(int loaderId) {
    }

    public void dismissDialog() {
        // The dismissal runs later from DismissHandler, not inside this call, so code that
        // follows, such as the result dispatch in handleResponse, runs while the dialog is still
        // attached.
        DISMISS_HANDLER.sendEmptyMessage(0);
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        // If the dialog already exists, its title changes at once; otherwise only the field is
        // set, and onCreateDialog uses it.
        if (getDialog() != null) {
            getDialog().setTitle(dialogTitle);
        }
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    /**
     * Only the field changes: a dialog already on screen keeps its old text until onCreateDialog
     * runs again.
     */
    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void returnBaseResponse(CallResult baseResponse) {
        returnBaseResponse(baseResponse, Activity.RESULT_OK);
    }

    /**
     * Calls the target synchronously with the target request code and sends nothing without a
     * target. A null response gives an Intent with no KEY_API_RESULT.
     */
    public void returnBaseResponse(CallResult baseResponse, int resultCode) {
        if (getTargetFragment() != null) {
            Intent data = new Intent();

            if (baseResponse != null) {
                data.putExtra(KEY_API_RESULT, baseResponse);
            }

            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    public void returnData(Parcelable parcelable, int resultCode) {
        if (getTargetFragment() != null) {
            Intent data = new Intent();

            if (parcelable != null) {
                data.putExtra(KEY_DATA, parcelable);
            }

            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    /**
     * The result code is always RESULT_CODE_API_ERROR, whatever the caller passes.
     */
    public void returnApiError(BaseApiError baseApiError) {
        if (getTargetFragment() != null) {
            Intent data = new Intent();

            if (baseApiError != null) {
                data.putExtra(KEY_API_ERROR, baseApiError);
            }

            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_API_ERROR, data);
        }
    }

    /**
     * Unlike the other return methods, this sends a null Intent, so receivers must null-check
     * data; getData and getApiError already do.
     */
    public void returnBaseResponse(int resultCode) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
        }
    }

    public void sendError(String errorMessage) {
        sendError(null, errorMessage);
    }

    /**
     * A code id of 0 means no code: the lookup is skipped and KEY_ERROR_CODE is sent as null.
     */
    public void sendError(@StringRes int errorMessageId) {
        sendError(0, errorMessageId);
    }

    public void sendError(@StringRes int errorCodeId, @StringRes int errorMessageId) {
        String error_code = null;
        String error_message = null;

        if (errorCodeId != 0) {
            try {
                error_code = getResources().getString(errorCodeId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        if (errorMessageId != 0) {
            try {
                error_message = getResources().getString(errorMessageId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                // If the message resource is missing, the exception text is sent in its place.
                error_message = e.getMessage();
            }
        }

        sendError(error_code, error_message);
    }

    public void sendError(String errorCode, String errorMessage) {
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            // Both extras are put even when they are null, so the keys are always present.
            intent.putExtra(KEY_ERROR_CODE, errorCode);
            intent.putExtra(KEY_ERROR_MESSAGE, errorMessage);
            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_ERROR, intent);
        }
    }

    public void handleResponse(CallResult baseResponse) {
        // Queued first; because the dismiss is posted, the dispatch below reaches the target
        // before the dialog closes.
        dismissDialog();

        if (baseResponse != null && baseResponse.getBody() != null) {
            // The body must be a BaseApiResponse, or this cast throws ClassCastException.
            BaseApiResponse baseApiResponse = (BaseApiResponse) baseResponse.getBody();
            // Data wins when both data and an API error are set: data goes out with RESULT_OK, and
            // an error alone goes out with RESULT_CODE_API_ERROR.
            if (baseApiResponse.getData() != null) {
                returnData(baseApiResponse.getData(), Activity.RESULT_OK);
            } else if (baseApiResponse.getApiError() != null) {
                returnApiError(baseApiResponse.getApiError());
            } else {
                // A body with neither data nor error gets an IOException on the CallResult, so the
                // receiver finds a message under KEY_API_RESULT. getContext needs the fragment to
                // be attached.
                baseResponse.error = new IOException(getContext().getString(R.string.text_api_message_error_response));
                returnBaseResponse(baseResponse, BaseApiDialogFragment.RESULT_CODE_ERROR);
            }
        } else {
            // A null response or null body is passed on unchanged with RESULT_CODE_ERROR.
            returnBaseResponse(baseResponse, BaseApiDialogFragment.RESULT_CODE_ERROR);
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep the fragment reachable; if
     * the fragment has been collected, the message is dropped.
     */
    static class DismissHandler extends Handler {
        WeakReference<BaseApiDialogFragment> baseApiDialogFragmentWeakReference;

        DismissHandler(BaseApiDialogFragment baseApiDialogFragment) {
            baseApiDialogFragmentWeakReference = new WeakReference<>(baseApiDialogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseApiDialogFragment baseApiDialogFragment = baseApiDialogFragmentWeakReference.get();
            if (baseApiDialogFragment != null) {
                // Allowing state loss lets the dismiss run even after the activity has saved its
                // state, where a plain dismiss would throw IllegalStateException.
                baseApiDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

}
