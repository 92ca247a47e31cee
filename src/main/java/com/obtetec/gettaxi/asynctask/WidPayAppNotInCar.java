/*
 * Posts an update for one work id that sets app_not_in_car to "1" inside an upd_data object, sent
 * as a form field named "json". There is no listener and the result type is Void. Any exception is
 * swallowed, so callers cannot learn whether the update reached the server.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.util.HashMap;

import org.json.JSONObject;

public class WidPayAppNotInCar extends BaseAsyncTask<WidPayAppNotInCar.Request, Void, Void> {
    private TaxiApp app;

    public WidPayAppNotInCar(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Request... params) {
        try {
            Request request = params[0];

            HttpConnection conn = new HttpConnection();

            JSONObject data = new JSONObject();
            data.put("work_id", request.workId);
            data.put("os_type", "android");
            data.put("source", app.getString(R.string.appTypeNew));

            JSONObject updData = new JSONObject();
            updData.put("app_not_in_car", "1");
            // The flag is the string "1" nested under upd_data, not a top-level field or a number.
            data.put("upd_data", updData);

            conn.setUrl("https://ccwid.backend.example/ccapp/cgi/get.do/widPayAppNotInCar");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", data.toString());
            // Neither the response code nor the body is read; the task returns null whatever the
            // server replies.
            conn.post(map);
        } catch (Exception e) {
        }
        return null;
    }

    public class Request {
        private String workId;

        public Request(String workId) {
            this.workId = workId;
        }
    }
}
