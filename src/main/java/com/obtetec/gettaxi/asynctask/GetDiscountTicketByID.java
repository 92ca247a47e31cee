/*
 * Builds a discount-wallet balance query for the member phone and one ticket id, then posts it
 * through the static balance. The subclass GetDiscountTicketBalance reuses both by passing
 * Request(null) to ask for all tickets. The listener gets a PrePayBalanceP2 built from the answer,
 * or null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the balance of one discount ticket of the member. Null unless the wallet answers
 * Status "Ok".
 */
public class GetDiscountTicketByID extends BaseAsyncTask<GetDiscountTicketByID.Request, Void, PrePayBalanceP2> {
    private TaxiApp app;
    private OnTaskCompleted<PrePayBalanceP2> listener;

    public GetDiscountTicketByID(TaxiApp app, OnTaskCompleted<PrePayBalanceP2> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected PrePayBalanceP2 doInBackground(Request... params) {
        try {
            JSONObject data = new JSONObject();
            // The member is identified by phone, with UserType "customer-phone".
            data.put("User", app.getPhone());
            data.put("UserType", "customer-phone");
            // In org.json, putting a null value removes the key. So a null ticketId sends a query
            // with no TicketId at all.
            data.put("TicketId", params[0].ticketId);
            // The discount wallet of GetDiscountBalance.
            return balance("https://wallet.example/api/v1.1/d-ticket/balance", data);
        } catch (Exception e) {
            // Only body building can throw here, such as an empty params array. balance logs its
            // own network and parse failures together with the url.
            CrashUtil.logException(e);
        }
        return null;
    }

    /**
     * Posts a wallet balance query as GetDiscountBalance does; null unless Status is "Ok".
     */
    static PrePayBalanceP2 balance(String url, JSONObject data) {
        HttpConnection con = new HttpConnection();
        try {
            con.setUrl(url);
            con.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject jObject = new JSONObject(con.getResponseData());
            if (jObject.optString("Status").equals("Ok"))
                return new PrePayBalanceP2(jObject);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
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
     * ticketId may be null; see the put above.
     */
    public class Request {
        private String ticketId;

        public Request(String ticketId) {
            this.ticketId = ticketId;
        }
    }
}
