/*
 * Wraps a LocationManager to find the last known position from the best enabled provider and to
 * turn a position into a postal address with Geocoder. getCurrentLocation feeds getCity and
 * getAddress(). The overload with a Location parameter geocodes a position the caller supplies.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationProvidersUtil {

    private Context context;
    private LocationManager locationManager;

    public LocationProvidersUtil(Context context){
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * An empty Criteria sets no requirements. Passing true limits the choice to enabled providers,
     * so the result is null when none is enabled.
     */
    public String getBestLocationProvider(){
        Criteria criteria = new Criteria();
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * The provider is looked up twice, once for the null check and once for the query. A provider
     * that is unknown at query time is caught and yields null, just like having no last known
     * location.
     */
    public Location getCurrentLocation(){
        Location currentLocation = null;
        if(getBestLocationProvider() != null) {
            try {
                currentLocation = locationManager.getLastKnownLocation(getBestLocationProvider());
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return currentLocation;
    }

    /**
     * Geocoder lookups ask for one result and use US English names. IOException from the lookup
     * reaches the caller, while a missing location or an empty result returns null. The locality
     * itself can also be null.
     */
    public String getCity() throws IOException {
        String city = null;
        Location location;
        location = getCurrentLocation();
        if(location!=null){
            Geocoder geocoder= new Geocoder(context, Locale.US);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if(addresses != null && addresses.size() > 0) {
                city = addresses.get(0).getLocality();
            }
        }
        return city;
    }




    /**
     * This returns the same first Geocoder result as getCity, but as the whole Address rather than
     * only its locality.
     */
    public Address getAddress() throws IOException {
        Address address = null;
        Location location = getCurrentLocation();
        if(location != null){
            Geocoder geocoder= new Geocoder(context, Locale.US);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if(addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        }
        return address;
    }

    public Address getAddress(Location location) throws IOException {
        Address address = null;
        if(location != null){
            Geocoder geocoder= new Geocoder(context, Locale.US);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if(addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        }
        return address;
    }


    public LocationManager getLocationManager(){
        return locationManager;
    }

}
