/*
 * Car search request that turns pickup and drop-off location codes and times into query
 * parameters, and can also take dealerId, carId and system from a URI. The properties constructor
 * formats each timestamp twice, once as a date and once as a time, using patterns read from string
 * resources. The URI constructor adds only the URI values. The combined constructor runs the
 * properties constructor first and then lays the URI values over the result.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CarGetResultsRequest extends CarBaseRequest {

    public static final String PARAMETER_NAME_PICKUP_TIME = "pickup_time";
    public static final String PARAMETER_NAME_PICKUP_DATE = "pickup_date";
    public static final String PARAMETER_NAME_PICKUP_CODE = "pickup_code";
    public static final String PARAMETER_NAME_DROP_OFF_TIME = "dropoff_time";
    public static final String PARAMETER_NAME_DROP_OFF_DATE = "dropoff_date";
    public static final String PARAMETER_NAME_DROP_OFF_CODE = "dropoff_code";

    public static final String PARAMETER_NAME_DEALER_ID = "dealerId";
    public static final String PARAMETER_NAME_CAR_ID = "carId";


    public CarGetResultsRequest(Context context, CarSearchProperties carSearchProperties, String system) {
        super(context, ApiName.GET_CAR_RESULTS);

        // Time and date patterns come from string resources
        SimpleDateFormat timeFormat = new SimpleDateFormat(context.getString(2131231583), Locale.US);
        // The context must be non-null here, because both patterns are read from it before any
        // check. Locale.US keeps the output independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(2131231500), Locale.US);
        if (getQueryMap() != null && carSearchProperties != null) {
            if (!TextUtils.isEmpty(carSearchProperties.getPickUpLocationCode())) {
                getQueryMap().put(PARAMETER_NAME_PICKUP_CODE, carSearchProperties.getPickUpLocationCode());
            }
            if (!TextUtils.isEmpty(carSearchProperties.getDropOffLocationCode())) {
                getQueryMap().put(PARAMETER_NAME_DROP_OFF_CODE, carSearchProperties.getDropOffLocationCode());
            }
            // Times are sent whenever properties exist, even when a millisecond value is 0; 0
            // formats as the epoch instant in the device's default time zone.
            Date pickUpDate = new Date(carSearchProperties.getPickUpTimeInMillisecond());
            Date dropoffDate = new Date(carSearchProperties.getDropOffTimeInMillisecond());
            // The same Date feeds both formatters, so the date and time parameters always describe
            // one instant.
            getQueryMap().put(PARAMETER_NAME_PICKUP_DATE, dateFormat.format(pickUpDate));
            getQueryMap().put(PARAMETER_NAME_PICKUP_TIME, timeFormat.format(pickUpDate));
            getQueryMap().put(PARAMETER_NAME_DROP_OFF_DATE, dateFormat.format(dropoffDate));
            getQueryMap().put(PARAMETER_NAME_DROP_OFF_TIME, timeFormat.format(dropoffDate));
            if (!TextUtils.isEmpty(system)) {
                getQueryMap().put(PARAMETER_NAME_SYSTEM, system);
            }

        }
    }

    public CarGetResultsRequest(Context context, Uri uri) {
        super(context, ApiName.GET_CAR_RESULTS);
        setRequestParametersFromUri(uri);
    }

    public CarGetResultsRequest(Context context, Uri uri, CarSearchProperties properties) {
        // Passing a null system means the system key can come only from the URI.
        this(context, properties, null);
        setRequestParametersFromUri(uri);
    }

    /**
     * Each URI value is written only when it is non-empty. An absent parameter therefore keeps any
     * value the properties constructor already put under that key; a present one replaces it in
     * place.
     */
    private void setRequestParametersFromUri(Uri uri) {
        if (getQueryMap() != null && uri != null) {
            if (!TextUtils.isEmpty(uri.getQueryParameter(PARAMETER_NAME_DEALER_ID))) {
                getQueryMap().put(PARAMETER_NAME_DEALER_ID, uri.getQueryParameter(PARAMETER_NAME_DEALER_ID));
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter(PARAMETER_NAME_CAR_ID))) {
                getQueryMap().put(PARAMETER_NAME_CAR_ID, uri.getQueryParameter(PARAMETER_NAME_CAR_ID));
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter(PARAMETER_NAME_SYSTEM))) {
                getQueryMap().put(PARAMETER_NAME_SYSTEM, uri.getQueryParameter(PARAMETER_NAME_SYSTEM));
            }
        }
    }
}
