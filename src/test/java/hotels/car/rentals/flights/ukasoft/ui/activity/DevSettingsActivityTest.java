/*
 * Changes settings on DevSettingsActivity's preference screen and checks their effect on the API
 * client and on the car search. RetrofitClient is reached through getInstance, so restartApiClient
 * replaces its static instance by reflection, and a changed API server setting is then read as at
 * a fresh start. The test that changes the server restores it in a finally block so later tests
 * still reach the test server.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.preference.EditTextPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetAutoCompleteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarAutoCompleteRequest;
import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarCategoriesFragment;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DevSettingsActivityTest extends AppTest {

    /**
     * setupActivity brings the activity to resumed, so the PreferenceFragment placed in
     * android.R.id.content already holds its preferences.
     */
    private static PreferenceFragment settings() {
        return (PreferenceFragment) Robolectric.setupActivity(DevSettingsActivity.class).getFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** The app's next start: its API client is built anew from the settings. */
    private static RetrofitClient restartApiClient() throws Exception {
        // setAccessible lets the declared constructor and the static instance field be used
        // whatever their access; storing a new object there makes getInstance return it.
        final Constructor<RetrofitClient> create = RetrofitClient.class.getDeclaredConstructor();
        create.setAccessible(true);
        final Field instance = RetrofitClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
        return RetrofitClient.getInstance();
    }

    @Test
    public void emptyApiServerFallsBackToTheDefault() throws Exception {
        ((EditTextPreference) settings().findPreference("preferences_key_api_server")).setText("");
        try {
            // An empty server text must give the default base URL, not an empty one.
            assertEquals("https://server.example/", restartApiClient().retrofit.baseUrl().toString());
        } finally {
            // Writing the test server back and rebuilding the client is needed because the
            // replaced instance would otherwise keep the default URL for the tests that follow.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("preferences_key_api_server", server.baseUrl()).commit();
            restartApiClient();
        }
    }

    @Test
    public void searchAsksOnlyTheChosenResultsServer() throws Exception {
        ((MultiSelectListPreference) settings().findPreference("preferences_key_get_results_servers")).setValues(Set.of("bcrm"));
        final SearchResultsActivity activity = BrowseResultsTest.search("10001");
        // New York has cars of our, rez and bcrm; the last chosen source has answered
        waitFor(() -> ((CarCategoriesFragment) activity.getCurrentFragment()).isLoading);
        final Set<String> systems = new HashSet<>();
        // The search's temporary result table is read directly; the HashSet keeps one entry per
        // system, so any number of bcrm rows still gives the set {bcrm}.
        try (Cursor c = DatabaseManager.getInstance().getWritableDb()
                .rawQuery("SELECT system FROM CarSearchResultTempTable", null)) {
            while (c.moveToNext()) {
                systems.add(c.getString(0));
            }
        }
        assertEquals(Set.of("bcrm"), systems);
    }

    @Test
    public void apiServerSetOnTheSettingsScreenServesTheNextCall() {
        // Removing the key makes the screen show its default, checked next, before the test server
        // is typed in.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("preferences_key_api_server").commit();
        final DevSettingsActivity settings = Robolectric.setupActivity(DevSettingsActivity.class);
        final PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        final EditTextPreference apiServer = (EditTextPreference) fragment.findPreference("preferences_key_api_server");
        assertEquals("https://server.example/", apiServer.getText());

        // setText stores the preference, so the loader built next reads the new server; the
        // request URL shows the call went there.
        apiServer.setText(server.baseUrl());

        final CallResult result = (CallResult) new ApiLoader(settings,
                new CarAutoCompleteRequest(settings, "New")).loadInBackground();
        assertTrue(result.response.raw().request().url().toString().startsWith(server.baseUrl()));
        assertNotNull(((GetAutoCompleteResponse) result.getBody()).getAutocompleteResult());
    }
}
