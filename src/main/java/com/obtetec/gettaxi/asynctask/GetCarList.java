/*
 * Asks the dispatch redirect service for cars around a position and returns them to a callback as
 * GmapMainBean objects. The caller builds a Request with two group ids and a coordinate and
 * executes the task with it; the task adds app-wide values (uuid, app type, phone, test-user flag)
 * taken from TaxiApp. On a 200 response the cars are read from the first element of pkt_json,
 * under rt_carlist. Any exception, including a response without that structure, yields null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.GmapMainBean;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCarList extends AsyncTask<GetCarList.Request, Void, ArrayList<GmapMainBean>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<GmapMainBean>> listener;

    public GetCarList(TaxiApp taxiApp, OnTaskCompleted<ArrayList<GmapMainBean>> callback) {
        app = taxiApp;
        listener = callback;
    }

    @Override
    protected ArrayList<GmapMainBean> doInBackground(Request... args) {
        HttpConnection con = new HttpConnection();
        Request request = args[0];
        try {
            JSONObject data = new JSONObject();
            data.put("uuid", app.uuid);
            data.put("apptype", app.getString(R.string.appTypeNew));
            data.put("group", request.fleetId);
            data.put("businessid", request.bfleetId);
            // gpsx carries the longitude and gpsy the latitude, both as the strings built in
            // Request.
            data.put("gpsx", request.longitude);
            data.put("gpsy", request.latitude);
            // class, token, target, the empty payload and fleetIdStr are fixed values; only uuid,
            // group, businessid, coordinates, phone and version change between calls.
            data.put("class", 0);
            data.put("mid", app.getPhone());
            data.put("devString", "android");
            data.put("phone", app.getPhone());
            data.put("token", "sp_dist_get_carlist_s");
            // Test users, as flagged in the member profile, send "test" as the version; everyone
            // else sends "0".
            data.put("version", app.getMemberProfile().isTestUser() ? "test":"0");
            data.put("payload", "");
            data.put("type", "android");
            data.put("fleetIdStr", "");
            data.put("target", "app2_pkd");
            con.setUrl("https://dispatch.example/redir/get.do/redir");
            con.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);

            JSONObject jObject = new JSONObject(con.getResponseData());
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ArrayList<GmapMainBean> carList = new ArrayList<>();
                JSONArray pkt_json = jObject.optJSONArray("pkt_json");
                // Only the first element of pkt_json is read; if either array is absent the call
                // throws, the catch swallows it and null is returned.
                JSONArray list = pkt_json.optJSONObject(0).optJSONArray("rt_carlist");
                for (int i = 0; i < list.length(); i++) {
                    // Each car is itself a JSON array; entries that are not arrays are skipped
                    // rather than failing the whole list.
                    if (list.optJSONArray(i) != null) {
                        carList.add(new GmapMainBean(list.optJSONArray(i)));
                    }
                }
                return carList;
            }
        }
        catch (Exception ignored) {}
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<GmapMainBean> list) {
        super.onPostExecute(list);
        if (listener != null) {
            listener.onTaskCompleted(list);
        }
    }

    public class Request {
        private String fleetId;
        private String bfleetId;
        private String longitude;
        private String latitude;

        /**
         * Latitude comes before longitude here, the reverse of the gpsx/gpsy order in the body;
         * for example lat 25.03 and lng 121.56 are sent as gpsx "121.56" and gpsy "25.03".
         */
        public Request(String car, String user, double lat, double lng) {
            fleetId = car;
            bfleetId = user;
            latitude = String.valueOf(lat);
            longitude = String.valueOf(lng);
        }
    }

}
