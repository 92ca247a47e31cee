/*
 * Reports to the server that the rider is in the car for a work order, sending the app version
 * and, when known, the device position. The reply's status and msg fields become a Response for
 * the listener, or null on any exception.
 */
package com.obtetec.gettaxi.asynctask;

import android.location.Location;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OnCarToDriver extends BaseAsyncTask<OnCarToDriver.Request, Void, OnCarToDriver.Response> {
	private TaxiApp app;
	private OnTaskCompleted<Response> listener;

	public OnCarToDriver(TaxiApp app, OnTaskCompleted<Response> listener) {
		this.app = app;
		this.listener = listener;
	}

	@Override
	protected Response doInBackground(Request... requests) {
		Request r = requests[0];
		HttpConnection conn = new HttpConnection();
		JSONObject data = new JSONObject();
		// US symbols force a dot separator and six decimals whatever the device locale, e.g. 121.5
		// becomes "121.500000".
		DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
		// Read before the try. A null location sends both coordinates as empty strings.
		Location loc = UiHelper.getLocation(app);
		try {
			data.put("work_id", r.workId);
			data.put("os_type", "android");
			data.put("source", app.getString(R.string.appTypeNew));
			data.put("version", app.getVersionName());
			// user_x holds longitude and user_y holds latitude.
			data.put("user_x", loc != null ? df.format(loc.getLongitude()) : "");
			data.put("user_y", loc != null ? df.format(loc.getLatitude()) : "");
			conn.setUrl("https://ccapi.taxiservice.example/ccapp/cgi/get.do/widMkOnCar2Drv");
			HashMap<String, String> formDatas = new HashMap<String, String>(1);
			formDatas.put("json", data.toString());
			// The JSON goes out as the value of a single form field named json.
			conn.post(formDatas);

			JSONObject jo = new JSONObject(conn.getResponseData());
			// Missing fields come back as "" from optString, which makes status false.
			return new Response(jo.optString("status"), jo.optString("msg"));
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
		try {
			// The listener receives null on failure. Its own exceptions are logged.
			listener.onTaskCompleted(response);
		} catch (Exception e) {
			CrashUtil.logException(e);
		}
	}

	public class Request {
		private String workId;

		public Request(String workId) {
			this.workId = workId;
		}
	}

	public class Response {
		private boolean status = true;
		private String msg = "";

		public Response() {

		}

		public Response(String status, String msg) {
			this();
			// Only the exact string "OK" sets status to true.
			this.status = status.equals("OK");
			this.msg = msg;
		}

		public boolean isStatus() {
			return status;
		}

		public String getMsg() {
			return msg;
		}

	}
}
