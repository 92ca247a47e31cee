// Stand-in for Google Maps (no Google Play services here): nothing needs setting up; initialize
// answers success (0) and reports the renderer to the callback, if any.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer { LATEST }

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }

    public static int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            callback.onMapsSdkInitialized(Renderer.LATEST);
        }
        return 0;
    }
}
