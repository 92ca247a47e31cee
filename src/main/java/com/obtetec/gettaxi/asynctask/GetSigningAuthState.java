/*
 * Fetches the per-company authorization status for the app's phone and returns a list of
 * SigningAuth for the listener. App type and phone go out as form arguments, and the "auth_result"
 * array is read; only entries with both a company name and a status are kept. A missing array or
 * any other error is logged and gives null, while an empty array gives an empty list.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.SigningAuth;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSigningAuthState extends AsyncTask<Void, Void, ArrayList<SigningAuth>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<SigningAuth>> listener;

    public GetSigningAuthState(TaxiApp app, OnTaskCompleted<ArrayList<SigningAuth>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<SigningAuth> doInBackground(Void... params) {
        try {
            HttpConnection conn = new HttpConnection();
            // Sized for the two arguments put below.
            HashMap<String, String> args = new HashMap<>(2);
            args.put("app_type", app.getString(R.string.appTypeNew));
            args.put("memid", app.getPhone());
            conn.setUrl("https://appres.cabservice.example/ppe/authstatus.ashx");
            conn.send(args);
            // There is no status check; any body that parses and holds "auth_result" is accepted.
            JSONObject json = new JSONObject(conn.getResponseData());
            JSONArray statusArray = json.getJSONArray("auth_result");
            ArrayList<SigningAuth> signingAuthList = new ArrayList<>(statusArray.length());
            for (int i = 0; i < statusArray.length(); i++) {
                JSONObject object = statusArray.getJSONObject(i);
                // The null fallback is returned only when a key is absent, so a missing field
                // stays distinct from an empty one.
                String comName = object.optString("com_name", null);
                String authStatus = object.optString("auth_status", null);
                String billType = object.optString("bill_type", null);
                // Entries lacking com_name or auth_status are dropped; bill_type may still be
                // null.
                if (comName != null && authStatus != null) {
                    signingAuthList.add(new SigningAuth(comName, authStatus, billType));
                }
            }
            return signingAuthList;
        } catch (Exception e) {
            // The exception is logged and the method falls through to return null.
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<SigningAuth> list) {
        super.onPostExecute(list);
        if (listener != null) {
            listener.onTaskCompleted(list);
        }
    }
}
