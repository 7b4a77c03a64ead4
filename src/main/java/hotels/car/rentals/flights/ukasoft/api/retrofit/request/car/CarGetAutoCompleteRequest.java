/*
 * Builds the autocomplete query from the typed text, a language that defaults to the device
 * locale's language, and an optional country and state. Each value is added only when it is
 * non-empty, and the two shorter constructors delegate to the full one.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

import java.util.Locale;

public class CarGetAutoCompleteRequest extends CarBaseRequest {
    private static final String PARAMETER_NAME_STRING = "string";
    private static final String PARAMETER_NAME_LANG = "lang";
    private static final String PARAMETER_NAME_COUNTRY = "country";
    private static final String PARAMETER_NAME_STATE = "state";

    public CarGetAutoCompleteRequest(Context context, String stringForComplete) {
        // getLanguage yields the device's language code, for example "en".
        this(context, stringForComplete, Locale.getDefault().getLanguage(), null, null);
    }

    public CarGetAutoCompleteRequest(Context context, String stringForComplete, String country, String state) {
        this(context, stringForComplete, Locale.getDefault().getLanguage(), country, state);
    }

    public CarGetAutoCompleteRequest(Context context, String stringForComplete, String language, String country, String state) {
        super(context, ApiName.GET_AUTO_COMPLETE);
        // Null or empty values leave their keys out of the map, including the null country and
        // state passed by the two-argument constructor.
        if (getQueryMap() != null) {
            if (!TextUtils.isEmpty(stringForComplete)) {
                // The regex strips one trailing whitespace character, so "Paris " becomes "Paris"
                // but "Paris  " becomes "Paris ".
                getQueryMap().put(PARAMETER_NAME_STRING, stringForComplete.replaceAll("[\\s]$", ""));
            }
            if (!TextUtils.isEmpty(language)) {
                getQueryMap().put(PARAMETER_NAME_LANG, language);
            }
            if (!TextUtils.isEmpty(country)) {
                getQueryMap().put(PARAMETER_NAME_COUNTRY, country.replaceAll("[\\s]$", ""));
            }
            if (!TextUtils.isEmpty(state)) {
                getQueryMap().put(PARAMETER_NAME_STATE, state.replaceAll("[\\s]$", ""));
            }
        }
    }
}
