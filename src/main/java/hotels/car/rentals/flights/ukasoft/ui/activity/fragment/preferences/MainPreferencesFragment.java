/*
 * Loads the settings screen from an XML resource and keeps the summaries of the server and
 * results-server preferences in step with their stored values. Changes are handled only between
 * onResume and onPause. Changing a server, logging or memory-leak setting shows a restart warning
 * and opens the system app-details page. Enabling file logging on Android 6.0 and later first asks
 * for write-storage permission.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.preferences;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;

/**
 * The {@code MainPreferencesFragment} this is main fragment for preferences screen, using {@link android.preference.PreferenceFragment}
 *
 */
public class MainPreferencesFragment extends BasePreferencesFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Lets onRequestPermissionsResult recognise the storage request; any other code goes to the
	 * superclass.
	 */
	private static final int REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_LOGS = 100;

	private ListPreference listPreferenceMainServer;
	private ListPreference listPreferenceChatServer;
	private MultiSelectListPreference multiSelectListPreference;
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		addPreferencesFromResource(R.xml.fragment_main_preferences);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// These keys must name preferences of these types in the resource loaded in onCreate,
		// since the results are cast and used without null checks.
		listPreferenceMainServer = (ListPreference) findPreference("preferences_key_api_server");
		listPreferenceChatServer = (ListPreference)findPreference("preferences_key_chat_server");
		multiSelectListPreference = (MultiSelectListPreference)findPreference("preferences_key_get_results_servers");

		if(multiSelectListPreference.getValues() != null)
			multiSelectListPreference.setSummary(multiSelectListPreference.getValues().toString());

		// Seeds an unset list from the stored string, or from the fixed default when nothing is
		// stored.
		if(listPreferenceMainServer.getValue() == null)
			listPreferenceMainServer.setValue(sharedPreferences.getString("preferences_key_api_server", "https://api.example/"));
		if(listPreferenceChatServer.getValue() == null)
			listPreferenceChatServer.setValue(sharedPreferences.getString("preferences_key_chat_server", "chat.example"));
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Paired with the unregister in onPause, so changes are only handled while the screen is
		// in the foreground.
		if(sharedPreferences != null)
			sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if(sharedPreferences != null)
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		switch (key) {
			case "preferences_key_api_server":
				// getEntry returns the label shown to the user for the newly stored value, not the
				// value itself.
				listPreferenceMainServer.setSummary(listPreferenceMainServer.getEntry());
				showApplicationDetailsSettingsActivity();
				break;
			case "preferences_key_chat_server":
				listPreferenceChatServer.setSummary(listPreferenceChatServer.getEntry());
				showApplicationDetailsSettingsActivity();
				break;
			case "preferences_key_is_write_logs_to_file_enable":
				// Runtime storage permission exists only from Android 6.0; on older versions it is
				// granted at install, so the restart page opens at once.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					// Switching logging off needs no permission, so only the enabled case is
					// checked.
					if(sharedPreferences.getBoolean(key, false))
					{
						if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
						{
							showApplicationDetailsSettingsActivity();
						}
						else
						{
							// The answer arrives later in onRequestPermissionsResult under this
							// request code, which opens the restart page only if granted.
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_LOGS);
						}
					}
					else
					{
						showApplicationDetailsSettingsActivity();
					}
				}
				else
				{
					showApplicationDetailsSettingsActivity();
				}
				break;
			case "preferences_key_is_detect_memory_leak_enable":
				showApplicationDetailsSettingsActivity();
				break;
			case "preferences_key_get_results_servers":
				// The summary is the set's string form; for example, selected values a and b give
				// "[a, b]", in the set's iteration order.
				multiSelectListPreference.setSummary(multiSelectListPreference.getValues().toString());
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_LOGS:
				// Success needs exactly one granted result; a denial, or an empty result array
				// from a cancelled request, leads to the toast.
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					showApplicationDetailsSettingsActivity();
				}
				else
				{
					Toast.makeText(getActivity(), "Access not granted for write logs!!!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// Opens the system app details screen so the user can restart the app for changes to apply
	private void showApplicationDetailsSettingsActivity()
	{
		Toast.makeText(getActivity(), R.string.pref_toast_warn_app_restart, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		startActivity(intent);
	}
}
