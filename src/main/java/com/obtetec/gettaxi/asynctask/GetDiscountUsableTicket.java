/*
 * Asks the discount wallet for the member's usable tickets through the statement query of
 * GetDiscountTicketRecord. Its answer is read by the same Response parser, so the status, the last
 * sn and the statement list come out the same way.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Lists the member's discount tickets that can pay now, in the shape of GetDiscountTicketRecord.
 * Null on failure.
 */
public class GetDiscountUsableTicket extends BaseAsyncTask<Void, Void, GetDiscountUsableTicket.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public GetDiscountUsableTicket(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        // The query has StatementType "usable" and an empty LastSn, and it is sent as a single
        // call with no paging. A null JSON object, from a failed request or a non-200 answer,
        // gives a null result.
        JSONObject json = GetDiscountTicketRecord.post(app, "https://wallet.example/api/v1.1/d-ticket/usable", "usable", "");
        return json != null ? new Response(json) : null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    /**
     * Adds no fields. It only narrows the type returned to the listener.
     */
    public static class Response extends GetDiscountTicketRecord.Response {
        private Response(JSONObject json) {
            super(json);
        }
    }
}
