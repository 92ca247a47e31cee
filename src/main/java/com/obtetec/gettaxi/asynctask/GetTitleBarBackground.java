package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the title bar pictures: [0] for the home and ride screens, [1] for the others ("" for
 * none). They are kept in the ad settings for the rest of the run. Null on failure.
 */
public class GetTitleBarBackground extends BaseAsyncTask<Void, Void, String[]> {
    private TaxiApp app;
    private OnTaskCompleted<String[]> listener;

    public GetTitleBarBackground(TaxiApp app, OnTaskCompleted<String[]> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        HttpConnection request = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("osType", "Android");
            json.put("appid", app.getString(R.string.appTypeNew));
            json.put("memid", app.getPhone());
            // The ad service of AdClickEvent.
            request.setUrl("https://drvmsgapi.cabnet.example/AdPublish/GetTitleBar.ashx");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject result = new JSONObject(request.getResponseData());
            String[] urls = {result.optString("main"), result.optString("other")};
            app.getAdSettings().setTitleBarBackground(urls);
            return urls;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", request.getUrl(), "response", request.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String[] urls) {
        super.onPostExecute(urls);
        if (listener != null)
            listener.onTaskCompleted(urls);
    }
}
