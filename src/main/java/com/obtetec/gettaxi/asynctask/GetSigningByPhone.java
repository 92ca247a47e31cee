/*
 * Fetches the QR signing items for the app's phone and returns them as an outer list of up to two
 * groups, built from "UnuseList" and then "UsedList". A missing or empty group is left out rather
 * than added empty, so a group's index does not say which group it is. A non-200 status or any
 * exception yields null, and exceptions are logged.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.QRSigningItem;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSigningByPhone extends AsyncTask<Void, Void, ArrayList<ArrayList<QRSigningItem>>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<ArrayList<QRSigningItem>>> listener;

    public GetSigningByPhone(TaxiApp app, OnTaskCompleted<ArrayList<ArrayList<QRSigningItem>>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ArrayList<QRSigningItem>> doInBackground(Void... params) {
        HttpConnection con = new HttpConnection();
        try {
            String url = "https://p2eqrcode.ridehail.example/api/v1/ebillid/getebillinfo";
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("Phone", app.getPhone());
            con.setUrl(builder.toString());
            con.send();

            // The body is parsed before the status check, so a body that is not JSON fails even
            // with a 200.
            JSONObject json = new JSONObject(con.getResponseData());
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ArrayList<ArrayList<QRSigningItem>> list = new ArrayList<>();
                ArrayList<QRSigningItem> usableList, usedList;
                JSONArray jsonArray = json.optJSONArray("UnuseList");
                // Example: an empty "UnuseList" and a "UsedList" with 3 items give an outer list
                // of size 1, with the used items at index 0.
                if (jsonArray != null && jsonArray.length() > 0) {
                    usableList = new ArrayList<QRSigningItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        usableList.add(new QRSigningItem(jsonArray.optJSONObject(i)));
                    }
                    // Unused items, when present, always come first.
                    list.add(usableList);
                }
                jsonArray = json.optJSONArray("UsedList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    usedList = new ArrayList<QRSigningItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        usedList.add(new QRSigningItem(jsonArray.optJSONObject(i)));
                    }
                    list.add(usedList);
                }
                // A 200 response with neither array gives an empty outer list, not null.
                return list;
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ArrayList<QRSigningItem>> list) {
        super.onPostExecute(list);
        if (listener != null) {
            listener.onTaskCompleted(list);
        }
    }
}
