package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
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

/**
 * Pages through the statements of the member's discount tickets, as GetDiscountRecordP2 does for
 * the discount points: Request holds the last sn read ("" for the first page) and the tab. Null
 * on failure.
 */
public class GetDiscountTicketRecord extends BaseAsyncTask<GetDiscountTicketRecord.Request, Void, GetDiscountTicketRecord.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public GetDiscountTicketRecord(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        JSONObject json = post(app, "https://wallet.example/api/v1.1/d-ticket/slip-statement",
                params[0].tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_NO_ACTIVE ? "pending" : "valid", params[0].querySn);
        return json != null ? new Response(json) : null;
    }

    /**
     * Posts a statement query of the member's discount wallet (the one of GetDiscountRecordP2);
     * null when the request or the answer fails.
     */
    static JSONObject post(TaxiApp app, String url, String statementType, String lastSn) {
        HttpConnection con = new HttpConnection();
        try {
            JSONObject data = new JSONObject();
            data.put("User", app.getPhone());
            data.put("UserType", "customer-phone");
            JSONObject where = new JSONObject();
            where.put("Individual", data);
            where.put("StatementType", statementType);
            where.put("LastSn", lastSn);
            con.setUrl(url);
            con.post(where.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                return new JSONObject(con.getResponseData());
        } catch (Exception e) {
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    public class Request {
        private String querySn;
        private int tab;

        public Request(String sn, int tabSelected) {
            querySn = sn;
            tab = tabSelected;
        }
    }

    /**
     * success for Status "Ok"; sn is the last statement sent, "0" once there are no more.
     */
    public static class Response {
        private boolean success;
        private String sn;
        private ArrayList<PointRecord> list = new ArrayList<>();

        Response(JSONObject json) {
            success = "Ok".equals(json.optString("Status"));
            sn = json.optString("LastSn", "0");
            JSONArray array = json.optJSONArray("Statements");
            for (int i = 0; array != null && i < array.length(); i++)
                list.add(new PointRecord(array.optJSONObject(i)));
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
    }
}
