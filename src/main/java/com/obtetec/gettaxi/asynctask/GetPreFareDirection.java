/*
 * Posts a quote uuid with the app type and phone to the fare service, parses the JSON answer, and
 * hands the route built from it by GetPreFare.direction to the listener. The static get helper is
 * shared with GetPreFareInfo, which calls it with its own endpoint, so both tasks send the same
 * request body.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the route a fixed-fare quote (params[0] is its uuid) was computed on. Null on failure.
 */
public class GetPreFareDirection extends BaseAsyncTask<String, Void, DirectionBean> {
    private TaxiApp app;
    private OnTaskCompleted<DirectionBean> listener;

    public GetPreFareDirection(TaxiApp app, OnTaskCompleted<DirectionBean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected DirectionBean doInBackground(String... params) {
        JSONObject json = get(app, "https://fare.cabservice.example/api/v6.0/estfare/getprefaredirection", params[0]);
        try {
            if (json != null)
                return GetPreFare.direction(json);
        } catch (Exception e) {
            // The catch is only reached after the null check passed, so json.toString() has a
            // value to log here.
            CrashUtil.logException(e, "prefare", json.toString());
        }
        return null;
    }

    /**
     * Asks the fare service of GetPreFare about a quote by uuid; null without a JSON answer.
     */
    static JSONObject get(TaxiApp app, String url, String uuid) {
        // Created outside the try so the catch can still log the URL and whatever response data
        // arrived.
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_type", app.getString(R.string.appTypeNew));
            jsonObject.put("phone", app.getPhone());
            jsonObject.put("uuid", uuid);
            connection.setUrl(url);
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // Whatever body comes back is parsed; one that is not JSON throws into the catch,
            // which logs it and returns null.
            return new JSONObject(connection.getResponseData());
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(DirectionBean result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
