package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opens the transaction of a payment (params[0] is its aKey) and gets its ec id. An empty ec id
 * means the server refused, with its reason in msg. Null when there is no answer.
 */
public class GetEcId extends BaseAsyncTask<String, Void, GetEcId.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public GetEcId(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("target", "pay_sgw");
            json.put("mid", app.getPhone());
            json.put("token", "sp_mem_app_get_ecid_s");
            json.put("version", app.getVersionCode());
            json.put("payload", "sp_mem_app_get_ecid_s|" + params[0]);
            json.put("akey", params[0]);
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            // The pay gateway of MpayQueryMvpn.
            conn.setUrl("https://pay.taxiservice.example/redir/get.do/redir");
            conn.post(map);
            // Read as queryMvpnHandler reads rt_mvpn: from the first "pkt_json" element.
            JSONObject pkt = new JSONObject(conn.getResponseData()).getJSONArray("pkt_json").getJSONObject(0);
            return new Response(pkt.optString("rt_ecid"), pkt.optString("msg"));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    public class Response {
        private String rtEcid;
        private String msg;

        private Response(String rtEcid, String msg) {
            this.rtEcid = rtEcid;
            this.msg = msg;
        }

        public String getRtEcid() {
            return rtEcid;
        }

        public String getMsg() {
            return msg;
        }
    }
}
