/*
 * Posts a get_payment_redirection request to the pay gateway as a one-field form and returns the
 * answer's url for the listener. No status is read, so the url field alone decides the result.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the web page url of a pay method (by its pay UI, 8 for reimburse). The listener gets ""
 * when the server has none and null when the request fails.
 */
public class GetPaymentRedirection extends BaseAsyncTask<GetPaymentRedirection.Request, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public GetPaymentRedirection(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Request... params) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "pay_sgw");
            // The payload has four bar-separated parts: procedure, app type, phone and pay UI;
            // with pay UI 8 it ends in |8.
            json.put("payload", "get_payment_redirection|" + app.getString(R.string.appTypeNew) + "|" + app.getPhone() + "|" + params[0].payUi);
            json.put("token", "get_payment_redirection");

            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            // Same pay gateway as GetRecommCode.
            conn.setUrl("https://paygw.cabservice.example/redir/get.do/redir");
            conn.post(map);
            JSONObject response = new JSONObject(conn.getResponseData());
            // optString gives an empty string when url is absent, which is also how a refused
            // answer comes back.
            return response.optString("url");
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);
        if (listener != null)
            listener.onTaskCompleted(url);
    }

    /**
     * Inner and non-static, so it is created through a task instance, as task.new Request(8).
     */
    public class Request {
        private int payUi;

        public Request(int payUi) {
            this.payUi = payUi;
        }
    }
}
