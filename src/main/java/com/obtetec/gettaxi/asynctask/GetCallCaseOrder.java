/*
 * Fetches one of three customer-service history lists (pickup, delivery or order) in the
 * background and hands the parsed CallCaseOrder list to a callback on the UI thread. The caller
 * builds a Request with account credentials and a type string and runs the task with it.
 * doInBackground uses that same type twice: first to pick the endpoint, then to pick which array
 * to read from the response, so the two if-chains must stay in step. A non-200 status, a missing
 * array or any exception delivers null to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.callcase.data.CallCaseOrder;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCallCaseOrder extends AsyncTask<GetCallCaseOrder.Request, Void, ArrayList<CallCaseOrder>> {
    private OnTaskCompleted<ArrayList<CallCaseOrder>> listener;

    public GetCallCaseOrder(OnTaskCompleted<ArrayList<CallCaseOrder>> callback) {
        listener = callback;
    }

    @Override
    protected ArrayList<CallCaseOrder> doInBackground(Request... args) {
        HttpConnection con = new HttpConnection();
        // Only the first Request is read, and this line sits outside the try block, so the task
        // must be executed with at least one Request.
        Request request = args[0];
        try {
            JSONArray infoList = new JSONArray();
            JSONObject data = new JSONObject();
            data.put("accountID", request.phoneNum);
            data.put("accountPassWord", request.passWord);
            // Only the order query adds a limit of 20 to the body; pickup and delivery send the
            // credentials alone.
            if (Objects.equals(request.type, "pickup")) {
                con.setUrl("https://service.example/api/v1/customerservice/querypickuphistory");
            } else if (Objects.equals(request.type, "delivery")) {
                con.setUrl("https://service.example/api/v1/customerservice/querydeliverhistory");
            } else if (Objects.equals(request.type, "order")) {
                data.put("limit", 20);
                con.setUrl("https://service.example/api/v1/customerservice/queryorderhistory");
            }
            con.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The body is parsed before the status is checked, so a non-JSON error body throws
            // into the catch block and the result is null.
            JSONObject jObject = new JSONObject(con.getResponseData());
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (Objects.equals(request.type, "pickup")) {
                    infoList = jObject.optJSONArray("pickupHistoryList");
                } else if (Objects.equals(request.type, "delivery")) {
                    infoList = jObject.optJSONArray("deliverHistoryList");
                } else if (Objects.equals(request.type, "order")) {
                    infoList = jObject.optJSONArray("orderHistoryList");
                }

                // A missing array is logged with the type and turned into null, which the listener
                // cannot tell apart from a network failure.
                if (infoList == null) {
                    Log.w("GetCallCaseOrder", "No history list in response for type " + request.type);
                    return null;
                }
                ArrayList<CallCaseOrder> list = new ArrayList<>();
                for (int i = 0; i < infoList.length(); i++) {
                    // Each order is built from its JSON object, the account number and its index
                    // in the response array, so the index is its position, 0 for the first entry.
                    list.add(new CallCaseOrder(infoList.getJSONObject(i), request.phoneNum, i));
                }
                return list;
            }
        }
        catch (Exception e) {
            Log.e("GetCallCaseOrder", "Failed to query call case orders", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<CallCaseOrder> list) {
        super.onPostExecute(list);
        if (listener != null) {
            listener.onTaskCompleted(list);
        }
    }

    public class Request {
        private String phoneNum;
        private String passWord;
        private String extension;
        private String type;

        public Request(String phoneNum, String passWord, String extension, String type) {
            this.phoneNum = phoneNum;
            this.passWord = passWord;
            this.extension = extension;
            this.type = type;
        }
    }

}
