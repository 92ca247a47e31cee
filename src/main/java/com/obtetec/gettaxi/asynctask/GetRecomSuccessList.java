/*
 * Posts the app's phone, app type and an OS/version tag to a referral endpoint and hands the raw
 * response JSON to the listener without parsing it. A non-200 status or any exception is swallowed
 * and delivers null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GetRecomSuccessList extends AsyncTask<Void, Void, JSONObject> {

    private TaxiApp app;
    private OnTaskCompleted<JSONObject> listener;

    public GetRecomSuccessList(TaxiApp app, OnTaskCompleted<JSONObject> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        HttpConnection con = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("memid", app.getPhone());
            json.put("target", "refer");
            json.put("classId", app.getString(R.string.appTypeNew));
            // The version code is appended directly, so version 120 gives "android120".
            json.put("OS", "android" + app.getVersionCode());
            json.put("token", "spReferal_findChildrenForAppTypeV2");

            String url = "https://feservice.ridehail.example/api/Passenger/v1/GetRecomSuccessList";

            con.setUrl(url);
            con.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The whole body is passed on as is; reading its fields is left to the listener.
                return new JSONObject(con.getResponseData());
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        try {
            // No null check on the listener; if it throws, it is called again with null,
            // unguarded.
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            listener.onTaskCompleted(null);
        }
    }
}
