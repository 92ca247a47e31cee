/*
 * Requests the help page configuration, sending the app type, OS and phone as query parameters. On
 * a 200 reply it first stores the customer service URL in the app's dispatch settings when one is
 * present, then returns one FunctionButton per HelpPageData entry. The settings update happens on
 * the background thread, before the listener receives the list. Non-200 statuses and exceptions
 * give null, and exceptions are not logged.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.FunctionButton;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHelpPageButton extends AsyncTask<Void, Void, ArrayList<FunctionButton>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<FunctionButton>> listener;

    public GetHelpPageButton(TaxiApp app, OnTaskCompleted<ArrayList<FunctionButton>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<FunctionButton> doInBackground(Void... params) {
        HttpConnection connection = new HttpConnection();
        try {
            // Uri.Builder percent-encodes each appended query value, so a phone containing "+" is
            // sent encoded.
            Uri.Builder builder = Uri.parse("https://gettaxiapi.cabservice.example/api/v1/gethelppage").buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("OsType", "android");
            builder.appendQueryParameter("Phone", app.getPhone());
            connection.setUrl(builder.toString());
            connection.send();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject root = new JSONObject(connection.getResponseData());
                // optString returns an empty string when the key is missing, so the length check
                // is what keeps the stored URL unchanged in that case.
                String csUrl = root.optString("CustomerServiceUrl");
                if (csUrl != null && csUrl.length() > 0) {
                    app.getDispatchSettings().setCsd(csUrl);
                }
                // getJSONArray throws when HelpPageData is missing. The task then returns null,
                // even though the customer service URL may already have been saved.
                JSONArray array = root.getJSONArray("HelpPageData");
                ArrayList<FunctionButton> functionButtonList = new ArrayList<>();
                if (array != null) {
                    FunctionButton functionButton;
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject yields null for an entry that is not an object, and that
                        // null is passed straight to the FunctionButton constructor.
                        functionButton = new FunctionButton(array.optJSONObject(i));
                        functionButtonList.add(functionButton);
                    }
                }
                return functionButtonList;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<FunctionButton> functionButtons) {
        super.onPostExecute(functionButtons);
        if (listener != null) {
            listener.onTaskCompleted(functionButtons);
        }
    }
}
