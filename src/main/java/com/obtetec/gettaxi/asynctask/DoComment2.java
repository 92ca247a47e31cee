/*
 * Submits a trip rating and comment for a work id, and reports true only when the server answers
 * with status "OK". execute takes seven strings: work id, car rating, rating, comment, mail,
 * complaint type and NewRecall. A non-empty mail is first saved to the member profile by a
 * separate Update task, whose failure is only logged. The rating data is then posted as one JSON
 * value under the form key "json". Any other exception is logged and gives false.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;


import org.json.JSONObject;

public class DoComment2 extends AsyncTask<String, Void, Boolean> {

	private TaxiApp app;
	private OnTaskCompleted<Boolean> listener;
	
	public DoComment2(TaxiApp app, OnTaskCompleted<Boolean> listener) {
		this.app = app;
		this.listener = listener;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		HttpConnection connection = new HttpConnection();
		try {
			String workId = params[0];
			String rateCar = params[1];
			String rate = params[2];
			String comment = params[3];
			String mail = params[4];
			String complaintType = params[5];
			String newRecall = params[6];
			
			// 有填Mail 更新Mail
			try {
				// A null mail throws here. The inner catch logs it, so the comment is still sent.
				if (mail.length()>0){
					updateEmail(mail);
				}
			}
			catch (Exception e){
				CrashUtil.logException(e);
			}
			
			JSONObject json = new JSONObject();
			json.put("encode_phone", TaxiApp.getEncodePhone(app.getPhone()));
			json.put("encode_short_phone", TaxiApp.getEncodePhone(app.getShortPhone()));
			json.put("group", app.getGroup());
			json.put("lang", "");
			json.put("os_type", "android");
			json.put("source", app.getString(R.string.appTypeNew));
			json.put("work_id", workId);
			// Both ratings must be integer strings, or the outer catch returns false.
			json.put("rate", Integer.valueOf(rate));
			json.put("rate_car", Integer.valueOf(rateCar));
			// A non-empty comment is wrapped in double braces, so "good" becomes "{{good}}"; an
			// empty comment is sent as "".
			json.put("comment", comment.length() > 0 ? "{{" + comment + "}}" : comment);
			// The email is included only when NewRecall is "2" and the profile's mail is
			// confirmed.
			if(newRecall.equals("2") && app.getMemberProfile().isMailConfirm()) {
				json.put("email", mail);
			}
			json.put("cmplt_type", complaintType);
			json.put("cmplt_src", "CC");
			json.put("Version","new");
			json.put("NewRecall",newRecall);
			json.put("_override_", "1");
			
			HashMap<String, String> map = new HashMap<String, String>(1);
			map.put("json", json.toString());
			connection.setUrl("https://cc.cab-api.example/ccapp/cgi/get.do/comment2");
			connection.post(map);
			JSONObject res = new JSONObject(connection.getResponseData());
			// getString throws when status is missing, which also ends in false.
			return "OK".equals(res.getString("status"));
		} catch (Exception e) {
			CrashUtil.logException(e);
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (listener != null) {
			listener.onTaskCompleted(success);
		}
	}

	// 聯絡我的email更新
	private void updateEmail(String Mail) {
		// The mail is set on the shared profile before Update starts on the thread pool, so Update
		// sends the new value. Its result is not awaited, because it has no listener.
		app.getMemberProfile().setMail(Mail);
		(new Update(app, app.getMemberProfile(), null)).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
