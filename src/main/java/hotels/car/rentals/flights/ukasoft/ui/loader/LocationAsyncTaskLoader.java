/*
 * Geocodes a free-text address into the LatLng of its first match on a background thread. It uses
 * the same content-changed pattern as the other loaders: the flag set in the constructor triggers
 * one forced load on start, and stopping cancels it.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LocationAsyncTaskLoader extends AsyncTaskLoader<LatLng> {

    private String address;

    public LocationAsyncTaskLoader(Context context, String address) {
        super(context);
        this.address = address;
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public LatLng loadInBackground() {
        // The application context is used for the Geocoder rather than the loader's own context.
        Context context = getContext().getApplicationContext();
        LatLng latLng = null;
        Geocoder coder = new Geocoder(context);
        List<Address> addressList;

        try {
            // At most one match is requested.
            addressList = coder.getFromLocationName(address, 1);
            if (addressList == null) {
                return null;
            }
            // An empty list makes get(0) throw; the catch below turns this, like any other
            // exception, into a null result.
            Address location = addressList.get(0);
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLng;
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

}
