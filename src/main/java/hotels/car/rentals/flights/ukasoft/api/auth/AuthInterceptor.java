/*
 * Watches each response passing through the OkHttp chain and, on a 403, starts an asynchronous
 * Retrofit login with the dealer credentials held in AppPreferences. The 403 response is still
 * returned unchanged and the request is not retried here; the login callback only updates
 * AppPreferences (cookie and dealer id) for later requests.
 */
package hotels.car.rentals.flights.ukasoft.api.auth;

import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerLoginResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

public final class AuthInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // With no chain there is nothing to proceed with, so null is returned without making any
        // request.
        if (chain != null) {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // on 403 log the dealer in again in the background
            if (response != null && response.code() == 403) {
                ApiService apiService =
                        RetrofitClient.getInstance().retrofit.create(ApiService.class);
                // enqueue runs the login on Retrofit's executor, so intercept returns at once and
                // the stored cookie and id change some time later.
                apiService.login(AppPreferences.getDealerAuth()).enqueue(new Callback<DealerLoginResponse>() {
                    @Override
                    public final void onResponse(Call<DealerLoginResponse> call, retrofit2.Response<DealerLoginResponse> response) {
                        if (response != null) {
                            Headers headers = response.headers();
                            // OkHttp's Headers.get returns the last value for a name, so if the
                            // login sends several Set-Cookie headers only the last one is saved.
                            if (headers != null && headers.get("Set-Cookie") != null)
                                AppPreferences.saveDealerCookie(headers.get("Set-Cookie"));
                            DealerLoginResponse body = response.body();
                            if (body != null && body.getData() != null
                                    && body.getData().getDealerId() != null) {
                                // Only the dealer id of the stored DealerAuth is replaced; its
                                // other fields are saved back as they were.
                                DealerAuth dealerAuth = AppPreferences.getDealerAuth();
                                if (dealerAuth != null) dealerAuth.setDealerId(body.getData().getDealerId());
                                AppPreferences.saveDealerAuth(dealerAuth);
                            }
                        }
                    }

                    @Override
                    public final void onFailure(Call<DealerLoginResponse> call, Throwable t) {

                    }
                });
            }
            return response;
        }
        return null;
    }
}
