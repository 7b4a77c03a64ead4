package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The {@code OnAddressesReceiveListener} interface defines callback methods to notify when addresses
 * and {@code LatLng} for selected location on map is created
 *
 */
public interface OnAddressesReceiveListener {
    /**
     * Will be called when addresses created
     *
     * @param addresses Address instances which contains full address information
     * @param latLng    Object with address coordinates
     */
    void OnAddressesReceive(List<Address> addresses, LatLng latLng);
}
