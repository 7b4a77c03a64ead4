/*
 * A Google Maps fragment base that adds analytics reporting, dialogs, snackbars and form checks.
 * onStart and onStop report the host activity's start and stop to Google Analytics. onViewCreated
 * records the tablet layout flag. The snackbar methods each build a Snackbar on getView(), store
 * it through setSnackbar and show it through showCurrentSnackbar, so onDestroy can dismiss
 * whichever was made last. The checks and dialogs need the host activity, and the snackbar methods
 * need the fragment's view to exist.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.SupportMapFragment;
import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseDrawerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.util.DeveloperEmailBugIntentSender;

public class BaseSupportMapFragment extends SupportMapFragment {

    /**
     * Set in onViewCreated, so it reads false until the view exists.
     */
    private boolean isTablet;
    /**
     * Holds the most recently built snackbar; each show method overwrites it.
     */
    private Snackbar snackbar;

    @Override
    public void onStart() {
        super.onStart();
        // Uses the application context, so the analytics instance does not hold on to the
        // fragment's context.
        GoogleAnalytics.getInstance(getContext().getApplicationContext()).reportActivityStart(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout counts as a tablet one only when it contains a view with id anchor.
        isTablet = view.findViewById(R.id.anchor) != null;
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getContext().getApplicationContext()).reportActivityStop(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the last stored snackbar so it does not stay on screen after the fragment is
        // gone.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public BaseActivity getParentActivity() {
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        return (BaseActivity) getActivity();
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public void showCurrentSnackbar() {
        if (snackbar != null) {
            snackbar.show();
        }
    }

    public ActionBar getSupportActionBar() {
        // The host must be an AppCompatActivity; the drawer getters below need a
        // BaseDrawerActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return ((BaseDrawerActivity) getActivity()).getDrawerToggle();
    }

    public Toolbar getToolbar() {
        return ((BaseDrawerActivity) getActivity()).getToolbar();
    }

    public DrawerLayout getDrawerLayout() {
        return ((BaseDrawerActivity) getActivity()).getDrawerLayout();
    }

    public boolean isTablet() {
        return isTablet;
    }

    public void generateErrorDialog(String error) {
        ErrorDialog e = ErrorDialog.newInstance(getString(R.string.errorDialogTitle), error);
        // The dialog is built every time but shown only while the fragment is visible; otherwise
        // it is dropped.
        if (isVisible()) {
            e.show(getActivity().getSupportFragmentManager(), ErrorDialog.class.getSimpleName());
        }
    }

    public void showInfoDialog(String info) {
        // Shown only while visible, like generateErrorDialog, with a single OK button.
        MessageDialog e = MessageDialog.newInstanceWithButton(getString(R.string.infoDialogTitle), info, getString(R.string.ok));
        if (isVisible()) {
            e.show(getActivity().getSupportFragmentManager(), ErrorDialog.class.getSimpleName());
        }
    }


    /**
     * Empty text opens an error dialog built from the emptyField string with the field's hint,
     * marks a FloatingEditText invalid, focuses the field and returns false. For example, an empty
     * field with hint Email fails.
     */
    public boolean checkField(EditText editText) {
        boolean valid = true;
        if (TextUtils.isEmpty(editText.getText())) {
            String error = getString(R.string.emptyField, editText.getHint());
            generateErrorDialog(error);
            if (editText instanceof FloatingEditText) {
                ((FloatingEditText) editText).setValidateResult(false, error);
            }
            editText.requestFocus();
            valid = false;
        }
        return valid;
    }

    public boolean checkFieldWithCurrency(EditText editText, String currency) {
        boolean valid = true;
        // The currency is passed to replaceAll as a pattern and every match is removed before the
        // emptiness check, so a field holding only USD counts as empty when currency is USD.
        if (TextUtils.isEmpty(editText.getText().toString().replaceAll(currency, ""))) {
            String error = getString(R.string.emptyField, editText.getHint());
            generateErrorDialog(error);
            if (editText instanceof FloatingEditText) {
                ((FloatingEditText) editText).setValidateResult(false, error);
            }
            editText.requestFocus();
            valid = false;
        }
        return valid;
    }

    public void showSentEmailToDeveloperSnackbar(final BaseApiError baseApiError, final CallResult response) {
        String message = null;
        // Message priority is the API error status, then the response exception's message, then
        // the generic text when neither is available.
        if (baseApiError != null) {
            message = baseApiError.getStatus();
        } else if (response != null) {
            Exception error = response.error;
            if (error != null) {
                message = error.getMessage();
            } else {
                message = getString(R.string.developerIT_error);
            }
        } else {
            message = getString(R.string.developerIT_error);
        }
        // The new snackbar replaces the stored one, so onDestroy and showCurrentSnackbar act on
        // it.
        setSnackbar(Snackbar.make(getView(), message, Snackbar.LENGTH_LONG)
                .setAction(R.string.report_mistake, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the action sends a bug report built from the same error and
                        // response that produced the message.
                        DeveloperEmailBugIntentSender.send(getContext(), baseApiError, response);
                    }
                }));
        showCurrentSnackbar();
    }

    public void showErrorSnackbar(final int snackbarLength, final String errorMessage, final View.OnClickListener clickListener) {
        // A null message falls back to the generic error text, and a null listener becomes a
        // no-op, so the Retry button still appears.
        setSnackbar(Snackbar.make(getView(), (errorMessage == null) ? getString(R.string.developerIT_error) : errorMessage, snackbarLength)
                .setAction(R.string.retry, (clickListener == null) ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                } : clickListener));
        showCurrentSnackbar();
    }

    public void showErrorSnackbar(final int snackbarLength, final BaseApiError baseApiError, final View.OnClickListener clickListener) {
        // Uses the API error's status as the message, or the generic text when the error is null.
        setSnackbar(Snackbar.make(getView(), (baseApiError != null) ? baseApiError.getStatus() : getString(R.string.developerIT_error), snackbarLength)
                .setAction(R.string.retry, (clickListener == null) ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                } : clickListener));
        showCurrentSnackbar();
    }

}
