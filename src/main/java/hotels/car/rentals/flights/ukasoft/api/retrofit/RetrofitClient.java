/*
 * Builds a single shared Retrofit setup when the class loads: an OkHttp client with two-minute
 * timeouts and an auth interceptor, plus a Gson that reads and writes only @Expose fields.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hotels.car.rentals.flights.ukasoft.api.auth.AuthInterceptor;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {

    /**
     * Created eagerly, so AppPreferences must already be able to return the server URL the first
     * time this class is touched.
     */
    private static RetrofitClient instance = new RetrofitClient();
    public Retrofit retrofit;
    private OkHttpClient httpClient;
    private Gson gson;

    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES);

        builder.addInterceptor(new AuthInterceptor());
        httpClient = builder.build();

        // Fields without @Expose are skipped in both directions; serializeNulls writes null fields
        // as explicit JSON nulls instead of dropping them.
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .setDateFormat("MM-dd-yyyy'T'HH:mm")
                .create();

        // The server URL is read only once, here, so a later change to it does not reach this
        // instance; Retrofit rejects a base URL whose path lacks a trailing slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppPreferences.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();
    }

    public static RetrofitClient getInstance(){
        return instance;
    }
}
