package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Asks for the call-car password SMS ("tmcCC*" + the encoded password). params[0] is the phone
 * and params[1] the uuid. The listener gets true only when the server sent the SMS.
 */
public class CallCarSmsPwd extends BaseAsyncTask<String, Void, Boolean> {
    private OnTaskCompleted<Boolean> listener;

    public CallCarSmsPwd(OnTaskCompleted<Boolean> listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            JSONObject response = DoLogin.member((TaxiApp) TaxiApp.getAppContext(), params[0], "sp_mem_callcar_sms_pwd",
                    new JSONObject().put("uuid", params[1]));
            return "OK".equals(response.optString("status"));
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        super.onPostExecute(sent);
        if (listener != null)
            listener.onTaskCompleted(sent);
    }
}
