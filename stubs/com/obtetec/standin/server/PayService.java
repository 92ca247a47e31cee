// Stand-in for the operator's servers: the pay side (the in-car pay method catalogue, fare payment by taxi number or QR
// code through the pay gateway, signing bill payment, the pay log, pay method pages, company wallets, the wallet
// catalogue of the login and its icons, the iCash Pay, PxPay and EZPay wallet bindings and their debits), signing
// accounts (list, carpool code, recall, rides used, fixed prices) and the members' discount tickets. It moves no money:
// a payment is recorded, a wallet it tops up is credited, and the discount wallet (or ticket) it is paid from is
// debited.
package com.obtetec.standin.server;

import com.obtetec.standin.server.DispatchService.Work;
import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operator sets up the signing accounts ({@link #signing}) and their fixed prices, company wallets and discount
 * tickets; the app reads them. A carpool code recalls its account for another rider. A payment starts at the pay
 * gateway (FCC07) for a taxi on a ride (by its number or QR code; the amount is its meter or the fixed price picked)
 * or for a top-up of a wallet (by the wallet's mvpn), gets a transaction id (ecid) once its amount is known, and is paid
 * by a signing account, the discount wallet or a bound wallet; paid ones make the member's pay log.
 */
public class PayService {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private final StandInServer server;
    private final List<JSONObject> signings = new ArrayList<>();
    private final List<JSONObject> uses = new ArrayList<>();
    private final Map<String, String> iCashLinks = new LinkedHashMap<>();
    private final Map<String, String> iCashTokens = new LinkedHashMap<>();
    /** The fixed prices the operator sets on signing accounts, by the account's number (pp_id). */
    private final Map<String, List<JSONObject>> fixedPrices = new LinkedHashMap<>();
    private final Map<String, JSONObject> carpoolCodes = new LinkedHashMap<>();
    /** The accounts each rider (phone) recalled by a carpool code, and may pay on. */
    private final Map<String, List<JSONObject>> lentAccounts = new LinkedHashMap<>();
    private final Map<String, Integer> companyWallets = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> tickets = new LinkedHashMap<>();
    /** The tickets ("phone|ticket id") given but not active yet. */
    private final Set<String> pendingTickets = new HashSet<>();
    /** Payments by aKey, in the order they were asked for. */
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Map<String, String> pxPayOrders = new LinkedHashMap<>();
    private final Map<String, String> pxPayTokens = new LinkedHashMap<>();
    private final Map<String, String> ezPayIntents = new LinkedHashMap<>();
    private final Map<String, String> ezPayTokens = new LinkedHashMap<>();
    private final JSONArray categories = new JSONArray();
    private final Map<String, List<JSONObject>> companyLines = new LinkedHashMap<>();
    private final Map<Integer, String> paymentPages = new LinkedHashMap<>();
    /** The wallet catalogue (its own lock: the login asks for it while holding the member service's). */
    private final JSONArray thirdPays = new JSONArray();
    private final Map<String, byte[]> icons = new LinkedHashMap<>();
    private int seq = 5000;

    /** The mvpn of the points wallet (the app's "paymvpn_purse") and of the e-bill wallets (discount, company prepaid). */
    public static final String PURSE_MVPN = "54405", EBILL_MVPN = "54413";

    /** A payment asked for at the pay gateway: a taxi's fare, or a top-up of one of the member's wallets. */
    public static class Payment {
        public final String aKey, phone, qrId;
        public final JSONObject request;
        /** The work whose fare is paid, or null for a top-up. */
        public final Work work;
        /** The wallet a top-up credits ("point", "discount", "prepaid"), or null for a fare. */
        public final String wallet;
        public final LocalDateTime time = LocalDateTime.now();
        /** "pending", "paid", "cancelled". */
        public String state = "pending";
        public String ecId = "", how = "";
        public Integer paid;

        Payment(String aKey, String phone, String qrId, JSONObject request, Work work, String wallet) {
            this.aKey = aKey;
            this.phone = phone;
            this.qrId = qrId;
            this.request = request;
            this.work = work;
            this.wallet = wallet;
        }

        /**
         * The amount due: the top-up asked for, the fixed price the rider picked (ppe_nego "Y", ppe_nego_fee), or the
         * meter of the work (null before the driver enters it).
         */
        public Integer amount() {
            if (wallet != null)
                return request.optInt("amount");
            if ("Y".equals(request.optString("ppe_nego")))
                return request.optInt("ppe_nego_fee");
            return work.fare != null ? Integer.valueOf(work.fare.optInt("fare")) : work.meter;
        }
    }

    PayService(StandInServer server) {
        this.server = server;
        server.token("pay_sgw", "get_payment_redirection", this::redirection);
        server.token("pay_sgw_b64", "ppe_recall_rideui", this::recall);
        server.token("pay_sgw_b64", "ppe_nego_msg", this::fixedPrices);
        server.route("e-wallet.cabservice.example", "/api/v1.1/b2b-amount/balance", this::companyBalance);
        server.route("payapi.ride-pay.example", "/ebill/ppe_exec_sp.php", this::signingList);
        server.route("billing-api.example", "/ebill/ppe_exec_sp.php", this::usedList);
        server.route("payapi.ride-pay.example", "/ebill/v1_GenCorideQr.php", this::carpoolCode);
        server.route("ap.ride-pay.example", "/ebill/GenCorideQr.php", this::carpoolCode);
        server.route("wallet.example", "/api/v1.1/d-ticket/balance", this::ticketBalance);
        server.route("payapi.taxipay.example", "/icpay/getLinkUrl.php", this::iCashLink);
        server.route("payapi.taxipay.example", "/icpay/getBindingInfo.php", this::iCashBinding);
        server.route("payapi.taxipay.example", "/icpay/cancelBinding.php", this::iCashCancel);
        server.route("payapi.taxipay.example", "/icpay/createOrder.php", this::iCashOrder);
        server.route("api.taxiservice.example", "/api/v1/getcreditpaycategory", this::payCategory);
        server.token("pay_hgw", "FCC07", this::prompt);
        server.token("pay_hgw", "FCC07-2", this::driverAmount);
        server.token("pay_hgw", "FCC07-3", this::cancelPrompt);
        server.token("pay_sgw", "sp_mem_app_get_qrid2pin12_s_mirror", this::mvpn);
        server.token("pay_sgw", "sp_mem_app_get_ecid_s", this::ecId);
        server.token("pay_sgw", "sp_mem_app_get_credit_log_s", this::creditLog);
        server.route("ccapi.taxiservice.example", "/ccapp/cgi/get.do/widMpayChg", this::changeMpay);
        server.route("wccws.taxipay.example", "/api.20160107/index.py/signingpay", this::signingPay);
        server.route("wccws.taxipay.example", "/api.20160107/index.py/signingpaystate", this::signingPayState);
        server.route("wallet-api.example", "/Binding/CreateAuthOrder", this::pxPayOrder);
        server.route("wallet-binding.example", "/BindingInfo", this::pxPayInfo);
        server.route("wallet-binding.example", "/Binding/BindingsStatus", this::pxPayStatus);
        server.route("wallet-api.example", "/Binding/Unbind", this::pxPayUnbind);
        server.route("wallet-api.example", "/Payment/Debit", this::pxPayDebit);
        server.route("payapi.cab-api.example", "/ezpay/getLinkUrl.php", this::ezPayLink);
        server.route("payapi.cab-api.example", "/ezpay/confirmBinding.php", this::ezPayConfirm);
        server.route("payapi.cab-api.example", "/ezpay/getBindingInfo.php", this::ezPayInfo);
        server.route("payapi.cab-api.example", "/ezpay/createOrder.php", this::ezPayOrder);
        server.route("fare.cabservice.example", "/api/v6.0/estfare/getprefareinfo", this::preFareInfo);
        server.route("fare.cabservice.example", "/api/v6.0/estfare/getprefaredirection", this::preFareDirection);
        server.route("wallet.example", "/api/v1.1/d-ticket/usable", this::ticketStatement);
        server.route("wallet.example", "/api/v1.1/d-ticket/slip-statement", this::ticketStatement);
        server.route("e-wallet.cabservice.example", "/api/v1.1/p-amount/pay", this::pointPay);
        server.route("e-wallet.cabservice.example", "/api/v1.1/b2b-amount/slip-statement", this::companyStatement);
        server.route("appres.cabservice.example", "/pay3rd/icon.png", this::icon);
        // The operator's in-car catalogue: every method the pay screens handle.
        try {
            category("credit", "Credit card", 1);
            category("signing", "Company e-signing", 3);
            category("ebillqr", "Signing by QR bill", 6);
            category("reimburse", "Reimbursement", 3);
            category("mpoint", "Points", 2);
            category("discount", "Discount wallet", 3);
            thirdPay("pxpay2", "PX Pay", 1, "1", "Y");
            thirdPay("ezpay", "EZ Pay", 2, "1", "Y");
            thirdPay("icashpay", "iCash Pay", 3, "1", "Y");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The operator adds a method to the in-car pay catalogue (type 1 card, 2 points, 3 signing or the discount wallet, 6 QR bill signing). */
    public synchronized void category(String code, String title, int type) throws Exception {
        categories.put(new JSONObject().put("code", code).put("title", title).put("type", String.valueOf(type)).put("urlFirst", "0")
                .put("url", "").put("desc", "").put("couponAllowed", "0").put("ccReward", "0").put("currency", "0").put("adType", "")
                .put("noDiscount", (type == 3 || type == 6) && !"discount".equals(code) ? "1" : "0").put("osDrive", "0"));
    }

    /**
     * The operator offers a third-party wallet, or changes one of that pay id (show "0" off, "1" the member may switch
     * it, "2" on; sw "Y" on at first); the login's "pay" settings list them (see thirdPayList) with an icon each.
     */
    public void thirdPay(String payId, String name, int seq, String show, String sw) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++)
                image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        synchronized (thirdPays) {
            for (int i = 0; i < thirdPays.length(); i++)
                if (thirdPays.getJSONObject(i).getString("payid").equals(payId))
                    thirdPays.remove(i--);
            icons.put(payId, png.toByteArray());
            thirdPays.put(new JSONObject().put("payid", payId).put("name", name).put("seq", seq).put("show", show).put("sw", sw)
                    .put("url", "https://appres.cabservice.example/pay3rd/icon.png?id=" + payId));
        }
    }

    /** The wallets the operator offers, as the login answer's pay.Pay3rdList carries them. */
    public JSONArray thirdPayList() throws Exception {
        synchronized (thirdPays) {
            return new JSONArray(thirdPays.toString());
        }
    }

    /** A wallet's icon (?id=the wallet's pay id). */
    private Reply icon(Request r) {
        byte[] png;
        synchronized (thirdPays) {
            png = icons.get(r.query.get("id"));
        }
        return png == null ? Reply.notFound() : new Reply(200, "image/png", png);
    }

    /** The pay methods a call may take (pay_ui), for the dispatch catalogue: cash, card, paper and e-signing, points, discount, reimbursement. */
    public static JSONArray callPayMethods() throws Exception {
        String[][] methods = {{"Cash", "0"}, {"Credit card", "1"}, {"Paper signing", "3"}, {"Company signing", "4"},
                {"Points", "5"}, {"Discount wallet", "7"}, {"Reimbursement", "8"}};
        JSONArray list = new JSONArray();
        for (String[] m : methods)
            list.put(new JSONObject().put("title", m[0]).put("pay_ui", Integer.parseInt(m[1])));
        return list;
    }

    /** The wallet numbers the app tops up (login "param": paymvpn_purse, paymvpn_ebill). */
    public static JSONObject walletMvpns() throws Exception {
        return new JSONObject().put("paymvpn_purse", PURSE_MVPN).put("paymvpn_ebill", EBILL_MVPN);
    }

    /** The number a taxi shows (its five-digit car number, else the digits of its car id). */
    public static String taxiNumber(JSONObject car) {
        String no5 = car.optString("car_no5");
        return no5.length() > 0 ? no5 : car.optString("car_id").replaceAll("\\D", "");
    }

    /** The QR code the taxi shows for payment. */
    public static String taxiQrCode(JSONObject car) {
        return "https://pay.taxiservice.example/qr?car=" + taxiNumber(car);
    }

    /** The payments of a member, oldest first. */
    public synchronized List<Payment> payments(String phone) {
        List<Payment> list = new ArrayList<>();
        for (Payment p : payments.values())
            if (p.phone.equals(phone))
                list.add(p);
        return list;
    }

    /** The PxPay app: the member authorises the binding its link asked for. */
    public synchronized void pxPayAuthorize(String authBindingUrl) {
        String member = pxPayOrders.remove(authBindingUrl.replaceFirst(".*[?&]order=", ""));
        if (member == null)
            throw new IllegalArgumentException("no binding order " + authBindingUrl);
        pxPayTokens.put(member, "PXT" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    /** The EZ Pay app: the member agrees to the binding its link asked for. */
    public synchronized void ezPayAgree(String linkUrl) {
        String intent = linkUrl.replaceFirst(".*[?&]intent=", "");
        if (!ezPayIntents.containsKey(intent))
            throw new IllegalArgumentException("no binding intent " + linkUrl);
        ezPayIntents.put(intent, ezPayIntents.get(intent) + "|agreed");
    }

    /** The operator opens a signing account (a company's e-signing bill, bill type "1"-"3") for a phone. */
    public synchronized JSONObject signing(String companyId, String company, String signingNo, String phone, String billType) throws Exception {
        JSONObject s = new JSONObject().put("pp_id", signingNo).put("ppe_comid", companyId).put("ppe_name", company)
                .put("bill_type", billType).put("depno", "").put("pp_memo", "").put("mem_name", phone).put("em_code", "")
                .put("isNewVersion", true).put("memid", phone).put("ride_time", true).put("ride_time_msg", "")
                .put("carpool", false).put("memo_flag", false);
        signings.add(s);
        return s;
    }

    /**
     * The company's rules on an account: whether it may ride now (else the message why not), whether fellow riders may
     * ride on it (carpool), and whether each ride needs a memo.
     */
    public synchronized void rules(JSONObject signing, boolean rideTime, String rideTimeMsg, boolean carpool, boolean memoFlag) throws Exception {
        signing.put("ride_time", rideTime).put("ride_time_msg", rideTimeMsg).put("carpool", carpool).put("memo_flag", memoFlag);
    }

    /**
     * The operator sets a fixed price on a signing account (as signing() made it): a route and its price, with the
     * company's and the driver's notes. The account then offers fixed prices.
     */
    public synchronized JSONObject fixedPrice(JSONObject signing, String onAddr, String ofAddr, int price, String negoMemo, String drvMemo) throws Exception {
        JSONObject nego = new JSONObject().put("ppe_comid", signing.optString("ppe_comid")).put("on_addr", onAddr).put("of_addr", ofAddr)
                .put("price", String.valueOf(price)).put("nego_memo", negoMemo).put("drv_memo", drvMemo);
        fixedPrices.computeIfAbsent(signing.optString("pp_id"), k -> new ArrayList<>()).add(nego);
        signing.put("nego", true);
        return nego;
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
        pendingTickets.remove(phone + "|" + ticketId);
    }

    /** A ticket given but not active yet: it is neither usable nor in the balance until ticket() activates it. */
    public synchronized void pendingTicket(String phone, String ticketId, int balance) {
        ticket(phone, ticketId, balance);
        pendingTickets.add(phone + "|" + ticketId);
    }

    /** The operator's web page of a pay method (by pay UI), opened with the member's phone appended. */
    public synchronized void paymentPage(int payUi, String url) {
        paymentPages.put(payUi, url);
    }

    /**
     * payload "get_payment_redirection|app|phone|pay UI": the page of that pay method for the member (the reimbursement
     * page for pay UI 8 unless the operator set another), "" when the method has none.
     */
    private synchronized Reply redirection(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        String phone = payload.length > 2 ? payload[2] : "";
        int payUi = payload.length > 3 && payload[3].matches("\\d+") ? Integer.parseInt(payload[3]) : -1;
        String page = paymentPages.containsKey(payUi) ? paymentPages.get(payUi) : payUi == 8 ? "https://pay.taxiservice.example/reimburse?mid=" : null;
        boolean known = page != null && server.members.get(phone) != null;
        return Reply.json(new JSONObject().put("status", "OK").put("url", known ? page + phone : ""));
    }

    synchronized List<JSONObject> accountsOf(String phone, String companyId) {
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

    /** payload "ppe_recall_rideui|<code>": the account a carpool code stands for, lent to the rider (mid) who recalled it. */
    private synchronized Reply recall(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        JSONObject account = payload.length > 1 ? carpoolCodes.get(payload[1]) : null;
        if (account == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No record."));
        List<JSONObject> lent = lentAccounts.computeIfAbsent(r.json.optString("mid"), k -> new ArrayList<>());
        if (!lent.contains(account))
            lent.add(account);
        return Reply.json(new JSONObject(account.toString()).put("status", "OK"));
    }

    /** payload "ppe_nego_msg|<phone>|<signing no>": the fixed prices of that account of the rider (mid), own or lent. */
    private synchronized Reply fixedPrices(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        JSONObject account = payload.length > 2 && payload[1].equals(r.json.optString("mid")) ? signingOf(payload[1], payload[2]) : null;
        if (account == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No record."));
        return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", new JSONArray(fixedPrices.getOrDefault(payload[2], new ArrayList<>()))));
    }

    /** A company wallet, for a phone with a signing account of that company. */
    private synchronized Reply companyBalance(Request r) throws Exception {
        String companyId = r.json.optString("User");
        Integer balance = companyWallets.get(companyId);
        if (balance == null || accountsOf(r.json.optString("Phone"), companyId).isEmpty())
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusMessage", "No such account."));
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "").put("Balance", balance).put("PendingBalance", 0));
    }

    /** All tickets of a phone, or the one TicketId names: the active ones' balance, and the pending ones'. */
    private synchronized Reply ticketBalance(Request r) throws Exception {
        String user = r.json.optString("User"), ticketId = r.json.optString("TicketId");
        Map<String, Integer> own = tickets.get(user);
        if (own == null || (!ticketId.isEmpty() && !own.containsKey(ticketId)))
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusMessage", "No such ticket."));
        int balance = 0, pending = 0;
        for (Map.Entry<String, Integer> t : own.entrySet())
            if (ticketId.isEmpty() || t.getKey().equals(ticketId)) {
                if (pendingTickets.contains(user + "|" + t.getKey()))
                    pending += t.getValue();
                else
                    balance += t.getValue();
            }
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "").put("Balance", balance).put("PendingBalance", pending));
    }

    /** The in-car pay catalogue with the pay screens' texts. */
    private synchronized Reply payCategory(Request r) throws Exception {
        if (server.members.get(r.query.get("Phone")) == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "Please log in as a member.").put("dataList", new JSONArray()));
        return Reply.json(new JSONObject().put("status", "OK").put("dataList", categories)
                .put("normalTranc", "Authorising the payment, please wait.").put("pollAmountDesc", "Please ask the driver to enter the fare.")
                .put("needAcmountTransactDesc", "The driver enters the fare, then the payment is authorised.")
                .put("mainDescript", "Pay the fare in the taxi: scan its QR code or enter its number.").put("needAmountDesc", "The driver enters the fare."));
    }

    /** The works the dispatch side has opened, newest first. */
    private List<Work> works() {
        List<Work> list = server.dispatch.works();
        Collections.reverse(list);
        return list;
    }

    /**
     * The work whose car answers to a taxi number (encode "2") or QR code (encode "1"), or the work of that id (encode
     * "3", from the ride's screen), and carries its rider now or has just dropped them.
     */
    private Work rideOf(String qrId, String encode) {
        for (Work w : works())
            if (w.car != null && (w.state == 5 || w.state == 6) && !paid(w)
                    && qrId.equals("1".equals(encode) ? taxiQrCode(w.car) : "3".equals(encode) ? w.id : taxiNumber(w.car)))
                return w;
        return null;
    }

    private boolean paid(Work w) {
        for (Payment p : payments.values())
            if (p.work == w && "paid".equals(p.state))
                return true;
        return false;
    }

    /** The wallet an mvpn and bill type name: the points purse, or the discount ("5") or company prepaid ("2") e-bill wallet. */
    private static String walletOf(String qrId, String billType) {
        if (PURSE_MVPN.equals(qrId))
            return "point";
        if (EBILL_MVPN.equals(qrId))
            return "5".equals(billType) ? "discount" : "2".equals(billType) ? "prepaid" : null;
        return null;
    }

    private Payment payment(JSONObject q, String phoneKey) {
        Payment p = payments.get(q.optString("akey"));
        return p != null && p.phone.equals(q.optString(phoneKey)) ? p : null;
    }

    private static JSONObject gatewayError(String desc) throws Exception {
        return new JSONObject().put("status", "ERR").put("desc", desc).put("msg", desc);
    }

    /**
     * FCC07: the rider asks to pay the taxi (qrid: its number or QR code) or to top up a wallet (qrid: the wallet's mvpn,
     * with the amount). A signing payment must name one of the rider's accounts. Answers the payment's aKey and the
     * driver's (or wallet's) member id.
     */
    private synchronized Reply prompt(Request r) throws Exception {
        JSONObject q = r.json;
        String phone = q.optString("memid");
        if (server.members.registered(phone) == null)
            return Reply.json(gatewayError("Please log in as a member."));
        String qrId = q.optString("qrid"), wallet = walletOf(qrId, q.optString("ppe_prepaid_bill_type"));
        Work work = null;
        if (wallet != null) {
            if (q.optInt("amount") <= 0)
                return Reply.json(gatewayError("Enter the amount to add."));
            if ("prepaid".equals(wallet) && accountsOf(phone, q.optString("ppe_prepaid_comid")).isEmpty())
                return Reply.json(gatewayError("No signing account of this company."));
        } else {
            work = rideOf(qrId, q.optString("encode"));
            if (work == null)
                return Reply.json(gatewayError("No taxi on a ride answers to " + qrId + "."));
            String signingNo = q.optString("ppe_id");
            if (signingNo.length() > 0 && signingOf(phone, signingNo) == null)
                return Reply.json(gatewayError("This signing account is not yours."));
        }
        String aKey = "AK" + (++seq);
        payments.put(aKey, new Payment(aKey, phone, qrId, q, work, wallet));
        return Reply.json(new JSONObject().put("status", "OK").put("akey", aKey)
                .put("rt_mid", work != null ? work.car.optString("mid") : "W" + qrId));
    }

    /** The phone's signing account of this number (pp_id), or one lent to it by a carpool code, or null. */
    synchronized JSONObject signingOf(String phone, String signingNo) {
        List<JSONObject> accounts = accountsOf(phone, "");
        accounts.addAll(lentAccounts.getOrDefault(phone, new ArrayList<>()));
        for (JSONObject s : accounts)
            if (s.optString("pp_id").equals(signingNo))
                return s;
        return null;
    }

    /** FCC07-2: the amount of a pending payment once known (the driver's meter for a fare). */
    private synchronized Reply driverAmount(Request r) throws Exception {
        Payment p = payment(r.json, "memid");
        if (p == null || !"pending".equals(p.state))
            return Reply.json(gatewayError("No such payment."));
        Integer amount = p.amount();
        return Reply.json(new JSONObject().put("status", "OK").put("amt", amount == null ? "" : String.valueOf(amount)));
    }

    /** FCC07-3: the rider gives up paying this taxi: its pending payments are cancelled. */
    private synchronized Reply cancelPrompt(Request r) throws Exception {
        int cancelled = 0;
        for (Payment p : payments.values())
            if (p.phone.equals(r.json.optString("memid")) && p.qrId.equals(r.json.optString("qrid")) && "pending".equals(p.state)) {
                p.state = "cancelled";
                cancelled++;
            }
        return Reply.json(new JSONObject().put("status", cancelled > 0 ? "OK" : "ERR").put("count", cancelled));
    }

    /** The taxi number (mvpn) a QR code or number stands for. */
    private synchronized Reply mvpn(Request r) throws Exception {
        String qrId = r.json.optString("qrid");
        if (walletOf(qrId, "5") != null || walletOf(qrId, "") != null)
            return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", new JSONArray().put(new JSONObject().put("rt_mvpn", qrId))));
        Work w = rideOf(qrId, r.json.optString("encode"));
        if (w == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such taxi."));
        return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", new JSONArray().put(new JSONObject().put("rt_mvpn", taxiNumber(w.car)))));
    }

    /** payload "sp_mem_app_get_ecid_s|<aKey>": the transaction id a card or wallet charge of the payment carries. */
    private synchronized Reply ecId(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        Payment p = payload.length > 1 ? payments.get(payload[1]) : null;
        String msg = "";
        if (p == null || !p.phone.equals(r.json.optString("mid")))
            msg = "No such payment.";
        else if (!"pending".equals(p.state))
            msg = "This payment is " + p.state + ".";
        else if (p.amount() == null)
            msg = "The driver has not entered the fare yet.";
        else if (p.ecId.isEmpty())
            p.ecId = "EC" + p.aKey.substring(2) + "T" + System.currentTimeMillis() % 100000;
        return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", new JSONArray()
                .put(new JSONObject().put("rt_ecid", msg.isEmpty() ? p.ecId : "").put("msg", msg))));
    }

    /**
     * Records a payment as paid (how: the method's words for the pay log); a top-up credits its wallet with the points
     * its request names (a partner's sale), else with the amount paid.
     */
    private void settle(Payment p, int amount, String how) throws Exception {
        p.state = "paid";
        p.paid = amount;
        p.how = how;
        if ("prepaid".equals(p.wallet)) {
            String companyId = p.request.optString("ppe_prepaid_comid");
            companyWallets.merge(companyId, amount, Integer::sum);
            companyLines.computeIfAbsent(companyId, k -> new ArrayList<>()).add(new JSONObject().put("Date", p.time.format(DATE))
                    .put("Type", "add").put("Title", "Top-up by " + p.phone).put("Memo", how).put("Quota", amount)
                    .put("Balance", companyWallets.get(companyId)).put("TicketId", ""));
        }
        else if (p.wallet != null)
            server.coupons.credit(p.phone, p.wallet, p.request.optInt("points", amount), how);
    }

    /** A charge of a payment by a wallet: null when it may go on, else why not. */
    private String refusal(Payment p, String ecId, int amount) {
        if (p == null)
            return "No such payment.";
        if (!"pending".equals(p.state))
            return "This payment is " + p.state + ".";
        if (p.ecId.isEmpty() || !p.ecId.equals(ecId))
            return "Unknown transaction.";
        if (p.amount() == null || p.amount() != amount)
            return "The amount does not match.";
        return null;
    }

    /** The credit log: the member's paid payments, newest first. */
    private synchronized Reply creditLog(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        String phone = payload.length > 1 ? payload[1] : "";
        if (server.members.get(phone) == null || !phone.equals(r.json.optString("mid")))
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such member."));
        JSONArray pkt = new JSONArray();
        List<Payment> own = payments(phone);
        for (int i = own.size() - 1; i >= 0; i--) {
            Payment p = own.get(i);
            if ("paid".equals(p.state))
                pkt.put(new JSONObject().put("date", p.time.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")))
                        .put("time", p.time.format(DateTimeFormatter.ofPattern("HH:mm"))).put("mvpn", p.qrId)
                        .put("carNo", p.work != null ? p.work.car.optString("car_id") : "").put("fare", String.valueOf(p.paid)).put("status", p.how));
        }
        return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", pkt));
    }

    /** FCC02-2: the rider withdraws the mobile payment of a work (to pay another way) while it is unpaid. */
    private synchronized Reply changeMpay(Request r) throws Exception {
        JSONObject q = r.json;
        Work w = server.dispatch.work(q.optString("work_id"));
        if (w == null || !w.phone.equals(q.optString("memid")))
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such work."));
        if (paid(w))
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "This ride is already paid."));
        for (Payment p : payments.values())
            if (p.work == w && "pending".equals(p.state))
                p.state = "cancelled";
        return Reply.json(new JSONObject().put("status", "OK").put("msg", ""));
    }

    /**
     * Pays a fare on the signing account the payment named, or (pay type "dpoint") from the member's discount wallet:
     * the active ticket its request names, else the balance. The amount is the meter's or the fixed price picked. Answers
     * the aKey to poll.
     */
    private synchronized Reply signingPay(Request r) throws Exception {
        JSONObject q = r.json;
        Payment p = payment(q, "phone");
        String msg = null;
        JSONObject account = p == null ? null : signingOf(p.phone, p.request.optString("ppe_id"));
        boolean discount = p != null && "dpoint".equals(p.request.optString("pay_method"));
        String ticket = p == null ? "" : p.request.optString("TicketId");
        Map<String, Integer> own = p == null ? new LinkedHashMap<>() : tickets.getOrDefault(p.phone, new LinkedHashMap<>());
        if (p == null || p.work == null)
            msg = "No such payment.";
        else if (!"pending".equals(p.state))
            msg = "This payment is " + p.state + ".";
        else if (account == null && !discount)
            msg = "No signing account chosen.";
        else if (p.amount() == null)
            msg = "The driver has not entered the fare yet.";
        else if (q.optString("amount").length() > 0 && !q.optString("amount").equals(String.valueOf(p.amount())))
            msg = "The amount does not match the fare.";
        else if (discount && !ticket.isEmpty() && (!own.containsKey(ticket) || pendingTickets.contains(p.phone + "|" + ticket) || own.get(ticket) < p.amount()))
            msg = "Not enough on this ticket.";
        else if (discount && ticket.isEmpty() && !server.coupons.debit(p.phone, "discount", p.amount(), "Fare " + p.qrId))
            msg = "Not enough discount points.";
        if (msg != null)
            return Reply.json(new JSONObject().put("akey", "").put("msg", msg));
        if (discount) {
            if (!ticket.isEmpty())
                own.put(ticket, own.get(ticket) - p.amount());
            settle(p, p.amount(), ticket.isEmpty() ? "Discount wallet" : "Discount ticket " + ticket);
            return Reply.json(new JSONObject().put("akey", p.aKey).put("msg", ""));
        }
        settle(p, p.amount(), "Signing " + account.optString("ppe_name") + " " + account.optString("pp_id"));
        JSONArray point = p.work.point;
        used(account, 0, taxiNumber(p.work.car), point.getJSONObject(0).optString("address"),
                point.length() > 1 ? point.getJSONObject(point.length() - 1).optString("address") : "", p.paid);
        return Reply.json(new JSONObject().put("akey", p.aKey).put("msg", ""));
    }

    /** The state of a signing payment: code "1" paid, "0" still open, "-1" cancelled or unknown. */
    private synchronized Reply signingPayState(Request r) throws Exception {
        Payment p = payment(r.json, "phone");
        String code = p == null ? "-1" : "paid".equals(p.state) ? "1" : "pending".equals(p.state) ? "0" : "-1";
        return Reply.json(new JSONObject().put("code", code).put("amt", p == null || p.paid == null ? "" : String.valueOf(p.paid)));
    }

    /** iCash Pay: the binding of a token is cancelled; answers the token it cancelled. */
    private synchronized Reply iCashCancel(Request r) throws Exception {
        String token = r.json.optString("token");
        String member = null;
        for (Map.Entry<String, String> e : iCashTokens.entrySet())
            if (e.getValue().equals(token))
                member = e.getKey();
        if (member == null || token.isEmpty())
            return Reply.json(400, new JSONObject().put("Api_ret", 0).put("msg", "No such binding."));
        iCashTokens.remove(member);
        return Reply.json(new JSONObject().put("Api_ret", 1).put("token", token));
    }

    /** iCash Pay charges a payment with the member's binding token. */
    private synchronized Reply iCashOrder(Request r) throws Exception {
        Payment p = payments.get(r.json.optString("payId"));
        return walletOrder(r.json, p, p == null ? null : iCashTokens.get(p.phone), "iCash Pay");
    }

    /** A wallet charges the payment (payId) with the member's binding token (null when the wallet is not bound). */
    private Reply walletOrder(JSONObject q, Payment p, String token, String wallet) throws Exception {
        String msg = token == null || !token.equals(q.optString("paymentToken")) ? "The wallet is not bound."
                : refusal(p, q.optString("ecId"), q.optInt("amount"));
        if (msg != null)
            return Reply.json(new JSONObject().put("Svc", 1).put("Api_ret", 0).put("Msg", msg));
        settle(p, p.amount(), wallet);
        return Reply.json(new JSONObject().put("Svc", 1).put("Api_ret", 1).put("Status", "OK").put("Msg", "")
                .put("merchantOrderNo", p.aKey).put("orderNo", p.ecId).put("orderStatus", "paid")
                .put("orderCreateDateTime", p.time.format(DATE)).put("paymentAmount", p.paid));
    }

    /** PxPay: a link where the member authorises the binding (see pxPayAuthorize). */
    private synchronized Reply pxPayOrder(Request r) throws Exception {
        String member = r.json.optString("appMemberId");
        if (server.members.get(member) == null)
            return Reply.json(new JSONObject().put("svc", 1).put("apiRet", 0).put("status", "ERR").put("msg", "Unknown member."));
        String order = "PXO" + (++seq);
        pxPayOrders.put(order, member);
        return Reply.json(new JSONObject().put("svc", 1).put("apiRet", 1).put("status", "OK").put("msg", "").put("authBindingNo", order)
                .put("authBindingUrl", "https://wallet-api.example/Binding/Authorize?order=" + order).put("bindingToken", order));
    }

    /** The member's PxPay binding token, "null" when not bound. */
    private synchronized Reply pxPayInfo(Request r) throws Exception {
        String token = pxPayTokens.get(r.json.optString("AppMemberId"));
        return Reply.json(new JSONObject().put("token", token == null ? "null" : token));
    }

    /** The debit and unbind tokens of a member's PxPay binding. */
    private synchronized Reply pxPayStatus(Request r) throws Exception {
        String token = pxPayTokens.get(r.json.optString("memberId"));
        if (token == null || !token.equals(r.json.optString("bindingToken")))
            return Reply.json(new JSONObject().put("apiRet", 0).put("msg", "Not bound."));
        return Reply.json(new JSONObject().put("apiRet", 1).put("auth_debit_token", "D" + token).put("auth_unbind_token", "U" + token));
    }

    private synchronized Reply pxPayUnbind(Request r) throws Exception {
        String token = r.json.optString("bindingToken");
        String member = null;
        for (Map.Entry<String, String> e : pxPayTokens.entrySet())
            if (e.getValue().equals(token) && r.json.optString("authUnbindToken").equals("U" + token))
                member = e.getKey();
        if (member == null)
            return Reply.json(new JSONObject().put("svc", 1).put("apiRet", 0).put("status", "ERR").put("msg", "No such binding."));
        pxPayTokens.remove(member);
        return Reply.json(new JSONObject().put("svc", 1).put("apiRet", 1).put("status", "OK").put("msg", ""));
    }

    /** PxPay debits a payment (payId its aKey) on the member's binding. */
    private synchronized Reply pxPayDebit(Request r) throws Exception {
        JSONObject q = r.json;
        String token = pxPayTokens.get(q.optString("memberId"));
        Payment p = payments.get(q.optString("payId"));
        String msg = token == null || !token.equals(q.optString("bindingToken")) || !q.optString("authDebitToken").equals("D" + token)
                ? "The wallet is not bound." : refusal(p, q.optString("ecId"), q.optInt("amount"));
        if (msg != null)
            return Reply.json(new JSONObject().put("apiRet", 0).put("msg", msg));
        settle(p, p.amount(), "PX Pay");
        return Reply.json(new JSONObject().put("apiRet", 1).put("msg", ""));
    }

    /** EZ Pay: a link where the member agrees to binding (see ezPayAgree), confirmed by its intent id. */
    private synchronized Reply ezPayLink(Request r) throws Exception {
        String member = r.json.optString("phone");
        if (server.members.get(member) == null)
            return Reply.json(new JSONObject().put("Api_ret", 0).put("Msg", "Unknown member."));
        String intent = "EZI" + (++seq);
        ezPayIntents.put(intent, member);
        return Reply.json(new JSONObject().put("Api_ret", 1).put("intentId", intent)
                .put("linkUrl", "https://payapi.cab-api.example/ezpay/bind?intent=" + intent));
    }

    private synchronized Reply ezPayConfirm(Request r) throws Exception {
        String intent = r.json.optString("intentId"), state = ezPayIntents.get(intent);
        if (state == null || !state.endsWith("|agreed"))
            return Reply.json(new JSONObject().put("Api_ret", 0).put("Msg", "The binding was not agreed."));
        ezPayIntents.remove(intent);
        String token = "EZT" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        ezPayTokens.put(token, state.substring(0, state.indexOf('|')));
        return Reply.json(new JSONObject().put("Api_ret", 1).put("paymentToken", token).put("paymentMethod", "EZPAY"));
    }

    private synchronized Reply ezPayInfo(Request r) throws Exception {
        String member = ezPayTokens.get(r.json.optString("paymentToken"));
        if (member == null)
            return Reply.json(new JSONObject().put("Api_ret", 0).put("paymentTokenStatus", "invalid"));
        return Reply.json(new JSONObject().put("Api_ret", 1).put("paymentTokenStatus", "valid").put("memberId", member).put("paymentMethod", "EZPAY"));
    }

    private synchronized Reply ezPayOrder(Request r) throws Exception {
        String token = r.json.optString("paymentToken");
        String member = ezPayTokens.get(token);
        Payment p = payments.get(r.json.optString("payId"));
        return walletOrder(r.json, p, member != null && p != null && member.equals(p.phone) ? token : null, "EZ Pay");
    }

    /** The work that took the fixed-fare quote of this uuid for this phone, or null. */
    private Work quoted(JSONObject q) {
        for (Work w : works())
            if (w.fare != null && w.fare.optString("uuid").equals(q.optString("uuid")) && w.phone.equals(q.optString("phone")))
                return w;
        return null;
    }

    /** A fixed fare a call took, by its quote's uuid. */
    private synchronized Reply preFareInfo(Request r) throws Exception {
        Work w = quoted(r.json);
        if (w == null)
            return Reply.json(new JSONObject().put("error_msg", "No such fare quote."));
        JSONObject fare = new JSONObject(w.fare.toString());
        fare.remove("phone");
        return Reply.json(fare);
    }

    /** The route of a fixed fare (as a Google route: one leg a waypoint; see DispatchService.road and seconds). */
    private synchronized Reply preFareDirection(Request r) throws Exception {
        Work w = quoted(r.json);
        if (w == null || w.point == null || w.point.length() < 2)
            return Reply.json(new JSONObject().put("error_msg", "No such fare quote."));
        JSONArray legs = new JSONArray();
        for (int i = 1; i < w.point.length(); i++) {
            JSONObject from = w.point.getJSONObject(i - 1), to = w.point.getJSONObject(i);
            int meters = (int) Math.round(DispatchService.road(from, to));
            legs.put(new JSONObject().put("distance", new JSONObject().put("value", meters))
                    .put("duration", new JSONObject().put("value", (int) Math.round(DispatchService.seconds(meters))))
                    .put("steps", new JSONArray().put(new JSONObject().put("polyline",
                            new JSONObject().put("points", DispatchService.googlePolyline(Arrays.asList(from, to)))))));
        }
        return Reply.json(new JSONObject().put("uuid", w.fare.optString("uuid")).put("route_api", "google")
                .put("route_api_response", new JSONObject().put("routes", new JSONArray().put(new JSONObject().put("legs", legs)))));
    }

    /** The phone's discount tickets with their balances: the usable ones, or the statement of the pending or the active ones. */
    private synchronized Reply ticketStatement(Request r) throws Exception {
        JSONObject individual = r.json.optJSONObject("Individual");
        String phone = individual == null ? "" : individual.optString("User");
        if (server.members.get(phone) == null)
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusMessage", "No such member."));
        // Each ticket's Sn is its place in the member's list; a page holds those after the LastSn asked, and "0" says none is left.
        JSONArray list = new JSONArray();
        int sn = 0, after = r.json.optString("LastSn").isEmpty() ? 0 : Integer.parseInt(r.json.optString("LastSn"));
        for (Map.Entry<String, Integer> t : tickets.getOrDefault(phone, new LinkedHashMap<>()).entrySet())
            if (++sn > after && pendingTickets.contains(phone + "|" + t.getKey()) == "pending".equals(r.json.optString("StatementType"))
                    && (!r.path.endsWith("usable") || t.getValue() > 0))
                list.put(new JSONObject().put("Sn", String.valueOf(sn)).put("Date", LocalDateTime.now().format(DATE)).put("Type", "ticket").put("Title", t.getKey())
                        .put("Memo", "").put("Quota", t.getValue()).put("Balance", t.getValue()).put("TicketId", t.getKey()));
        String last = list.length() == 0 ? "0" : list.getJSONObject(list.length() - 1).getString("Sn");
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "").put("LastSn", last).put("Statements", list));
    }

    /** Points pay a payment (PayId its aKey, EcId its transaction): the points wallet is debited. */
    private synchronized Reply pointPay(Request r) throws Exception {
        JSONObject q = r.json;
        Payment p = payments.get(q.optString("PayId"));
        String msg = p == null || !p.phone.equals(q.optString("User")) ? "No such payment." : refusal(p, q.optString("EcId"), q.optInt("Amount"));
        if (msg == null && !server.coupons.debit(p.phone, "point", p.amount(), "Fare " + p.qrId))
            msg = "Not enough points.";
        if (msg != null)
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusMessage", msg).put("err_msg", msg));
        settle(p, p.amount(), "Points");
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "Paid " + p.paid + " in points."));
    }

    /** A company's prepaid wallet statement, for a phone with a signing account of that company. */
    private synchronized Reply companyStatement(Request r) throws Exception {
        JSONObject individual = r.json.optJSONObject("Individual"), other = r.json.optJSONObject("Other");
        String companyId = individual == null ? "" : individual.optString("User");
        String phone = other == null || other.optJSONObject("Operator") == null ? "" : other.getJSONObject("Operator").optString("Phone");
        if (!companyWallets.containsKey(companyId) || accountsOf(phone, companyId).isEmpty())
            return Reply.json(new JSONObject().put("Status", "Fail").put("err_msg", "No such account."));
        JSONArray list = new JSONArray();
        List<JSONObject> lines = companyLines.getOrDefault(companyId, new ArrayList<>());
        for (int i = lines.size() - 1; i >= 0 && r.json.optString("LastSn").isEmpty(); i--)
            list.put(lines.get(i));
        return Reply.json(new JSONObject().put("Status", "Ok").put("LastSn", "").put("Statements", list));
    }
}
