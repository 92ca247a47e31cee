/*
 * Sends the app type, OS, version code and phone as query parameters to the update-alert endpoint
 * and maps a 200 answer onto UpdateAlert with Gson. The result goes to the listener after the
 * background step, null when the request fails or the code is not 200.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;

import com.google.gson.Gson;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.UpdateAlert;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;
import java.net.HttpURLConnection;

/**
 * Asks whether this app version has an update notice. The listener gets the notice (with no
 * buttons when there is nothing to show), or null on failure.
 */
public class GetUpdateAlert extends BaseAsyncTask<Void, Void, UpdateAlert> {
    private TaxiApp app;
    private OnTaskCompleted<UpdateAlert> listener;

    public GetUpdateAlert(TaxiApp app, OnTaskCompleted<UpdateAlert> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected UpdateAlert doInBackground(Void... voids) {
        HttpConnection connection = new HttpConnection();
        try {
            // The app service of GetHelpPageButton.
            Uri.Builder builder = Uri.parse("https://gettaxiapi.cabservice.example/api/v1/getupdatealert").buildUpon();
            // appendQueryParameter encodes each value, so a phone or app type with reserved
            // characters still forms a valid URL.
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("OsType", "android");
            // The numeric version code goes in as text, e.g. code 57 gives Version=57.
            builder.appendQueryParameter("Version", String.valueOf(app.getVersionCode()));
            builder.appendQueryParameter("Phone", app.getPhone());
            connection.setUrl(builder.toString());
            connection.send();
            // Any other status returns null without logging; a 200 body that Gson cannot parse
            // throws and is logged below.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                return new Gson().fromJson(connection.getResponseData(), UpdateAlert.class);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(UpdateAlert alert) {
        super.onPostExecute(alert);
        if (listener != null)
            listener.onTaskCompleted(alert);
    }
}
