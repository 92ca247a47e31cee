/*
 * Loads one page of point-statement records from the wallet service and returns them to a callback
 * wrapped in a Response that tells success from a server error message. The caller passes a
 * Request holding the last serial number already shown and the selected tab; the tab picks pending
 * or valid statements. Three outcomes are possible: a successful Response with a list, a failed
 * Response carrying err_msg, or null for a non-200 status, a non-Ok reply without a message, or an
 * exception.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PointRecord;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDiscountRecordP2 extends AsyncTask<GetDiscountRecordP2.Request, Void, GetDiscountRecordP2.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public GetDiscountRecordP2(TaxiApp taxiApp, OnTaskCompleted<Response> callback) {
        app = taxiApp;
        listener = callback;
    }

    @Override
    protected Response doInBackground(Request... args) {
        HttpConnection con = new HttpConnection();
        try {
            Request request = args[0];
            JSONObject data = new JSONObject();
            data.put("User", app.getPhone());
            data.put("UserType", "customer-phone");

            // The user data is nested under "Individual"; the tab equal to
            // DISCOUNT_RECORD_TAB_NO_ACTIVE asks for "pending" statements and every other tab for
            // "valid", and LastSn passes the request's serial number so the server can continue
            // after it.
            JSONObject where = new JSONObject();
            where.put("Individual", data);
            where.put("StatementType", request.tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_NO_ACTIVE ? "pending" : "valid");
            where.put("LastSn", request.querySn);
            con.setUrl("https://wallet.example/api/v1.1/d-amount/slip-statement");
            con.post(where.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // Unlike the balance task, the body is parsed only after a 200 status; any other
            // status returns null without logging.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject jObject = new JSONObject(con.getResponseData());
                JSONArray array = jObject.optJSONArray("Statements");

                // A missing Statements array with Status "Ok" still succeeds and yields an empty
                // list, because the loop condition checks for null.
                if (jObject.optString("Status").equals("Ok")) {
                    ArrayList<PointRecord> list = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(new PointRecord(array.optJSONObject(i)));
                    }
                    // The serial number in a successful Response is always an empty string here;
                    // the records themselves come from the list.
                    return new Response(true, "", list, "");
                }
                // 錯誤
                else if (jObject.optString("err_msg") != null && jObject.optString("err_msg").length() > 0) {
                    // optString gives "" for a missing err_msg, so only a non-empty message
                    // produces a failed Response; otherwise the method falls through to null.
                    return new Response(false, "", null, jObject.optString("err_msg"));
                }
            }
        }
        catch (Exception e) {
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null) {
            listener.onTaskCompleted(response);
        }
    }

    /**
     * querySn is sent as LastSn and tab chooses between pending and valid statements.
     */
    public class Request {
        private String querySn;
        private int tab;

        public Request(String sn, int tabSelected) {
            querySn = sn;
            tab = tabSelected;
        }
    }

    /**
     * success separates the two non-null outcomes: when true, list holds the records; when false,
     * list is null and getMsg returns the server's err_msg.
     */
    public class Response {
        private boolean success;
        private String sn;
        private ArrayList<PointRecord> list;
        private String errorMsg;

        public Response(boolean succeeded, String snValue, ArrayList<PointRecord> records, String msg) {
            success = succeeded;
            sn = snValue;
            list = records;
            errorMsg = msg;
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
