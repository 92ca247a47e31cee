/*
 * Checks or carries out an extension of the member's discount days, depending on the command
 * passed in. Callers execute it with the member id followed by one of the command constants.
 * doInBackground posts both as a "json" form field and, on HTTP 200, wraps the body in a Response
 * tagged with that command. onPostExecute hands the Response, or null after any failure, to the
 * listener on the UI thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class DiscountExtendableDays extends AsyncTask<String, Void, DiscountExtendableDays.Response> {

    /**
     * These values are sent as the "cmd" field. The Response echoes whichever one was used, so one
     * listener can tell check replies from execute replies.
     */
    public static String dtExtendCheck = "dtExtendCheck";
    public static String dtExtendExec = "dtExtendExec";

    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public class Response {
        private boolean allowExtend;
        private String msg;
        private int statusCode;
        private String errMsg;
        private String cmd;

        public Response (boolean allowExtend, String msg, int statusCode, String errMsg, String cmd) {
            this.allowExtend = allowExtend;
            this.msg = msg;
            this.statusCode = statusCode;
            this.errMsg = errMsg;
            this.cmd = cmd;
        }

        /**
         * Missing keys give false, "" or 0. cmd is copied from the request because it is not read
         * from the body.
         */
        public Response(JSONObject jsonObject, String cmd) {
            allowExtend = jsonObject.optBoolean("allowExtend");
            msg = jsonObject.optString("msg");
            statusCode = jsonObject.optInt("status_code");
            errMsg = jsonObject.optString("err_msg");
            this.cmd = cmd;
        }

        public boolean isAllowExtend() {
            return allowExtend;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getCmd() {
            return cmd;
        }
    }

    public DiscountExtendableDays(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... strings) {
        HttpConnection httpConnection = new HttpConnection();

        try {
            // The argument order is fixed: index 0 is the member id and index 1 is the command.
            // Fewer than two arguments throws, and the task returns null.
            String memId = strings[0];
            String cmd = strings[1];

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd); //dtExtendCheck(檢查) or dtExtendExec(執行)
            jsonObject.put("memid", memId);
            HashMap<String, String> postParameters = new HashMap<>(1);
            postParameters.put("json", jsonObject.toString());

            httpConnection.setUrl("https://mpoint.fleetapp.example/MPoint/1.0.0t/InnerDPointAlter.ashx");
            httpConnection.post(postParameters);

            // The body is parsed before the status code is checked, so a non-JSON body on any
            // status throws and is logged with the URL and the raw response.
            JSONObject responseObj = new JSONObject(httpConnection.getResponseData());

            // A 200 reply yields a Response even when the server refused the extension, so callers
            // must still inspect allowExtend and status_code.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                return new Response(responseObj, cmd); //不論執行結果是否成功都回傳Response
            else
                return null;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", httpConnection.getUrl(), "response", httpConnection.getResponseData());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (listener != null)
            listener.onTaskCompleted(response);
    }
}
