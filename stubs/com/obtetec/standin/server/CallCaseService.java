// Stand-in for the operator's servers: the call-case (parcel) service (customer accounts, package kinds and pay
// types, parcel orders and their senders and recipients) and the signed-bill service (bill photos by bill number).
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operator opens customer accounts ({@link #account}); an account logs in with its id and password and places
 * parcel orders. The drivers' side delivers an order and files its signed bill ({@link #delivered}).
 */
public class CallCaseService {
    /** The package kinds and pay types offered: text and value. */
    private final String[][] packageKinds = {{"Documents", "1"}, {"Small parcel", "2"}, {"Large parcel", "3"}};
    private final String[][] payTypes = {{"Monthly account", "1"}, {"Cash on pickup", "2"}, {"Cash on delivery", "3"}};

    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Newest first. */
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> bills = new ArrayList<>();

    CallCaseService(StandInServer server) {
        server.route("service.example", "/api/v1/customerservice/login", this::login);
        server.route("service.example", "/api/v1/customerservice/querycasecategory", this::kinds);
        server.route("service.example", "/api/v1/customerservice/querypaymenttypes", this::payTypes);
        server.route("service.example", "/api/v1/customerservice/queryorderhistory", this::history);
        server.route("service.example", "/api/v1/customerservice/querypickuphistory", this::history);
        server.route("service.example", "/api/v1/customerservice/querydeliverhistory", this::history);
        server.route("billimage.cab-api.example", "/api/v1/customerservice/createcallorder", this::order);
        server.route("bills.example", "/querysignbillbybillno", this::bills);
    }

    /** The operator opens a customer account: its id, password and the company that sends from the invoice address. */
    public synchronized void account(String id, String password, String company, String contact, String invoiceAddress,
                                     String phone, String cellPhone) throws Exception {
        accounts.put(id, new JSONObject().put("password", password).put("companyName", company).put("contact", contact)
                .put("invoiceAddress", invoiceAddress).put("phone", phone).put("cellPhone", cellPhone));
    }

    /** The driver delivers the account's oldest open order and files its signed bill under billNo. */
    public synchronized void delivered(String accountId, String billNo, String photoUrl) throws Exception {
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getString("account").equals(accountId) && !o.has("billNo")) {
                o.put("cargoState", "Delivered").put("billNo", billNo);
                bills.add(new JSONObject().put("billNo", billNo).put("location", photoUrl));
                return;
            }
        }
        throw new IllegalStateException("no open order of " + accountId);
    }

    /** The account the request's accountID and accountPassWord name, or null. */
    private JSONObject account(Request r) {
        JSONObject a = accounts.get(r.json.optString("accountID"));
        return a != null && a.optString("password").equals(r.json.optString("accountPassWord")) ? a : null;
    }

    private static Reply refuse(String msg) throws Exception {
        return Reply.json(new JSONObject().put("Status", "ERR").put("Message", msg));
    }

    private synchronized Reply login(Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null)
            return refuse("Wrong account or password.");
        return Reply.json(new JSONObject(a.toString()).put("Status", "OK").put("extension", r.json.optString("extension")));
    }

    private static JSONArray choices(String[][] items) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] i : items)
            list.put(new JSONObject().put("text", i[0]).put("value", i[1]));
        return list;
    }

    private static String text(String[][] items, String value) {
        for (String[] i : items)
            if (i[1].equals(value))
                return i[0];
        return null;
    }

    private synchronized Reply kinds(Request r) throws Exception {
        return account(r) == null ? refuse("Please log in.") : Reply.json(new JSONObject().put("Status", "OK").put("casesCategoryList", choices(packageKinds)));
    }

    private synchronized Reply payTypes(Request r) throws Exception {
        return account(r) == null ? refuse("Please log in.") : Reply.json(new JSONObject().put("Status", "OK").put("paymentTypeList", choices(payTypes)));
    }

    /** An order: the sender and recipient, a package kind and pay type offered, 1 to 500 packages. */
    private synchronized Reply order(Request r) throws Exception {
        JSONObject q = r.json;
        if (account(r) == null)
            return refuse("Please log in.");
        String kind = text(packageKinds, String.valueOf(q.optInt("caseCategory"))), pay = text(payTypes, q.optString("paymenttype"));
        if (kind == null)
            return refuse("Please pick a package kind.");
        if (pay == null)
            return refuse("Please pick a pay type.");
        if (q.optInt("caseNum") < 1 || q.optInt("caseNum") > 500)
            return refuse("From 1 to 500 packages.");
        if (q.optString("pickupAddress").trim().isEmpty() || q.optString("sendAddress").trim().isEmpty())
            return refuse("Please give the sender's and the recipient's address.");
        orders.add(0, new JSONObject().put("account", q.optString("accountID"))
                .put("createDate", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(new Date()))
                .put("pickupCompany", q.optString("pickupCompany")).put("pickupContact", q.optString("pickupContact"))
                .put("pickupPhone", q.optString("pickupTel")).put("pickupExtension", q.optString("pickupExtension"))
                .put("pickupCellPhone", q.optString("pickupPhoneNum")).put("pickupAddress", q.optString("pickupAddress"))
                .put("deliverCompany", q.optString("sendCompany")).put("deliverContact", q.optString("sendContact"))
                .put("deliverPhone", q.optString("sendTel")).put("deliverExtension", q.optString("sendExtension"))
                .put("deliverCellPhone", q.optString("sendPhoneNum")).put("deliverAddress", q.optString("sendAddress"))
                .put("casesCategoryName", kind).put("caseNumber", String.valueOf(q.optInt("caseNum"))).put("paymentType", pay)
                .put("memo", q.optString("notes")).put("cargoState", "Waiting for pickup")
                .put("reservationDate", q.optString("reservationDate")).put("reservationTime", q.optString("reservationTime")));
        return Reply.json(new JSONObject().put("Status", "OK").put("Message", ""));
    }

    /**
     * The account's orders, newest first (up to limit); the pickup and deliver histories hold one order for each
     * sender or recipient address.
     */
    private synchronized Reply history(Request r) throws Exception {
        if (account(r) == null)
            return refuse("Please log in.");
        String side = r.path.endsWith("querypickuphistory") ? "pickupAddress" : r.path.endsWith("querydeliverhistory") ? "deliverAddress" : null;
        JSONArray list = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject o : orders) {
            if (!o.getString("account").equals(r.json.optString("accountID")) || (side != null && seen.contains(o.getString(side))))
                continue;
            if (side != null)
                seen.add(o.getString(side));
            if (side == null && list.length() >= r.json.optInt("limit", 20))
                break;
            list.put(o);
        }
        String key = side == null ? "orderHistoryList" : side.equals("pickupAddress") ? "pickupHistoryList" : "deliverHistoryList";
        return Reply.json(new JSONObject().put("Status", "OK").put(key, list));
    }

    /** The signed-bill photos filed under the bill number asked. */
    private synchronized Reply bills(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject b : bills)
            if (b.getString("billNo").equals(r.form.get("billNo")))
                list.put(b);
        return Reply.json(new JSONObject().put("billImageList", list));
    }
}
