/*
 * Posts the call-case account, password and extension as JSON to the customer-service login
 * endpoint on a background thread and hands the parsed login state to the listener on the main
 * thread. Only an HTTP 200 answer is parsed; any other status code, or any exception while
 * building, sending or parsing, yields null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * Logs in to the call-case (parcel) service. The listener gets the login state, whose isCorrect
 * tells a wrong account, or null when the request fails.
 */
public class CallCaseLogin extends BaseAsyncTask<CallCaseLogin.Request, Void, CallCaseLoginState> {
    private OnTaskCompleted<CallCaseLoginState> listener;

    public CallCaseLogin(OnTaskCompleted<CallCaseLoginState> listener) {
        this.listener = listener;
    }

    @Override
    protected CallCaseLoginState doInBackground(Request... params) {
        // Created outside the try so the catch block can still log its url and response data.
        HttpConnection con = new HttpConnection();
        try {
            Request request = params[0];
            JSONObject data = new JSONObject();
            data.put("accountID", request.account);
            data.put("accountPassWord", request.password);
            data.put("extension", request.ext);
            // Same customer service as GetCallCasePackageKind and GetCallCaseOrder.
            con.setUrl("https://service.example/api/v1/customerservice/login");
            con.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                return new CallCaseLoginState(new JSONObject(con.getResponseData()));
        } catch (Exception e) {
            // Logs the request url and the raw response with the exception, so a body that was not
            // valid JSON can be inspected.
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(CallCaseLoginState state) {
        super.onPostExecute(state);
        if (listener != null)
            listener.onTaskCompleted(state);
    }

    /**
     * Carries the three login fields from the caller to doInBackground; only params[0] is read.
     */
    public class Request {
        private String account;
        private String password;
        private String ext;

        public Request(String account, String password, String ext) {
            this.account = account;
            this.password = password;
            this.ext = ext;
        }
    }
}
