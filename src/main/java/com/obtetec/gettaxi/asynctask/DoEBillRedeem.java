/*
 * Looks up an e-bill id for a scanned QR id. The caller's Request supplies the qrid; the member's
 * phone and full name are added, and all three are posted as a JSON body. A 200 reply is parsed
 * into a Response for the listener. Any other code, or any exception, gives null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class DoEBillRedeem extends AsyncTask<DoEBillRedeem.Request, Void, DoEBillRedeem.Response> {

	private TaxiApp app;
	private OnTaskCompleted<DoEBillRedeem.Response> listener;
	
	public DoEBillRedeem(TaxiApp app, OnTaskCompleted<DoEBillRedeem.Response> listener) {
		this.app = app;
		this.listener = listener;
	}
	
	@Override
	protected DoEBillRedeem.Response doInBackground(DoEBillRedeem.Request... params) {
		HttpConnection connection = new HttpConnection();
		try {
			DoEBillRedeem.Request req = params[0];
			JSONObject json = new JSONObject();
			json.put("qrid", req.qrid);
			json.put("tel", app.getPhone());
			json.put("name", app.getMemberProfile().getFamilyName()+app.getMemberProfile().getName());
			connection.setUrl("https://ppecom.rideapp.example/api/ebillid/GetEbillid");
			connection.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
			// The body is read only on 200, so replies with other codes never reach the parser.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject res = new JSONObject(connection.getResponseData());
				return new DoEBillRedeem.Response(res);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(DoEBillRedeem.Response res) {
		super.onPostExecute(res);
		if (listener != null) {
			listener.onTaskCompleted(res);
		}
	}
	
	public class Request {
		private String qrid;
		
		public Request(String qrid) {
			this.qrid = qrid;
		}
	}
	
	/**
	 * Non-static inner class, created here only by doInBackground.
	 */
	public class Response {
		private boolean isSuccess;
		/**
		 * Defaults to "" so a Response built with the no-argument constructor returns empty
		 * strings instead of null.
		 */
		private String message="";
		private String pageId="";
		
		public Response() {}
		
		public Response(JSONObject json) {
			this();
			// Only an exact "Success" counts; a missing Status gives "" and so false.
			this.isSuccess = json.optString("Status").equals("Success");
			this.message = json.optString("Message");
			this.pageId = json.optString("PageId");
		}
		
		public boolean isSuccess() {
			return isSuccess;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String getPageId() {
			return pageId;
		}
	}
	
}
