/*
 * Posts a request carrying a fixed exec_spid step name, the app's own phone, a company id and a
 * member id. An HTTP 200 reply is parsed into a Response with a nested Payload for the listener.
 * Any other status, or any exception, delivers null. Unlike the sibling signing task, the phone
 * comes from the application object, not from the caller.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSigningNotTel extends AsyncTask<String, Void, OpenSigningNotTel.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public OpenSigningNotTel(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... strings) {
        try {
            // The caller supplies two strings in order: company id, then member id. With fewer,
            // indexing throws, the error is logged and the result is null.
            String ppeComid = strings[0];
            String memid = strings[1];
            HttpConnection connection = new HttpConnection();
            JSONObject param = new JSONObject();
            param.put("exec_spid", "openstep2");
            param.put("tel", app.getPhone());
            param.put("ppe_comid", ppeComid);
            param.put("memid", memid);
            param.put("app_type", app.getString(R.string.appType));
            connection.setUrl("https://pay-api.example/ebill/ppe_exec_sp.php");
            connection.post(param.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A non-200 status skips parsing and falls through to return null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject result = new JSONObject(connection.getResponseData());
                return new Response(result);
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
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

    public class Response {
        private boolean success;
        private String msg;
        private Payload payload;

        public Response(JSONObject jsonObject) throws JSONException {
            // The success flag needs both Svc and Api_ret equal to 1. A missing Svc, Api_ret or
            // Msg throws, so the task yields null.
            success = jsonObject.getInt("Svc") == 1 && jsonObject.getInt("Api_ret") == 1;
            msg = jsonObject.getString("Msg");
            if (success) {
                // When a successful reply has no "payload" object, the Payload constructor throws
                // on the null argument, and the listener receives null.
                payload = new Payload(jsonObject.optJSONObject("payload"));
            }
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMsg() {
            return msg;
        }

        public Payload getPayload() {
            return payload;
        }
    }

    public class Payload {
        private String sp_retid = "";
        private String sp_retmsg = "";
        private String result = "";
        /**
         * msg has no default, unlike the other fields, so a Payload made with the no-arg
         * constructor returns null from getMsg.
         */
        private String msg;

        public Payload() {}

        /**
         * optString gives "" for any missing key, so a Payload parsed from JSON never holds null
         * fields.
         */
        public Payload(JSONObject jsonObject) {
            sp_retid = jsonObject.optString("sp_retid");
            sp_retmsg = jsonObject.optString("sp_retmsg");
            result = jsonObject.optString("result");
            msg = jsonObject.optString("msg");
        }

        public String getSp_retid() {
            return sp_retid;
        }

        public String getSp_retmsg() {
            return sp_retmsg;
        }

        public String getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }
    }
}
