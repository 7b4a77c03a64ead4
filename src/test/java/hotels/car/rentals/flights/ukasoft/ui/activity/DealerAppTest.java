/*
 * Base for the dealer screens' tests. signIn logs in through the app's own Retrofit API interface
 * and fills preferences with the cookie, the credentials, the dealer id and the details. Screens
 * launched afterwards therefore start signed in. The view helpers type, click and search the view
 * tree for text. startedActivity and startedService wait until the app has started something.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetailsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetDealerDetailsByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.io.IOException;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/**
 * Dealer screens' tests: the seed's dealer, signing in through the app's API client, and finding
 * what a screen or its dialog shows.
 */
public abstract class DealerAppTest extends AppTest {
    /**
     * Credentials of a dealer the server already holds. Subclasses use them as the known account.
     */
    protected static final String EMAIL = "sunrise@dealers.example";
    protected static final String PASSWORD = "sunrise123";

    protected static ApiService api() {
        // Each call creates a new ApiService proxy from the app's shared Retrofit instance, so
        // requests use the app's base URL and client.
        return RetrofitClient.getInstance().retrofit.create(ApiService.class);
    }

    /**
     * Stores the session, the dealer and the company details as signing in does.
     */
    protected static void signIn(String email, String password) throws IOException {
        final DealerAuth auth = new DealerAuth(email, password);
        final Response<DealerLoginResponse> reply = api().login(auth).execute();
        // The Set-Cookie header is stored whole and later sent back as the cookie argument. The
        // details request below reads it from preferences, so this save must come first.
        AppPreferences.saveDealerCookie(reply.headers().get("Set-Cookie"));
        // Retrofit gives a null body for a non-success response, so a refused login stops here
        // with a NullPointerException rather than an assertion.
        auth.setDealerId(reply.body().getData().getDealerId());
        AppPreferences.saveDealerAuth(auth);
        AppPreferences.saveLocalUserId(auth.getDealerId());
        AppPreferences.saveDealerDetails(dealerDetails(AppPreferences.getDealerCookie()).body().getDealerDetails());
    }

    protected static Response<DealerDetailsResponse> dealerDetails(String cookie) throws IOException {
        // execute runs the request synchronously on the calling thread. The query map is built
        // from a request whose two fields are null.
        return api().getDealerDetailsById(cookie, new GetDealerDetailsByIdRequest(null, null).getQueryMap()).execute();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Whether the dialog shown last is up and shows the text.
     */
    protected static boolean dialogShows(String text) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the latest dialog even after it is dismissed, which is why isShowing
        // is checked as well.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Searches the view tree depth first. A TextView matches when its text contains the given text
     * anywhere, and hidden views are searched too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The next activity the app starts.
     */
    protected static Intent startedActivity() throws InterruptedException {
        // A one-slot array lets the lambda hand out the intent it found, since a lambda cannot
        // assign a local variable. The first non-null started intent is returned.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The next service start by the app that is the wanted one.
     */
    protected static Intent startedService(Predicate<Intent> wanted) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // Each check takes one service start off the queue. Starts that fail the predicate are
        // dropped, so later calls never see them.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && wanted.test(started[0]));
        return started[0];
    }
}
