// Stand-in for the operator's servers: the pay side (pay method pages, company wallets, iCash Pay binding), signing
// accounts (list, carpool code, recall, rides used) and the members' discount tickets. It moves no money.
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operator sets up the signing accounts ({@link #signing}), company wallets and discount tickets; the app reads
 * them. A carpool code recalls its account for another rider.
 */
public class PayService {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private final StandInServer server;
    private final List<JSONObject> signings = new ArrayList<>();
    private final List<JSONObject> uses = new ArrayList<>();
    private final Map<String, String> iCashLinks = new LinkedHashMap<>();
    private final Map<String, String> iCashTokens = new LinkedHashMap<>();
    private final Map<String, JSONObject> carpoolCodes = new LinkedHashMap<>();
    private final Map<String, Integer> companyWallets = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> tickets = new LinkedHashMap<>();

    PayService(StandInServer server) {
        this.server = server;
        server.token("pay_sgw", "get_payment_redirection", this::redirection);
        server.token("pay_sgw_b64", "ppe_recall_rideui", this::recall);
        server.route("e-wallet.cabservice.example", "/api/v1.1/b2b-amount/balance", this::companyBalance);
        server.route("payapi.ride-pay.example", "/ebill/ppe_exec_sp.php", this::signingList);
        server.route("billing-api.example", "/ebill/ppe_exec_sp.php", this::usedList);
        server.route("payapi.ride-pay.example", "/ebill/v1_GenCorideQr.php", this::carpoolCode);
        server.route("ap.ride-pay.example", "/ebill/GenCorideQr.php", this::carpoolCode);
        server.route("wallet.example", "/api/v1.1/d-ticket/balance", this::ticketBalance);
        server.route("payapi.taxipay.example", "/icpay/getLinkUrl.php", this::iCashLink);
        server.route("payapi.taxipay.example", "/icpay/getBindingInfo.php", this::iCashBinding);
    }

    /** The operator opens a signing account (a company's e-signing bill, bill type "1"-"3") for a phone. */
    public synchronized JSONObject signing(String companyId, String company, String signingNo, String phone, String billType) throws Exception {
        JSONObject s = new JSONObject().put("pp_id", signingNo).put("ppe_comid", companyId).put("ppe_name", company)
                .put("bill_type", billType).put("depno", "").put("pp_memo", "").put("mem_name", phone).put("em_code", "")
                .put("isNewVersion", true).put("memid", phone);
        signings.add(s);
        return s;
    }

    /** A ride paid on a signing account (as signing() made it), daysAgo days back. */
    public synchronized JSONObject used(JSONObject signing, int daysAgo, String mvpn, String from, String to, int price) throws Exception {
        JSONObject u = new JSONObject(signing.toString()).put("date", LocalDateTime.now().minusDays(daysAgo).format(DATE))
                .put("mvpn", mvpn).put("on_addr", from).put("of_addr", to).put("price", String.valueOf(price));
        uses.add(u);
        return u;
    }

    /** The wallet app: the member a binding link was made for finishes binding there, with this token. */
    public synchronized void iCashBind(String linkUrl, String token) {
        String member = iCashLinks.remove(linkUrl.replaceFirst(".*[?&]ecId=", ""));
        if (member == null)
            throw new IllegalArgumentException("no binding link " + linkUrl);
        iCashTokens.put(member, token);
    }

    public synchronized void companyWallet(String companyId, int balance) {
        companyWallets.put(companyId, balance);
    }

    public synchronized void ticket(String phone, String ticketId, int balance) {
        tickets.computeIfAbsent(phone, k -> new LinkedHashMap<>()).put(ticketId, balance);
    }

    /** payload "get_payment_redirection|app|phone|pay UI": the reimbursement page (pay UI 8); "" for the others. */
    private synchronized Reply redirection(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        String phone = payload.length > 2 ? payload[2] : "";
        boolean reimburse = payload.length > 3 && "8".equals(payload[3]) && server.members.get(phone) != null;
        return Reply.json(new JSONObject().put("status", "OK")
                .put("url", reimburse ? "https://pay.taxiservice.example/reimburse?mid=" + phone : ""));
    }

    private List<JSONObject> accountsOf(String phone, String companyId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : signings)
            if (s.optString("memid").equals(phone) && (companyId.isEmpty() || s.optString("ppe_comid").equals(companyId)))
                list.add(s);
        return list;
    }

    /** exec_spid "uinfo3": the accounts of tel (of one company, of one bill type when given) and of not_tel. */
    private synchronized Reply signingList(Request r) throws Exception {
        JSONObject q = r.json;
        if (!"uinfo3".equals(q.optString("exec_spid")))
            return Reply.json(new JSONObject().put("payload", new JSONObject().put("status", "ERR")));
        JSONArray pkt = new JSONArray();
        for (JSONObject s : accountsOf(q.optString("tel"), q.optString("ppe_comid")))
            if (q.optString("bill_type").isEmpty() || q.optString("bill_type").equals(s.optString("bill_type")))
                pkt.put(s);
        JSONArray notTel = q.optJSONArray("not_tel");
        for (int i = 0; notTel != null && i < notTel.length(); i++)
            for (JSONObject s : accountsOf(notTel.getJSONObject(i).optString("memid"), notTel.getJSONObject(i).optString("ppe_comid")))
                pkt.put(s);
        return Reply.json(new JSONObject().put("payload", new JSONObject().put("status", "OK").put("pkt_json", pkt)));
    }

    /** exec_spid "qrydetail3": the rides on tel's accounts (of one company when given) in the last "day" days. */
    private synchronized Reply usedList(Request r) throws Exception {
        JSONObject q = r.json;
        if (!"qrydetail3".equals(q.optString("exec_spid")))
            return Reply.json(new JSONObject().put("payload", new JSONObject().put("status", "ERR")));
        LocalDateTime since = LocalDateTime.now().minusDays(Integer.parseInt(q.optString("day", "0")));
        JSONArray pkt = new JSONArray();
        for (JSONObject u : uses)
            if (u.optString("memid").equals(q.optString("tel")) && !LocalDateTime.parse(u.getString("date"), DATE).isBefore(since)
                    && (q.optString("ppe_comid").isEmpty() || q.optString("ppe_comid").equals(u.optString("ppe_comid"))))
                pkt.put(u);
        return Reply.json(new JSONObject().put("payload", new JSONObject().put("status", "OK").put("pkt_json", pkt)));
    }

    /** A binding link for a member, opened in the wallet app (see iCashBind). */
    private synchronized Reply iCashLink(Request r) throws Exception {
        String member = r.json.optString("memberId"), ecId = r.json.optString("ecId");
        if (server.members.get(member) == null || ecId.isEmpty())
            return Reply.json(new JSONObject().put("Api_ret", 0).put("msg", "Unknown member."));
        iCashLinks.put(ecId, member);
        return Reply.json(new JSONObject().put("Api_ret", 1).put("linkUrl", "https://payapi.taxipay.example/icpay/bind?ecId=" + ecId));
    }

    /** The member's binding token, or null before binding. */
    private synchronized Reply iCashBinding(Request r) throws Exception {
        String token = iCashTokens.get(r.json.optString("memberId"));
        return Reply.json(new JSONObject().put("token", token == null ? JSONObject.NULL : token));
    }

    /** A code another rider scans to ride on the asking rider's account of that company. */
    private synchronized Reply carpoolCode(Request r) throws Exception {
        List<JSONObject> accounts = accountsOf(r.json.optString("RiderTel"), r.json.optString("PpeComid"));
        if (accounts.isEmpty() || r.json.optString("PpeComid").isEmpty())
            return Reply.json(new JSONObject().put("Msg", "No signing account of this company."));
        String code = "CQR" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        carpoolCodes.put(code, accounts.get(0));
        return Reply.json(new JSONObject().put("QrData", code).put("QrHelpMsg", "Let your fellow rider scan this code."));
    }

    /** payload "ppe_recall_rideui|<code>": the account a carpool code stands for. */
    private synchronized Reply recall(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        JSONObject account = payload.length > 1 ? carpoolCodes.get(payload[1]) : null;
        if (account == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No record."));
        return Reply.json(new JSONObject(account.toString()).put("status", "OK"));
    }

    /** A company wallet, for a phone with a signing account of that company. */
    private synchronized Reply companyBalance(Request r) throws Exception {
        String companyId = r.json.optString("User");
        Integer balance = companyWallets.get(companyId);
        if (balance == null || accountsOf(r.json.optString("Phone"), companyId).isEmpty())
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusMessage", "No such account."));
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "").put("Balance", balance).put("PendingBalance", 0));
    }

    /** All tickets of a phone, or the one TicketId names. */
    private synchronized Reply ticketBalance(Request r) throws Exception {
        Map<String, Integer> own = tickets.get(r.json.optString("User"));
        String ticketId = r.json.optString("TicketId");
        if (own == null || (!ticketId.isEmpty() && !own.containsKey(ticketId)))
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusMessage", "No such ticket."));
        int balance = 0;
        for (Map.Entry<String, Integer> t : own.entrySet())
            if (ticketId.isEmpty() || t.getKey().equals(ticketId))
                balance += t.getValue();
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "").put("Balance", balance).put("PendingBalance", 0));
    }
}
