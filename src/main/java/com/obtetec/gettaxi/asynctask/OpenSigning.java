/*
 * Posts a phone number, a company id and a bound phone number as JSON, and turns an HTTP 200 reply
 * into a Response, Payload and PayloadResponse tree for the listener. A non-200 status or any
 * exception, including JSON parse errors, makes the task deliver null, so the listener must handle
 * null. The nested types only read fields out of the parsed JSON.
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

public class OpenSigning extends AsyncTask<String, Void, OpenSigning.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public OpenSigning(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... strings) {
        // The caller must pass at least three strings in this order: phone, company id, bound
        // phone. With fewer, indexing throws, the error is logged and the result is null.
        try {
            String tel = strings[0];
            String ppeComid = strings[1];
            String bindTel = strings[2];
            HttpConnection connection = new HttpConnection();
            JSONObject param = new JSONObject();
            param.put("tel", tel);
            param.put("ppe_comid", ppeComid);
            param.put("app_type", app.getString(R.string.appType));
            param.put("bindTel", bindTel);
            connection.setUrl("https://pay-api.example/ebill/openstep1V2.php");
            connection.post(param.toString(), HttpConnection.MEDIA_TYPE_JSON);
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
            // Both Svc and Api_ret must equal 1; for example, Svc 1 with Api_ret 0 gives false and
            // leaves payload null. getInt and getString throw when a key is missing, which sends
            // doInBackground to its catch and yields null.
            success = jsonObject.getInt("Svc") == 1 && jsonObject.getInt("Api_ret") == 1;
            msg = jsonObject.getString("Msg");
            if (success) {
                // When "payload" is absent, optJSONObject returns null and the Payload
                // constructor's first call on it throws. doInBackground catches that, so a
                // successful reply without a payload reaches the listener as null.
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
        /**
         * Defaults of "" mean a no-arg Payload reports isSuccess false and its getters return
         * empty strings.
         */
        private String result = "";
        private String msg = "";
        private String tel = "";
        private String ppe_comid = "";
        private PayloadResponse payloadResponse = new PayloadResponse();

        public Payload() {}

        public Payload(JSONObject jsonObject) {
            result = jsonObject.optString("result");
            msg = jsonObject.optString("msg");
            tel = jsonObject.optString("tel");
            ppe_comid = jsonObject.optString("ppe_comid");
            // When "rsp" is absent, the empty PayloadResponse stays in place, so
            // getPayloadResponse never returns null.
            if (jsonObject.optJSONObject("rsp") != null) {
                payloadResponse = new PayloadResponse(jsonObject.optJSONObject("rsp"));
            }
        }

        public boolean isSuccess() {
            // The check is exact and case-sensitive, so "ok" or a missing result counts as
            // failure.
            return result.equals("OK");
        }

        public String getMsg() {
            return msg;
        }

        public String getTel() {
            return tel;
        }

        public String getPpe_comid() {
            return ppe_comid;
        }

        public PayloadResponse getPayloadResponse() {
            return payloadResponse;
        }
    }

    public class PayloadResponse {
        /**
         * The empty defaults apply when a PayloadResponse is built with no JSON.
         */
        private String result = "";
        private String status = "";

        public PayloadResponse(JSONObject jsonObject) {
            result = jsonObject.optString("result");
            status = jsonObject.optString("status");
        }

        public PayloadResponse() {}

        public String getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }
    }
}
