package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Fetches the detail of a work (car, driver, stops, fares) into that work, which GetWorkIdState
 * hands over, and records it in the ride history. The listener gets null on failure.
 */
public class GetWorkIdDetail extends BaseAsyncTask<Void, Void, GetWorkIdDetail.Response> {
    private TaxiApp app;
    private Work work;
    private OnTaskCompleted<Response> listener;

    GetWorkIdDetail(TaxiApp app, Work work, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.work = work;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        try {
            JSONObject json = new JSONObject();
            json.put("work_id", work.getWorkId());
            json.put("phone", app.getPhone());
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("lang", app.getLocaleStr());

            JSONObject response = GetWorkIdList.post("widDetailGet", json);
            if (response != null && "OK".equals(response.optString("status"))) {
                work.setDetail(response);
                HistoryDb db = new HistoryDb(app);
                db.open();
                // The first detail creates the history row; a row already there makes insert
                // return false. update marks it valid with the car and stops.
                db.insert(new History(work));
                db.update(work);
                db.updateReadOnly(work.getWorkId(), "1".equals(work.getDispatchState().getReadOnly()) ? 1 : 0);
                db.close();
                return new Response(work, "1".equals(response.optString("prefare_update")));
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    public class Response {
        private Work work;
        private boolean prefareUpdate;

        private Response(Work work, boolean prefareUpdate) {
            this.work = work;
            this.prefareUpdate = prefareUpdate;
        }

        public Work getWork() {
            return work;
        }

        /**
         * True when the driver changed the fixed fare, so the new fare is shown.
         */
        public boolean isPrefareUpdate() {
            return prefareUpdate;
        }
    }
}
