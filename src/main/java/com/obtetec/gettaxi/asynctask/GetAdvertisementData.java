/*
 * Posts the member, the app id, the ad type and subtype, a position and the screen width as JSON
 * to the ad service. It then builds one AdvertisementDatas for each entry of the "data" array in
 * the answer. Each ad is parsed on its own, so one bad entry is logged and skipped while the rest
 * are kept. A failed request or a missing "data" array is logged and gives null.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the ads of one place in the app ("popup", "benefit", "have_car" with the screen as
 * subtype) around a position. Null on failure; ads that cannot be read are left out.
 */
public class GetAdvertisementData extends BaseAsyncTask<GetAdvertisementData.Request, Void, ArrayList<AdvertisementDatas>> {
    private TaxiApp app;
    private Context context;
    private OnTaskCompleted<ArrayList<AdvertisementDatas>> listener;

    /**
     * The context is used only to read the display width.
     */
    public GetAdvertisementData(TaxiApp app, Context context, OnTaskCompleted<ArrayList<AdvertisementDatas>> listener) {
        this.app = app;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<AdvertisementDatas> doInBackground(Request... params) {
        HttpConnection request = new HttpConnection();
        try {
            Request data = params[0];
            JSONObject json = new JSONObject();
            json.put("osType", "Android");
            json.put("appid", app.getString(R.string.appTypeNew));
            json.put("memid", app.getPhone());
            json.put("type", data.type);
            json.put("subType", data.subType);
            // The coordinates travel as the strings given in Request, without any formatting here.
            json.put("lat", data.latitude);
            json.put("lng", data.longitude);
            // Lets the server pick the picture size for this screen.
            json.put("width", context.getResources().getDisplayMetrics().widthPixels);
            // Same ad service as AdClickEvent.
            request.setUrl("https://drvmsgapi.cabnet.example/AdPublish/GetAdData.ashx");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // getJSONArray throws when "data" is missing, which gives null. An empty array gives
            // an empty list, not null.
            JSONArray ads = new JSONObject(request.getResponseData()).getJSONArray("data");
            ArrayList<AdvertisementDatas> list = new ArrayList<>(ads.length());
            for (int i = 0; i < ads.length(); i++) {
                // This inner try makes one bad ad drop only that ad. The list keeps the server
                // order of the ads that parse.
                try {
                    list.add(new AdvertisementDatas(ads.getJSONObject(i)));
                } catch (Exception e) {
                    // optString(i) logs the raw entry so the bad ad can be found.
                    CrashUtil.logException(e, "ad", ads.optString(i));
                }
            }
            return list;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", request.getUrl(), "response", request.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<AdvertisementDatas> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * type, subType and the string coordinates go into the request body exactly as given.
     */
    public class Request {
        private String type;
        private String latitude;
        private String longitude;
        private String subType;

        public Request(String type, String latitude, String longitude, String subType) {
            this.type = type;
            this.latitude = latitude;
            this.longitude = longitude;
            this.subType = subType;
        }
    }
}
