/*
 * Creates an iCash payment order. doInBackground serializes the fields of a Request into a JSON
 * body and posts it as JSON to the createOrder endpoint. It parses the reply into a Result, which
 * the listener receives on the UI thread. Request and Result are inner non-static classes, so
 * building a Request needs an enclosing instance, e.g. task.new Request(...). Any failure,
 * including a reply that is not JSON, yields null.
 */
package com.obtetec.gettaxi.asynctask.iCash;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class DoICashPay extends BaseAsyncTask<DoICashPay.Request, Void, DoICashPay.Result> {

    private OnTaskCompleted<Result> listener;

    public DoICashPay(OnTaskCompleted<Result> listener){
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Request... params) {

        HttpConnection conn = new HttpConnection();
        try {
            // Only the first Request is used and any extra ones are ignored; calling execute with
            // none throws, and the catch then returns null.
            Request cur_request = params[0];

            JSONObject json = new JSONObject();
            json.put("pin10", cur_request.pin10);
            json.put("pin12", cur_request.pin12);
            json.put("mobileId", cur_request.mobileId);
            json.put("payId", cur_request.payId);
            json.put("ecId", cur_request.ecId);
            json.put("paymentToken", cur_request.paymentToken);
            // amount and notify are ints, so they appear in the JSON as numbers rather than
            // strings.
            json.put("amount", cur_request.amount);
            json.put("driverNo", cur_request.driverNo);
            json.put("memberId", cur_request.memberId);
            json.put("notify", cur_request.notify);

            conn.setUrl("https://payapi.taxipay.example/icpay/createOrder.php");
            conn.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The body is parsed whatever the HTTP status; a reply that is not JSON throws
            // JSONException and the listener gets null.
            json = new JSONObject(conn.getResponseData());

            return new Result(json);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * Holds the order fields without getters; the outer task reads the private fields directly,
     * which Java allows for inner classes.
     */
    public class Request {

        private String pin10;
        private String pin12;
        private String mobileId;
        private String payId;
        private String ecId;
        private String paymentToken;
        private int amount;
        private String driverNo;
        private String memberId;
        private int notify;

        public Request(String pin10, String pin12, String mobileId, String payId, String ecId, String paymentToken, int amount, String driverNo, String memberId, int notify){
            this.pin10 = pin10;
            this.pin12 = pin12;
            this.mobileId = mobileId;
            this.payId = payId;
            this.ecId = ecId;
            this.paymentToken = paymentToken;
            this.amount = amount;
            this.driverNo = driverNo;
            this.memberId = memberId;
            this.notify = notify;
        }
    }

    /**
     * Copies reply keys into fields, some of them capitalized such as "Svc" and "Api_ret"; a
     * missing key becomes 0 for numbers or "" for text.
     */
    public class Result {

        private int svc;
        private int api_ret;
        private int paymentAmount;
        private String status;
        private String msg;
        private String merchantOrderNo;
        private String orderNo;
        private String orderStatus;
        private String orderCreateDateTime;

        public Result(JSONObject json){

            this.svc = json.optInt("Svc", 0);
            this.api_ret = json.optInt("Api_ret", 0);
            this.status = json.optString("Status", "");
            this.msg = json.optString("Msg", "");
            this.merchantOrderNo = json.optString("merchantOrderNo", "");
            this.orderNo = json.optString("orderNo", "");
            this.orderStatus = json.optString("orderStatus", "");
            this.orderCreateDateTime = json.optString("orderCreateDateTime", "");
            this.paymentAmount = json.optInt("paymentAmount", 0);
        }

        public int getSvc(){
            return this.svc;
        }

        public int getApiRet(){
            return this.api_ret;
        }

        public int getPaymentAmount(){
            return this.paymentAmount;
        }

        public String getOrderNo(){
            return this.orderNo;
        }

        public String getMsg(){
            // A reply whose Msg arrives as the text "null" reads as empty, so callers can show the
            // message without checking for that word.
            return "null".equals(this.msg) ? "" : this.msg;
        }

    }
}
