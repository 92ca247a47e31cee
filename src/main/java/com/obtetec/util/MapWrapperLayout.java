package com.obtetec.util;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards touches to a live view that represents a marker's info window, so the child views of
 * that view can react to taps.
 */
public class MapWrapperLayout extends RelativeLayout {
    private GoogleMap map;
    private Marker marker;

    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until both init and setMarkerWithInfoWindow have been called, every touch goes straight to
     * the map.
     */
    public void init(GoogleMap map) {
        this.map = map;
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Touches go to the map only when the info window does not consume them.
        boolean ret = false;
        // Make sure that the infoWindow is shown and we have all the needed references
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            // Get the marker position on the screen
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // Make a copy of the MotionEvent and adjust it's location
            // so it is relative to the infoWindow left top corner
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // This moves the origin to the window's top-left, taking the window as centred above
            // the marker with its bottom on the marker point. With the marker at (500,800) and a
            // 200x100 window, the offset is (-400,-700), so a touch at (450,750) becomes (50,50).
            copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2), -point.y + (infoWindow.getHeight()));
            // Dispatch the adjusted MotionEvent to the infoWindow
            ret = infoWindow.dispatchTouchEvent(copyEv);
        }
        // If the infoWindow consumed the touch event, then just return true.
        // Otherwise pass this event to the super class and return it's result
        return ret || super.dispatchTouchEvent(ev);
    }
}
