/*
 * Posts a JSON binding request to a CreateAuthOrder endpoint on a background thread and parses the
 * JSON reply into a Result. The request holds the app's phone number, its FCM device token and a
 * redirect URL supplied by the caller. doInBackground builds and sends the request, then
 * onPostExecute hands the Result to the listener on the main thread. If building, sending or
 * parsing fails, the error is logged through CrashUtil with the URL and raw response, and the
 * listener receives null instead of a Result.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PxPayGetBindingUrl extends AsyncTask<PxPayGetBindingUrl.Request, Void, PxPayGetBindingUrl.Result> {

    private TaxiApp app;
    private OnTaskCompleted<PxPayGetBindingUrl.Result> listener;

    public PxPayGetBindingUrl(TaxiApp app, OnTaskCompleted<Result> listener) {
        this.app = app;
        this.listener = listener;
    }

    protected PxPayGetBindingUrl.Result doInBackground(Request... params) {
        PxPayGetBindingUrl.Result result = null;
        HttpConnection connection = new HttpConnection();
        try {
            // Only the first Request is read. If execute is called with no Request, the array
            // access throws inside the try, so the listener gets null.
            PxPayGetBindingUrl.Request param = params[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appMemberId", app.getPhone());
            // webRedirectUrl is always sent as an empty string; only the app redirect comes from
            // the Request.
            jsonObject.put("webRedirectUrl", "");
            jsonObject.put("appRedirectUrl", param.appRedirectUrl);
            jsonObject.put("deviceToken", app.getFcmToken());
            connection.setUrl("https://wallet-api.example/Binding/CreateAuthOrder");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A null or non-JSON response makes this constructor throw, so result stays null.
            JSONObject responseJson = new JSONObject(connection.getResponseData());
            result = new PxPayGetBindingUrl.Result(responseJson);
        } catch (Exception ex) {
            CrashUtil.logException(ex, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return result;
    }

    protected void onPostExecute(PxPayGetBindingUrl.Result result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    /**
     * Inner, non-static class, so it must be created through an instance of the task, for example
     * task.new Request(url).
     */
    public class Request {

        private String appRedirectUrl;

        public Request(String appRedirectUrl) {
            this.appRedirectUrl = appRedirectUrl;
        }
    }

    public class Result {
        private String authBindingNo;
        private String authBindingUrl;
        private String bindingToken;
        private String status;
        private String msg;
        private int svc;
        private int apiRet;

        /**
         * Every field uses an opt lookup, so a missing key gives an empty string or 0 rather than
         * an exception. For example, {"apiRet":1} gives apiRet 1 and authBindingUrl "".
         */
        public Result(JSONObject json) throws JSONException {
            authBindingNo = json.optString("authBindingNo");
            authBindingUrl = json.optString("authBindingUrl");
            bindingToken = json.optString("bindingToken");
            status = json.optString("status");
            msg = json.optString("msg");
            svc = json.optInt("svc");
            apiRet = json.optInt("apiRet");
        }

        public String getAuthBindingNo() {
            return authBindingNo;
        }

        public String getAuthBindingUrl() {
            return authBindingUrl;
        }

        public String getBindingToken() {
            return bindingToken;
        }

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public int getSvc() {
            return svc;
        }

        public int getApiRet() {
            return apiRet;
        }
    }
}
