/*
 * Posts a customer complaint as JSON and tells the listener whether the server answered HTTP 200.
 * The caller builds a Request and passes it as the first execute argument. The app supplies the
 * phone number, the app id and, when applicable, a confirmed mail address. Any exception counts as
 * failure.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class NewComplaint extends AsyncTask<NewComplaint.Request, Void, Boolean> {

    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public NewComplaint(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        String url = "https://faq.taxiservice.example/Question/NewComplaint";
        try {
            Request r = requests[0];
            JSONObject jo = new JSONObject();
            jo.put("appid", app.getString(R.string.appTypeNew));
            jo.put("CustTel", app.getPhone());
            jo.put("CustName", r.name);

            // Mail is added only when recall is "2" and the member's mail is confirmed. recall
            // must be non-null because equals is called on it.
            if (r.recall.equals("2") && app.getMemberProfile().isMailConfirm()) {
                jo.put("CmpMail", app.getMemberProfile().getMail());
            }

            // Non-empty content is wrapped in double braces, e.g. "late" becomes "{{late}}", while
            // empty content is sent unchanged. The Request field itself is rewritten.
            if (r.content.length() > 0) {
                r.content = "{{" + r.content + "}}";
            }
            jo.put("Content", r.content);
            jo.put("WorkorderId", r.workOrderId);
            jo.put("Type", r.type);
            jo.put("Recall", r.recall);

            conn.setUrl(url);
            conn.post(jo.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // Only status 200 counts as success. The body is not read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        // The listener is optional. With none, the result is dropped.
        if (listener != null) {
            listener.onTaskCompleted(b);
        }
    }

    /**
     * Request is an inner, non-static class, so it is created through a task instance, as in
     * task.new Request(...).
     */
    public class Request {
        private String name;
        private String content;
        private String workOrderId;
        private String type;
        private String recall;

        public Request(String name, String content, String workOrderId, String type, String recall) {
            this.name = name;
            this.content = content;
            this.workOrderId = workOrderId;
            this.type = type;
            this.recall = recall;
        }
    }
}
