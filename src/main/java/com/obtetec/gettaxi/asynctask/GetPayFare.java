package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

/**
 * Fetches the fare the meter of a work (params[0]) shows. The listener gets 0 when there is none
 * or the request fails (OnCar compares the answer unboxed).
 */
public class GetPayFare extends BaseAsyncTask<String, Void, Integer> {
    private TaxiApp app;
    private OnTaskCompleted<Integer> listener;

    public GetPayFare(TaxiApp app, OnTaskCompleted<Integer> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The fare record GetWorkPayFare reads, by work id.
        HashMap<String, String> fare = GetWorkPayFare.fare(app, params[0]);
        try {
            if (fare != null && fare.get("amt").length() > 0)
                return Integer.parseInt(fare.get("amt"));
        } catch (NumberFormatException e) {
            CrashUtil.logException(e, "amt", fare.get("amt"));
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
