package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;

/**
 * Fetches the total balance of the member's discount tickets. Null unless the wallet answers
 * Status "Ok".
 */
public class GetDiscountTicketBalance extends GetDiscountTicketByID {
    public GetDiscountTicketBalance(TaxiApp app, OnTaskCompleted<PrePayBalanceP2> listener) {
        super(app, listener);
    }

    @Override
    protected PrePayBalanceP2 doInBackground(Request... params) {
        // All tickets: the query of GetDiscountTicketByID without a TicketId (a null value leaves the key out).
        return super.doInBackground(new Request(null));
    }
}
