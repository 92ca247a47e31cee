/*
 * Fetches one page of prepaid statement records for a company account in the background and hands
 * the outcome to a listener on the UI thread. doInBackground builds a nested JSON body from the
 * Request and the app's phone, posts it, and turns the "Statements" array into PointRecord objects
 * inside a Response. onPostExecute forwards that Response unchanged. A null result covers every
 * failure: a non-200 status, a status other than "Ok" with no err_msg, or any exception.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PointRecord;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPrePayRecordP2 extends AsyncTask<GetPrePayRecordP2.Request, Void, GetPrePayRecordP2.Response> {

    private OnTaskCompleted<Response> listener;
    private TaxiApp app;

    public GetPrePayRecordP2(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        HttpConnection con = new HttpConnection();
        try {
            // Only the first Request is read; executing with no argument throws here, lands in the
            // catch and yields null.
            Request request = params[0];

            String url = "https://e-wallet.cabservice.example/api/v1.1/b2b-amount/slip-statement";
            JSONObject jsonIndividual = new JSONObject();
            jsonIndividual.put("User", request.companyId);
            jsonIndividual.put("UserType", "ppe-comid");

            JSONObject jsonOperator = new JSONObject();
            jsonOperator.put("Phone", app.getPhone());
            // OperatorCode is a fixed literal, sent as is with every request.
            jsonOperator.put("OperatorCode", "\u53eb\u8eca\u5ba2\u6236");

            JSONObject jsonOther = new JSONObject();
            jsonOther.put("Operator", jsonOperator);

            JSONObject json = new JSONObject();
            json.put("Individual", jsonIndividual);
            json.put("Other", jsonOther);
            json.put("StatementType", "all");
            // With org.json, putting a null value removes the key, so a null querySn sends no
            // "LastSn" at all.
            json.put("LastSn", request.querySn);

            con.setUrl(url);
            con.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject result = new JSONObject(con.getResponseData());
                JSONArray list = result.optJSONArray("Statements");
                String status = result.optString("Status");
                // The comparison is exact and case-sensitive; records are built only in this
                // branch.
                if (status.equals("Ok")) {
                    ArrayList<PointRecord> recordList = new ArrayList<>();
                    // A missing "Statements" array just skips the loop, so a successful Response
                    // always holds a non-null, possibly empty, list.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        recordList.add(new PointRecord(list.optJSONObject(i)));
                    }
                    // The sn field is always the empty string for this task.
                    return new Response(true, "", recordList, "");
                } else if (result.optString("err_msg") != null && !result.optString("err_msg").isEmpty()) {
                    return new Response(false, "", null, result.optString("err_msg"));
                }
            }
        } catch (Exception e) {
            // The URL and raw response body are logged with the exception, then the method falls
            // through to return null.
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // With no listener the task still runs and its result is discarded.
        if (listener != null) {
            listener.onTaskCompleted(response);
        }
    }

    /**
     * Non-static inner class, so callers must create it through a task instance, as task.new
     * Request(...).
     */
    public class Request {
        private String companyId, querySn, isNotActive;

        public Request(String companyId, String querySn, String isNotActive) {
            this.companyId = companyId;
            this.querySn = querySn;
            this.isNotActive = isNotActive;
        }
    }

    /**
     * Either success with a record list, or failure with the server's err_msg and a null list.
     */
    public class Response {
        private boolean success;
        private String sn, errorMsg;
        private ArrayList<PointRecord> list;

        public Response(boolean success, String sn, ArrayList<PointRecord> list, String errorMsg) {
            this.success = success;
            this.sn = sn;
            this.list = list;
            this.errorMsg = errorMsg;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getSn() {
            return sn;
        }

        public ArrayList<PointRecord> getList() {
            return list;
        }

        public String getMsg() {
            return errorMsg;
        }
    }
}
