/*
 * Asks the server whether a limited task may be carried out for a signing account and passes any
 * refusal message to a listener. doInBackground posts a stored-procedure call that carries the
 * signing id, task id, company id and phone number. A non-null String result means the task is
 * blocked and holds the server's message. Null covers both the allowed case and every failure.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * 檢查限制式任務
 *
 */
public class SigningCheckLmtTask extends AsyncTask<SigningCheckLmtTask.Request, Void, String> {

    private TaxiApp app;

    private OnTaskCompleted<String> listener;

    public SigningCheckLmtTask(TaxiApp app, OnTaskCompleted<String> listener){
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Request... params) {
        // The request is read outside the try, so an empty argument array is not caught by the
        // handler below.
        Request request = params[0];

        try {
            HttpConnection connection = new HttpConnection();
            JSONObject parameter = new JSONObject();
            parameter.put("exec_spid","chkLmtTask");
            parameter.put("ppe_id", request.signingId);
            parameter.put("lmtTask", request.taskId);
            parameter.put("tel", app.getPhone());
            parameter.put("ppe_comid", request.ppeComid);
            connection.setUrl("https://payapi.ride-pay.example/ebill/ppe_exec_sp.php");
            connection.post(parameter.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // A status other than 200 skips parsing and falls through to null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseJson = new JSONObject(connection.getResponseData());
                JSONObject payload = responseJson.optJSONObject("payload");
                // optInt gives 0 when sp_retid is absent, so a missing code counts as not blocked.
                // If payload itself is absent, the resulting exception is caught and logged, which
                // also gives null.
                int spRetId = payload.optInt("sp_retid");

                // Only code 2 returns a message, and any other code, such as 0 or 1, ends in null.
                if(spRetId == 2) {//限制任務無法操作
                    return payload.optString("sp_retmsg");
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String message) {
        super.onPostExecute(message);
        if(listener != null) {
            listener.onTaskCompleted(message);
        }
    }

    /**
     * This is a non-static inner class, so creating a Request needs an enclosing task instance.
     */
    public class Request {
        private String signingId;
        private int taskId;

        private String ppeComid;
        public Request (String signingId, int taskId, String ppeComid) {
            this.signingId = signingId;
            this.taskId = taskId;
            this.ppeComid = ppeComid;
        }
    }
}
