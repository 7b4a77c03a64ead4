/*
 * Builds the query for a car search: pick-up and drop-off location codes, plus each of the two
 * instants split into a date string and a time string using patterns from string resources. The
 * link constructor first builds that base query with no system, then adds any dealer, car and
 * system values found in the link. As a result, the link's system is the only system that request
 * can carry.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CarSearchResultsRequest extends BaseCarRequest {

    public CarSearchResultsRequest(Context context, CarSearchProperties properties, String system) {
        super(context, ApiName.GET_CAR_RESULTS);
        // The context must be non-null here even though the base accepts null, because both
        // patterns are read from resources before any check. Locale.US keeps the output
        // independent of the device language, but the device time zone still applies.
        final SimpleDateFormat timeFormat = new SimpleDateFormat(context.getString(R.string.default_time_format), Locale.US);
        final SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.car_server_date_format), Locale.US);
        if (getQueryMap() != null && properties != null) {
            if (!TextUtils.isEmpty(properties.getPickUpLocationCode())) {
                getQueryMap().put("pickup_code", properties.getPickUpLocationCode());
            }
            if (!TextUtils.isEmpty(properties.getDropOffLocationCode())) {
                getQueryMap().put("dropoff_code", properties.getDropOffLocationCode());
            }
            // The millisecond values are always formatted, so a zero time yields the epoch date in
            // the device time zone rather than an omitted parameter.
            final Date pickupDate = new Date(properties.getPickUpTimeInMillisecond());
            final Date dropOffDate = new Date(properties.getDropOffTimeInMillisecond());
            getQueryMap().put("pickup_date", dateFormat.format(pickupDate));
            getQueryMap().put("pickup_time", timeFormat.format(pickupDate));
            getQueryMap().put("dropoff_date", dateFormat.format(dropOffDate));
            getQueryMap().put("dropoff_time", timeFormat.format(dropOffDate));
            if (!TextUtils.isEmpty(system)) {
                getQueryMap().put("system", system);
            }
        }
    }

    public CarSearchResultsRequest(Context context, Uri uri, CarSearchProperties properties) {
        this(context, properties, null);
        if (getQueryMap() != null && uri != null) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("dealerId"))) {
                getQueryMap().put("dealerId", uri.getQueryParameter("dealerId"));
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("carId"))) {
                getQueryMap().put("carId", uri.getQueryParameter("carId"));
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("system"))) {
                getQueryMap().put("system", uri.getQueryParameter("system"));
            }
        }
    }
}
