/*
 * Settings screen backed by the app's default SharedPreferences: onCreate loads the preference
 * XML, onViewCreated shows the current server values as summaries, and a change listener that is
 * active only between onResume and onPause reacts to edits. Changes to the API server, chat
 * server, log-to-file and memory-leak keys end in openAppSettings, which shows a toast and opens
 * the system app-details page. The log-to-file path may first make a runtime storage permission
 * request, whose answer comes back in onRequestPermissionsResult.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.preferences;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import hotels.car.rentals.flights.ukasoft.R;

public final class SettingsFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Ties the storage permission request to its result in onRequestPermissionsResult; the value
     * only has to differ from other request codes this fragment uses.
     */
    private static final int REQUEST_CODE_ASK_WRITE_STORAGE_PERMISSIONS = 100;
    private SharedPreferences sharedPreferences;
    private EditTextPreference apiServerPreference;
    private EditTextPreference chatServerPreference;
    private MultiSelectListPreference resultsServersPreference;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so that onResume and onPause register and unregister this fragment on
        // the same instance.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups need the preferences added in onCreate, and each cast assumes the key maps
        // to that preference type in the XML.
        apiServerPreference = (EditTextPreference) findPreference("preferences_key_api_server");
        chatServerPreference = (EditTextPreference) findPreference("preferences_key_chat_server");
        resultsServersPreference = (MultiSelectListPreference) findPreference("preferences_key_get_results_servers");
        // The summary is Set.toString of the selected values; for example, a set holding a and b
        // shows as [a, b], in the set's own order.
        if (resultsServersPreference.getValues() != null) {
            resultsServersPreference.setSummary(resultsServersPreference.getValues().toString());
        }
        apiServerPreference.setSummary(apiServerPreference.getText());
        chatServerPreference.setSummary(chatServerPreference.getText());
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (sharedPreferences != null) {
            // Paired with the unregister in onPause, so change callbacks arrive only while the
            // fragment is in the foreground.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "preferences_key_api_server":
                apiServerPreference.setSummary(apiServerPreference.getText());
                openAppSettings();
                break;
            case "preferences_key_chat_server":
                chatServerPreference.setSummary(chatServerPreference.getText());
                openAppSettings();
                break;
            case "preferences_key_get_results_servers":
                resultsServersPreference.setSummary(resultsServersPreference.getValues().toString());
                break;
            case "preferences_key_is_write_logs_to_file_enable":
                // Runtime permission checks exist only from API 23. Below that, or when logging is
                // switched off, the code goes straight to the settings page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (sharedPreferences.getBoolean(key, false)) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openAppSettings();
                        } else {
                            // The answer arrives in onRequestPermissionsResult, and the stored
                            // boolean stays true whether or not the user grants it.
                            requestPermissions(
                                    new String[]{
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_ASK_WRITE_STORAGE_PERMISSIONS);
                        }
                    } else {
                        openAppSettings();
                    }
                } else {
                    openAppSettings();
                }
                break;
            case "preferences_key_is_detect_memory_leak_enable":
                openAppSettings();
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_WRITE_STORAGE_PERMISSIONS:
                // Counts as granted only when exactly one result came back and it is
                // PERMISSION_GRANTED; an empty array from a cancelled dialog lands in the toast
                // branch.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAppSettings();
                } else {
                    Toast.makeText(getActivity(), "Access not granted for write logs!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openAppSettings() {
        Toast.makeText(getActivity(), R.string.toast_message_press_force_stop_to_apply_changes, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS expects a package: URI naming the app, built here
        // from this app's own package name.
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

}
