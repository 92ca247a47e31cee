/*
 * Fetches the payment types that can be chosen on a customer-service case and passes them to a
 * callback on the UI thread as CallCaseSelectedItem text/value pairs. The account credentials come
 * in through the constructor and are posted as JSON; execute() takes no arguments. A non-200
 * status, a missing or empty paymentTypeList, or any exception delivers null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.callcase.data.CallCaseSelectedItem;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCallCasePaymethod extends AsyncTask<String, Void, ArrayList<CallCaseSelectedItem>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<CallCaseSelectedItem>> listener;
    private String accountID;
    private String password;

    public GetCallCasePaymethod(TaxiApp taxiApp, OnTaskCompleted<ArrayList<CallCaseSelectedItem>> callback, String phoneNum, String passWord) {
        app = taxiApp;
        listener = callback;
        accountID = phoneNum;
        password = passWord;
    }

    @Override
    protected ArrayList<CallCaseSelectedItem> doInBackground(String... args) {
        HttpConnection con = new HttpConnection();
        try {
            JSONObject data = new JSONObject();
            data.put("accountID", accountID);
            data.put("accountPassWord", password);
            con.setUrl("https://service.example/api/v1/customerservice/querypaymenttypes");
            con.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The response body is parsed before the status code is read, so a body that is not
            // JSON ends in the catch block.
            JSONObject jObject = new JSONObject(con.getResponseData());
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONArray payMethodList = jObject.optJSONArray("paymentTypeList");
                // An empty list is reported as null, the same as a failure, so callers never
                // receive an empty list.
                if (payMethodList != null && payMethodList.length() > 0) {
                    ArrayList<CallCaseSelectedItem> list = new ArrayList<>();
                    for (int i = 0; i < payMethodList.length(); i++) {
                        // Both "text" and "value" are read with getString, which throws when
                        // either is missing; the exception is swallowed and the whole result
                        // becomes null.
                        list.add(new CallCaseSelectedItem(payMethodList.getJSONObject(i).getString("text"),
                                payMethodList.getJSONObject(i).getString("value")));
                    }
                    return list;
                }
            }
        }
        catch (Exception ignored) {}
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<CallCaseSelectedItem> list) {
        // Runs on the UI thread and forwards the list, or null, only when a listener was given.
        super.onPostExecute(list);
        if (listener != null) {
            listener.onTaskCompleted(list);
        }
    }
}
