/*
 * Builds the wallet query for a company id and delegates the request and the Status check to
 * GetDiscountTicketByID.balance; the result, or null, goes to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the pre-paid balance of a signing company. Null unless the wallet answers Status "Ok".
 */
public class GetPrePayBalanceP2 extends BaseAsyncTask<GetPrePayBalanceP2.Request, Void, PrePayBalanceP2> {
    private TaxiApp app;
    private OnTaskCompleted<PrePayBalanceP2> listener;

    public GetPrePayBalanceP2(TaxiApp app, OnTaskCompleted<PrePayBalanceP2> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected PrePayBalanceP2 doInBackground(Request... params) {
        try {
            // The company wallet as GetPrePayRecordP2 addresses it.
            JSONObject json = new JSONObject();
            json.put("User", params[0].companyId);
            json.put("UserType", "ppe-comid");
            json.put("Phone", app.getPhone());
            return GetDiscountTicketByID.balance("https://e-wallet.cabservice.example/api/v1.1/b2b-amount/balance", json);
        } catch (Exception e) {
            // Catches failures while building the query, such as an empty params array or a null
            // Request; the task then reports null.
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(PrePayBalanceP2 balance) {
        super.onPostExecute(balance);
        if (listener != null)
            listener.onTaskCompleted(balance);
    }

    /**
     * Request is an inner, non-static class, so it is created through a task instance, as in
     * task.new Request(companyId); its private field is still readable by doInBackground.
     */
    public class Request {
        private String companyId;

        public Request(String companyId) {
            this.companyId = companyId;
        }
    }
}
