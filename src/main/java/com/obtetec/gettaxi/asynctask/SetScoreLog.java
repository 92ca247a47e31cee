/*
 * POSTs a score-log event and expects nothing back. The JSON holds the app type, OS, phone and the
 * Request's event. Nothing is returned, and failures are only logged through CrashUtil.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class SetScoreLog extends AsyncTask<SetScoreLog.Request, Void, Void> {

    private TaxiApp app;

    public SetScoreLog(TaxiApp app) {
        this.app = app;
    }

    protected Void doInBackground(Request... params) {

        // Read before the try, so an empty params array throws rather than being logged.
        SetScoreLog.Request param = params[0];

        try {

            HttpConnection httpConn = new HttpConnection();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AppType", app.getString(R.string.appTypeNew));
            jsonObject.put("OsType", "android");
            jsonObject.put("Phone", app.getPhone());
            jsonObject.put("Event", param.event);

            httpConn.setUrl("https://score-api.example/api/v1/setscorelog");
            // The response is never read, so success and failure look the same to the caller.
            httpConn.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

        } catch (Exception ex) {
            CrashUtil.logException(ex);
        }

        return null;
    }

    public class Request {

        private String event;

        public Request(String event) {
            this.event = event;
        }
    }
}
