// Stand-in for the operator's servers: the signing side of companies (which companies offer e-signing under a tax id,
// which phones each company authorises, opening a member's signing account, the authorisation state of the member's
// requests) and the QR e-bills a company issues to a phone.
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member asks to open a company's signing: an account opens when the company has authorised the phone, otherwise the
 * request waits for it (authstatus shows both). The accounts opened are PayService's signing accounts.
 */
public class SigningService {
    public static final String OPENED = "Opened", WAITING = "Waiting for the company";

    private static class Company {
        final String taxId, companyId, name, billType;
        final boolean memIdNotTel;
        /** The phones the company authorises, each with its account data (depno, pp_memo, ride_time, carpool, memo_flag...). */
        final Map<String, JSONObject> staff = new LinkedHashMap<>();

        Company(String taxId, String companyId, String name, String billType, boolean memIdNotTel) {
            this.taxId = taxId;
            this.companyId = companyId;
            this.name = name;
            this.billType = billType;
            this.memIdNotTel = memIdNotTel;
        }
    }

    private final StandInServer server;
    private final Map<String, Company> companies = new LinkedHashMap<>();
    /** The members' opening requests: phone to the company ids asked for. */
    private final Map<String, List<String>> requests = new LinkedHashMap<>();
    private final List<JSONObject> qrBills = new ArrayList<>();
    private int seq = 100;

    SigningService(StandInServer server) {
        this.server = server;
        server.route("appres.cabservice.example", "/ppe/authstatus.ashx", this::authStatus);
        server.route("payapi.billing-service.example", "/ebill/ppe_exec_sp.php", this::taxInfo);
        server.route("pay-api.example", "/ebill/openstep1V2.php", this::open);
        server.route("p2eqrcode.ridehail.example", "/api/v1/ebillid/getebillinfo", this::qrBills);
        server.route("feservice.cab-hub.example", "/api/passgener/v1/PpUserInfo/Update", this::updateUser);
        server.route("ppecom.cab-hub.example", "/codelist/querycodelist", this::fareCodes);
    }

    /** A company task's codes (cost centres and the like) a rider picks from when signing: code to name. */
    private final Map<String, Map<String, String>> fareCodes = new LinkedHashMap<>();

    public synchronized void fareCode(String taskId, String code, String name) {
        fareCodes.computeIfAbsent(taskId, k -> new LinkedHashMap<>()).put(code, name);
    }

    /** The rider's name and staff code on its account of a company. */
    private synchronized Reply updateUser(Request r) throws Exception {
        List<JSONObject> accounts = server.pay.accountsOf(r.json.optString("tel"), r.json.optString("ppeComid"));
        if (accounts.isEmpty() || r.json.optString("ppeComid").isEmpty())
            return Reply.json(new JSONObject().put("status", "Fail").put("msg", "No signing account of this company."));
        for (JSONObject account : accounts)
            account.put("mem_name", r.json.optString("name")).put("em_code", r.json.optString("emCode"));
        return Reply.json(new JSONObject().put("status", "Ok").put("msg", ""));
    }

    /** The codes of a task whose code or name holds the text asked for. */
    private synchronized Reply fareCodes(Request r) throws Exception {
        String name = r.query.getOrDefault("name", "");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> c : fareCodes.getOrDefault(r.query.getOrDefault("taskid", ""), new LinkedHashMap<>()).entrySet())
            if (c.getKey().contains(name) || c.getValue().contains(name))
                list.put(new JSONObject().put("Code", c.getKey()).put("Name", c.getValue()));
        return Reply.json(new JSONObject().put("CodeList", list));
    }

    /** The operator signs up a company (tax id, its signing company id and name, bill type "1"-"5"). */
    public synchronized void company(String taxId, String companyId, String name, String billType, boolean memIdNotTel) {
        companies.put(companyId, new Company(taxId, companyId, name, billType, memIdNotTel));
    }

    /**
     * The company authorises a phone (or a member id, for a company that knows its staff by id), with the account data
     * its signing account carries (may be empty). A phone's waiting request opens at once.
     */
    public synchronized void authorise(String companyId, String phone, JSONObject accountData) throws Exception {
        Company c = companies.get(companyId);
        c.staff.put(phone, accountData);
        if (requests.getOrDefault(phone, new ArrayList<>()).contains(companyId) && server.pay.accountsOf(phone, companyId).isEmpty())
            openAccount(c, phone, phone);
    }

    /** A QR e-bill the company issues to a phone on one of its accounts (a ride task, fixed route and price). */
    public synchronized JSONObject qrBill(JSONObject signing, String taskName, String onAddr, String ofAddr, String price) throws Exception {
        JSONObject bill = new JSONObject().put("PpId", signing.optString("pp_id")).put("PpeComId", signing.optString("ppe_comid"))
                .put("PpeName", signing.optString("ppe_name")).put("TaskId", ++seq).put("TaskName", taskName)
                .put("NegoOnAddr", onAddr).put("NegoOfAddr", ofAddr).put("NegoPrice", price)
                .put("phone", signing.optString("memid")).put("used", false);
        qrBills.add(bill);
        return bill;
    }

    private void openAccount(Company c, String staffId, String phone) throws Exception {
        JSONObject account = server.pay.signing(c.companyId, c.name, c.companyId + "-" + (++seq), phone, c.billType);
        JSONObject data = c.staff.get(staffId);
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            account.put(key, data.get(key));
        }
    }

    /** The member's requests and accounts, one per company, with their state. */
    private synchronized Reply authStatus(Request r) throws Exception {
        String phone = r.query.containsKey("memid") ? r.query.get("memid") : r.form.get("memid");
        if (server.members.get(phone) == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such member."));
        JSONArray result = new JSONArray();
        for (String companyId : requests.getOrDefault(phone, new ArrayList<>())) {
            Company c = companies.get(companyId);
            result.put(new JSONObject().put("com_name", c.name).put("bill_type", c.billType)
                    .put("auth_status", server.pay.accountsOf(phone, companyId).isEmpty() ? WAITING : OPENED));
        }
        return Reply.json(new JSONObject().put("status", "OK").put("auth_result", result));
    }

    /** exec_spid "taxCinfo": the signing companies under a tax id (or the one company id given). */
    private synchronized Reply taxInfo(Request r) throws Exception {
        JSONObject q = r.json;
        if (q == null || !"taxCinfo".equals(q.optString("exec_spid")))
            return Reply.json(new JSONObject().put("Api_ret", 0).put("Msg", "Unknown call."));
        JSONArray pkt = new JSONArray();
        for (Company c : companies.values())
            if (c.taxId.equals(q.optString("taxid")) || c.companyId.equals(q.optString("taxid")))
                pkt.put(new JSONObject().put("ppe_comid", c.companyId).put("cname", c.name).put("ver", "2")
                        .put("memIdNotTel", c.memIdNotTel ? "Y" : "N"));
        return Reply.json(new JSONObject().put("Api_ret", 1).put("Msg", "").put("payload", new JSONObject().put("pkt_json", pkt)));
    }

    /**
     * Opening step 1: the account opens when the company authorises the phone (or, for a company that knows its staff
     * by member id, that id: tel, with the phone in bindTel), else the request waits.
     */
    private synchronized Reply open(Request r) throws Exception {
        JSONObject q = r.json;
        String id = q.optString("tel"), phone = q.optString("bindTel").isEmpty() ? id : q.optString("bindTel");
        Company c = companies.get(q.optString("ppe_comid"));
        if (server.members.get(phone) == null || c == null)
            return Reply.json(new JSONObject().put("Svc", 1).put("Api_ret", 0).put("Msg", c == null ? "No such company." : "No such member."));
        List<String> asked = requests.computeIfAbsent(phone, k -> new ArrayList<>());
        if (!asked.contains(c.companyId))
            asked.add(c.companyId);
        JSONObject payload = new JSONObject().put("tel", phone).put("ppe_comid", c.companyId);
        if (!server.pay.accountsOf(phone, c.companyId).isEmpty()) {
            payload.put("result", "ERR").put("msg", "Your " + c.name + " signing account is already open.");
        } else if (c.staff.containsKey(id)) {
            openAccount(c, id, phone);
            payload.put("result", "OK").put("msg", "Your " + c.name + " signing account is open.")
                    .put("rsp", new JSONObject().put("result", "OK").put("status", OPENED));
        } else {
            payload.put("result", "OK").put("msg", c.name + " has been asked to authorise this phone.")
                    .put("rsp", new JSONObject().put("result", "OK").put("status", WAITING));
        }
        return Reply.json(new JSONObject().put("Svc", 1).put("Api_ret", 1).put("Msg", "").put("payload", payload));
    }

    /** The phone's QR e-bills, unused and used. */
    private synchronized Reply qrBills(Request r) throws Exception {
        String phone = r.query.get("Phone");
        if (server.members.get(phone) == null)
            return Reply.json(404, new JSONObject().put("Message", "No such member."));
        JSONArray unused = new JSONArray(), used = new JSONArray();
        for (JSONObject bill : qrBills)
            if (bill.optString("phone").equals(phone))
                (bill.optBoolean("used") ? used : unused).put(bill);
        return Reply.json(new JSONObject().put("UnuseList", unused).put("UsedList", used));
    }
}
