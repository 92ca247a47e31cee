/*
 * Posts a complaint's content as JSON to a separate complaint endpoint and tells the listener
 * whether the server answered HTTP 200. The request body is built the same way as in NewComplaint:
 * app id, phone, name, optional confirmed mail, wrapped content, work order id, type and recall.
 * Any exception counts as failure.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class NewComplaintContent extends AsyncTask<NewComplaintContent.Request, Void, Boolean> {

    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public NewComplaintContent(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        String url = "https://faq.taxiservice.example/Question/NewComplaintContent";
        try {
            Request r = requests[0];
            JSONObject jo = new JSONObject();
            jo.put("appid", app.getString(R.string.appTypeNew));
            jo.put("CustTel", app.getPhone());
            jo.put("CustName", r.name);

            // Mail is sent only when recall is "2" and the member's mail is confirmed. A null
            // recall throws and ends as false.
            if (r.recall.equals("2") && app.getMemberProfile().isMailConfirm()) {
                jo.put("CmpMail", app.getMemberProfile().getMail());
            }

            // Non-empty content becomes "{{...}}", e.g. "rude" is sent as "{{rude}}". This writes
            // back into the Request field.
            if (r.content.length() > 0) {
                r.content = "{{" + r.content + "}}";
            }
            jo.put("Content", r.content);
            jo.put("WorkorderId", r.workOrderId);
            jo.put("Type", r.type);
            jo.put("Recall", r.recall);

            conn.setUrl(url);
            conn.post(jo.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // Success depends on the status code alone, and the body is ignored.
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
        // A null listener is allowed and simply receives nothing.
        if (listener != null) {
            listener.onTaskCompleted(b);
        }
    }

    /**
     * An inner, non-static class, so instances need an enclosing task, as in task.new
     * Request(...).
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
