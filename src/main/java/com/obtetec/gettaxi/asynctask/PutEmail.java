/*
 * Sends the member's email, names and gender for the app's phone with an HTTP PUT through the
 * connection helper, then maps the status to a result. Status 200 gives a localized confirmation
 * message and 204 gives "". Any other status or any exception gives null, so the listener can tell
 * these three outcomes apart.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.MemberProfile;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

public class PutEmail extends AsyncTask<String, Void, String> {
    private TaxiApp app;
    private MemberProfile mbr;
    private OnTaskCompleted<String> listener;

    public PutEmail(TaxiApp app, MemberProfile mbr, OnTaskCompleted<String> listener) {
        this.app = app;
        this.mbr = mbr;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpConnection httpConnection = new HttpConnection();
        try {
            HashMap<String, String> params = new HashMap<>(5);
            params.put("AppId", app.getString(R.string.appTypeNew));
            params.put("Phone", app.getPhone());
            params.put("Email", mbr.getMail());
            params.put("LastName", mbr.getFamilyName());
            params.put("FirstName", mbr.getName());
            // A profile with an empty title sends "M". getTitle must not return null, or length()
            // throws and the task yields null.
            params.put("Gender", mbr.getTitle().length() == 0 ? "M" : mbr.getTitle());
            httpConnection.put("https://profile.example/api/v1.0/user", params);
            // Statuses other than 200 and 204 leave the switch and fall through to return null.
            switch (httpConnection.getResponseCode()) {
                case 200:
                    return app.getString(R.string.menu_setting_member_email_push);
                case 204:
                    return "";
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (listener != null) {
            listener.onTaskCompleted(s);
        }
    }
}
