/*
 * OkHttp interceptor that sends each request on and, when the server answers 403, starts a
 * background dealer login with the stored credentials. The 403 response is returned to the caller
 * unchanged. The login runs asynchronously through a Retrofit callback. When the login succeeds,
 * the callback saves the new Set-Cookie header and the returned dealer id to shared preferences,
 * where later requests can pick them up.
 */
package hotels.car.rentals.flights.ukasoft.api.okhttp;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class DealerError403Interceptor implements Interceptor {
    private static final String RESPONSE_HEADER_NAME_SET_COOKIE = "Set-Cookie";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With a null chain nothing is sent and null is returned.
        Response response = null;
        if (chain != null) {
            response = chain.proceed(chain.request());
            if (response != null && response.code() == 403) {
                // enqueue does not block, so the current call completes before the refreshed
                // credentials are stored.
                RetrofitClient.getInstance().retrofit.create(ApiService.class)
                        .login(SharedPreferencesHelper.getDealerAuth())
                        .enqueue(new Callback<DealerLoginResponse>() {
                            @Override
                            public void onResponse(Call<DealerLoginResponse> call, retrofit2.Response<DealerLoginResponse> response) {
                                if (response != null) {
                                    Headers headers = response.headers();
                                    // Headers.get yields the last Set-Cookie value, and only that
                                    // one is stored.
                                    if (headers != null && headers.get(RESPONSE_HEADER_NAME_SET_COOKIE) != null) {
                                        SharedPreferencesHelper.setDealerCookies(headers.get(RESPONSE_HEADER_NAME_SET_COOKIE));
                                    }
                                    DealerLoginResponse dealerLoginResponse = response.body();
                                    if (dealerLoginResponse != null &&
                                            dealerLoginResponse.getData() != null &&
                                            dealerLoginResponse.getData().getDealerId() != null) {
                                        // The stored auth object keeps its credentials; only its
                                        // dealer id is replaced before it is written back.
                                        DealerAuth dealerAuth = SharedPreferencesHelper.getDealerAuth();
                                        if (dealerAuth != null) {
                                            dealerAuth.setDealerId(dealerLoginResponse.getData().getDealerId());
                                        }
                                        SharedPreferencesHelper.setDealerAuth(dealerAuth);
                                    }
                                }
                            }

                            // Login failures are ignored, so the stored cookies and auth stay as
                            // they were.
                            @Override
                            public void onFailure(Call<DealerLoginResponse> call, Throwable t) {
                                // TODO: should process failure case ?
                            }
                        });
            }
        }
        return response;
    }
}
