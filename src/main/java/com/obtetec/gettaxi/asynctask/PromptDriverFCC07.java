/*
 * Sends a payment prompt built from one Request, several fixed fields, an optional wallet-version
 * tag and optional extra key/value pairs. The JSON goes as a URL query parameter. A reply with
 * status "OK" gives a two-element array of akey and rt_mid. Any other status gives a one-element
 * array holding the server's description or a local fallback message. Any exception gives null, so
 * the listener can tell the three outcomes apart by null and array length.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.util.HashMap;

import org.json.JSONObject;

public class PromptDriverFCC07 extends AsyncTask<PromptDriverFCC07.Request, Void, String[]> {
    private TaxiApp app;
    private OnTaskCompleted<String[]> listener;

    public PromptDriverFCC07(TaxiApp app, OnTaskCompleted<String[]> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Request... requests) {
        HttpConnection connection = new HttpConnection();
        try {
            // Only the first Request is read; any further ones are ignored.
            Request request = requests[0];
            JSONObject param = new JSONObject();
            param.put("target", "pay_hgw");
            param.put("token", "FCC07");
            param.put("evtid", "0");
            // Android's JSONObject.put removes the key when the value is null, so null Request
            // fields are left out of the JSON rather than sent as null.
            param.put("qrid", request.qrid);
            param.put("encode", request.encode);
            param.put("nodiscount", request.noDiscount);
            param.put("pay_method", request.pay_method);
            param.put("driver_text", request.driver_text);
            param.put("memid", app.getPhone());
            param.put("ppe_nego_fee", request.nego_fee);
            param.put("bonus", request.bonus);
            param.put("ppe_nego", request.ppe_nego);
            param.put("akey", request.akey);
            param.put("getfare", request.isGetFare);
            param.put("source", app.getString(R.string.appTypeNew));
            param.put("os_type", "android");
            param.put("ppe_id", request.ppeI);
            param.put("ppe_prepaid_bill_type", request.billType);
            param.put("orderdesc", request.orderDesc);
            param.put("sysid", request.sysid);
            param.put("syswid", request.syswid);
            param.put("mkt_tag", request.mktTag);
            param.put("points", request.points);
            param.put("amount", request.amount);
            param.put("expire_date", request.expireDate);
            param.put("mkt_action_id", request.mktActionId);
            param.put("pid", request.pid);
            param.put("taskId", request.taskId);
            param.put("ppe_comid", request.ppeComid);
            param.put("TicketId", request.selectedTicket);
            param.put("dphwid", request.dphwid);
            // pay_method must be non-null because it is tested first. For example, pay_method "8"
            // with billType "2" gives "20220411". orderDesc equal to the add-point string with
            // qrid "54413" gives "20220411" when billType is "2" and "dpointP2" otherwise. If no
            // condition matches, the key is left out.
            if (request.pay_method.equals("point") ||
                    (request.pay_method.equals("8") && request.billType.equals("2")) ||
                    (request.orderDesc.equals(app.getString(R.string.mpoint_add_point)) && request.qrid.equals("54405")) ||
                    (request.orderDesc.equals(app.getString(R.string.mpoint_add_point)) && request.qrid.equals("54413") && request.billType.equals("2"))) {
                param.put("ver_e-wallet", "20220411");
            } else if ((request.pay_method.equals("dpoint") && request.orderDesc.equals(app.getString(R.string.mpay_confirm_fare_title))) ||
                    (request.orderDesc.equals(app.getString(R.string.mpoint_add_point)) && request.qrid.equals("54413"))) {
                param.put("ver_e-wallet", "dpointP2");
            }
            // companyId must be non-null. An empty value leaves ppe_prepaid_comid out of the JSON.
            if (request.companyId.length() > 0) {
                param.put("ppe_prepaid_comid", request.companyId);
            }
            // The dynamic entries go in last, so a key with the same name as one set above
            // replaces that value.
            if (request.dynamicMap != null) {
                HashMap<String, String> dynamicTranRequest = request.dynamicMap;
                for (String key : dynamicTranRequest.keySet()) {
                    param.put(key, dynamicTranRequest.get(key));
                }
            }
            // Uri.Builder percent-encodes the JSON when it adds it as the json query parameter.
            Uri.Builder builder = Uri.parse("https://pay-gateway.example/redir/get.do/tohgw").buildUpon();
            builder.appendQueryParameter("json", param.toString());
            connection.setUrl(builder.toString());
            connection.send();
            JSONObject result = new JSONObject(connection.getResponseData());
            // A missing status, or a missing akey or rt_mid on an OK reply, makes getString throw,
            // and the task returns null.
            if ("OK".equals(result.getString("status"))) {
                return new String[] {result.getString("akey"), result.getString("rt_mid")};
            } else {
                // When the reply has no "desc", the localized no-response message is used instead.
                return new String[] {result.optString("desc", app.getString(R.string.no_resp))};
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] strings) {
        super.onPostExecute(strings);
        if (listener != null) {
            listener.onTaskCompleted(strings);
        }
    }

    /**
     * This is an inner, non-static class, so it is created through an outer instance, as in
     * task.new Request(...). doInBackground reads its private fields directly.
     */
    public class Request {
        private String qrid;
        private String encode;
        private String noDiscount;
        private String pay_method;
        private String driver_text;
        private String nego_fee;
        private String bonus;
        private String ppe_nego;
        private String akey;
        private String isGetFare;
        private String ppeI;
        private String companyId;
        private HashMap<String, String> dynamicMap;
        private String billType;
        private String orderDesc;
        private String sysid;
        private String syswid;
        private String mktTag;
        private String points;
        private String amount;
        private String expireDate;
        private String mktActionId;
        private String pid;
        private String taskId;
        private String ppeComid;
        private String selectedTicket;
        private String dphwid;

        /**
         * The constructor takes 27 positional arguments: 26 strings and the dynamic map. A swapped
         * pair of strings compiles without error and silently sends the wrong fields.
         */
        public Request(String qrid, String encode, String noDiscount, String pay_method, String driver_text, String nego_fee, String bonus, String ppe_nego, String akey, String isGetFare, String ppeI, String companyId, HashMap<String, String> dynamicMap, String billType, String orderDesc, String sysid, String syswid, String mktTag, String points, String amount, String expireDate, String mktActionId, String pid, String taskId, String ppeComid, String selectedTicket, String dphwid) {
            this.qrid = qrid;
            this.encode = encode;
            this.noDiscount = noDiscount;
            this.pay_method = pay_method;
            this.driver_text = driver_text;
            this.nego_fee = nego_fee;
            this.bonus = bonus;
            this.ppe_nego = ppe_nego;
            this.akey = akey;
            this.isGetFare = isGetFare;
            this.ppeI = ppeI;
            this.companyId = companyId;
            this.dynamicMap = dynamicMap;
            this.billType = billType;
            this.orderDesc = orderDesc;
            this.sysid = sysid;
            this.syswid = syswid;
            this.mktTag = mktTag;
            this.points = points;
            this.amount = amount;
            this.expireDate = expireDate;
            this.mktActionId = mktActionId;
            this.pid = pid;
            this.taskId = taskId;
            this.ppeComid = ppeComid;
            this.selectedTicket = selectedTicket;
            this.dphwid = dphwid;
        }
    }
}
