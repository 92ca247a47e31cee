// Stand-in for Google Maps (no Google Play services here): told when SupportMapFragment's map is
// ready to use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
