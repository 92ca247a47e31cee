/*
 * Sends a score with its wid and mid, plus app type, OS and phone, as GET query parameters, and
 * parses a 200 response into RatingScoreInfo for the listener. Any other status, or any exception
 * such as a body that is not JSON, is swallowed and yields null.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.RatingScoreInfo;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GetScorePermit extends AsyncTask<GetScorePermit.Request, Void, RatingScoreInfo> {

    private OnTaskCompleted<RatingScoreInfo> listener;
    private TaxiApp app;

    public GetScorePermit(TaxiApp app, OnTaskCompleted<RatingScoreInfo> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected RatingScoreInfo doInBackground(GetScorePermit.Request... params) {
        HttpConnection con = new HttpConnection();
        try {
            // Only the first Request is used; calling execute with none throws and yields null.
            Request request = params[0];

            String strUrl = "https://gettaxiapi.cabservice.example/api/v1/getscorepermit";
            Uri.Builder builder = Uri.parse(strUrl).buildUpon();
            builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("OsType", "android");
            builder.appendQueryParameter("Phone", app.getPhone());
            // The score travels as the decimal string made once in Request, so 5 is sent as "5".
            builder.appendQueryParameter("Score", request.score);
            builder.appendQueryParameter("Wid", request.wid);
            builder.appendQueryParameter("Mid", request.mid);

            con.setUrl(builder.toString());
            con.send();

            // Parsing happens only after the status check, so non-200 bodies are never read.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(con.getResponseData());
                return new RatingScoreInfo(json);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(RatingScoreInfo result) {
        super.onPostExecute(result);
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    /**
     * Non-static inner class: build it as task.new Request(score, wid, mid).
     */
    public class Request {
        private String score, wid, mid;

        public Request(int score, String wid, String mid) {
            // The int is converted here once, so the query always carries a plain decimal integer.
            this.score = String.valueOf(score);
            this.wid = wid;
            this.mid = mid;
        }

    }
}
