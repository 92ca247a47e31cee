package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;

/**
 * Reserves a PlusPay payment. params are the amount, the pay id (aKey) and the ec id. The
 * listener gets the payment URL, or null.
 */
public class DoPlusPay extends BaseAsyncTask<String, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public DoPlusPay(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // The reserve call of DoJkoPay, at the PlusPay page of the same pay API.
        return DoLinePay.reserve(app, "https://payapi.cab-api.example/PlusPay/Reserve.php", params);
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);
        if (listener != null)
            listener.onTaskCompleted(url);
    }
}
