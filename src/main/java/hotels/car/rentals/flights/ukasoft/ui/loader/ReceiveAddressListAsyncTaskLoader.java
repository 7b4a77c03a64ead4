/*
 * Reverse-geocodes a LatLng into at most one Address on a background thread. It starts one forced
 * load from the constructor's content-changed flag and cancels on stop. Its own branches never
 * deliver null: a missing position or an IOException both yield an empty list.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReceiveAddressListAsyncTaskLoader extends AsyncTaskLoader<List<Address>> {
    private final Geocoder geocoder;
    private final LatLng latLng;

    public ReceiveAddressListAsyncTaskLoader(Context context, LatLng latLng) {
        super(context);

        // The Geocoder is created once with the context passed in and reused by each load.
        geocoder = new Geocoder(context);
        this.latLng = latLng;
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public List<Address> loadInBackground() {
        List<Address> addressList;
        try {
            if (latLng != null) {
                // Whatever the Geocoder returns is delivered as is, including an empty list when
                // nothing is found.
                addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            } else {
                addressList = new ArrayList<>();
            }
        } catch (IOException e) {
            e.printStackTrace();
            addressList = new ArrayList<>();
        }
        return addressList;
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

}
