/*
 * Empty PreferenceFragment subclass that the settings screen extends; it adds no behavior.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.preferences;

import android.preference.PreferenceFragment;

public class BasePreferenceFragment extends PreferenceFragment {
}
