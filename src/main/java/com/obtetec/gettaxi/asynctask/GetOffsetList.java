/*
 * Builds the offset query (member phone, city, OS, app source) and sends it through
 * GetWorkIdList.post as procedure payOffsetListGet, then maps offset_list into Offset objects for
 * the listener. The task has no connection of its own, so exceptions are logged without a url or
 * response.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the fare offsets (ride subsidies) the member may use in a city. Null on failure.
 */
public class GetOffsetList extends BaseAsyncTask<GetOffsetList.Request, Void, ArrayList<Offset>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<Offset>> listener;

    public GetOffsetList(TaxiApp app, OnTaskCompleted<ArrayList<Offset>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<Offset> doInBackground(Request... params) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("city", params[0].city);
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            // The work service whose widPayOffsetUpd (WidPayOffsetUpdate) sets an offset on a work.
            JSONObject response = GetWorkIdList.post("payOffsetListGet", json);
            // A null response, or any status other than OK including none at all, yields null;
            // putting the literal first keeps the comparison free of null checks.
            if (response != null && "OK".equals(response.optString("status"))) {
                JSONArray array = response.optJSONArray("offset_list");
                ArrayList<Offset> list = new ArrayList<>();
                // A missing offset_list gives an empty list, not null, so a city without offsets
                // still reads as success.
                for (int i = 0; array != null && i < array.length(); i++)
                    list.add(new Offset(array.getJSONObject(i)));
                return list;
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<Offset> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    public class Request {
        private String city;

        public Request(String city) {
            this.city = city;
        }
    }
}
