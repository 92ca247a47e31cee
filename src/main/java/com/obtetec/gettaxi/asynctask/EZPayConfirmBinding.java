/*
 * Sends the member id and intent id through EZPayGetBindingInfo.post to the confirmBinding page
 * and wraps any parsed answer in a Result for the listener on the main thread. A Result comes back
 * even when Api_ret is not 1, so callers check getApiRet before using the token.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Confirms an EZPay binding the user approved in the wallet (member id and the intent id of
 * EZPayGetLinkUrl). Api_ret 1 brings the payment token. Null when there is no answer.
 */
public class EZPayConfirmBinding extends BaseAsyncTask<EZPayConfirmBinding.Request, Void, EZPayConfirmBinding.Result> {
    private OnTaskCompleted<Result> listener;

    public EZPayConfirmBinding(OnTaskCompleted<Result> listener) {
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Request... params) {
        try {
            // post already catches network and parse failures and returns null; this catch only
            // covers building the body or a missing params[0].
            JSONObject json = EZPayGetBindingInfo.post("confirmBinding.php", new JSONObject()
                    .put("memberId", params[0].memberId).put("intentId", params[0].intentId));
            if (json != null)
                return new Result(json);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * Inner, non-static class: built through a task instance, as task.new Request(...).
     */
    public class Request {
        private String memberId;
        private String intentId;

        public Request(String memberId, String intentId) {
            this.memberId = memberId;
            this.intentId = intentId;
        }
    }

    public class Result {
        private int apiRet;
        private String paymentToken;
        private String paymentMethod;

        private Result(JSONObject json) {
            // A missing Api_ret reads as 0, and missing token or method read as "", so no getter
            // returns null.
            apiRet = json.optInt("Api_ret", 0);
            paymentToken = json.optString("paymentToken");
            paymentMethod = json.optString("paymentMethod");
        }

        public int getApiRet() {
            return apiRet;
        }

        public String getPaymentToken() {
            return paymentToken;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }
    }
}
