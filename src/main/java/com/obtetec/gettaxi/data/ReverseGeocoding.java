/*
 * Runs one reverse geocode off the UI thread and hands a Response to the listener on the UI
 * thread. doInBackground asks the place service first; any exception, including a reply without
 * "Result", moves to the HERE request unless type is google. Response holds the main address, the
 * nearby places and which of the two sources answered.
 */
package com.obtetec.gettaxi.data;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.MapApiType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a position (params[0]) into an address with the places around it. The place service is
 * asked first; any exception there falls back to HERE unless type is google, like
 * AddressAutoCompleteGet. The listener gets null when both fail.
 */
public class ReverseGeocoding extends BaseAsyncTask<LatLng, Void, ReverseGeocoding.Response> {
	private TaxiApp app;
	private OnTaskCompleted<Response> listener;
	/**
	 * Only decides whether the HERE fallback may run.
	 */
	private MapApiType type;

	public ReverseGeocoding(TaxiApp app, OnTaskCompleted<Response> listener, MapApiType type) {
		this.app = app;
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected Response doInBackground(LatLng... params) {
		// Only the first position is used; this read sits outside the try, so an empty params
		// array is not caught below.
		LatLng pos = params[0];
		try {
			HttpConnection conn = new HttpConnection();
			HashMap<String, String> map = new HashMap<>(2);
			// Sent as "lat,lng", e.g. 25.03 and 121.56 give "25.03,121.56".
			map.put("Location", pos.latitude + "," + pos.longitude);
			// Only an English locale adds lang; other locales send no lang at all.
			if (app.getLocaleStr().equals("en"))
				map.put("lang", "en");
			conn.get("https://maps.place-service.example/api/place/v4.0/reverse", map);
			JSONObject json = new JSONObject(conn.getResponseData());
			// "Result" is required; "Nearby" may be absent and then gives an empty list.
			Address address = GetAddressFromPlaceIdUrl.toAddress(json.getJSONObject("Result"));
			ArrayList<Address> nearby = new ArrayList<>();
			JSONArray ja = json.optJSONArray("Nearby");
			if (ja != null) {
				// An entry that fails to convert is dropped, so nearby can be shorter than the
				// array.
				for (int i = 0; i < ja.length(); i++) {
					try {
						nearby.add(GetAddressFromPlaceIdUrl.toAddress(ja.getJSONObject(i)));
					} catch (Exception ignore) {
					}
				}
			}
			return new Response(address, nearby, true);
		} catch (Exception e) {
			// With google, the place service error is logged and the listener gets null.
			if (type == MapApiType.google) {
				CrashUtil.logException(e);
				return null;
			}
			try {
				Uri.Builder builder = Uri.parse("https://reverse.geocoder.api.here.com/6.2/reversegeocode.json").buildUpon();
				builder.appendQueryParameter("app_id", app.getMapApiSetting().getHearApiAppId());
				builder.appendQueryParameter("app_code", app.getMapApiSetting().getHearApiAppCode());
				// The third value is the search radius, 50 metres around the queried point.
				builder.appendQueryParameter("prox", pos.latitude + "," + pos.longitude + ",50");
				builder.appendQueryParameter("mode", "retrieveAddresses");
				// One result only, so this path never fills the nearby list.
				builder.appendQueryParameter("maxresults", "1");
				builder.appendQueryParameter("language", "zh-Hant");
				HttpConnection conn = new HttpConnection();
				conn.setUrl(builder.toString());
				conn.send();
				// Each step throws when its level is missing or empty; the inner catch then logs
				// it and the method returns null.
				JSONObject loc = new JSONObject(conn.getResponseData()).getJSONObject("Response")
						.getJSONArray("View").getJSONObject(0).getJSONArray("Result").getJSONObject(0)
						.getJSONObject("Location");
				JSONObject addr = loc.getJSONObject("Address");
				JSONObject dp = loc.optJSONObject("DisplayPosition");
				// Without DisplayPosition the queried position stands in as the address location.
				LatLng location = dp != null ? new LatLng(dp.getDouble("Latitude"), dp.getDouble("Longitude")) : pos;
				String county = addr.optString("County");
				String district = addr.optString("District");
				String street = addr.optString("Street");
				String number = addr.optString("HouseNumber");
				// Numbered HERE results are street addresses; the callers check the distance.
				String display = county + district + street + (number.length() > 0 ? number + "號" : "");
				Address address = new Address(county + district, display, "", addr.optString("PostalCode"), county,
						district, street, number, location, "", true, "", "1", null, null, "", null, false, "");
				return new Response(address, new ArrayList<>(), false);
			} catch (Exception e1) {
				CrashUtil.logException(e1);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
		// With no listener the result is dropped.
		if (listener != null)
			listener.onTaskCompleted(response);
	}

	public static class Response {
		private Address address;
		private ArrayList<Address> nearbyResult;
		private boolean fromMtaxiApi;

		public Response(Address address, ArrayList<Address> nearbyResult, boolean fromMtaxiApi) {
			this.address = address;
			this.nearbyResult = nearbyResult;
			this.fromMtaxiApi = fromMtaxiApi;
		}

		public Address getAddress() {
			return address;
		}

		public ArrayList<Address> getNearbyResult() {
			return nearbyResult;
		}

		/** True when the address came from the place service, false for the HERE fallback. */
		public boolean isFromMtaxiApi() {
			return fromMtaxiApi;
		}
	}
}
