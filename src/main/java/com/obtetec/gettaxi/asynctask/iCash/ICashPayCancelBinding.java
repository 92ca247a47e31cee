/*
 * Cancels an iCash binding by posting the Request's token and a fresh random ecId as JSON to
 * cancelBinding. On HTTP 200, the listener receives the token field from the reply. Failures are
 * logged with the url and the response, and the listener then gets null.
 */
package com.obtetec.gettaxi.asynctask.iCash;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.UUID;

import org.json.JSONObject;

public class ICashPayCancelBinding extends AsyncTask<ICashPayCancelBinding.Request, Void, String> {

    private OnTaskCompleted<String> listener;

    public ICashPayCancelBinding(OnTaskCompleted<String> listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Request... params) {

        HttpConnection conn = new HttpConnection();
        try {

            Request cur_params = params[0];
            JSONObject json = new JSONObject();
            json.put("token", cur_params.token);
            // Each call sends a new random UUID, which is written out in its string form.
            json.put("ecId", UUID.randomUUID());

            conn.setUrl("https://payapi.taxipay.example/icpay/cancelBinding.php");
            conn.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);

            json = new JSONObject(conn.getResponseData());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Unlike ICashGetBindingInfo, there is no check for the text "null": a reply
                // without a token passes "" to the listener.
                if (json.optString("token") != null)
                    return json.optString("token");
            }

        } catch (Exception e) {
            CrashUtil.logException(e,
                    "url", conn.getUrl(),
                    "response", conn.getResponseData());
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * This is an inner non-static class, so callers create it through a task instance, as in
     * task.new Request(token).
     */
    public class Request {

        private String token;

        public Request(String token) {
            this.token = token;
        }
    }

}
