// Stand-in for Google Maps (no Google Play services here): the map behind SupportMapFragment's
// view. It keeps markers, lines, tile layers, style and camera, and calls the listeners the code
// sets: a camera move (moveCamera/animateCamera, or a drag on the view while scroll gestures are
// on) reports move-started, move and idle on the main thread; a tap on the view goes to the marker
// under it (its click listener, else its info window opens and the camera centres on it) or else
// to the map-click listener.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;

    private static final int MAP_TYPE_NORMAL = 1;
    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;
    /** Half the width, and the height, of the area above a marker's point that a tap hits, in dp. */
    private static final int MARKER_HIT_DP = 24;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private float minZoom = 2;
    private float maxZoom = 21;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    GoogleMap(View view) {
        this.view = view;
        view.setOnTouchListener((v, event) -> onTouch(event));
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
        handler.post(() -> {
            notifyMoveStarted(REASON_DEVELOPER_ANIMATION);
            notifyMove();
            notifyIdle();
        });
    }

    public final void animateCamera(CameraUpdate update) {
        final CameraPosition end = resolve(update);
        handler.post(() -> {
            notifyMoveStarted(REASON_DEVELOPER_ANIMATION);
            cameraPosition = end;
            notifyMove();
            notifyIdle();
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this::makeInfoWindow);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Only keeps the options and returns nothing, so no tiles are drawn; the Maps SDK returns a
     * TileOverlay handle from this call.
     */
    public final void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    public final void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    /**
     * Stores the type and nothing else; no map type changes what is drawn.
     */
    public final void setMapType(int type) {
        mapType = type;
    }

    /**
     * Stores the style without parsing it and always reports success; the Maps SDK returns false
     * when the style cannot be applied.
     */
    public final boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    /**
     * Only records the flag: no location dot or button appears and no permission is checked,
     * whereas the Maps SDK throws a SecurityException when no location permission is granted.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(cameraPosition, width(), height(), density());
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Asks the adapter in the SDK's order, getInfoContents only when getInfoWindow gives null, but
     * both returned views are discarded here.
     */
    private void makeInfoWindow(Marker marker) {
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null) {
            return CameraPosition.fromLatLngZoom(update.target, clampZoom(update.zoom));
        }
        double west = Projection.mercatorX(update.bounds.southwest.longitude);
        double east = Projection.mercatorX(update.bounds.northeast.longitude);
        double north = Projection.mercatorY(update.bounds.northeast.latitude);
        double south = Projection.mercatorY(update.bounds.southwest.latitude);
        double spanX = Math.max(east - west, 1e-12);
        double spanY = Math.max(south - north, 1e-12);
        double worldSize = Math.min(Math.max(width() - 2 * update.padding, 1) / spanX,
                Math.max(height() - 2 * update.padding, 1) / spanY);
        float zoom = (float) (Math.log(worldSize / (256 * density())) / Math.log(2));
        LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2), Projection.longitudeOf((west + east) / 2));
        return CameraPosition.fromLatLngZoom(center, clampZoom(zoom));
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    private boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (!dragging && uiSettings.scrollGesturesEnabled
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                    notifyMoveStarted(REASON_GESTURE);
                }
                if (dragging) {
                    LatLng target = getProjection().fromScreen(width() / 2.0 + lastX - event.getX(),
                            height() / 2.0 + lastY - event.getY());
                    cameraPosition = CameraPosition.fromLatLngZoom(target, cameraPosition.zoom);
                    notifyMove();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    notifyIdle();
                } else {
                    tap(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        float hit = MARKER_HIT_DP * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            android.graphics.Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && Math.abs(x - point.x) <= hit && y <= point.y && point.y - y <= 2 * hit) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreen(x, y));
        }
    }

    private void notifyMoveStarted(int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void notifyMove() {
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    private void notifyIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private float density() {
        return metrics().density;
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
    }
}
