/*
 * Sends a call order to the server on a background thread and passes the outcome to a listener on
 * the UI thread. The caller builds a Request that holds every form field as a string and passes it
 * to execute. doInBackground copies those fields into one JSON object and posts it as the request
 * body. The result is the server's Status when that is "OK", otherwise its Message. It is null
 * when the reply is not HTTP 200 or any step throws, and onPostExecute forwards it unchanged.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * Only the first Request passed to execute is read; any further ones are ignored.
 */
public class DoCallCaseSave extends AsyncTask<DoCallCaseSave.Request, Void, String> {

	/**
	 * May be null, in which case the result is dropped.
	 */
	private OnTaskCompleted<String> listener;
	
	public DoCallCaseSave(OnTaskCompleted<String> listener) {
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(Request... params) {
		HttpConnection connection = new HttpConnection();
		// This runs before the try block, so calling execute with no Request throws from
		// doInBackground instead of returning null.
		Request req = params[0];
		try {
			JSONObject json = new JSONObject();
			json.put("pickupCompany", req.pickupCompany);
			json.put("pickupContact", req.pickupContact);
			json.put("pickupTel", req.pickupTel);
			json.put("pickupExtension", req.pickupExtension);
			json.put("pickupPhoneNum", req.pickupPhoneNum);
			json.put("pickupAddress", req.pickupAddress);
			json.put("sendCompany", req.sendCompany);
			json.put("sendContact", req.sendContact);
			json.put("sendTel", req.sendTel);
			json.put("sendExtension", req.sendExtension);
			json.put("sendPhoneNum", req.sendPhoneNum);
			json.put("sendAddress", req.sendAddress);
			// caseCategory and caseNum must be decimal integer strings, for example "3", which is
			// sent as the JSON number 3. Anything else, including null or "", makes
			// Integer.valueOf throw, and the catch below turns that into a null result.
			json.put("caseCategory", Integer.valueOf(req.caseCategory));
			json.put("caseCategoryShow", req.caseCategoryShow);
			json.put("caseNum", Integer.valueOf(req.caseNum));
			json.put("notes", req.notes);
			// The JSON key is accountID, but its value is the Request's account phone number
			// field.
			json.put("accountID", req.accountPhoneNum);
			json.put("accountPassWord", req.accountPassWord);
			json.put("accountExtension", req.accountExtension);
			json.put("thesameExtension", req.thesameExtension);
			json.put("thesameCompanyName", req.thesameCompanyName);
			json.put("thesameContact", req.thesameContact);
			json.put("thesamePhone", req.thesamePhone);
			json.put("thesameCellPhone", req.thesameCellPhone);
			json.put("thesameDepartCustomAddress", req.thesameDepartCustomAddress);
			// Always sent as an empty string.
			json.put("thesameSpotZone", "");
			json.put("thesameDepartmentName", req.thesameDepartmentName);
			json.put("reservationDate", req.reservationDate);
			json.put("reservationTime", req.reservationTime);
			json.put("paymenttype", req.paymenttype);
			json.put("paymenttypeShow", req.paymenttypeShow);
			json.put("suspenseAccount", req.suspenseAccount);
			connection.setUrl("https://billimage.cab-api.example/api/v1/customerservice/createcallorder");
			connection.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
			// The body is parsed before the status code is checked, so a reply that is not JSON
			// ends in the catch and a null result, whatever its code.
			JSONObject res = new JSONObject(connection.getResponseData());
			// Any code other than 200 falls through to the final return null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// optString gives "" when the key is missing, so a 200 reply without Status is
				// treated as a failure and its Message, or "", is returned.
				String status = res.optString("Status");
				// on failure the server's message is passed on instead of the status
				if (!status.equals("OK")) {
					status = res.optString("Message");
				}
				return status;
			}
		} catch (Exception e) {
		}
		// null marks a failed request or a reply other than 200, which the listener can tell apart
		// from any status or message string.
		return null;
	}
	
	@Override
	protected void onPostExecute(String status) {
		super.onPostExecute(status);
		if (listener != null) {
			listener.onTaskCompleted(status);
		}
	}
	
	/**
	 * Non-static inner class, so an instance needs an enclosing DoCallCaseSave, as in task.new
	 * Request(...). Its private fields are still readable from doInBackground because the class is
	 * nested.
	 */
	public class Request {
		private String pickupCompany;
		private String pickupContact;
		private String pickupTel;
		private String pickupExtension;
		private String pickupPhoneNum;
		private String pickupAddress;
		private String sendCompany;
		private String sendContact;
		private String sendTel;
		private String sendExtension;
		private String sendPhoneNum;
		private String sendAddress;
		private String caseCategory;
		private String caseCategoryShow;
		private String caseNum;
		private String notes;
		private String accountPhoneNum;
		private String accountPassWord;
		private String accountExtension;
		private String thesameExtension;
		private String thesameCompanyName;
		private String thesameContact;
		private String thesamePhone;
		private String thesameCellPhone;
		private String thesameDepartCustomAddress;
		private String thesameSpotZone;
		private String thesameDepartmentName;
		private String reservationDate;
		private String reservationTime;
		private String paymenttype;
		private String paymenttypeShow;
		private String suspenseAccount;
		
		
		/**
		 * Arguments are stored by position. With 32 strings in a row, the compiler cannot catch
		 * two swapped values.
		 */
		public Request(String pickupCompany, String pickupContact, String pickupTel, String pickupExtension,  String pickupPhoneNum, String pickupAddress, 
				String sendCompany, String sendContact, String sendTel, String sendExtension, String sendPhoneNum, String sendAddress, 
				String caseCategory, String caseCategoryShow, String caseNum, String notes, String accountPhoneNum, String accountPassWord, String accountExtension, 
				String thesameExtension, String thesameCompanyName,String thesameContact, String thesamePhone, String thesameCellPhone, 
				String thesameDepartCustomAddress, String thesameSpotZone, String thesameDepartmentName, String reservationDate, 
				String reservationTime, String paymenttype, String paymenttypeShow, String suspenseAccount) {
			this.pickupCompany = pickupCompany;
			this.pickupContact = pickupContact;
			this.pickupTel = pickupTel;
			this.pickupExtension = pickupExtension;
			this.pickupPhoneNum = pickupPhoneNum;
			this.pickupAddress = pickupAddress;
			this.sendCompany = sendCompany;
			this.sendContact = sendContact;
			this.sendTel = sendTel;
			this.sendExtension = sendExtension;
			this.sendPhoneNum = sendPhoneNum;
			this.sendAddress = sendAddress;
			this.caseCategory = caseCategory;
			this.caseCategoryShow = caseCategoryShow;
			this.caseNum = caseNum;
			this.notes = notes;
			this.accountPhoneNum = accountPhoneNum;
			this.accountPassWord = accountPassWord;
			this.accountExtension = accountExtension;
			this.thesameExtension = thesameExtension;
			this.thesameCompanyName = thesameCompanyName;
			this.thesameContact = thesameContact;
			this.thesamePhone = thesamePhone;
			this.thesameCellPhone = thesameCellPhone;
			this.thesameDepartCustomAddress = thesameDepartCustomAddress;
			this.thesameSpotZone = thesameSpotZone;
			this.thesameDepartmentName = thesameDepartmentName;
			this.reservationDate = reservationDate;
			this.reservationTime = reservationTime;
			this.paymenttype = paymenttype;
			this.paymenttypeShow = paymenttypeShow;
			this.suspenseAccount = suspenseAccount;
		}
		
		
		
	}
}
