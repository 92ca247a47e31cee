/*
 * Sends a card payment request to a remote cardpay endpoint on a background thread and hands the
 * raw response text to a listener on the UI thread. doInBackground reads thirty positional string
 * arguments and merges them with device and account values from TaxiApp into one JSON object. It
 * wraps that JSON's text under the single form key "json" and sends it through HttpConnection to a
 * host chosen by pay_method. onPostExecute then forwards whatever doInBackground returned, which
 * is null after any failure.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class _178Pay extends AsyncTask<String, Void, String> {

    /**
     * Supplies uuid, group, phone, push token, handle and short phone for every request, so it
     * must be non-null before execute.
     */
    private TaxiApp app;
    private OnTaskCompletedOld listener;

    public _178Pay(TaxiApp app, OnTaskCompletedOld listener){
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            // Arguments are positional, so callers must pass at least 30 strings in exactly this
            // order; fewer throws ArrayIndexOutOfBoundsException, which the catch turns into a
            // null result.
            String card_type = params[0];
            String card_no = params[1];
            String card_exp = params[2];
            String card_no_4 = params[3];
            String card_no_6 = params[4];
            String bonus = params[5];
            String Qrid = params[6];
            String encode = params[7];
            String amount = params[8];
            String currency = params[9];
            String coupon = params[10];
            String coupon_value = params[11];
            String pay_method = params[12];
            String ppe_depno = params[13];
            String ppe_memo = params[14];
            String ppe_nego = params[15];
            String ppe_nego_fee = params[16];
            String ppe_cond = params[17];
            String akey = params[18];
            String hp_enc_idno = params[19];
            String hp_chk_sum = params[20];
            String hp_token = params[21];
            String hp_ntd = params[22];
            String cc_3d = params[23];
            String cc_token = params[24];
            String cc_key = params[25];
            String ppe_prj_id = params[26];
            String ppe_reason = params[27];
            String bill_type = params[28];
            String ppe_comid = params[29];

            JSONObject json = new JSONObject();
            json.put("uuid", app.uuid);
            json.put("group", app.getGroup());
            json.put("phone", app.getPhone());
            json.put("deviceToken", app.getFcmToken());
            json.put("card_type", card_type);
            json.put("card_no", card_no);
            // card_ac, card_pass, tip and dynamic_flag are always sent as empty strings, so their
            // keys are present even though no caller value fills them.
            json.put("card_ac", "");
            json.put("card_exp", card_exp);
            json.put("card_pass", "");
            json.put("card_no_4", card_no_4);
            json.put("card_no_6", card_no_6);
            json.put("cc_3d", cc_3d);
            json.put("cc_token", cc_token);
            json.put("cc_key", cc_key);
            json.put("cc_gw", "tappay");
            json.put("bonus", bonus);
            json.put("Qrid", Qrid);
            json.put("encode", encode);
            json.put("amount", amount);
            json.put("currency", currency);
            json.put("coupon", coupon);
            json.put("coupon_value", coupon_value);
            json.put("type", "android");
            json.put("pay_method", pay_method);
            json.put("handle", app.handle);
            json.put("target", "pay_hgw");
            json.put("token", "YOUR_HGW_TOKEN");
            json.put("stype", "8");
            json.put("short_phone", app.getShortPhone());
            json.put("ppe_depno", ppe_depno);
            json.put("ppe_memo", ppe_memo);
            json.put("ppe_nego", ppe_nego);
            json.put("ppe_nego_fee", ppe_nego_fee);
            json.put("ppe_cond", ppe_cond);
            json.put("tip", "");
            json.put("dynamic_flag", "");
            json.put("akey", akey);
            json.put("hp_enc_idno", hp_enc_idno);
            json.put("hp_chk_sum", hp_chk_sum);
            json.put("hp_token", hp_token);
            json.put("hp_ntd", hp_ntd);
            json.put("ppe_prj_id", ppe_prj_id);
            json.put("ppe_reason", ppe_reason);
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");
            json.put("bill_type", bill_type);
            json.put("ppe_comid", ppe_comid);

            // The whole payload travels as one form field holding the serialized object, which is
            // why the map is sized for a single entry.
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());

            // url is always replaced below; pay_method must be non-null, because calling equals on
            // null throws NullPointerException and the listener then gets null.
            String url = "";

            // pay method "8" is handled by a separate gateway host
            if(pay_method.equals("8")){
                url = "https://wccws.taxipay.example/api.20160107/index.py/cardpay";
            }else{
                url = "https://ap.taxipay.example:8096/api.20160107/index.py/cardpay";
            }

            conn.setUrl(url);
            conn.send(map);

            // The response body is returned unparsed, so interpreting it is left to the listener.
            return conn.getResponseData();
        } catch (Exception e) {
            // Any failure, whether network or JSON, is logged and falls through to return null.
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread; with a null listener the result is simply dropped.
        if (listener != null)
            listener.onTaskCompleted(result);
    }

}
