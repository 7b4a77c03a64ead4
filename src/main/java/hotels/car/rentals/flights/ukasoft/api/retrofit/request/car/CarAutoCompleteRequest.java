/*
 * Builds the query for a car location autocomplete lookup. Both public constructors add the
 * device's current language and go through the private constructor. That constructor copies each
 * non-empty argument into the query map under its own key.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

import java.util.Locale;

public final class CarAutoCompleteRequest extends BaseCarRequest {

    public CarAutoCompleteRequest(@Nullable Context context, String searchString) {
        this(context, searchString, Locale.getDefault().getLanguage(), null, null);
    }

    public CarAutoCompleteRequest(@Nullable Context context, String searchString, String countryCode, String stateCode) {
        this(context, searchString, Locale.getDefault().getLanguage(), countryCode, stateCode);
    }

    private CarAutoCompleteRequest(@Nullable Context context, String searchString, String language, String countryCode, String stateCode) {
        super(context, ApiName.GET_AUTO_COMPLETE);
        if (getQueryMap() != null) {
            if (!TextUtils.isEmpty(searchString)) {
                // Only one trailing whitespace character is removed, so "Paris " becomes "Paris"
                // while "Paris  " keeps one space. Country and state below follow the same rule.
                getQueryMap().put("string", searchString.replaceAll("[\\s]$", ""));
            }
            if (!TextUtils.isEmpty(language)) {
                getQueryMap().put("lang", language);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                getQueryMap().put("country", countryCode.replaceAll("[\\s]$", ""));
            }
            if (!TextUtils.isEmpty(stateCode)) {
                getQueryMap().put("state", stateCode.replaceAll("[\\s]$", ""));
            }
        }
    }

}
