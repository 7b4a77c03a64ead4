package hotels.car.rentals.flights.ukasoft.api.retrofit.request;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import java.util.LinkedHashMap;

/**
 * Base methods needed by api requests
 */
public abstract class ApiRequest {

    public static final String PLATFORM_ANDROID = "android";
    private static final String PARAMETER_NAME_SID = "sid";
    private static final String PARAMETER_NAME_REMOTE_IP = "remote_ip";
    private static final String PARAMETER_NAME_PLATFORM = "platform";
    private static final String PARAMETER_NAME_APP_VERSION = "version";

    private ApiName apiName;
    private LinkedHashMap<String, String> queryMap;

    public ApiRequest(ApiName apiName) {
        this.apiName = apiName;
        queryMap = new LinkedHashMap<>();
        queryMap.put(PARAMETER_NAME_SID, AppPreferences.getLocalUserId());
        queryMap.put(PARAMETER_NAME_REMOTE_IP, RentalAppUtils.getIPAddress(true));
        queryMap.put(PARAMETER_NAME_PLATFORM, PLATFORM_ANDROID);
        queryMap.put(PARAMETER_NAME_APP_VERSION, "104");
    }

    /**
     * Equal when the API name matches and the maps hold the same entries; entry order is not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApiRequest)) return false;

        ApiRequest that = (ApiRequest) o;

        if (queryMap != null ? !queryMap.equals(that.queryMap) : that.queryMap != null)
            return false;
        return apiName == that.apiName;

    }

    @Override
    public int hashCode() {
        int result = queryMap != null ? queryMap.hashCode() : 0;
        result = 31 * result + (apiName != null ? apiName.hashCode() : 0);
        return result;
    }

    /**
     * Returns the live map. Changing it alters this request's equality and hash, so don't mutate a
     * request while it is stored in a hash-based collection.
     */
    public LinkedHashMap<String, String> getQueryMap() {
        return queryMap;
    }

    /**
     * Replaces the whole map, so sid, remote_ip, platform and version are lost unless the new map
     * has them.
     */
    public void setQueryMap(LinkedHashMap<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public ApiName getApiName() {
        return apiName;
    }
}
