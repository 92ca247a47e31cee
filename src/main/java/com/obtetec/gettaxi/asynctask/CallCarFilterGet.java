package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.CallCarInfo;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the call-car partner settings of the logged-in phone. params[0] is the call-car
 * password ("" after an SMS login). The listener gets null when the phone is no partner member
 * or the request fails.
 */
public class CallCarFilterGet extends BaseAsyncTask<String, Void, CallCarFilterGet.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public CallCarFilterGet(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            JSONObject response = DoLogin.member(app, app.getPhone(), "sp_mem_callcar_filter_get",
                    new JSONObject().put("password", params[0]).put("uuid", app.getUuid()));
            if ("OK".equals(response.optString("status")))
                return new Response(response.getJSONObject("callcar_info"));
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    public static class Response {
        private CallCarInfo callCarInfo;
        private ArrayList<Business> businessList;

        /**
         * The call-car settings with the businesses the partner may call ("business"). The
         * settings are stored for the next start (DispatchSettings reads them back).
         */
        private Response(JSONObject json) {
            callCarInfo = new CallCarInfo(json, true);
            businessList = Business.initByJsonArray(json.optJSONArray("business"));
        }

        public CallCarInfo getCallCarInfo() {
            return callCarInfo;
        }

        public ArrayList<Business> getBusinessList() {
            return businessList;
        }
    }
}
