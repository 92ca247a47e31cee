package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reserves a LINE Pay payment. params are the amount, the pay id (aKey) and the ec id. The
 * listener gets the payment URL, or null.
 */
public class DoLinePay extends BaseAsyncTask<String, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public DoLinePay(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // The reserve call of DoJkoPay, at the LINE Pay page of the same pay API.
        return reserve(app, "https://payapi.cab-api.example/LinePay/Reserve.php", params);
    }

    /**
     * Posts a wallet reservation as DoJkoPay does; the payment URL comes only when Svc and
     * Api_ret are both "1".
     */
    static String reserve(TaxiApp app, String url, String... params) {
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("Memid", app.getPhone());
            json.put("OrderDesc", "車資");
            json.put("PurchAmt", Integer.valueOf(params[0]));
            json.put("Pay_id", params[1]);
            json.put("Ec_id", params[2]);
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            connection.setUrl(url);
            connection.send(map);
            JSONObject res = new JSONObject(connection.getResponseData());
            if ("1".equals(res.getString("Svc")) && "1".equals(res.getString("Api_ret")))
                return res.getString("PaymentUrl");
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);
        if (listener != null)
            listener.onTaskCompleted(url);
    }
}
