/*
 * POSTs the user's response to an activity prompt as JSON and expects nothing back. The JSON holds
 * the phone, app type, OS, version code and the Request's response string. No result is produced
 * and exceptions are ignored, so there is no listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import org.json.JSONObject;

public class SetActivity extends AsyncTask<SetActivity.Request, Void, Void> {

    private TaxiApp app;

    public SetActivity(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Request... params) {
        // Read outside the try, so executing with no Request throws instead of being swallowed.
        Request param = params[0];
        HttpConnection httpConn = new HttpConnection();
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("Phone", app.getPhone());
            jsonData.put("APPType", app.getString(R.string.appTypeNew));
            jsonData.put("OSType", "android");
            // Sends the numeric version code, whereas QryOnCarCoupon sends the version name.
            jsonData.put("Version", app.getVersionCode());
            jsonData.put("Response", param.response);
            httpConn.setUrl("https://customer-api.example/api/v1.0/settaipeiactivity");
            httpConn.post(jsonData.toString(), HttpConnection.MEDIA_TYPE_JSON);
        } catch(Exception ex) {
            // do nothing
        }
        return null;
    }

    public class Request {

        private String response;

        public Request(String response) {
            this.response = response;
        }
    }
}
