package com.obtetec.gettaxi.asynctask;

import android.location.Location;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.util.CrashUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Polls the state of one work. params[0] is the work id and params[1] its read-only flag ("0" or
 * "1"). The state listener gets the updated work (the one in the app's list when there is one),
 * or null. When the work has no detail yet, or its state or a server update stamp changed, the
 * detail is fetched afterwards with GetWorkIdDetail for the detail listener.
 */
public class GetWorkIdState extends BaseAsyncTask<String, Void, Work> {
    private static final ExecutorService DETAIL_EXECUTOR = Executors.newCachedThreadPool();
    private TaxiApp app;
    private OnTaskCompleted<Work> stateListener;
    private OnTaskCompleted<GetWorkIdDetail.Response> detailListener;
    private boolean needDetail;

    public GetWorkIdState(TaxiApp app, OnTaskCompleted<Work> stateListener, OnTaskCompleted<GetWorkIdDetail.Response> detailListener) {
        this.app = app;
        this.stateListener = stateListener;
        this.detailListener = detailListener;
    }

    @Override
    protected Work doInBackground(String... params) {
        String workId = params[0];
        try {
            Location location = UiHelper.getLocation(app);
            JSONObject json = new JSONObject();
            json.put("work_id", workId);
            json.put("read_only", params[1]);
            json.put("phone", app.getPhone());
            json.put("uuid", app.getUuid());
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("user_x", location != null ? String.format(Locale.TAIWAN, "%.6f", location.getLongitude()) : "");
            json.put("user_y", location != null ? String.format(Locale.TAIWAN, "%.6f", location.getLatitude()) : "");

            // The procedure is named as the "widStateGet" push page.
            JSONObject response = GetWorkIdList.post("widStateGet", json);
            if (response != null && "OK".equals(response.optString("status"))) {
                Work work = app.getWorkList().get(workId);
                if (work == null)
                    work = new Work(workId, null);
                int oldState = work.getState();
                String extraMidUdt = work.getExtraMidUdt();
                String fixfareUdt = work.getFixfareUdt();
                work.setState(response);
                needDetail = work.getDetail().length() == 0 || oldState != work.getState()
                        || !work.getExtraMidUdt().equals(extraMidUdt) || !work.getFixfareUdt().equals(fixfareUdt);
                if (oldState != work.getState()) {
                    HistoryDb db = new HistoryDb(app);
                    db.open();
                    db.updateState(workId, work.getState());
                    db.close();
                }
                return work;
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Work work) {
        super.onPostExecute(work);
        if (stateListener != null)
            stateListener.onTaskCompleted(work);
        if (work != null && needDetail)
            new GetWorkIdDetail(app, work, detailListener).executeOnExecutor(DETAIL_EXECUTOR);
    }
}
