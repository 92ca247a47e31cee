/*
 * Loads the booking settings for this app, app version, phone type and phone, stores them on the
 * app object, and returns them to the listener. On a 200 reply, the partner flag and the parsed
 * list are saved to the app before the list is returned. On any other code, the reply's Msg is
 * saved on the member profile and null is returned. Parsing exceptions happen before either setter
 * on the app runs, so the app keeps its previous settings.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookingSetting extends AsyncTask<GetBookingSetting.Request, Void, ArrayList<BookingSetting>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<BookingSetting>> listener;

    public GetBookingSetting(TaxiApp app, OnTaskCompleted<ArrayList<BookingSetting>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<BookingSetting> doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            Request request = requests[0];
            String url = "https://booking-api.example/api/v8.0/bookingsetting";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("APP", request.appType);
            builder.appendQueryParameter("Version", String.valueOf(app.getVersionCode()));
            builder.appendQueryParameter("PhoneType", request.phoneType);
            builder.appendQueryParameter("Phone", request.phone);
            url = builder.toString();

            conn.setUrl(url);

            conn.send();

            JSONObject jo = new JSONObject(conn.getResponseData());

            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                boolean isPartner = jo.optBoolean("IsPartner");
                // getJSONArray throws when BookingSetting is missing, so a 200 reply without that
                // array yields null and stores nothing.
                JSONArray ja = jo.getJSONArray("BookingSetting");
                // payInfo is null when the reply has no pay array. The same array, or null, is
                // passed to every setting.
                JSONArray payInfo = jo.optJSONArray("pay");
                ArrayList<BookingSetting> list = new ArrayList<>();
                if(ja != null) {
                    for(int i = 0; i < ja.length(); i++) {
                        list.add(new BookingSetting(ja.getJSONObject(i), isPartner, payInfo));
                    }
                }
                // The partner flag defaults to false when IsPartner is absent, and it is stored
                // even when the list is empty.
                app.setPartner(isPartner);
                app.setBookingSettingList(list);
                return list;
            }
            else {
                app.getMemberProfile().setBookingSettingErrMsg(jo.optString("Msg"));
            }
        } catch (Exception e) {
            Log.e("GetBookingSetting", "Failed to get booking settings", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<BookingSetting> bookingSettingList) {
        super.onPostExecute(bookingSettingList);
        if(listener != null) {
            listener.onTaskCompleted(bookingSettingList);
        }
    }

    public class Request {
        private String appType;
        private String phoneType;
        private String phone;

        public Request(String appType, String phoneType, String phone) {
            this.appType = appType;
            this.phoneType = phoneType;
            this.phone = phone;
        }
    }
}
