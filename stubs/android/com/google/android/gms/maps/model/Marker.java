// Stand-in for Play services maps' Marker: a marker on the stand-in map. It keeps its position,
// image and the info window view the map built for it, so the app's calls can be inspected.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    /** What a marker needs from the map holding it (implemented inside the stand-in GoogleMap). */
    public interface Host {
        void showInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;
    private View infoWindow;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition() != null ? options.getPosition() : new LatLng(0, 0);
        this.icon = options.getIcon();
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The view the info window adapter gave for the shown info window, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    /** Called by the map when it shows (view may be null) or hides this marker's info window. */
    public void setInfoWindowState(boolean shown, View view) {
        infoWindowShown = shown;
        infoWindow = shown ? view : null;
    }
}
