/*
 * Asks the pay gateway for the member's card payment log by posting a form whose single json field
 * names the procedure and carries the phone. On status OK the pkt_json entries become
 * CreditLogBean objects; on any other status the msg text is stored on the member profile and the
 * listener gets null. Exceptions are logged with the url and response and leave the profile as it
 * was.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.CreditLogBean;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the member's recent card payments. A refused query leaves its reason on the member
 * profile. Null on failure.
 */
public class GetPayLog extends BaseAsyncTask<Void, Void, ArrayList<CreditLogBean>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<CreditLogBean>> listener;

    public GetPayLog(TaxiApp app, OnTaskCompleted<ArrayList<CreditLogBean>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<CreditLogBean> doInBackground(Void... voids) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "pay_sgw");
            // The payload is the procedure name and the phone joined by a bar, so phone P gives
            // sp_mem_app_get_credit_log_s|P; token repeats the procedure name.
            json.put("payload", "sp_mem_app_get_credit_log_s|" + app.getPhone());
            json.put("token", "sp_mem_app_get_credit_log_s");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            // The pay gateway of GetRecommCode.
            conn.setUrl("https://paygw.cabservice.example/redir/get.do/redir");
            // Sent as a form post with one field, not as a JSON body like the tasks that post
            // MEDIA_TYPE_JSON.
            conn.post(map);
            JSONObject response = new JSONObject(conn.getResponseData());
            if ("OK".equals(response.optString("status"))) {
                JSONArray array = response.optJSONArray("pkt_json");
                ArrayList<CreditLogBean> list = new ArrayList<>();
                // A missing pkt_json gives an empty list, while a non-object entry throws and
                // drops the whole log.
                for (int i = 0; array != null && i < array.length(); i++)
                    list.add(new CreditLogBean(array.getJSONObject(i)));
                return list;
            }
            app.getMemberProfile().setGetPayLogError(response.optString("msg"));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<CreditLogBean> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
