/*
 * Creates a payment order from the ten fields of a Request, posted as a JSON body. The JSON reply
 * is wrapped in a Result for the listener. Unlike a check on the HTTP status, any body that parses
 * as JSON becomes a Result. A missing Request, a failed connection or a non-JSON body is logged
 * and gives null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class DoEZPay extends BaseAsyncTask<DoEZPay.Request, Void, DoEZPay.Result> {

	private OnTaskCompleted<DoEZPay.Result> listener;
	
	public DoEZPay(OnTaskCompleted<DoEZPay.Result> listener) {
		this.listener = listener;
	}
	
	@Override
	protected DoEZPay.Result doInBackground(DoEZPay.Request... params) {
		HttpConnection connection = new HttpConnection();
		try {
			// Inside the try block, so calling execute with no Request is logged and returns null.
			DoEZPay.Request req = params[0];
			JSONObject json = new JSONObject();
			json.put("pin10", req.pin10);
			json.put("pin12", req.pin12);
			json.put("mobileId", req.mobileId);
			json.put("payId", req.payId);
			json.put("ecId", req.ecId);
			json.put("paymentToken", req.paymentToken);
			// amount and notify are ints, so they go into the JSON as numbers, not strings.
			json.put("amount", req.amount);
			json.put("driverNo", req.driverNo);
			json.put("memberId", req.memberId);
			json.put("notify", req.notify);
			connection.setUrl("https://payapi.cab-api.example/ezpay/createOrder.php");
			connection.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
			// No status-code check: an error reply with a JSON body still yields a Result, whose
			// fields tell the caller what happened.
			JSONObject res = new JSONObject(connection.getResponseData());
			return new DoEZPay.Result(res);
		} catch (Exception e) {
			CrashUtil.logException(e);
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(DoEZPay.Result res) {
		super.onPostExecute(res);
		if (listener != null) {
			listener.onTaskCompleted(res);
		}
	}
	
	public class Request {
		private String pin10;
		private String pin12;
		private String mobileId;
		private String payId;
		private String ecId;
		private String paymentToken;
		private int amount;
		private String driverNo;
		private String memberId;
		private int notify;
		
		public Request(String pin10, String pin12, String mobileId, String payId, String ecId, String paymentToken, int amount,
				String driverNo, String memberId, int notify) {
			this.pin10 = pin10;
			this.pin12 = pin12;
			this.mobileId = mobileId;
			this.payId = payId;
			this.ecId = ecId;
			this.paymentToken = paymentToken;
			this.amount = amount;
			this.driverNo = driverNo;
			this.memberId = memberId;
			this.notify = notify;
		}
	}
	
	/**
	 * Each field falls back to 0 or "" when its key is missing, so a Result built from a partial
	 * reply has no null strings from absent keys.
	 */
	public class Result {
		private int svc;
		private int api_ret;
		private String status;
		private String msg;
		private String merchantOrderNo;
		private String orderNo;
		private String orderStatus;
		private String orderCreateDateTime;
		private int paymentAmount;
		
		public Result(JSONObject json) {
			this.svc = json.optInt("Svc", 0);
			this.api_ret = json.optInt("Api_ret", 0);
			this.status = json.optString("Status", "");
			this.msg = json.optString("Msg", "");
			this.merchantOrderNo = json.optString("merchantOrderNo", "");
			this.orderNo = json.optString("orderNo", "");
			this.orderStatus = json.optString("orderStatus", "");
			this.orderCreateDateTime = json.optString("orderCreateDateTime", "");
			this.paymentAmount = json.optInt("paymentAmount", 0);
		}
		
		public int getSvc() {
			return svc;
		}
		
		public int getApiRet() {
			return api_ret;
		}
		
		public int getPaymentAmount() {
			return paymentAmount;
		}
		
		public String getOrderNo() {
			return orderNo;
		}
		
		public String getMsg() {
			// If msg holds the text "null", as org.json's optString can return for a JSON null
			// value, "" is returned instead.
			return "null".equals(msg) ? "" : msg;
		}
	}
}
