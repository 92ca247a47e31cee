/*
 * Sends the app id, phone and kind as parameters to the favorites endpoint, reads the Favorites
 * array from the answer and turns each entry into a FavoriteBean whose Address holds the entry's
 * address text and coordinates. The list, or null on any network or parse error, goes to the
 * listener on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the favorite places the member keeps on the server, of one kind (params[0]: "home",
 * "company" or "self"). Home and company come named as FavoriteBean looks them up; none are
 * stored here. Null on failure.
 */
public class FavoriteGet extends BaseAsyncTask<String, Void, ArrayList<FavoriteBean>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<FavoriteBean>> listener;

    public FavoriteGet(TaxiApp app, OnTaskCompleted<ArrayList<FavoriteBean>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<FavoriteBean> doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            String type = params[0];
            HashMap<String, String> map = new HashMap<>(3);
            map.put("AppId", app.getString(R.string.appTypeNew));
            map.put("Phone", app.getPhone());
            map.put("Type", type);
            // The profile service of PutEmail.
            conn.get("https://profile.example/api/v1.0/favorite", map);
            // getJSONArray throws when Favorites is absent, giving null, while an empty array
            // gives an empty list, so callers can tell a failure from no saved places.
            JSONArray favorites = new JSONObject(conn.getResponseData()).getJSONArray("Favorites");
            ArrayList<FavoriteBean> list = new ArrayList<>(favorites.length());
            for (int i = 0; i < favorites.length(); i++) {
                JSONObject jo = favorites.getJSONObject(i);
                String name;
                // Every home or company entry gets the same resource label, so two home entries
                // show one name; any other kind, including an unexpected one, uses the entry's
                // Name, or "" when it has none.
                switch (type) {
                    case "home":
                        name = app.getString(R.string.favorite_home);
                        break;
                    case "company":
                        name = app.getString(R.string.favorite_company);
                        break;
                    default:
                        name = jo.optString("Name");
                        break;
                }
                // getString and getDouble throw on a missing Address, Lat or Lng, so one
                // incomplete entry fails the whole fetch instead of being skipped.
                list.add(new FavoriteBean("", name, new Address(jo.getString("Address"),
                        new LatLng(jo.getDouble("Lat"), jo.getDouble("Lng")))));
            }
            return list;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<FavoriteBean> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
