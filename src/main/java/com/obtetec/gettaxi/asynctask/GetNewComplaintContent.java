/*
 * Posts the complaint's identity and content as JSON to the complaint service and maps the List
 * array of the answer into RatingRecord objects for the listener. The phone comes from the app,
 * while the name, content, work order, type and recall come from the Request. Success depends on
 * HTTP 200 alone: any other code returns null without logging, and a thrown parse error is logged
 * with the url and response.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.RatingRecord;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the messages of a complaint, newest first, with the same request NewComplaintContent
 * posts a message with. Null on failure.
 */
public class GetNewComplaintContent extends BaseAsyncTask<GetNewComplaintContent.Request, Void, ArrayList<RatingRecord>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<RatingRecord>> listener;

    public GetNewComplaintContent(TaxiApp app, OnTaskCompleted<ArrayList<RatingRecord>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<RatingRecord> doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            Request r = requests[0];
            JSONObject jo = new JSONObject();
            // appid is the app-type resource string, the same value the other tasks here send as
            // their app id.
            jo.put("appid", app.getString(R.string.appTypeNew));
            jo.put("CustTel", app.getPhone());
            jo.put("CustName", r.name);
            jo.put("Content", r.content);
            jo.put("WorkorderId", r.workOrderId);
            jo.put("Type", r.type);
            jo.put("Recall", r.recall);
            // The complaint service of NewComplaintContent.
            conn.setUrl("https://faq.taxiservice.example/Question/GetNewComplaintContent");
            conn.post(jo.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getJSONArray throws when List is missing, which becomes the logged null result.
                JSONArray array = new JSONObject(conn.getResponseData()).getJSONArray("List");
                ArrayList<RatingRecord> list = new ArrayList<>(array.length());
                // getJSONObject throws on any entry that is not an object, so one bad entry drops
                // the whole list.
                for (int i = 0; i < array.length(); i++)
                    list.add(new RatingRecord(array.getJSONObject(i)));
                return list;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<RatingRecord> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * An inner, non-static class: it can only be built on a task instance, as task.new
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
