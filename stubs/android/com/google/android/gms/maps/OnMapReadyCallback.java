// Stand-in for Play services maps' OnMapReadyCallback, called by the stand-in SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
