/*
 * Reserves a payment and returns the payment URL from the server's reply. The amount, pay id and
 * EC id from execute are posted with the member's phone as one JSON value under the form key
 * "json". The listener gets the URL, or null when the two flags are not both "1" or any step
 * fails. Failures are logged.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DoJkoPay extends BaseAsyncTask<String, Void, String> {

	private TaxiApp app;
	private OnTaskCompleted<String> listener;
	
	public DoJkoPay(TaxiApp app, OnTaskCompleted<String> listener) {
		this.app = app;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Stays null unless both success flags check out and PaymentUrl is present.
		String url = null;
		try {
			// A non-numeric amount throws here. The exception is logged and the result stays null.
			int purchAmt = Integer.valueOf(params[0]);
			String pay_id = params[1];
			String ec_id = params[2];
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			json.put("Memid",app.getPhone());
			json.put("OrderDesc","車資");
			json.put("PurchAmt", purchAmt);
			json.put("Pay_id", pay_id);
			json.put("Ec_id", ec_id);
			map.put("json", json.toString());
			HttpConnection connection = new HttpConnection();
			connection.setUrl("https://payapi.cab-api.example/JkoPay/Reserve.php");
			connection.send(map);
			JSONObject res = new JSONObject(connection.getResponseData());
			// the payment URL is only returned when both flags are "1"
			if ("1".equals(res.getString("Svc")) && "1".equals(res.getString("Api_ret"))) {
				url = res.getString("PaymentUrl");
			}
		} catch (Exception e) {
			CrashUtil.logException(e);
		}
		return url;
	}
	
	@Override
	protected void onPostExecute(String url) {
		super.onPostExecute(url);
		if (listener != null) {
			listener.onTaskCompleted(url);
		}
	}
}
