// Stand-in for Google Maps (no Google Play services here): a marker on the map. It keeps what its
// MarkerOptions gave, a tag and whether its info window is open; remove() takes it off its map and
// showInfoWindow() asks the map's InfoWindowAdapter for the window.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Consumer<Marker> infoWindowMaker;
    private Object tag;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker: owner is the map's marker list, infoWindowMaker builds the window. */
    public Marker(MarkerOptions options, List<Marker> owner, Consumer<Marker> infoWindowMaker) {
        this.options = options;
        this.owner = owner;
        this.infoWindowMaker = infoWindowMaker;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        infoWindowMaker.accept(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
