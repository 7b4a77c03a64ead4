package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.RentalApplication;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.util.SupportEmailSender;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parent Fragment that can be extended to implement some common interface actions and operations, such as showing some
 * view or text on each fragment view etc.
 *
 * @see StandardFragment
 */
public class BaseFragment extends androidx.fragment.app.Fragment {

    // Date format for the full day-of-week name
    protected SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

    // Google analytics Tracker
    private Tracker tracker;

    // Snackbar to show any message, special Android component.
    protected Snackbar snackbar;

    // Fragment root view, container for the main content
    protected View containerLayout;
    /**
     * May be null when the layout has no view with this id, so every helper checks it before use.
     */
    protected View progressLayout;
    /**
     * May be null when the layout has no view with this id; showStatus then shows nothing.
     */
    protected View statusLayout;

    // Indicates if the fragment is part of the tablet layout
    private boolean tabletLayout;

    /*
     * ================================================
     * Fragment Life cycle callbacks
     * ================================================
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must be a RentalApplication, or this cast throws. The tracker may still
        // be null, and both tracking methods skip sending when it is.
        tracker = ((RentalApplication) getContext().getApplicationContext()).getTracker();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, and reported against the host activity rather
        // than this fragment.
        GoogleAnalytics.getInstance(getContext().getApplicationContext()).reportActivityStart(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find some useful parts
        tabletLayout = view.findViewById(R.id.tabletVersion) != null;
        // These lookups run every time a view is created, so after the view is recreated the
        // fields point at the new view.
        containerLayout = view.findViewById(R.id.layoutContainer);
        progressLayout = view.findViewById(R.id.layoutProgress);
        statusLayout = view.findViewById(R.id.layoutStatus);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getContext().getApplicationContext()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track the screen view if the screen name provided
        trackScreen(getScreenName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismiss snackbar if active
        if (snackbar != null)
            snackbar.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Sub-classes should override this method to expose the fragment screen names registered in Google analytics.
     *
     * @return the screen name to be tracked.
     */
    public String getScreenName() {
        // Null means no screen view is ever sent for this fragment.
        return null;
    }


    /**
     * Gets the host activity of this fragment
     *
     * @return this fragment's host activity of type {@link BaseActivity}
     */
    public BaseActivity getHostActivity() {
        // Throws if the host is not a BaseActivity, and returns null when the fragment is
        // detached.
        return (BaseActivity) getActivity();

    }
    /*
     * =============================
     * Google Analytics
     * =============================
     */

    /**
     * Sends Google analytics screen view for the current fragment with the given name.
     *
     * @param screenName the name of the current fragment to be tracked.
     */
    public final void trackScreen(String screenName) {
        // A null name or a missing tracker silently skips the hit.
        if (screenName != null && tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Sends a Google Analytics event with the given name and 'Action' as the category
     *
     * @param name the name of the event
     */
    public final void trackEvent(String name) {
        if (tracker != null) {
            // The category is always "Action", and the name is sent as given, even when null.
            tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(name).build());
        }
    }

    /*
     * =============================
     * Helpers
     * =============================
     */

    /**
     * Shows the current active snackbar, if it hasn't been dismissed before.
     */
    public final void showSnackbar() {
        if (snackbar != null)
            snackbar.show();
    }


    /**
     * Gets reference to the support action bar
     *
     * @return the support action bar of type {@link ActionBar}
     */
    public final ActionBar getActionBar() {
        // The host must be an AppCompatActivity. The result is null when that activity has no
        // support action bar.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    /**
     * Shows an error dialog with the specified error message.
     *
     * @param message the message to display on the dialog.
     */
    public final void showErrorDialog(String message) {
        ErrorDialog errorDialog = ErrorDialog.newInstance(getString(R.string.dialog_title_error), message);
        // The dialog is built either way but only shown while the fragment is visible, so the
        // message is dropped otherwise.
        if (isVisible()) {
            errorDialog.show(getFragmentManager(), ErrorDialog.class.getSimpleName());
        }
    }

    /**
     * Shows an info dialog with the specified message and an OK button.
     *
     * @param message the message to display on the dialog.
     */
    public final void showInfoDialog(String message) {
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                getString(R.string.dialog_title_hint),
                message,
                getString(R.string.dialog_button_title_ok));
        // Only shown while the fragment is visible; otherwise the message is dropped.
        if (isVisible()) {
            messageDialog.show(getFragmentManager(), MessageDialog.class.getSimpleName());
        }
    }

    /**
     * Validates a given EditText field, shows an error dialog if the field is empty and sets its error message if it's
     * instance of {@link FloatingEditText}
     *
     * @param field the EditText to validate.
     * @return true if the field has a value, and false otherwise.
     */
    public final boolean validateField(EditText field) {
        // Null and zero-length text both fail the check, but whitespace-only text passes.
        if (TextUtils.isEmpty(field.getText())) {
            // The field's hint is inserted into the message to name the field.
            String errorMessage = getString(R.string.toast_message_field_should_not_be_empty, field.getHint());
            showErrorDialog(errorMessage);
            if (field instanceof FloatingEditText) {
                ((FloatingEditText) field).setValidateResult(false, errorMessage);
            }
            // Moves focus to the empty field so the user lands on it.
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Shows an error status on the fragment view, along with a button that links the user to the chat activity so he or
     * she can tell us about it.
     *
     * @param errorMessage the error message that accompanies the error report button to the user.
     */
    public final void showErrorWithReport(String errorMessage) {
        // A null message shows only the generic text. Otherwise the two are joined by a blank
        // line, e.g. "Timeout" becomes "Timeout", a blank line, then the generic text.
        showStatus(
                ((errorMessage != null) ? errorMessage + "\n\n" : "") + getString(R.string.text_view_title_let_us_know_about_error)
                , R.drawable.ic_warning,
                getString(R.string.button_title_let_us_know),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(ChatActivity.createIntent(getActivity()));
                    }
                });
    }

    /**
     * Shows a custom status on the fragment view, along with an action button for interaction.
     *
     * @param message       the status message to be shown on the screen.
     * @param iconResId     the resource id of the icon to be shown with the status.
     * @param action        the text of the action button below the message.
     * @param clickListener the listener invoked when the action button is clicked.
     */
    public final void showStatus(String message, int iconResId, String action, View.OnClickListener clickListener) {
        // Content and progress are hidden first. If there is no view, they stay hidden and no
        // status appears.
        if (containerLayout != null)
            containerLayout.setVisibility(View.GONE);
        if (progressLayout != null)
            progressLayout.setVisibility(View.GONE);

        if (statusLayout != null && getView() != null) {
            statusLayout.setVisibility(View.VISIBLE);
            TextView statusTextView = (TextView) getView().findViewById(R.id.textViewStatusMessage);
            ImageView statusIconView = (ImageView) getView().findViewById(R.id.imageViewStatusIcon);
            TextView actionTextView = (TextView) getView().findViewById(R.id.textViewActionText);
            View actionButton = getView().findViewById(R.id.buttonAction);
            if (statusTextView != null) {
                statusTextView.setText(message);
            }
            // An iconResId of 0 keeps whatever icon the layout already shows.
            if (statusIconView != null && iconResId != 0) {
                statusIconView.setImageResource(iconResId);
            }

            // The button is made visible but never hidden here, so it stays visible until code
            // elsewhere hides it. The action text is set only when the button exists.
            if (actionButton != null) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(clickListener);
                if (actionTextView != null) {
                    actionTextView.setText(action);
                }
            }
        }
    }

    /**
     * Shows the containerLayout of the main fragment content and hides the progress container.
     */
    public final void showContent() {
        // Does not touch statusLayout, so a status shown earlier stays visible next to the
        // content.
        if (progressLayout != null)
            progressLayout.setVisibility(View.GONE);
        if (containerLayout != null)
            containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks if a {@link CallResult} data caused an unauthorized call status error.
     *
     * @param callResult the call result of the request
     * @param retries    the number of retries of this call.
     * @return true if the call results gives an unauthorized status, and false otherwise.
     */
    public static boolean isUnauthorized(CallResult callResult, int retries) {
        // Only a 403 code counts, and only while retries is 0 through 3. At 4 it returns false
        // even for a 403, which ends the retry loop for callers.
        return (retries <= 3 && callResult != null && callResult.getCode() == 403);
    }

    /**
     * Shows an error resulted from a call result.
     *
     * @param callResult the call result to be shown on the snackbar
     */
    public final void showApiError(final CallResult callResult) {
        // Without an error message (no result, or a reply the caller could not use) the
        // unknown-error string is shown.
        String snackText = callResult != null && callResult.error != null ? callResult.error.getMessage() : null;
        if (snackText == null) {
            snackText = getString(R.string.api_error_unknown);
        }

        // Make the snackbar with the message and a send button
        snackbar = Snackbar.make(getView(), snackText, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snackbar_action_title_send, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tabletLayout is read at click time, and callResult may be null here.
                        SupportEmailSender.sendEmail(getContext(), null, callResult);
                    }
                });

        // Show the snackbar
        showSnackbar();
    }

    /**
     * Shows the given message on a Snackbar
     *
     * @param message the message to be shown.
     */
    public final void showMessage(String message) {
        // Show the snack bar with the message and dismiss button
        snackbar = Snackbar.make(
                getView(),
                (message == null) ? getString(R.string.api_error_unknown) : message,
                Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_action_title_ok, null);

        // Replaces the field, so onDestroy only dismisses the most recent snackbar.
        showSnackbar();
    }


    /**
     * Checks if a given intent contains an error message or an API error and shows appropriately to the user.
     *
     * @param intent the given intent to be checked.
     */
    public final void showIntentError(Intent intent) {
        // A null intent shows nothing.
        if (intent != null) {
            if (intent.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                // The extra must hold a serialized CallResult, or this cast throws.
                CallResult callResult = (CallResult) intent.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);
                showApiError(callResult);
            } else {
                // Uses the plain message extra, with no fallback when it is absent.
                snackbar = Snackbar.make(getView(),
                        intent.getStringExtra(ApiRequestDialog.KEY_ERROR_MESSAGE),
                        Snackbar.LENGTH_LONG).setAction(R.string.ok, new View.OnClickListener() {
                    // Empty on purpose: the action tap only dismisses the snackbar.
                    @Override
                    public void onClick(View view) {
                    }
                });
                showSnackbar();
            }
        }
    }

}
