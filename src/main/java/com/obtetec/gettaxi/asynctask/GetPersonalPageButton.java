/*
 * Queries the app service's personal page endpoint through the shared query helper and maps the
 * PersonalPageData array into FunctionButton objects for the listener. query and doInBackground
 * share one HttpConnection, so the crash log can report the url and response of the request that
 * failed. Any HTTP code other than 200 makes query return null, and the task then returns null
 * without logging.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.FunctionButton;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the buttons of the member's personal page, as GetHelpPageButton loads the help page's.
 * Null on failure.
 */
public class GetPersonalPageButton extends BaseAsyncTask<Void, Void, ArrayList<FunctionButton>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<FunctionButton>> listener;

    public GetPersonalPageButton(TaxiApp app, OnTaskCompleted<ArrayList<FunctionButton>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<FunctionButton> doInBackground(Void... voids) {
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject root = query(app, connection, "https://gettaxiapi.cabservice.example/api/v1/getpersonalpage");
            if (root != null) {
                // getJSONArray throws when PersonalPageData is missing, and the catch turns that
                // into a logged null.
                JSONArray array = root.getJSONArray("PersonalPageData");
                ArrayList<FunctionButton> functionButtonList = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++)
                    functionButtonList.add(new FunctionButton(array.optJSONObject(i)));
                return functionButtonList;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    /**
     * Sends the app service query of GetHelpPageButton (app type, OS, phone) to url; the answer on
     * status 200, else null.
     */
    static JSONObject query(TaxiApp app, HttpConnection connection, String url) throws Exception {
        // Any query the caller's url already has is kept; the three parameters are appended after
        // it and encoded.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
        builder.appendQueryParameter("OsType", "android");
        builder.appendQueryParameter("Phone", app.getPhone());
        connection.setUrl(builder.toString());
        connection.send();
        // A 200 answer that is not valid JSON throws to the caller here rather than returning
        // null.
        return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? new JSONObject(connection.getResponseData()) : null;
    }

    @Override
    protected void onPostExecute(ArrayList<FunctionButton> functionButtons) {
        super.onPostExecute(functionButtons);
        if (listener != null)
            listener.onTaskCompleted(functionButtons);
    }
}
