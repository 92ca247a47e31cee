/*
 * Sends the SMS call-car password with the app's uuid to the member service for the given phone
 * and passes the parsed status and message to the listener. A server refusal still yields a
 * Response, with isSuccess false and the server's msg.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Registers a phone (params[0]) with the call-car password from the SMS (params[1]). The listener
 * gets null when there is no answer.
 */
public class CallcarPasswordRegister extends BaseAsyncTask<String, Void, CallcarPasswordRegister.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public CallcarPasswordRegister(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            // Any answer is wrapped, even one whose status is not "OK", so the caller can show
            // msg; only an exception leads to null.
            return new Response(DoLogin.member(app, params[0], "sp_mem_callcar_pwd_reg",
                    new JSONObject().put("password", params[1]).put("uuid", app.getUuid())));
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    public class Response {
        private boolean success;
        private String msg;

        private Response(JSONObject json) {
            // The match is exact and case-sensitive, and msg is "" when the answer has no msg
            // field.
            success = "OK".equals(json.optString("status"));
            msg = json.optString("msg");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMsg() {
            return msg;
        }
    }
}
