/*
 * Reports a push notification's serial and status to the server as a map of form values, together
 * with the member phone and app id. doInBackground always returns null, and exceptions are only
 * logged through CrashUtil.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

public class NotificationRecorder extends AsyncTask<String, Void, String> {
	private TaxiApp app;
	private OnTaskCompleted<String> listener;

	public static final String ACTION_RECEIVE = "receive";

	public NotificationRecorder(TaxiApp app, OnTaskCompleted<String> listener) {
		this.app = app;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpConnection conn = new HttpConnection();
		try {
			// Callers pass the push serial first and the status second.
			String pushSn = params[0];
			String pushStatus = params[1];
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("memid", app.getPhone());
			datas.put("classId", app.getString(R.string.appTypeNew));
			// A null serial is sent as an empty string, while a null status is put into the map as
			// is.
			datas.put("pushSn", pushSn == null ? "" : pushSn);
			datas.put("pushStatus", pushStatus);

			conn.setUrl("https://custapp.taxiservice.example/ReferDef/pushReport.ashx");
			conn.send(datas);
		} catch (Exception e) {
			CrashUtil.logException(e);
		}

		return null;
	}

}
