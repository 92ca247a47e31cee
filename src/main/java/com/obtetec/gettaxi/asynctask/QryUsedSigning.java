/*
 * Fetches the user's recent-use entries as PayUsedSigningBean objects by POSTing a qrydetail3
 * request to a billing endpoint, keyed by phone number and limited to 60 days. doInBackground
 * returns a list when the reply contains a payload object. It returns null when the response is
 * empty, has no payload, or anything throws. onPostExecute forwards the list or null to the
 * listener on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayUsedSigningBean;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取得最近使用的計程車電簽商店
 */

public class QryUsedSigning extends AsyncTask<String, Void, ArrayList<PayUsedSigningBean>> {

    private TaxiApp app;
    private OnTaskCompleted<ArrayList<PayUsedSigningBean>> listener;

    public QryUsedSigning(TaxiApp app, OnTaskCompleted<ArrayList<PayUsedSigningBean>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<PayUsedSigningBean> doInBackground(String... params) {

        HttpConnection connection = new HttpConnection();

        try {

            JSONObject requestJson = new JSONObject();
            requestJson.put("exec_spid", "qrydetail3");
            requestJson.put("tel", app.getPhone());
            // ppe_comid is always sent as an empty string.
            requestJson.put("ppe_comid", "");
            requestJson.put("day", "60"); //查詢幾天內的最近使用記錄

            connection.setUrl("https://billing-api.example/ebill/ppe_exec_sp.php");
            connection.post(requestJson.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // Checked before parsing, so an empty reply ends in null rather than a JSON exception.
            if (connection.getResponseData() != null && !connection.getResponseData().isEmpty()) {
                JSONObject responseJson = new JSONObject(connection.getResponseData());
                JSONObject payload = responseJson.optJSONObject("payload");
                if (payload != null) {
                    // getJSONArray throws when pkt_json is absent. That jumps to the outer catch,
                    // so the result is null rather than an empty list.
                    JSONArray pktArray = payload.getJSONArray("pkt_json");
                    ArrayList<PayUsedSigningBean> usedArrayList = new ArrayList<>(pktArray.length());
                    for (int i = 0; i < pktArray.length(); i++) {
                        // Each element is parsed on its own, and a bad element is logged and
                        // skipped. For example, five elements with one malformed give a list of
                        // four.
                        try {
                            PayUsedSigningBean payUsedSigningBean = new PayUsedSigningBean(pktArray.getJSONObject(i));
                            usedArrayList.add(payUsedSigningBean);
                        } catch (Exception ex) {
                            CrashUtil.logException(ex);
                        }
                    }

                    // An empty pkt_json array gives an empty list, which callers can tell apart
                    // from the null failure result.
                    return usedArrayList;
                }
            }
        } catch (Exception ex) {
            CrashUtil.logException(ex);
        }

        return null;
    }

    protected void onPostExecute(ArrayList<PayUsedSigningBean> payUsedSigningBeans) {
        super.onPostExecute(payUsedSigningBeans);
        if(listener != null) {
            listener.onTaskCompleted(payUsedSigningBeans);
        }
    }
}
