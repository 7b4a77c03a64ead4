/*
 * Sends the stored push token, the local user id and an email to the app's server, and records in
 * shared preferences whether the server accepted them. The email comes from the intent extra, or
 * from RentalAppUtils when the extra is null or empty. The Retrofit call runs synchronously on the
 * IntentService worker thread.
 */
package hotels.car.rentals.flights.ukasoft.ui.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.model.gsm.TokenRegistration;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.gcm.TokenRegistrationResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.gcm.TokenRegistrationRequest;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SendTokenToOurServerIntentService extends IntentService {

    /**
     * This extra is optional; a missing or empty value falls back to the primary user email.
     */
    public static final String KEY_USER_EMAIL = "hotels.car.rentals.flights.ukasoft.KEY_USER_EMAIL";

    public SendTokenToOurServerIntentService() {
        super(SendTokenToOurServerIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String gcmToken = SharedPreferencesHelper.getGcmToken();
        String email = intent.getStringExtra(KEY_USER_EMAIL);
        if (TextUtils.isEmpty(email)){
            email = RentalAppUtils.getPrimaryUserEmail(getApplicationContext());
        }

        // Without a stored token nothing is sent, and the sent flag keeps its previous value.
        if (gcmToken != null) {
            final RetrofitClient apiHelper = RetrofitClient.getInstance();

            final TokenRegistrationRequest tokenRegistrationRequest = new TokenRegistrationRequest(getApplicationContext(),
                    new TokenRegistration(SharedPreferencesHelper.getLocalUserId(), email, gcmToken));

            if (apiHelper != null) {
                final Retrofit retrofit = apiHelper.retrofit;
                if (retrofit != null) {
                    final ApiService retrofitService = retrofit.create(ApiService.class);

                    final Call<TokenRegistrationResponse> tokenRegistrationResponseCall =
                            retrofitService.saveId(tokenRegistrationRequest.getTokenRegistration());
                    try {
                        // execute blocks, which is fine here because onHandleIntent runs off the
                        // main thread.
                        final Response<TokenRegistrationResponse> registrationResponse = tokenRegistrationResponseCall.execute();
                        final TokenRegistrationResponse tokenRegistrationResponse = registrationResponse.body();

                        // The flag is true only for a non-null body whose status equals "success"
                        // ignoring case. An error response has a null body and stores false.
                        SharedPreferencesHelper.setIsGcmTokenWasSentToOurServer(tokenRegistrationResponse != null &&
                                "success".equalsIgnoreCase(tokenRegistrationResponse.getResultStatus()));

                    } catch (IOException e) {
                        // On a network failure the flag is left unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
