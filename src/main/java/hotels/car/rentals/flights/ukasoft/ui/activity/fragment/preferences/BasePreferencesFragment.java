package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.preferences;

import android.preference.PreferenceFragment;

/**
 * The {@code BasePreferencesFragment} this is base fragment for preferences screen, using {@link android.preference.PreferenceFragment}
 *
 */
public class BasePreferencesFragment extends PreferenceFragment{}
