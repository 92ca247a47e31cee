/*
 * Retrieves the fare code list for a signing task with a GET request whose query carries the task
 * id and name. Each CodeList entry is turned into a SigningFareCode, and the result reaches the
 * listener on the UI thread. Null stands for a failed request, a non-200 status, or a list that is
 * absent or empty, so a caller cannot tell these cases apart from the value alone.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.bean.SigningFareCode;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取得簽單費用代碼列表
 *
 */
public class SigningFareCodeGet extends AsyncTask<SigningFareCodeGet.Request, Void, ArrayList<SigningFareCode>> {

    private OnTaskCompleted<ArrayList<SigningFareCode>> listener;

    public SigningFareCodeGet(OnTaskCompleted<ArrayList<SigningFareCode>> listener){
        this.listener = listener;
    }

    @Override
    protected ArrayList<SigningFareCode> doInBackground(Request... params) {

        try {
            Request request = params[0];

            HttpConnection connection = new HttpConnection();

            Uri.Builder uriBuilder = Uri.parse("https://ppecom.cab-hub.example/codelist/querycodelist").buildUpon();
            // appendQueryParameter percent-encodes each value, so a name with spaces or non-ASCII
            // characters is sent escaped.
            uriBuilder.appendQueryParameter("taskid", request.getTaskId());
            uriBuilder.appendQueryParameter("name", request.getName());
            connection.setUrl(uriBuilder.toString());
            connection.send();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseJson = new JSONObject(connection.getResponseData());
                JSONArray codeListArray = responseJson.optJSONArray("CodeList");
                // An empty CodeList array gives null, not an empty list.
                if (codeListArray != null && codeListArray.length() > 0) {
                    ArrayList<SigningFareCode> codeList = new ArrayList<>();
                    for (int i = 0; i < codeListArray.length(); i++) {
                        // optJSONObject gives null for an entry that is not an object, and that
                        // null goes straight to the SigningFareCode constructor. An exception from
                        // any one entry ends the whole loop in the outer catch, and the result is
                        // null.
                        codeList.add(new SigningFareCode(codeListArray.optJSONObject(i)));
                    }
                    return codeList;
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<SigningFareCode> codeList) {
        super.onPostExecute(codeList);
        if(listener != null) {
            listener.onTaskCompleted(codeList);
        }
    }

    /**
     * This is a non-static inner class, so creating a Request needs an enclosing task instance.
     */
    public class Request {
        String taskId;
        String name;

        public Request(String taskId, String name){
            this.taskId = taskId;
            this.name = name;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getName() {
            return name;
        }
    }

}
