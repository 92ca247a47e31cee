package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.OffCarAudio;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the audio played at the end of a ride for the area of its pick-up point. Null when
 * there is none or the request fails.
 */
public class GetOffCarAudio extends BaseAsyncTask<GetOffCarAudio.Request, Void, OffCarAudio> {
    private TaxiApp app;
    private OnTaskCompleted<OffCarAudio> listener;

    public GetOffCarAudio(TaxiApp app, OnTaskCompleted<OffCarAudio> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected OffCarAudio doInBackground(Request... params) {
        HttpConnection request = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("osType", "Android");
            json.put("appid", app.getString(R.string.appTypeNew));
            json.put("memid", app.getPhone());
            json.put("lat", params[0].latitude);
            json.put("lng", params[0].longitude);
            // The ad service of AdClickEvent.
            request.setUrl("https://drvmsgapi.cabnet.example/AdPublish/GetOffCarAudio.ashx");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // OffCarAudio carries nothing the screens read; only whether the area has one counts.
            if (new JSONObject(request.getResponseData()).optJSONObject("data") != null)
                return new OffCarAudio();
        } catch (Exception e) {
            CrashUtil.logException(e, "url", request.getUrl(), "response", request.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(OffCarAudio result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    public class Request {
        private String latitude;
        private String longitude;

        public Request(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
