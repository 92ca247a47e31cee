/*
 * Posts the member id, the app's phone and a callback url to the getLinkUrl page through
 * EZPayGetBindingInfo.post, and gives the listener a Result or null on the main thread. The
 * intentId in the Result is the value EZPayConfirmBinding.Request takes once the user has
 * approved.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Asks EZPay for the page where the user approves a binding, and the intent id that
 * EZPayConfirmBinding later confirms. Null when there is no answer.
 */
public class EZPayGetLinkUrl extends BaseAsyncTask<EZPayGetLinkUrl.Request, Void, EZPayGetLinkUrl.Result> {
    private TaxiApp app;
    private OnTaskCompleted<Result> listener;

    public EZPayGetLinkUrl(TaxiApp app, OnTaskCompleted<Result> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Request... params) {
        try {
            JSONObject json = EZPayGetBindingInfo.post("getLinkUrl.php", new JSONObject().put("memberId", params[0].memberId)
                    .put("phone", app.getPhone()).put("callbackUrl", params[0].callbackUrl));
            // apiRet is not checked here: any parsed answer becomes a Result, so callers check
            // getApiRet before opening linkUrl.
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
        private String callbackUrl;

        public Request(String memberId, String callbackUrl) {
            this.memberId = memberId;
            this.callbackUrl = callbackUrl;
        }
    }

    public class Result {
        private int apiRet;
        private String linkUrl;
        private String intentId;

        private Result(JSONObject json) {
            // A missing Api_ret reads as 0, and a missing linkUrl or intentId as "", never null.
            apiRet = json.optInt("Api_ret", 0);
            linkUrl = json.optString("linkUrl");
            intentId = json.optString("intentId");
        }

        public int getApiRet() {
            return apiRet;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getIntentId() {
            return intentId;
        }
    }
}
