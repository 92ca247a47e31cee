/*
 * Redeems a promo code by posting phone, code, app id and optional coordinates as JSON, then hands
 * the raw response body to the listener on the UI thread. Exceptions are logged and produce an
 * empty string.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class OpenCoupon extends AsyncTask<String, Void, String> {
	private TaxiApp app;
	private OnTaskCompletedOld listener;

	public OpenCoupon(TaxiApp app, OnTaskCompletedOld listener) {
		this.app = app;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpConnection conn = new HttpConnection();
		conn.setUrl("https://promo.taxiservice.example/promocode/open");
		try {
			String promoCode = params[0];
			// Latitude and longitude are optional second and third arguments. Missing or null
			// values are sent as "".
			String lat = params.length > 1 ? params[1] : "";
			String lng = params.length > 2 ? params[2] : "";
			JSONObject jo = new JSONObject();
			jo.put("Phone", app.getPhone());
			jo.put("PromoCode", promoCode);
			jo.put("AppId", app.getString(R.string.appTypeNew));
			jo.put("OsType", "android");
			jo.put("Lat", lat == null ? "" : lat);
			jo.put("Lng", lng == null ? "" : lng);
			conn.post(jo.toString(), HttpConnection.MEDIA_TYPE_JSON);

			// The body is returned whatever the HTTP status, so the listener has to interpret
			// error replies itself.
			return conn.getResponseData();
		} catch (Exception e) {
			CrashUtil.logException(e);
		}

		return "";
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		try {
			listener.onTaskCompleted(s);
		} catch (Exception e) {
			// If the listener throws, it is called again with "".
			listener.onTaskCompleted("");
		}
	}
}
