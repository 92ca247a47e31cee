package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.data.DispatchSettings;
import com.obtetec.gettaxi.data.MemberProfile;
import com.obtetec.gettaxi.data.PaySettings;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.gettaxi.ws.Recommend;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.MapApiType;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Logs a phone in. params[0] is the phone and params[1] the password ("" for an SMS login). The
 * listener gets the whole login answer, or null when the request fails; initParameters reads it.
 */
public class DoLogin extends BaseAsyncTask<String, Void, JSONObject> {
    private TaxiApp app;
    private OnTaskCompleted<JSONObject> listener;
    private static final Executor RECOMM_EXECUTOR = Executors.newSingleThreadExecutor();

    public DoLogin(TaxiApp app, OnTaskCompleted<JSONObject> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            return member(app, params[0], "sp_mem_app_login", new JSONObject()
                    .put("password", params[1])
                    .put("uuid", app.getUuid())
                    .put("os_type", "android")
                    .put("version", app.getVersionCode())
                    .put("lang", app.getLocaleStr()));
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    /**
     * Sends a member call (token) for a phone with the fields of json, as the form field "json" to
     * the redirect gateway that StopMissionGet and _178Result use, and reads the JSON answer.
     */
    static JSONObject member(TaxiApp app, String phone, String token, JSONObject json) throws Exception {
        json.put("mid", phone);
        json.put("target", "mem_sqlgw");
        json.put("token", token);
        json.put("source", app.getString(R.string.appTypeNew));
        HashMap<String, String> map = new HashMap<>(1);
        map.put("json", json.toString());
        HttpConnection conn = new HttpConnection();
        conn.setUrl(TaxiApp.url0[0] + "/redir");
        conn.post(map);
        return new JSONObject(conn.getResponseData());
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * Applies a login answer. Returns "success" for status "OK" once the member, dispatch, pay,
     * referral ("param") and map settings are in place, with the driver messages in
     * app.mTmp.DriverMsg; otherwise the answer's code ("198", "199", "299", ...), or "unknow"
     * when it has none or the settings cannot be read.
     */
    public static String initParameters(Context context, JSONObject json) {
        TaxiApp app = (TaxiApp) TaxiApp.getAppContext();
        // The login screens' texts come with every answer, failed ones included.
        JSONObject login = json.optJSONObject("login");
        if (login != null)
            app.setLoginSettings(new TaxiApp.LoginSettings(login));
        if (!"OK".equals(json.optString("status")))
            return json.optString("code", "unknow");
        try {
            JSONObject member = json.getJSONObject("member");
            // MemberProfile(Resources) reads these back at the next start.
            SharedPreferences.Editor editor = context.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit();
            editor.putString("phone", member.getString("phone"));
            editor.putString("short_phone", member.getString("short_phone"));
            editor.putString("password", member.getString("password"));
            editor.putString("group", member.optString("group", "B002"));
            editor.putString("enterprise_id", member.optString("enterprise_id", ""));
            editor.apply();

            MemberProfile profile = new MemberProfile(context.getResources(), member);
            JSONObject profileJson = json.optJSONObject("profile");
            if (profileJson != null)
                profile.setMemberProfile(profileJson);
            app.setMemberProfile(profile);
            app.setDispatchSettings(json.has("dispatch") ? new DispatchSettings(json.getJSONObject("dispatch")) : new DispatchSettings());
            app.mTmp.DriverMsg = DriverCannedMsg.initByJsonArray(json.has("dispatch") ? json.getJSONObject("dispatch").optJSONArray("canned_msg") : null);
            app.setPaySettings(json.has("pay") ? new PaySettings(json.getJSONObject("pay")) : new PaySettings());
            app.setRecommend(new Recommend(json));
            JSONObject mapApi = json.optJSONObject("map_api");
            if (mapApi != null)
                app.setMapApiSetting(new TaxiApp.MapApiSetting(MapApiType.valueOf(mapApi.optString("type", "google")),
                        mapApi.optString("here_app_id"), mapApi.optString("here_app_code"), !"N".equals(mapApi.optString("google_map_enable"))));
            return "success";
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return "unknow";
    }

    /**
     * Marks the login done and asks for the member's referral code. In call-car builds the partner
     * filter brings the call-car settings and its own business list; outside them callCarFilter is
     * null.
     */
    public static void onLoginSuccess(TaxiApp app, CallCarFilterGet.Response callCarFilter) {
        if (callCarFilter != null) {
            app.getDispatchSettings().setCallCarInfo(callCarFilter.getCallCarInfo(), callCarFilter.getBusinessList());
            app.getDispatchSettings().setMaxCar(callCarFilter.getCallCarInfo().getMaxCar());
        }
        app.setLoginSuccess(true);
        new GetRecommCode(app).executeOnExecutor(RECOMM_EXECUTOR);
    }
}
