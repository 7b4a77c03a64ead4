/*
 * Common parameter holder for API requests. The constructor fills an ordered query map with
 * session id, IP address, platform and a fixed version, and subclass constructors add their own
 * entries to the same map after super returns. The map and the API name together define equality.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import java.util.LinkedHashMap;

public abstract class BaseRequest {
    public static final String PLATFORM_ANDROID = "android";

    private static final String PARAMETER_NAME_SID = "sid";
    private static final String PARAMETER_NAME_REMOTE_IP = "remote_ip";
    private static final String PARAMETER_NAME_PLATFORM = "platform";
    private static final String PARAMETER_NAME_APP_VERSION = "version";

    private ApiName apiName;
    /**
     * LinkedHashMap keeps insertion order, so the base parameters come first. A later put on an
     * existing key replaces the value without moving the key.
     */
    private LinkedHashMap<String, String> queryMap;

    public BaseRequest(ApiName apiName) {
        this.apiName = apiName;
        queryMap = new LinkedHashMap<String, String>();
        queryMap.put(PARAMETER_NAME_SID, AppPreferences.getLocalUserId());
        queryMap.put(PARAMETER_NAME_REMOTE_IP, RentalAppUtils.getIPAddress(true));
        queryMap.put(PARAMETER_NAME_PLATFORM, PLATFORM_ANDROID);
        queryMap.put(PARAMETER_NAME_APP_VERSION, "99");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BaseRequest)) return false;

        BaseRequest that = (BaseRequest) obj;
        return (queryMap != null ? queryMap.equals(that.queryMap) : that.queryMap == null) &&
                (apiName == that.apiName);
    }

    @Override
    public int hashCode() {
        // The hash depends on the mutable map, so it changes whenever a parameter is added. A
        // request mutated while it is stored in a HashMap or HashSet can no longer be found there.
        int result = queryMap != null ? queryMap.hashCode() : 0;
        result = 31 * result + (apiName != null ? apiName.hashCode() : 0);
        return result;
    }

    public LinkedHashMap<String, String> getQueryMap() {
        return queryMap;
    }

    public void setQueryMap(LinkedHashMap<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public ApiName getApiName() {
        return apiName;
    }
}
