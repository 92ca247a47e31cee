package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.WorkDb;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Brings the app's work list in line with the works the server holds for this phone: known works
 * take the server's state, new ones are added (and stored in the work table), and works the
 * server no longer lists are dropped from the list. The listener gets true for a synced list.
 */
public class GetWorkIdList extends BaseAsyncTask<Void, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;
    private JSONArray list;

    public GetWorkIdList(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("uuid", app.getUuid());
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));

            // The procedure is named as the "widListGet" push page.
            JSONObject response = post("widListGet", json);
            if (response != null && "OK".equals(response.optString("status"))) {
                list = response.optJSONArray("work_list");
                return true;
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return false;
    }

    /** The server's works taken into the app's work list, on the main thread that reads it. */
    private void sync() throws Exception {
        ArrayList<String> workIds = new ArrayList<>();
        WorkDb db = new WorkDb(app);
        db.open();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String workId = item.getString("work_id");
            workIds.add(workId);
            Work work = app.getWorkList().get(workId);
            if (work != null) {
                work.setState(item);
            } else {
                work = new Work(item);
                app.getWorkList().put(workId, work);
                if (db.getWorkById(workId) == null)
                    db.insert(work);
            }
        }
        db.close();
        app.getWorkList().keySet().retainAll(workIds);
    }

    /**
     * Posts json as the form field "json" to a procedure of the work service (the host of
     * WorkIdBookCall). Returns the JSON answer of an HTTP 200, else null.
     */
    static JSONObject post(String procedure, JSONObject json) {
        HttpConnection conn = new HttpConnection();
        try {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            conn.setUrl("https://ccwid.backend.example/ccapp/cgi/get.do/" + procedure);
            conn.post(map);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                return new JSONObject(conn.getResponseData());
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            if (result)
                sync();
        } catch (Exception e) {
            CrashUtil.logException(e);
            result = false;
        }
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
