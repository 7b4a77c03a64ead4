/*
 * Geocodes a free-text address to a LatLng on the loader's worker thread, using only the first
 * match the Geocoder returns. The constructor sets the changed flag, so the load runs once on
 * first start, and it is cancelled on stop.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class GeocodeLoader extends AsyncTaskLoader {

    private String address;

    public GeocodeLoader(Context c, String address) {
        super(c);
        this.address = address;
        onContentChanged();
    }


    @Override
    public final void onStartLoading() {
        if (takeContentChanged()) forceLoad();
    }

    @Override
    public final Object loadInBackground() {
        return geocode();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    private LatLng geocode() {
        final Geocoder geocoder = new Geocoder(getContext().getApplicationContext());
        try {
            List<Address> addressList = geocoder.getFromLocationName(address, 1);
            // A null list gives null here. An empty list, through the exception from get(0), or
            // any other failure also gives a null result.
            if (addressList==null) return null;

            final Address location = addressList.get(0);
            return new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
