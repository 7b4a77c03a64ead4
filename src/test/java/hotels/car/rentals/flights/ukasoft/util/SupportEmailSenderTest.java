/*
 * Shows an API error for a failed look-up call on the home screen's current fragment and clicks
 * the snackbar's action. The mail it starts must be a SENDTO intent to the support address, with a
 * body carrying the API name, the error message and the package name as KEY=value text.
 */
package hotels.car.rentals.flights.ukasoft.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;

import java.io.IOException;

import org.junit.Test;

public class SupportEmailSenderTest extends AppTest {

    @Test
    public void errorSnackbarReportMailsTheServerReplyAndDeviceInfo() throws Exception {
        final SelectLocationAndTimeActivity home = launch(SelectLocationAndTimeActivity.class, null);
        final CallResult failed = new CallResult();
        failed.apiName = ApiName.GET_LOOK_UP;
        // This message is what the body must show under CLIENT_ERROR_MESSAGE.
        failed.error = new IOException("connection reset");
        ((BaseFragment) home.getCurrentFragment()).showApiError(failed);
        // Waits until the snackbar's action view exists, so the click below can find it.
        waitFor(() -> home.findViewById(com.google.android.material.R.id.snackbar_action) != null);

        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();

        // The started activity is a chooser; the mail intent is the one it wraps.
        final Intent mail = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        final String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("API_NAME=GET_LOOK_UP") && body.contains("CLIENT_ERROR_MESSAGE=connection reset"));
        assertTrue(body.contains("PACKAGE_NAME=hotels.car.rentals.flights.ukasoft"));
    }
}
