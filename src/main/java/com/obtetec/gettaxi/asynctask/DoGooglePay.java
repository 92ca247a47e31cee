/*
 * Charges a fare with a prime token through the payment API. execute takes five strings in order:
 * mid, amount, pay id, EC id and prime. These go into one JSON object with the member's phone,
 * name and mail, and the object is sent under the form key "json". The listener gets the raw
 * response body; any exception is logged and gives null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DoGooglePay extends AsyncTask<String, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public DoGooglePay(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnection connection = new HttpConnection();
        try {
            String mid = params[0];
            // A non-numeric amount makes parseInt throw, which is logged and ends in null.
            int purchaseAmt = Integer.parseInt(params[1]);
            String pay_id = params[2];
            String ec_id = params[3];
            String prime = params[4];

            HashMap<String, String> map = new HashMap<String, String>(1);
            JSONObject json = new JSONObject();
            json.put("Memid", app.getPhone());
            // Family name and given name are joined without a separator. If both are empty, the
            // text "empty" is sent, and an empty mail is handled the same way on the next line.
            json.put("Name", !"".equals((app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName())) ? app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() : "empty");
            json.put("Email", !"".equals(app.getMemberProfile().getMail()) ? app.getMemberProfile().getMail() : "empty");
            json.put("Mid", mid);
            json.put("PurchAmt", purchaseAmt);
            json.put("Pay_id", pay_id);
            json.put("Ec_id", ec_id);
            json.put("Ec_type", "001");
            json.put("OrderDesc", "車資");
            json.put("Prime", prime);
            json.put("NotifyFlag", "1");
            // App type "173" sends "173"; every other value sends "178".
            json.put("Client_type", !"173".equals(app.getString(R.string.appTypeNew)) ? "178" : "173");
            map.put("json", json.toString());
            connection.setUrl("https://payapi.cab-api.example/DirectPay/payprime_apgp.php");
            connection.send(map);
            return connection.getResponseData();
        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (listener != null) {
            // If the listener throws, it is called a second time with null, so it must handle a
            // repeated call. An exception from that second call propagates.
            try {
                listener.onTaskCompleted(s);
            } catch (Exception e) {
                listener.onTaskCompleted(null);
            }
        }
    }
}
