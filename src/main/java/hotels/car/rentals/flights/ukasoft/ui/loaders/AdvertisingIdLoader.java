/*
 * Looks up the device advertising ID through Google Play services on the loader's worker thread.
 * The result is the ID, an empty string when no info comes back, or null when the lookup throws,
 * so callers can tell the two cases apart.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Loader for retrieving the user's
 * advertising ID.
 */
public final class AdvertisingIdLoader extends AsyncTaskLoader {

    /**
     * Constructor of <code>AdvertisingIdLoader</code>
     *
     * @param context used to retrieve the application context.
     */
    public AdvertisingIdLoader(Context context) {
        super(context);
        // Before the loader starts this only raises the changed flag. The first onStartLoading
        // takes the flag and forces the one load, and later starts do not reload.
        onContentChanged();
    }

    @Override
    public final void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        return fetchAdvertisingId();
    }

    private String fetchAdvertisingId() {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
            if (info!=null) return info.getId();
            else return "";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException err) {
            err.printStackTrace();
            return null;
        }
    }
}
