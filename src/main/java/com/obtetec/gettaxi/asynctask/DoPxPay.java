/*
 * Packs a Request's tokens, ids and amount with the app's phone as memberId into a JSON body,
 * posts it to the wallet's debit page off the main thread, and reports the outcome to the listener
 * on the main thread. Any exception, including a failed parse or a missing Request, is logged with
 * the url and raw answer and gives false.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * Charges a fare to the bound PxPay wallet with the debit token PxPayGetBindingStatus gave. The
 * listener gets true only when the wallet answers apiRet 1.
 */
public class DoPxPay extends BaseAsyncTask<DoPxPay.Request, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public DoPxPay(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Request... params) {
        HttpConnection connection = new HttpConnection();
        try {
            // Only the first Request is read; extra ones are ignored, and calling with none throws
            // and is caught, giving false.
            Request request = params[0];
            JSONObject param = new JSONObject();
            param.put("bindingToken", request.bindingToken);
            param.put("memberId", app.getPhone());
            param.put("payId", request.payId);
            param.put("ecId", request.ecId);
            param.put("authDebitToken", request.authDebitToken);
            param.put("qrId", request.qrId);
            param.put("amount", request.amount);
            // The wallet API of PxPayGetBindingUrl and PxPayUnBinding.
            connection.setUrl("https://wallet-api.example/Payment/Debit");
            connection.post(param.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // The && short-circuits, so a body that is not HTTP 200 is never parsed; optInt gives
            // 0 for a missing apiRet, so HTTP 200 with {"apiRet":0} or {} yields false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK && new JSONObject(connection.getResponseData()).optInt("apiRet") == 1;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * An inner, non-static class, so callers create it through a task instance, as task.new
     * Request(...); the outer task reads its private fields directly.
     */
    public class Request {
        private String bindingToken;
        private String payId;
        private String ecId;
        private String authDebitToken;
        private String qrId;
        private int amount;

        public Request(String bindingToken, String payId, String ecId, String authDebitToken, String qrId, int amount) {
            this.bindingToken = bindingToken;
            this.payId = payId;
            this.ecId = ecId;
            this.authDebitToken = authDebitToken;
            this.qrId = qrId;
            this.amount = amount;
        }
    }
}
