/*
 * Requests, for the app's phone, a JSON object with a "rules" text and a "recomFailedList" array,
 * and parses it into a RecomFailure holding one RecomFailureItem per array entry. A non-200 status
 * or any exception is swallowed and delivers null. onPostExecute calls the listener with no null
 * check, so a listener must always be supplied.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecomFailureList extends AsyncTask<Void, Void, GetRecomFailureList.RecomFailure> {

    private TaxiApp app;
    private OnTaskCompleted<RecomFailure> listener;

    public GetRecomFailureList(TaxiApp app, OnTaskCompleted<GetRecomFailureList.RecomFailure> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected RecomFailure doInBackground(Void... voids) {
        HttpConnection con = new HttpConnection();
        try {
            Uri.Builder builder = Uri.parse("https://feservice.ridehail.example/api/Passenger/v1/GetRecomFailedList").buildUpon();
            // The phone is the only query parameter; Uri.Builder percent-encodes it.
            builder.appendQueryParameter("phone", app.getPhone());

            con.setUrl(builder.toString());
            con.send();
            // Only a 200 response is parsed; any other status goes straight to the null return.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(con.getResponseData());
                return new RecomFailure(json);
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(RecomFailure recomFailure) {
        super.onPostExecute(recomFailure);
        try {
            // If the listener throws, it is called again with null, and that second call is not
            // guarded.
            listener.onTaskCompleted(recomFailure);
        } catch (Exception e) {
            listener.onTaskCompleted(null);
        }
    }

    public class RecomFailure {
        private String rules;
        private ArrayList<RecomFailureItem> recomFailureItemList;

        /**
         * The default object has empty rules and a null item list.
         */
        public RecomFailure() {
            this.rules = "";
            this.recomFailureItemList = null;
        }

        public RecomFailure(JSONObject json) {
            this.rules = json.optString("rules");
            JSONArray jsonArray = json.optJSONArray("recomFailedList");
            // The list stays null both when the key is missing and when the array is empty, so
            // callers must null-check it rather than test isEmpty.
            if (jsonArray != null) {
                if (jsonArray.length() > 0)
                    this.recomFailureItemList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.recomFailureItemList.add(new RecomFailureItem(jsonArray.optJSONObject(i)));
                }
            }
        }

        public String getRules() {
            return rules;
        }

        public ArrayList<RecomFailureItem> getRecomFailureItemList() {
            return recomFailureItemList;
        }

        public class RecomFailureItem {
            private String phone;
            private String reason;

            public RecomFailureItem() {
                this.phone = "";
                this.reason = "";
            }

            public RecomFailureItem(JSONObject json) {
                // this() sets both fields to "", and optString also gives "" for missing keys, so
                // neither field ends up null.
                this();
                // The phone value is read from the "referees" key, not from a "phone" key.
                this.phone = json.optString("referees");
                this.reason = json.optString("reason");
            }

            public String getPhone() {
                return phone;
            }

            public String getReason() {
                return reason;
            }
        }
    }
}
