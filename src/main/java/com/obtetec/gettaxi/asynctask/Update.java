/*
 * Serializes the member's profile into JSON, adds app id, phone and email, and posts it to the
 * profile service. Only on HTTP 200 does it write the same profile JSON back into the
 * MemberProfile, so the cached profile changes only after the server has accepted it. Every other
 * path returns false, so the listener never receives null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.MemberProfile;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * Saves the member's profile (names, title, birth month, group hunting) on the server and, once
 * saved, in the profile's cache. The listener gets true only for a saved profile.
 */
public class Update extends BaseAsyncTask<Void, Void, Boolean> {
    private TaxiApp app;
    private MemberProfile mbr;
    private OnTaskCompleted<Boolean> listener;

    public Update(TaxiApp app, MemberProfile mbr, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.mbr = mbr;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpConnection httpConnection = new HttpConnection();
        try {
            // The keys MemberProfile.setMemberProfile reads back.
            JSONObject profile = new JSONObject();
            profile.put("fm_name", mbr.getFamilyName());
            profile.put("name", mbr.getName());
            profile.put("year_of_birth", mbr.getBirthYear());
            profile.put("month_of_birth", mbr.getBirthMonth());
            profile.put("sex", mbr.getTitle());
            profile.put("group_hunting", mbr.getGroupHuntingString());

            // Copying through toString gives a separate object, so AppId, Phone and Email go only
            // into the request and profile keeps just the six profile keys handed to
            // setMemberProfile.
            JSONObject json = new JSONObject(profile.toString());
            json.put("AppId", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("Email", mbr.getMail());
            // Same profile service as PutEmail.
            httpConnection.setUrl("https://profile.example/api/v1.0/profile");
            httpConnection.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Any non-200 code falls through to return false without touching the cache.
                mbr.setMemberProfile(profile);
                return true;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", httpConnection.getUrl(), "response", httpConnection.getResponseData());
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
