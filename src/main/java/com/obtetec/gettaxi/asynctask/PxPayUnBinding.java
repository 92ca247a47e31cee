/*
 * Asks an Unbind endpoint to remove a stored binding. It sends the binding token saved under
 * PxPayToken in the BankSetting shared preferences, together with the unbind token from the
 * Request. doInBackground reduces the JSON reply to one of three values: true when apiRet is 1,
 * false for any other apiRet, and null when building, sending or parsing throws. onPostExecute
 * passes that value to the listener on the main thread, so callers must handle null separately
 * from false.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PxPayUnBinding extends AsyncTask<PxPayUnBinding.Request, Void, Boolean> {

    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public PxPayUnBinding(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    protected Boolean doInBackground(Request... params) {
        Boolean result = false;
        HttpConnection connection = new HttpConnection();
        try {
            PxPayUnBinding.Request param = params[0];
            JSONObject jsonObject = new JSONObject();
            // If no token was saved, an empty string is sent and the call still goes ahead.
            jsonObject.put("bindingToken", app.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("PxPayToken", ""));
            jsonObject.put("authUnbindToken", param.authUnbindToken);
            connection.setUrl("https://wallet-api.example/Binding/Unbind");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject responseJson = new JSONObject(connection.getResponseData());
            PxPayUnBinding.Result pxPayResult = new PxPayUnBinding.Result(responseJson);
            // Any apiRet other than 1 leaves result false, including a missing key, which optInt
            // reads as 0.
            if(pxPayResult.getApiRet() == 1){
                result = true;
            }
        } catch (Exception ex) {
            CrashUtil.logException(ex, "url", connection.getUrl(), "response", connection.getResponseData());
            // Returning null here, not false, lets the listener tell a transport or parse failure
            // apart from a refused unbind.
            return null;
        }
        return result;
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    public class Request {

        private String authUnbindToken;

        public Request(String authUnbindToken) {
            this.authUnbindToken = authUnbindToken;
        }
    }

    public class Result {
        private String status;
        private String msg;
        private int svc;
        private int apiRet;

        /**
         * Missing keys become empty strings or 0 through opt lookups, so absent fields do not make
         * this constructor fail.
         */
        public Result(JSONObject json) throws JSONException {
            status = json.optString("status");
            msg = json.optString("msg");
            svc = json.optInt("svc");
            apiRet = json.optInt("apiRet");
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
