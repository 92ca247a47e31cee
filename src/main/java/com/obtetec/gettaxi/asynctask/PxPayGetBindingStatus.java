/*
 * Posts a binding token with the member phone and, when the reply succeeds, returns a Response
 * holding the debit and unbind tokens. Success needs HTTP 200 and apiRet equal to 1; otherwise the
 * listener receives null. Exceptions are logged together with the request URL and the response
 * body.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class PxPayGetBindingStatus
        extends AsyncTask<PxPayGetBindingStatus.Request, Void, PxPayGetBindingStatus.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public PxPayGetBindingStatus(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... requests) {
        // The connection is created outside the try so the catch block can still read its URL and
        // response for the log.
        HttpConnection connection = new HttpConnection();
        try {
            Request request = requests[0];
            JSONObject param = new JSONObject();
            param.put("bindingToken", request.bindingToken);
            param.put("memberId", app.getPhone());
            connection.setUrl("https://wallet-binding.example/Binding/BindingsStatus");
            connection.post(param.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // The body is parsed before the status is checked. An error reply whose body is not
            // JSON therefore throws and is logged, instead of just returning null.
            JSONObject result = new JSONObject(connection.getResponseData());
            // optInt returns 0 when apiRet is missing, which counts as failure.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && result.optInt("apiRet") == 1) {
                return new Response(result);
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null) {
            listener.onTaskCompleted(response);
        }
    }

    /**
     * Request is an inner class, so it is created through an outer instance, for example task.new
     * Request(token).
     */
    public class Request {
        private String bindingToken;

        public Request(String bindingToken) {
            this.bindingToken = bindingToken;
        }
    }

    public class Response {
        private String authDebitToken;
        private String unbindToken;

        /**
         * A missing token key becomes "" rather than null.
         */
        public Response(JSONObject jsonObject) {
            authDebitToken = jsonObject.optString("auth_debit_token");
            unbindToken = jsonObject.optString("auth_unbind_token");
        }

        public String getAuthDebitToken() {
            return authDebitToken;
        }

        public String getUnbindToken() {
            return unbindToken;
        }
    }
}
