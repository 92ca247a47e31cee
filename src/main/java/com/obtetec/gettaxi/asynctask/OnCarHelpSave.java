/*
 * Posts the last key for the wait-car questions as JSON, along with app type, phone, OS, language
 * and version, and logs the reply. Nothing is returned, and errors are ignored.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.net.L;

import org.json.JSONObject;

public class OnCarHelpSave extends AsyncTask<String, Void, Void> {

    private FragmentActivity activity;
    private TaxiApp mCtx;

    public OnCarHelpSave(FragmentActivity activity) {
        this.activity = activity;
        // The cast requires the application object to be a TaxiApp.
        this.mCtx = (TaxiApp) activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        // The key is the first execute argument. It is read outside the try, so it must be
        // supplied.
        String lastkey = params[0];
        try {
            HttpConnection conn = new HttpConnection();
            JSONObject jo = new JSONObject();
            jo.put("AppType", activity.getString(R.string.appType));
            jo.put("Phone", mCtx.getPhone());
            jo.put("OsType", "android");
            jo.put("Language", "0");
            jo.put("Version", String.valueOf(mCtx.getVersionCode()));
            jo.put("LastKey", lastkey);

            conn.setUrl("https://api.taxiservice.example/api/v1/setwaitcarquestion");
            conn.post(jo.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // The reply is parsed only for logging, and a non-JSON body throws into the empty
            // catch.
            L.msg(new JSONObject(conn.getResponseData()).toString());
        } catch (Exception e) {

        }

        return null;
    }

}
