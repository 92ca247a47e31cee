/*
 * Requests customer information for the current member by command and returns it to a callback as
 * a CustomInfo. The member id, app id, app version and the command from the Request are built into
 * a JSON object, which is then sent as the value of a single "json" parameter through
 * HttpConnection's Map overload of post. Success is decided by a status_code of 100 in the reply,
 * not by the HTTP status. Failures are reported through CrashUtil and deliver null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.CustomInfo;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCustomInfo extends AsyncTask<GetCustomInfo.Request, Void, CustomInfo> {
    private TaxiApp app;
    private OnTaskCompleted<CustomInfo> listener;

    public GetCustomInfo(TaxiApp taxiApp, OnTaskCompleted<CustomInfo> callback) {
        app = taxiApp;
        listener = callback;
    }

    @Override
    protected CustomInfo doInBackground(Request... args) {
        Request request = args[0];
        HttpConnection con = new HttpConnection();
        try {
            JSONObject data = new JSONObject();
            data.put("memid", app.getPhone());
            data.put("appId", app.getString(R.string.appTypeNew));
            data.put("appVer", app.getVersionName());
            data.put("cmd", request.cmd);

            // The JSON text travels as the one form value keyed "json" rather than as the request
            // body.
            Map<String, String> map = new HashMap<>(1);
            map.put("json", data.toString());
            con.setUrl("https://customer.example/ReferDef/CustInfo.ashx");
            con.post(map);

            JSONObject jObject = new JSONObject(con.getResponseData());
            // A missing status_code reads as -1, so only an explicit 100 counts as success; any
            // other code returns null without logging.
            if (jObject.optInt("status_code", -1) == 100) {
                return new CustomInfo(jObject);
            }
        }
        catch (Exception e) {
            // The crash report carries the URL and raw response so a bad reply can be seen next to
            // the exception.
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(CustomInfo info) {
        super.onPostExecute(info);
        if (listener != null) {
            listener.onTaskCompleted(info);
        }
    }

    public class Request {
        private String cmd;

        public Request(String command) {
            cmd = command;
        }
    }

}
