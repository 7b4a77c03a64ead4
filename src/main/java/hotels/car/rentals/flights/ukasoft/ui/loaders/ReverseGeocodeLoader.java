/*
 * Turns a coordinate into at most one address on the loader's worker thread. The constructor
 * builds the Geocoder once from the given context. The load runs once on first start and is
 * cancelled on stop.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loader for reverse geocoding
 * latitude and longitude into
 * a list of addresses.
 */
public final class ReverseGeocodeLoader extends AsyncTaskLoader {

    private final Geocoder geocoder;

    private final LatLng location;

    /**
     * Constructor of <code>ReverseGeocodeLoader</code>
     *
     * @param context used to create the geocoder.
     */
    public ReverseGeocodeLoader(Context context, LatLng location) {
        super(context);
        this.geocoder = new Geocoder(context);
        this.location = location;
        onContentChanged();
    }


    @Override
    public final void onStartLoading() {
        if (takeContentChanged()) forceLoad();
    }

    @Override
    public final Object loadInBackground() {
        return reverseGeocode();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    private List<Address> reverseGeocode() {
        try {
            // A null location or an IOException both give an empty list; other exceptions are not
            // caught here.
            if (location != null ) return geocoder.getFromLocation(location.latitude, location.longitude, 1);
            else return new ArrayList<>();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
