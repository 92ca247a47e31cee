/*
 * Fetches the rider's signing companies through a payment gateway and keeps only those whose
 * status is active. doInBackground posts a form field named "json" that carries the phone number
 * and a pipe-delimited payload. It then splits the reply's "res" text on '|', skips the first two
 * fields and reads each later field as a '^'-delimited company record. Null is returned on any
 * error or when the reply has two or fewer fields. The listener receives the result on the UI
 * thread.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.SigningCompanyInfo;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SigningCompanyGet extends BaseAsyncTask<Void, Void, ArrayList<SigningCompanyInfo>> {

    private TaxiApp app;
    private OnTaskCompleted<ArrayList<SigningCompanyInfo>> listener;

    public SigningCompanyGet(TaxiApp app, OnTaskCompleted<ArrayList<SigningCompanyInfo>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<SigningCompanyInfo> doInBackground(Void... voids) {
        try {
            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("mid", app.getPhone());
            entityJsonObject.put("target", "pay_sgw_b64");
            entityJsonObject.put("payload", String.format("ppe_get_uinfo|%s", app.getPhone()));
            entityJsonObject.put("token", "ppe_get_uinfo");

            HashMap<String, String> postData = new HashMap<>(1);
            postData.put("json",entityJsonObject.toString());
            HttpConnection connection = new HttpConnection();
            connection.setUrl("https://paygw.ride-pay.example/redir/get.do/redir");
            connection.post(postData);
            JSONObject responseObject = new JSONObject(connection.getResponseData());
            String responseData = responseObject.getString("res");
            String[] allData = responseData.split("\\|");
            // A reply with exactly two fields, such as "a|b", has no records and returns null
            // rather than an empty list.
            if(allData.length > 2) {

                ArrayList<SigningCompanyInfo> array = new ArrayList<>(allData.length-2);
                for (int i=2; i < allData.length; i++) {
                    try {
                        // A record "C01^1^x^2^Y^x^Acme" becomes company C01 named Acme, with the
                        // bill-type flag true because field 3 is "2" and the advanced flag true
                        // because field 4 is "Y". A record whose status is "1" but has fewer than
                        // seven parts throws, and the inner catch skips it.
                        String[] item = allData[i].split("\\^");
                        if("1".equals(item[1])) {//只保留狀態為1的業者
                            array.add(new SigningCompanyInfo(
                                    item[0],//0:業者代碼
                                    item[6],//6:業者名稱
                                    "2".equals(item[3]),//3:業者帳單類型
                                    "Y".equals(item[4])));//4:業者進階設定
                        }
                    } catch (Exception e) {

                    }
                }
                // The list can be empty when no record has status "1".
                return array;
            }
        }
        catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<SigningCompanyInfo> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
