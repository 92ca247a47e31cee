/*
 * Looks up the images of a signed bill by its bill number and returns them through a callback as
 * CallCaseBill objects. Unlike the JSON-body tasks in this package, the bill number is sent
 * through HttpConnection's Map overload of post. On a 200 response each element of billImageList
 * becomes one CallCaseBill. Exceptions are reported through CrashUtil together with the URL and
 * raw response, and the listener then gets null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.callcase.data.CallCaseBill;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCallCaseSearchBill extends AsyncTask<GetCallCaseSearchBill.Request, Void, ArrayList<CallCaseBill>> {
    private OnTaskCompleted<ArrayList<CallCaseBill>> listener;

    public GetCallCaseSearchBill(OnTaskCompleted<ArrayList<CallCaseBill>> callback) {
        listener = callback;
    }

    @Override
    protected ArrayList<CallCaseBill> doInBackground(Request... args) {
        HttpConnection con = new HttpConnection();
        // Only the first Request is used and it is read before the try block, so the task must be
        // run with one.
        Request request = args[0];
        try {
            Map<String, String> data = new HashMap<>(4);
            data.put("billNo", request.billNo);
            con.setUrl("http://bills.example:8090/querysignbillbybillno");
            con.post(data);

            // The body is parsed before the status check, so a non-JSON body on any status goes to
            // the catch block and is logged.
            JSONObject jObject = new JSONObject(con.getResponseData());
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONArray billList = jObject.optJSONArray("billImageList");
                ArrayList<CallCaseBill> list = new ArrayList<>();
                for (int i = 0; i < billList.length(); i++) {
                    list.add(new CallCaseBill(billList.getJSONObject(i)));
                }
                return list;
            }
        }
        catch (Exception e) {
            // The URL and response are read back from the connection after the failure, so the
            // crash report shows how far the request got.
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<CallCaseBill> list) {
        super.onPostExecute(list);
        if (listener != null) {
            listener.onTaskCompleted(list);
        }
    }

    /**
     * Holds only the bill number that is posted as "billNo".
     */
    public class Request {
        private String billNo;

        public Request(String no) {
            billNo = no;
        }
    }

}
