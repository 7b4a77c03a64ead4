package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

/**
 * Info window of the destination marker in NavigateFragment: the place name, then the airport,
 * the address and the region, each line left out when its values are missing.
 */
class CarDirectionInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final NavigateFragment.CarDirectionFragment fragment;

    CarDirectionInfoWindowAdapter(NavigateFragment.CarDirectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Null keeps the map's default window frame around getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = View.inflate(fragment.getContext(), R.layout.car_direction_info_window, null);
        ((TextView) view.findViewById(R.id.textViewPlaceName)).setText(fragment.placeName);
        String details = RentalAppUtils.makeTextWithSeparator("\n",
                RentalAppUtils.makeTextWithComa(fragment.airportCode, fragment.airportName),
                fragment.placeAddress,
                RentalAppUtils.makeTextWithComa(fragment.state, fragment.country));
        ((TextView) view.findViewById(R.id.textViewPlaceDetails)).setText(details);
        return view;
    }
}
