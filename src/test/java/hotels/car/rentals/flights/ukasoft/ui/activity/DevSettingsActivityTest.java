package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetAutoCompleteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarAutoCompleteRequest;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DevSettingsActivityTest extends AppTest {

    @Test
    public void apiServerSetOnTheSettingsScreenServesTheNextCall() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("preferences_key_api_server").commit();
        final DevSettingsActivity settings = Robolectric.setupActivity(DevSettingsActivity.class);
        final PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        final EditTextPreference apiServer = (EditTextPreference) fragment.findPreference("preferences_key_api_server");
        assertEquals("https://server.example/", apiServer.getText());

        apiServer.setText(server.baseUrl());

        final CallResult result = (CallResult) new ApiLoader(settings,
                new CarAutoCompleteRequest(settings, "New")).loadInBackground();
        assertTrue(result.response.raw().request().url().toString().startsWith(server.baseUrl()));
        assertNotNull(((GetAutoCompleteResponse) result.getBody()).getAutocompleteResult());
    }
}
