/*
 * Sends a work's new stop list, plus fare and fare_uuid when a PreFare is given, through
 * GetWorkIdList.post under the name widPointUpd. An OK status also writes the stops into the local
 * history database for that work. The result has three values: true for OK, false for any other
 * status, null when there is no reply or an exception.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Changes the stops of a work during the ride, with the new fixed fare when the ride has one.
 * The listener gets true when the change is taken, false when refused and null without answer.
 */
public class UpdatePoint extends BaseAsyncTask<UpdatePoint.Request, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public UpdatePoint(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Request... params) {
        // A Request must be passed; this line sits outside the try, so an empty call is not caught
        // here.
        Request request = params[0];
        try {
            JSONObject json = new JSONObject();
            json.put("work_id", request.workId);
            json.put("phone", app.getPhone());
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("point", Address.ArrayToJson(request.point));
            // Without a PreFare neither fare key is sent.
            if (request.preFare != null) {
                json.put("fare", request.preFare.getFare());
                json.put("fare_uuid", request.preFare.getUuid());
            }
            // Named as widPayOffsetUpd of WidPayOffsetUpdate.
            JSONObject response = GetWorkIdList.post("widPointUpd", json);
            if (response != null) {
                boolean ok = "OK".equals(response.optString("status"));
                if (ok) {
                    // The history row is changed only after the server accepts, so a refused
                    // change leaves the stored stops as they were.
                    HistoryDb db = new HistoryDb(app);
                    db.open();
                    db.updatePoint(request.workId, request.point);
                    db.close();
                }
                return ok;
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * Static, unlike the other tasks' Request classes, so it can be built as new
     * UpdatePoint.Request(...) without a task instance.
     */
    public static class Request {
        private String workId;
        private ArrayList<Address> point;
        private PreFare preFare;

        public Request(String workId, ArrayList<Address> point, PreFare preFare) {
            this.workId = workId;
            this.point = point;
            this.preFare = preFare;
        }
    }
}
