/*
 * Holds post, the EZPay transport that the three EZPay tasks share, and uses it to look up a
 * binding by payment token. post sends a JSON body to a page under the EZPay base path and returns
 * the parsed answer or null; the task wraps a non-null answer in a Result and passes it to the
 * listener on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Reads the state of an EZPay binding by its payment token. Status "S" means the binding can pay.
 * Null when there is no answer.
 */
public class EZPayGetBindingInfo extends BaseAsyncTask<EZPayGetBindingInfo.Request, Void, EZPayGetBindingInfo.Result> {
    private OnTaskCompleted<Result> listener;

    public EZPayGetBindingInfo(OnTaskCompleted<Result> listener) {
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Request... params) {
        try {
            // A null from post means the call or parse already failed and was logged there, so the
            // listener gets null rather than a Result with empty fields.
            JSONObject json = post("getBindingInfo.php", new JSONObject().put("paymentToken", params[0].paymentToken));
            if (json != null)
                return new Result(json);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    /**
     * Posts json to a page of the EZPay API of DoEZPay and reads the JSON answer; null on failure.
     */
    static JSONObject post(String page, JSONObject json) {
        HttpConnection connection = new HttpConnection();
        try {
            // The page name is appended as given, e.g. "getLinkUrl.php" becomes the ezpay path
            // plus "getLinkUrl.php".
            connection.setUrl("https://payapi.cab-api.example/ezpay/" + page);
            connection.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A body that is not a JSON object, such as an HTML error page, throws here and is
            // logged with the raw response.
            return new JSONObject(connection.getResponseData());
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    public class Request {
        private String paymentToken;

        public Request(String paymentToken) {
            this.paymentToken = paymentToken;
        }
    }

    public class Result {
        private String paymentTokenStatus;
        private String memberId;
        private String paymentMethod;

        private Result(JSONObject json) {
            // Absent fields read as "", so a check of the status against "S" simply fails instead
            // of throwing.
            paymentTokenStatus = json.optString("paymentTokenStatus");
            memberId = json.optString("memberId");
            paymentMethod = json.optString("paymentMethod");
        }

        public String getPaymentTokenStatus() {
            return paymentTokenStatus;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }
    }
}
