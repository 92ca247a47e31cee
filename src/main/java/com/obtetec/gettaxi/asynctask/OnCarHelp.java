/*
 * Fetches the questions shown while waiting for a car and stores the parsed data in
 * webService.mGetOnCarHelperResp. Only a reply whose code is "1" replaces that object. Any other
 * code, and any error, leaves the previous value in place. Language is always sent as "0".
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.gettaxi.ws.GetOnCarHelperResp;

import org.json.JSONObject;

public class OnCarHelp extends AsyncTask<Void, Void, Void> {

    private TaxiApp mCtx;

    public OnCarHelp(TaxiApp mCtx) {
        this.mCtx = mCtx;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpConnection conn = new HttpConnection();
        try {
            Uri.Builder b = Uri.parse("https://api.taxiservice.example/api/v1/getwaitcarquestion").buildUpon();
            b.appendQueryParameter("AppType", mCtx.getString(R.string.appType));
            b.appendQueryParameter("Phone", mCtx.getPhone());
            b.appendQueryParameter("OsType", "android");
            b.appendQueryParameter("Language", "0");
            b.appendQueryParameter("Version", String.valueOf(mCtx.getVersionCode()));

            conn.setUrl(b.toString());
            conn.send();

            JSONObject jo = new JSONObject(conn.getResponseData());

            // getString throws when "code" is missing, and that lands in the empty catch.
            String code = jo.getString("code");
            if ("1".equals(code)) {
                // "data" is read as a string holding JSON and parsed a second time. An object
                // value would also come back as its JSON text.
                String data = jo.getString("data");
                JSONObject dataJson = new JSONObject(data);
                mCtx.webService.mGetOnCarHelperResp = new GetOnCarHelperResp(dataJson);
            }
        } catch (Exception e) {
        }

        return null;
    }

}
