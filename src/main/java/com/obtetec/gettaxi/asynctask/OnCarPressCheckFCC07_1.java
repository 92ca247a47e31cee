/*
 * Sends a press-check for a work order (work id, button value, pay method) as a single form field
 * named json and turns the status and msg fields of the reply into a Response. On any exception
 * doInBackground returns null, and that null is passed to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class OnCarPressCheckFCC07_1 extends BaseAsyncTask<OnCarPressCheckFCC07_1.Request, Void, OnCarPressCheckFCC07_1.Response> {
	private TaxiApp app;
	private OnTaskCompleted<OnCarPressCheckFCC07_1.Response> listener;

	public OnCarPressCheckFCC07_1(TaxiApp app, OnTaskCompleted<OnCarPressCheckFCC07_1.Response> listener) {
		this.app = app;
		this.listener = listener;
	}

	@Override
	protected Response doInBackground(Request... requests) {
		Request r = requests[0];
		HttpConnection conn = new HttpConnection();
		JSONObject data = new JSONObject();
		try {
			data.put("work_id", r.workId);
			data.put("memid", app.getPhone());
			data.put("btnval", r.btnval);
			data.put("pay_method", r.payMethod);
			// evtid, target and token are fixed and the same on every call.
			data.put("evtid", "1");
			data.put("target", "pay_hgw");
			data.put("token", "FCC07-1");
			data.put("os_type", "android");
			data.put("source", app.getString(R.string.appTypeNew));
			conn.setUrl("https://ccapi.taxiservice.example/ccapp/cgi/get.do/widOnCarPressChk");
			// One form field carries the whole JSON string as its value.
			HashMap<String, String> formDatas = new HashMap<String, String>(1);
			formDatas.put("json", data.toString());
			conn.post(formDatas);

			JSONObject jo = new JSONObject(conn.getResponseData());
			// optString yields "" for missing fields, so a reply without status gives a Response
			// with status false and an empty message.
			return new Response(jo.optString("status"), jo.optString("msg"));
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
		try {
			// Exceptions thrown by the listener, including any from handling a null Response, are
			// logged and not rethrown.
			listener.onTaskCompleted(response);
		} catch (Exception e) {
			CrashUtil.logException(e);
		}
	}

	public class Request {
		private String workId;
        private String btnval;
        private String payMethod;

		public Request(String workId, String btnval, String payMethod) {
			this.workId = workId;
            this.btnval = btnval;
            this.payMethod = payMethod;
		}
	}

	public class Response {
		/**
		 * The true default survives only through the no-argument constructor. The two-argument one
		 * always overwrites it.
		 */
		private boolean status = true;
		private String msg = "";

		public Response() {

		}

		public Response(String status, String msg) {
			this();
			// Only an exact "OK" counts, so "ok" or "" give false.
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
