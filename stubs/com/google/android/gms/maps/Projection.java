// Stand-in for Google Maps (no Google Play services here): turns map points into screen pixels of
// the map view and back, for the camera at the time it was made (Web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLng target;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.target = camera.target;
        this.width = width;
        this.height = height;
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double x = width / 2.0 + (mercatorX(location.longitude) - mercatorX(target.longitude)) * worldSize;
        double y = height / 2.0 + (mercatorY(location.latitude) - mercatorY(target.latitude)) * worldSize;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreen(0, height), fromScreen(width, 0));
    }

    LatLng fromScreen(double x, double y) {
        double mx = mercatorX(target.longitude) + (x - width / 2.0) / worldSize;
        double my = mercatorY(target.latitude) + (y - height / 2.0) / worldSize;
        return new LatLng(latitudeOf(my), longitudeOf(mx));
    }

    /** Share of the world's width west of the longitude, 0..1. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Share of the world's height north of the latitude, 0..1. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
