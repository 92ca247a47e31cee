/*
 * Supplies map tiles only near the configured pickup addresses, with a cache on disk. getTile
 * finds the centre of the requested tile and checks it against each pickup location. For the first
 * pickup close enough, it reads the cached file, or downloads the tile when online and saves it
 * for later. Cached files expire after ninety days and are deleted when requested again.
 * clearMapTile removes the whole tile cache.
 */
package com.obtetec.gettaxi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.LocationUtil;
import com.obtetec.util.Triple;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class OfflineTileProvider implements TileProvider {
    private static final int BUFFER_SIZE_FILE = 16384;
    private static final int BUFFER_SIZE_NETWORK = 8192;
    private static final int TILE_WIDTH = 256, TILE_HEIGHT = 256;
    /**
     * Created on first use and then reused for every connectivity check.
     */
    private ConnectivityManager connectivityManager;

    public OfflineTileProvider() {
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        LatLng position = tileToLatLng(x, y, zoom);
        List<Triple<Address, String, String>> pickupList = ((TaxiApp) TaxiApp.getAppContext()).getDispatchSettings().getCallCarInfo().getAddress();

        // Only the first nearby pickup is handled, because the loop returns or breaks inside that
        // branch. Tiles far from every pickup get NO_TILE.
        for (Triple<Address, String, String> pickup : pickupList) {
            // 離 pickup 10公里內才提供圖磚
            if (LocationUtil.getDistance(position, pickup.getFirst().getLocation()) < 10000) {
                try {
                    byte[] buffer;
                    File f = getTileFile(x, y, zoom);

                    if (f.exists()) {
                        // 有讀到對應的圖檔
                        buffer = readTile(new FileInputStream(f), BUFFER_SIZE_FILE);
                    } else {
                        // 沒讀到對應圖檔
                        if (connectivityManager == null) {
                            connectivityManager = (ConnectivityManager) TaxiApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        }

                        // 確認有沒有網路
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        // 沒網路
                        if (networkInfo == null || !networkInfo.isConnected()) {
                            // 不做任何處理
                            return NO_TILE;
                        }

                        // 有網路用網路下載後存起來
                        String url = getTileUrl(x, y, zoom);

                        // The downloaded bytes are written to the cache file, so the next request
                        // for this tile reads from disk.
                        buffer = readTile(new URL(url).openStream(), BUFFER_SIZE_NETWORK);

                        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(f))) {
                            output.write(buffer);
                        }
                    }

                    return new Tile(TILE_WIDTH, TILE_HEIGHT, buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        return NO_TILE;
    }

    private File getTileFile(int x, int y, int zoom) {
        // Cached tiles are stored under the cache directory by zoom level, as
        // tile/<zoom>/<x>_<y>.png. The directory is created on demand.
        File base = new File(TaxiApp.getAppContext().getCacheDir() + File.separator + "tile" + File.separator + zoom);
        if (!base.exists()) {
            base.mkdirs();
        }
        File f = new File(base, x + "_" + y + ".png");
        // 九十天重抓一次地圖
        if (System.currentTimeMillis() - f.lastModified() >= (1000L * 60 * 60 * 24 * 90)) {
            f.delete();
        }

        return f;
    }

    private String getTileUrl(int x, int y, int zoom) {
        return "https://maptiles.example/vt/pb=!1m5!1m4!1i" + zoom + "!2i" + x + "!3i" + y + "!4i256!2m3!1e0!2sm!3i629363698!3m17!2szh-TW!3sUS!5e18!12m4!1e68!2m2!1sset!2sRoadmap!12m3!1e37!2m1!1ssmartmaps!12m4!1e26!2m2!1sstyles!2zcy50OjF8cy5lOmwudC5mfHAuYzojNEM0QzRDLHMudDoxOHxwLnY6b2ZmLHMudDo1fHAuYzojZjJmMmYyLHMudDo1fHMuZTpnLmZ8cC5jOiNGNEY1RjYscy50OjV8cy5lOmwudC5mfHAuYzojNEM0QzRDLHMudDoyfHMuZTpsLml8cC52Om9mZixzLnQ6MzN8cC52Om9uLHMudDozfHAuczotMTAwfHAubDo0NSxzLnQ6M3xzLmU6Zy5zfHAuYzojREJFMUVDLHMudDozfHMuZTpsLml8cC52Om9mZixzLnQ6M3xzLmU6bC50LmZ8cC5jOiM0QzRDNEMscy50OjUwfHMuZTpsLml8cC52Om9mZixzLnQ6NDl8cC52Om9uLHMudDo0OXxzLmU6Zy5mfHAuYzojQ0ZERkYwLHMudDo0OXxzLmU6Zy5zfHAuYzojQjFDNkREfHAudzoxLHMudDo0OXxzLmU6bC5pfHAudjpzaW1wbGlmaWVkLHMudDo0fHMuZTpnLmZ8cC5jOiM4M0FDREEscy50OjR8cy5lOmwuaXxwLnM6LTEwMCxzLnQ6NHxzLmU6bC50LmZ8cC5jOiMzNDhERUR8cC52Om9uLHMudDoxMDU5fHMuZTpnLmZ8cC5jOiNFMkUzRTQscy50OjZ8cC5jOiNjM2UwZWN8cC52Om9u!4e0!23i1379903";
    }

    /**
     * Copies the whole stream into memory in chunks of bufferSize bytes until read returns -1.
     * Both streams are closed in finally, even when reading fails.
     */
    private byte[] readTile(InputStream is, int bufferSize) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[bufferSize];
            for (int bytesRead; (bytesRead = is.read(buffer, 0, bufferSize)) != -1; ) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } finally {
            is.close();
            byteArrayOutputStream.close();
        }
    }

    // 將圖磚座標轉為圖磚中心點的經緯度 (Web Mercator)
    private LatLng tileToLatLng(int x, int y, int zoom) {
        LatLng position;

        // Each tile spans 256 world units at zoom 0, and half as much at each further zoom level.
        // Example: zoom 1, x 1, y 0 gives pixelSize 128, gPoint1 -64, latitude about 66.51 and
        // longitude 90.
        double pixelSize = (float) TILE_WIDTH / (1L << zoom);
        double gPoint1 = (y + 0.5) * pixelSize - TILE_WIDTH / 2;
        double lat = (Math.atan(Math.exp(gPoint1 / -(TILE_HEIGHT / (2 * Math.PI)))) * 2 - Math.PI / 2) / (Math.PI / 180);

        double lng = ((x + 0.5) * pixelSize - TILE_WIDTH / 2) / (TILE_WIDTH / 360F);

        position = new LatLng(lat, lng);

        return position;
    }

    /**
     * Deletes every cached tile across all zoom levels. getTileFile re-creates folders as tiles
     * are requested again.
     */
    public static void clearMapTile() {
        File tile = new File(TaxiApp.getAppContext().getCacheDir() + File.separator + "tile" + File.separator);
        if (tile.exists()) {
            deleteFile(tile);
        }
    }

    // 資料夾需先清空內容才能刪除
    private static void deleteFile(File file) {
        // Children are deleted first, depth-first. listFiles returns null for a plain file, so
        // recursion stops at files.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

}
