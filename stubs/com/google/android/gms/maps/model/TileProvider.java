// Stand-in for Google Maps (no Google Play services here): a source of map tiles; NO_TILE means
// there is none for that place.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
