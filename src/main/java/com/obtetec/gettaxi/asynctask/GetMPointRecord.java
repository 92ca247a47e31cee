/*
 * Posts one page query for the member's M-Point statements (the phone as a customer-phone user,
 * every statement type, after the sn the caller passes) and hands the parsed records to the
 * listener on the main thread. The member profile is the shared state: an Ok answer moves its
 * M-Point sn to the answer's LastSn so the next call can pass it back, and any other status stores
 * err_msg there instead. Failures to connect or parse are logged with the url and raw response and
 * leave the profile untouched.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PointRecord;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through the member's M-Point statements after the sn kept on the member profile, which
 * moves on to the last one read. The error text of a refused query goes to the profile too.
 * Null on failure.
 */
public class GetMPointRecord extends BaseAsyncTask<GetMPointRecord.Request, Void, ArrayList<PointRecord>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<PointRecord>> listener;

    public GetMPointRecord(TaxiApp app, OnTaskCompleted<ArrayList<PointRecord>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<PointRecord> doInBackground(Request... params) {
        HttpConnection con = new HttpConnection();
        try {
            // Only the first Request is read; any further ones are ignored.
            Request request = params[0];
            JSONObject individual = new JSONObject();
            individual.put("User", request.phone);
            individual.put("UserType", "customer-phone");
            JSONObject json = new JSONObject();
            json.put("Individual", individual);
            json.put("StatementType", "all");
            json.put("LastSn", request.recSn);
            json.put("OsType", request.osType);
            json.put("AppType", request.appType);
            json.put("Version", request.version);
            // The M-Point wallet of GetMPointBalance, queried as GetDiscountRecordP2 queries its own.
            con.setUrl("https://e-wallet.cabservice.example/api/v1.1/p-amount/slip-statement");
            con.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject result = new JSONObject(con.getResponseData());
            // Any status other than exactly Ok, including a missing one, falls through to the
            // error branch.
            if (result.optString("Status").equals("Ok")) {
                JSONArray array = result.optJSONArray("Statements");
                ArrayList<PointRecord> list = new ArrayList<>();
                // A missing Statements array gives an empty list rather than null, so null still
                // means failure.
                for (int i = 0; array != null && i < array.length(); i++)
                    list.add(new PointRecord(array.optJSONObject(i)));
                // Saved only after the whole page has been parsed, so a page whose PointRecord
                // throws keeps the old sn.
                app.getMemberProfile().setmPointRecSn(result.optString("LastSn"));
                return list;
            }
            // Reached on a refused query; the task still returns null, so the listener has to read
            // the reason from the profile.
            app.getMemberProfile().setmPointErrMsg(result.optString("err_msg"));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<PointRecord> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    public class Request {
        private String phone;
        private String osType;
        private String appType;
        private String version;
        private String recSn;

        public Request(String phone, String osType, String appType, String version, String recSn) {
            this.phone = phone;
            this.osType = osType;
            this.appType = appType;
            this.version = version;
            this.recSn = recSn;
        }
    }
}
