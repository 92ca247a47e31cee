/*
 * Fetches the VIP stop missions from the referral service and returns them in a map keyed by each
 * mission's dynamic flag. A GET request carries the member phone, app class id, OS name with
 * version code, device string and a fixed token. On an "OK" status, the reply's code sets the
 * member profile's invite-mission flag, and only code 0 produces the map. The static checked flag
 * is set once an "OK" reply has been handled.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.gettaxi.ws.StopMission;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StopMissionGet extends BaseAsyncTask<Void,Void,HashMap<String, StopMission>> {

    private TaxiApp app;

    private OnTaskCompleted<HashMap<String, StopMission>> listener;

    /**
     * The flag is static, so every instance shares it, and once set it stays true for the life of
     * the process.
     */
    private static boolean checked;

    public StopMissionGet(TaxiApp app, OnTaskCompleted<HashMap<String, StopMission>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected HashMap<String, StopMission> doInBackground(Void... voids) {
        try {
            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("memid", app.getPhone());
            entityJsonObject.put("target", "refer");
            entityJsonObject.put("classId", app.getString(R.string.appTypeNew));
            entityJsonObject.put("OS", "android" + app.getVersionCode());
            entityJsonObject.put("token", "spReferal_getVipStopJsonV2");
            entityJsonObject.put("devString", app.devString);

            HashMap<String, String> getData = new HashMap<>(1);
            getData.put("json", entityJsonObject.toString());
            HttpConnection connection = new HttpConnection();
            // The request goes to the first entry of TaxiApp.url0 with "/redir" appended.
            connection.get(TaxiApp.url0[0] + "/redir", getData);
            JSONObject responseJsonObject = new JSONObject(connection.getResponseData());
            if("OK".equals(responseJsonObject.getString("status"))) {
                try {
                    int code = responseJsonObject.getInt("code");
                    // Only code 2 turns the invite mission off, and any other code, such as 0 or
                    // 1, turns it on.
                    app.getMemberProfile().setInviteMission(code != 2);
                    // Codes other than 0 skip the map, run the finally, and return null.
                    if(code == 0) {
                        JSONArray responseJsonArray = responseJsonObject.getJSONArray("data");
                        HashMap<String, StopMission> stopMissionHashMap = new HashMap<>(responseJsonArray.length());
                        StopMission stopMission;
                        for (int i = 0; i < responseJsonArray.length(); i++) {
                            stopMission = new StopMission(responseJsonArray.getJSONObject(i));
                            // Missions that share a dynamic flag overwrite one another, so the
                            // last one in the array wins and the map can hold fewer entries than
                            // data.
                            stopMissionHashMap.put(stopMission.getDynamicFlag(),stopMission);
                        }
                        return stopMissionHashMap;
                    }
                } finally {
                    // The finally sets checked even when reading code or data throws, as long as
                    // the status was "OK". A status other than "OK" leaves the flag unchanged.
                    checked = true;
                }
            }
        } catch (Exception e) {
            Log.e("StopMissionGet", "Failed to fetch stop missions", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, StopMission> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
