/*
 * Sends an offset value and its name for one work id and reports the outcome to the listener as a
 * Boolean. doInBackground posts work_id, OS type, source and upd_data {offset, offsetName} as a
 * form field named "json". The listener gets true only for HTTP 200 whose body has status "OK".
 * Any other code, any unparseable body or any exception gives false.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class WidPayOffsetUpdate extends BaseAsyncTask<WidPayOffsetUpdate.Request, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public WidPayOffsetUpdate(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Request... params) {
        // params[0] is read outside the try, so executing without a Request throws on the
        // background thread instead of returning false.
        Request request = params[0];

        HttpConnection conn = new HttpConnection();
        JSONObject json = new JSONObject();
        try {
            json.put("work_id", request.workId);
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));

            JSONObject updData = new JSONObject();
            // org.json's put removes the key when given null, so a null offset or offsetName is
            // left out of upd_data rather than sent as JSON null.
            updData.put("offset", request.offset);
            updData.put("offsetName", request.offsetName);
            json.put("upd_data", updData);

            conn.setUrl("https://ccwid.backend.example/ccapp/cgi/get.do/widPayOffsetUpd");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            conn.post(map);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseJson = new JSONObject(conn.getResponseData());
                // A body without "status" gives "" from optString, which compares unequal to "OK"
                // and returns false.
                return responseJson.optString("status").equals("OK");
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    public class Request {
        private String workId;
        private String offset;
        private String offsetName;

        public Request(String workId, String offset, String offsetName) {
            this.workId = workId;
            this.offset = offset;
            this.offsetName = offsetName;
        }
    }
}
