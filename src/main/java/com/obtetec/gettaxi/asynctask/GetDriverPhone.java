/*
 * Builds a JSON body with the work id, the ride mode, the member phone, the OS type and the app
 * id. GetWorkIdList.post sends it under "widDrvPhoneGet". When the answer has status "OK", a
 * Response collects the hint and the list of dial buttons. Anything else, including a null answer
 * or a thrown exception, gives null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the numbers the member may dial to reach the driver of a work, each with its button
 * title, and the hint shown above them. Null on failure.
 */
public class GetDriverPhone extends BaseAsyncTask<GetDriverPhone.Request, Void, GetDriverPhone.Response> {
    /** A ride called now. */
    public static final String MODE_IN_TIME = "0";
    /** A booked ride. */
    public static final String MODE_BOOKING = "1";

    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public GetDriverPhone(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        try {
            JSONObject json = new JSONObject();
            json.put("work_id", params[0].workId);
            json.put("mode", params[0].mode);
            json.put("phone", app.getPhone());
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            // A null answer is handled on the next line, so that path gives null without a log
            // here.
            JSONObject response = GetWorkIdList.post("widDrvPhoneGet", json);
            // The check is case-sensitive: only "OK" passes.
            if (response != null && "OK".equals(response.optString("status")))
                return new Response(response);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    /**
     * mode is expected to be MODE_IN_TIME or MODE_BOOKING and is sent as given.
     */
    public class Request {
        private String workId;
        private String mode;

        public Request(String workId, String mode) {
            this.workId = workId;
            this.mode = mode;
        }
    }

    public class Response {
        private String hint;
        private ArrayList<Dial> dialList = new ArrayList<>();

        /**
         * A missing hint gives "". A missing "dial" array gives an empty list. Entries that are
         * not objects are skipped, and a missing btn_title or phone becomes "".
         */
        private Response(JSONObject json) {
            hint = json.optString("hint");
            JSONArray array = json.optJSONArray("dial");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject dial = array.optJSONObject(i);
                if (dial != null)
                    dialList.add(new Dial(dial.optString("btn_title"), dial.optString("phone")));
            }
        }

        public String getHint() {
            return hint;
        }

        public ArrayList<Dial> getDialList() {
            return dialList;
        }
    }

    /**
     * One button: its title and the number it dials, kept in the order the server sends them.
     */
    public class Dial {
        private String btnTitle;
        private String phone;

        private Dial(String btnTitle, String phone) {
            this.btnTitle = btnTitle;
            this.phone = phone;
        }

        public String getBtnTitle() {
            return btnTitle;
        }

        public String getPhone() {
            return phone;
        }
    }
}
