package com.obtetec.gettaxi.asynctask;

import android.net.Uri;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Asks whether the driver has entered the fare of a mobile payment. params are the qrid, the
 * encode and the aKey. The listener gets the amount, or null while there is none yet.
 */
public class GetAmt extends BaseAsyncTask<String, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public GetAmt(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject param = new JSONObject();
            // Between FCC07 (prompt the driver) and FCC07-3 (cancel) of the same exchange.
            param.put("target", "pay_hgw");
            param.put("token", "FCC07-2");
            param.put("evtid", "2");
            param.put("qrid", params[0]);
            param.put("encode", params[1]);
            param.put("akey", params[2]);
            param.put("memid", app.getPhone());
            param.put("source", app.getString(R.string.appTypeNew));
            param.put("os_type", "android");
            Uri.Builder builder = Uri.parse("https://pay-gateway.example/redir/get.do/tohgw").buildUpon();
            builder.appendQueryParameter("json", param.toString());
            connection.setUrl(builder.toString());
            connection.send();
            JSONObject result = new JSONObject(connection.getResponseData());
            if ("OK".equals(result.optString("status")) && result.optString("amt").length() > 0)
                return result.optString("amt");
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String amt) {
        super.onPostExecute(amt);
        if (listener != null)
            listener.onTaskCompleted(amt);
    }
}
