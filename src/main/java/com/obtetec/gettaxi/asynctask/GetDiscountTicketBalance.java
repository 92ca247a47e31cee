package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the total balance of the member's discount tickets. Null unless the wallet answers
 * Status "Ok".
 */
public class GetDiscountTicketBalance extends BaseAsyncTask<Void, Void, PrePayBalanceP2> {
    private TaxiApp app;
    private OnTaskCompleted<PrePayBalanceP2> listener;

    public GetDiscountTicketBalance(TaxiApp app, OnTaskCompleted<PrePayBalanceP2> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected PrePayBalanceP2 doInBackground(Void... voids) {
        try {
            JSONObject data = new JSONObject();
            data.put("User", app.getPhone());
            data.put("UserType", "customer-phone");
            // All tickets: the ticket balance query of GetDiscountTicketByID without a TicketId.
            return GetDiscountTicketByID.balance("https://wallet.example/api/v1.1/d-ticket/balance", data);
        } catch (Exception e) {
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
}
