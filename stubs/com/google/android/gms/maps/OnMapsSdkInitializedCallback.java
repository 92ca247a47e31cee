// Stand-in for Google Maps (no Google Play services here): told which renderer MapsInitializer
// chose.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
