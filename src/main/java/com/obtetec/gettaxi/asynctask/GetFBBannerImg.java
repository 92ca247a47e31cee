/*
 * Fetches the image URL of the first banner for this app's type from the ad server and passes it
 * to the listener. When the request or parsing fails, it falls back to a fixed image URL. The app
 * type travels inside the URL as a small JSON query value, and the POST helper is given a null
 * body.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpURLConnection_POST;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFBBannerImg extends AsyncTask<Void, Void, String> {

    private FragmentActivity activity;
    private TaxiApp mCtx;
    private OnTaskCompletedOld listener;

    public GetFBBannerImg(FragmentActivity activity, OnTaskCompletedOld listener) {
        this.activity = activity;
        this.listener = listener;
        mCtx = (TaxiApp) activity.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.i("AsyncTask", this.getClass().getSimpleName() + " start.");
        // The query value is a JSON object built by string concatenation around the app type
        // resource.
        String url = "http://gettaxiad.citycab.example/fbimg?json={\"appType\":\"" + activity.getString(R.string.appType) + "\"}";
        HttpURLConnection_POST httpRequest = null;

        try {
            httpRequest = new HttpURLConnection_POST(mCtx, url, null);
            String strResult = httpRequest.sendHttpURLConnectionPOST();

            JSONObject obj = new JSONObject(strResult);
            // The banner field holds a JSON array encoded as a string, so it is parsed a second
            // time. An empty array throws at index 0 and leads to the fallback.
            String bannerJson = obj.getString("banner");
            JSONArray fbannerobj = new JSONArray(bannerJson);

            JSONObject firstBanner = fbannerobj.getJSONObject(0);
            return firstBanner.getString("img");
        } catch (Exception e) {
        }
        // Reached only when a step above throws, so any failure yields the fallback image rather
        // than null.
        return getURL();
    }

    @Override
    protected void onPostExecute(String r) {
        super.onPostExecute(r);
        try {
            // If the listener throws, it is called once more with the fallback URL. A second throw
            // propagates.
            listener.onTaskCompleted(r);
        } catch (Exception e) {
            listener.onTaskCompleted(getURL());
        }
    }

    // Fallback banner image
    private String getURL() {
        return "http://www.citycab.example/wp-content/uploads/2016/08/NEWSERVICE-%E4%BC%81%E6%A5%AD%E6%9C%8D%E5%8B%992.jpg";
    }
}
