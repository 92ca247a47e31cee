/*
 * Fetches the user's recommend code through a gateway and stores the parsed response on
 * app.getRecommend(). There is no listener, so callers see the result only through that shared
 * object. Errors are logged and leave it unchanged.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class GetRecommCode extends AsyncTask<Void, Void, Void> {

    private TaxiApp app;

    public GetRecommCode(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpConnection con = new HttpConnection();
        try {
            JSONObject pkt = new JSONObject();

            pkt.put("mid", app.getPhone());
            pkt.put("target", "pay_sgw");
            // The payload joins a procedure name, the app type and the phone with '|', as
            // "get_recomm_codeV2|type|phone".
            pkt.put("payload", "get_recomm_codeV2|" + app.getString(R.string.appTypeNew) + "|" + app.getPhone());
            pkt.put("token", "get_recomm_codeV2");

            String strUrl = "https://paygw.cabservice.example/redir/get.do/redir";
            Uri.Builder builder = Uri.parse(strUrl).buildUpon();
            builder.appendQueryParameter("json", pkt.toString());

            con.setUrl(builder.toString());
            con.send();

            JSONObject response = new JSONObject(con.getResponseData());
            // This runs on the background thread, so the shared object is written off the UI
            // thread; there is no status check, and any body that parses as JSON is stored.
            app.getRecommend().setRecommendCode(response);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }
}
