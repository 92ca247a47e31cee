/*
 * Builds a JSON body of app type, OS, the member's phone and the chosen position, and posts it to
 * the usage log service. There is no listener and the result is always null, so callers learn
 * nothing of success or failure. A failure only reaches CrashUtil, with the url and any response.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Records which home page the member switched to (params[0]: "map" or "text"). Nothing comes
 * back.
 */
public class LogPositionChange extends BaseAsyncTask<String, Void, Void> {
    private TaxiApp app;

    public LogPositionChange(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(String... params) {
        HttpConnection httpConn = new HttpConnection();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AppType", app.getString(R.string.appTypeNew));
            jsonObject.put("OsType", "android");
            jsonObject.put("Phone", app.getPhone());
            // params[0] must be given; an empty call throws inside the try and ends in the log
            // instead of the post.
            jsonObject.put("Position", params[0]);
            // The usage log service of SetScoreLog.
            httpConn.setUrl("https://score-api.example/api/v1/setpositionlog");
            httpConn.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", httpConn.getUrl(), "response", httpConn.getResponseData());
        }
        return null;
    }
}
