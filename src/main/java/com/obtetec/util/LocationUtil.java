package com.obtetec.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.data.Address;

/**
 * 位置相關
 */

public class LocationUtil {
	/**
	 * No code in this class sets this back to false, so once either default getter has run it
	 * stays true for the life of the process.
	 */
	public static boolean isDefaultLatLng = false;

	//預設 LatLng
	public static LatLng getDefaultLatLng() {
		isDefaultLatLng = true;
		return new LatLng(25.167410, 121.404873);
	}

	//預設 LatLng 設定用
	public static LatLng getSettingLatLng() {
		isDefaultLatLng = true;
		return new LatLng(25.044947673625185, 121.53452851264069);
	}

	//目前使用者的位置、地址
	public static Address getDefaultAddr() {
		return new Address("", getDefaultLatLng());
	}

	//目前使用者的位置裝置
	//若是從來沒開過,可能・抓不到！
	public static Location getCurrentLocation(Context context) {
		Location AllLocation = null;
		// Either location permission is enough. Without both, or with no enabled provider holding
		// a last fix, the result is null.
		if (PermissionTool.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				|| PermissionTool.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				Location locationGPS = null;
				Location locationNet = null;
				// Only enabled providers are asked. A last known fix is null if that provider has
				// never produced one.
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					locationGPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					// 忽略經緯度為 0 的位置
					if (locationGPS != null) {
						// An exact 0 on either axis counts as no fix, so a real position on the
						// equator or prime meridian is also dropped.
						if (locationGPS.getLatitude() == 0 || locationGPS.getLongitude() == 0) {
							locationGPS = null;
						}
					}
				}
				if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locationNet = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					// 忽略經緯度為 0 的位置
					if (locationNet != null) {
						if (locationNet.getLatitude() == 0 || locationNet.getLongitude() == 0) {
							locationNet = null;
						}
					}
				}
				// GPS is passed as the candidate and network as the current best, so the time and
				// accuracy rules are measured from the GPS fix.
				if (locationGPS != null && locationNet != null) {
					AllLocation = getBetterLocation(locationGPS, locationNet);
				} else if (locationGPS != null) {
					AllLocation = locationGPS;
				} else if (locationNet != null) {
					AllLocation = locationNet;
				}
			}
		}
		Log.d("location", AllLocation == null ? "null" : AllLocation.toString());
		return AllLocation;
	}

	public static LatLng getCurrentLatLng(Context context) {
		LatLng latLng = null;
		Location location = getCurrentLocation(context);
		if (location != null && (location.getLatitude() == 0 || location.getLongitude() == 0)) {// 忽略經緯度為 0 的位置
			location = null;
		}

		if (location != null) {
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
		return latLng;
	}

	/**
	 * Never returns null. Falling back also sets isDefaultLatLng.
	 */
	public static LatLng getCurrentLatLngOrDefault(Context context) {
		LatLng latLng = getCurrentLatLng(context);
		if (latLng == null) {
			latLng = getDefaultLatLng();
		}
		return latLng;
	}

	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Determines whether one Location reading is better than the current Location
	 * fix
	 *
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new one
	 * @return The better Location object based on recency and accuracy.
	 */
	private static Location getBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return location;
		}
		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use the new
		// location
		// because the user has likely moved
		if (isSignificantlyNewer) {
			Log.i("isSignificantlyNewer", "isSignificantlyNewer");
			return location;
			// If the new location is more than two minutes older, it must be worse
		} else if (isSignificantlyOlder) {
			Log.i("isSignificantlyOlder", "isSignificantlyOlder");
			return currentBestLocation;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isMoreAccurate = accuracyDelta > 0;
		boolean isLessAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy

		if (isLessAccurate) {
			return location;
		} else if (isNewer && !isMoreAccurate) {
			return location;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return location;
		}
		return currentBestLocation;
	}

	/**
	 * Checks whether two providers are the same
	 */
	private static boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same provider.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * 計算兩地距離
	 * 
	 * @param locA
	 * @param locB
	 * @return 沒資料或錯誤回傳 -1
	 */
	public static double getDistance(LatLng locA, LatLng locB) {
		// Distances are never negative, so -1 cannot be confused with a real result, which is in
		// metres.
		double dis = -1;
		if (locA != null && locB != null) {
			float[] line = new float[1];
			Location.distanceBetween(locA.latitude, locA.longitude, locB.latitude, locB.longitude, line);
			dis = line[0];
		}
		return dis;
	}

	public static LatLng locationToLatLng(Location location) {
		if (location == null) {
			return null;
		}
		return new LatLng(location.getLatitude(), location.getLongitude());
	}
}
