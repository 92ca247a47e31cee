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

/**
 * Reads the member's e-mail and its confirmation from the profile service into the member
 * profile. The listener gets whether the mail is confirmed; a failed request counts as not
 * confirmed (MenuMember unboxes the answer).
 */
public class GetEmail extends BaseAsyncTask<Void, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public GetEmail(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpConnection httpConnection = new HttpConnection();
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("AppId", app.getString(R.string.appTypeNew));
            params.put("Phone", app.getPhone());
            // The profile resource PutEmail writes.
            httpConnection.get("https://profile.example/api/v1.0/user", params);
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                app.getMemberProfile().setMailConfirm(new JSONObject(httpConnection.getResponseData()));
                return app.getMemberProfile().isMailConfirm();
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
