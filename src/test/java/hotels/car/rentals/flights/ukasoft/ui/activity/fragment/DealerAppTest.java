package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DealerLoginRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests of the dealer's screens: a seeded dealer signs in through the app's own requests, as the
 * sign-in dialogs run them (session cookie, dealer id, company details in the settings).
 * Robolectric's Conscrypt provider breaks the stand-in's own TLS (media.carhire.example serves
 * dealer.json), so the JDK's is used.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class DealerAppTest extends AppTest {
    /** Seeded dealer with cars 101, 102 (FREE) and 103 (BUSY). */
    protected static final String SUNRISE = "sunrise@dealers.example";

    protected static CallResult call(Object request) {
        return (CallResult) new ApiLoader(RuntimeEnvironment.getApplication(),
                (hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest) request).loadInBackground();
    }

    protected static void signIn(String email, String password) {
        final Context app = RuntimeEnvironment.getApplication();
        final DealerAuth auth = new DealerAuth(email, password);
        auth.setDealerId(((DealerLoginResponse) call(new DealerLoginRequest(auth)).getBody()).getData().getDealerId());
        AppPreferences.saveDealerAuth(auth);
        // As the sign-in screen does, the dealer id becomes the app's user id (sid).
        AppPreferences.saveLocalUserId(auth.getDealerId());
        AppPreferences.saveDealerDetails(((DealerDetailsResponse) call(
                new GetDealerDetailsByIdRequest(app, auth.getDealerId())).getBody()).getDealerDetails());
    }

    /** Taps a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
    protected static void answerDialog(int which) throws InterruptedException {
        // A request's progress dialog may show first; it has no buttons.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).getVisibility() == View.VISIBLE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowDialog.reset();
    }

    /** Text of the snackbar on the activity's screen, or null when none shows. */
    protected static String snackbar(Activity activity) {
        final TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text != null && text.isShown() ? String.valueOf(text.getText()) : null;
    }

    protected static void tapSnackbarAction(Activity activity) {
        find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action).performClick();
    }

    /** Message of the error or question dialog shown last, which is then closed. */
    protected static String dialogMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final String message = String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        return message;
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                final TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
