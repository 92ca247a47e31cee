// Stand-in for the operator's servers: coupons and promo codes, referrals (the members a member's referral code brought,
// the codes refused), the points and discount wallets (balances and statements), partner sales items and e-bill
// redemption codes.
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A promo code the operator sets gives each member who enters it one coupon; a member's referral code (the member
 * service's, see MemberService.Member.referCode), entered by another member, gives that member the operator's referral
 * coupon and counts for the referrer. Wallet top-ups (through the pay gateway, see PayService) credit the points and
 * discount wallets; each movement is a statement line.
 */
public class CouponService {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final StandInServer server;
    /** Promo code to its coupon (title, amount, days valid). */
    private final Map<String, JSONObject> promos = new LinkedHashMap<>();
    /** Promo code to the members who entered it. */
    private final Map<String, List<String>> entered = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> coupons = new LinkedHashMap<>();
    /** Referrer to the members its code brought; referrer to the refused entries of its code. */
    private final Map<String, List<String>> referred = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> refused = new LinkedHashMap<>();
    private JSONObject referralCoupon;
    /** Wallet ("point", "discount") then phone to the statement lines, oldest first. */
    private final Map<String, Map<String, List<JSONObject>>> statements = new LinkedHashMap<>();
    private final Map<String, JSONObject> salesItems = new LinkedHashMap<>();
    private final Map<String, String> endedSales = new LinkedHashMap<>();
    private final Map<String, JSONObject> ebillCodes = new LinkedHashMap<>();
    private final Map<String, Integer> redeemCodes = new LinkedHashMap<>();
    private int seq = 300;

    CouponService(StandInServer server) {
        this.server = server;
        server.route("promo.taxiservice.example", "/promocode/open", this::openPromo);
        server.route("pay.example", "/coupapi/qry_coupon.php", this::couponList);
        server.route("feservice.ridehail.example", "/api/Passenger/v1/GetRecomSuccessList", this::referrals);
        server.route("feservice.ridehail.example", "/api/Passenger/v1/GetRecomFailedList", this::refusedReferrals);
        server.route("e-wallet.cabservice.example", "/api/v1.1/p-amount/balance", r -> balance(r, "point"));
        server.route("e-wallet.cabservice.example", "/api/v1.1/p-amount/slip-statement", r -> statement(r, "point"));
        server.route("wallet.example", "/api/v1.1/d-amount/balance", r -> balance(r, "discount"));
        server.route("wallet.example", "/api/v1.1/d-amount/slip-statement", r -> statement(r, "discount"));
        server.route("ads-mgm.cabservice.example", "/api/salesitems", this::salesItems);
        server.route("ppecom.rideapp.example", "/api/ebillid/GetEbillid", this::ebillRedeem);
        server.route("redeem-api.example", "/api/v1/redeem", this::redeem);
        server.route("ads-mgm.cabservice.example", "/api/pids", this::pids);
        server.route("refer-service.example", "/ReferDef/coupon.ashx", this::onCarOffer);
        server.route("refer-service.example", "/ReferDef/CallStat.ashx", this::inviteStat);
        server.route("shopback.fleetapp.example", "/api/v1/auto-extend/check", r -> extend(r.json.optString("User"), false));
        server.route("shopback.fleetapp.example", "/api/v1/auto-extend", r -> extend(r.json.optString("User"), true));
        server.route("mpoint.fleetapp.example", "/MPoint/1.0.0t/InnerDPointAlter.ashx", this::extendV1);
    }

    /** Members whose discount points were extended, to the day they now last until. */
    private final Map<String, LocalDate> extended = new LinkedHashMap<>();

    /** The discount points of a member with a balance may be kept 30 more days, once: check (or do) it. */
    private synchronized Reply extend(String phone, boolean doIt) throws Exception {
        int balance = balance("discount", phone);
        String refusal = server.members.get(phone) == null ? "No such member." : balance <= 0 ? "You have no discount points to extend."
                : extended.containsKey(phone) ? "Your discount points are already kept until " + extended.get(phone).format(DAY) + "." : null;
        if (refusal != null)
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusCode", "1").put("StatusMessage", refusal));
        if (!doIt)
            return Reply.json(new JSONObject().put("Status", "Ok").put("StatusCode", "0")
                    .put("StatusMessage", "Your " + balance + " discount points can be kept 30 more days."));
        extended.put(phone, LocalDate.now().plusDays(30));
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusCode", "0")
                .put("StatusMessage", "Your discount points are kept until " + extended.get(phone).format(DAY) + "."));
    }

    /** The older form: cmd "dtExtendCheck" or "dtExtendExec" for memid. */
    private Reply extendV1(Request r) throws Exception {
        JSONObject q = r.json;
        JSONObject answer = new JSONObject(new String(extend(q.optString("memid"), "dtExtendExec".equals(q.optString("cmd"))).body,
                java.nio.charset.StandardCharsets.UTF_8));
        boolean ok = "Ok".equals(answer.optString("Status"));
        return Reply.json(new JSONObject().put("allowExtend", ok).put("msg", answer.optString("StatusMessage"))
                .put("status_code", ok ? 0 : 1).put("err_msg", ok ? "" : answer.optString("StatusMessage")));
    }

    private final Map<String, List<String>> ambassadors = new LinkedHashMap<>();
    private final Map<String, Integer> invites = new LinkedHashMap<>();
    private JSONObject onCarOffer;

    /** The member speaks for a partner (pid): a brand ambassador, whose page sells the partner's items. */
    public synchronized void ambassador(String phone, String pid) {
        ambassadors.computeIfAbsent(phone, k -> new ArrayList<>()).add(pid);
    }

    /** The offer a member on a ride is shown once: a message and a code to copy. */
    public synchronized void onCarOffer(String msg, String code) throws Exception {
        onCarOffer = new JSONObject().put("msg", msg).put("code", code);
    }

    /** The invitations a member has sent (counted by CallStat). */
    public synchronized int invites(String phone) {
        return invites.getOrDefault(phone, 0);
    }

    /** Takes an amount from a member's wallet: false when the balance is short. */
    public synchronized boolean debit(String phone, String wallet, int amount, String how) throws Exception {
        if (balance(wallet, phone) < amount)
            return false;
        move(phone, wallet, -amount, "use", "Payment", how);
        return true;
    }

    private synchronized Reply pids(Request r) throws Exception {
        if (server.members.get(r.query.get("Phone")) == null)
            return Reply.json(404, new JSONObject().put("Pids", new JSONArray()));
        return Reply.json(new JSONObject().put("Pids", new JSONArray(ambassadors.getOrDefault(r.query.get("Phone"), new ArrayList<>()))));
    }

    /** The on-car offer for a member on one of its works: ret "0" when there is none (or it was shown for this work). */
    private synchronized Reply onCarOffer(Request r) throws Exception {
        String phone = r.json.optString("memid");
        DispatchService.Work w = server.dispatch.work(r.json.optString("wid"));
        List<String> shown = entered.computeIfAbsent("oncar:" + phone, k -> new ArrayList<>());
        if (onCarOffer == null || w == null || !w.phone.equals(phone) || shown.contains(w.id))
            return Reply.json(new JSONObject().put("ret", "0").put("msg", ""));
        shown.add(w.id);
        return Reply.json(new JSONObject().put("ret", "1").put("msg", onCarOffer.getString("msg")).put("btns", new JSONArray()
                .put(new JSONObject().put("btn_text", "Copy the code").put("btn_type", "copy").put("btn_atr", onCarOffer.getString("code")))
                .put(new JSONObject().put("btn_text", "OK").put("btn_type", "ok").put("btn_atr", ""))));
    }

    private synchronized Reply inviteStat(Request r) throws Exception {
        String phone = r.json == null ? "" : r.json.optString("memid");
        if (server.members.get(phone) == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such member."));
        invites.merge(phone, 1, Integer::sum);
        return Reply.json(new JSONObject().put("status", "OK").put("count", invites.get(phone)));
    }

    /** The operator sets a promo code: each member who enters it gets a coupon of this amount, valid for days. */
    public synchronized void promo(String code, String title, int amount, int days) throws Exception {
        promos.put(code.toUpperCase(), new JSONObject().put("title", title).put("amt", amount).put("days", days));
    }

    /** The coupon a member gets for entering another member's referral code. */
    public synchronized void referralCoupon(String title, int amount, int days) throws Exception {
        referralCoupon = new JSONObject().put("title", title).put("amt", amount).put("days", days);
    }

    /** The operator gives a member a coupon (PayCouponBean's fields: coupon, amt, s_txt, sdate, edate...; no edate: no end). */
    public synchronized void coupon(String phone, JSONObject coupon) {
        coupons.computeIfAbsent(phone, k -> new ArrayList<>()).add(coupon);
    }

    /** The coupons of a member (the "used" field tells the spent ones). */
    public synchronized List<JSONObject> coupons(String phone) {
        return new ArrayList<>(coupons.getOrDefault(phone, new ArrayList<>()));
    }

    /** A partner's sales items (pid): points sold at an amount. */
    public synchronized void salesItem(String pid, String title, String desc, int points, int amount) throws Exception {
        JSONObject sale = salesItems.computeIfAbsent(pid, k -> new JSONObject());
        if (!sale.has("SaleItems"))
            sale.put("StateCode", 200).put("Title", title).put("SaleItems", new JSONArray()).put("BankAllowed", new JSONArray());
        sale.getJSONArray("SaleItems").put(new JSONObject().put("Desc", desc).put("Memo", "").put("Points", points).put("Amount", amount));
    }

    /** The partner's sale (pid) ends: members are told the reason instead of its items. */
    public synchronized void endSale(String pid, String reason) {
        endedSales.put(pid, reason);
    }

    /**
     * An e-bill the rider redeems by scanning its QR code (qrid): it opens the page of the bill (a page keyword of
     * the app's page actions, such as "discount_record"). A bill is redeemed by one member.
     */
    public synchronized void ebillCode(String qrid, String pageId) throws Exception {
        ebillCodes.put(qrid, new JSONObject().put("PageId", pageId));
    }

    /** A redemption code worth discount points. */
    public synchronized void redeemCode(String code, int points) {
        redeemCodes.put(code, points);
    }

    /** Credits a wallet ("point" or "discount") of a member: a statement line with the new balance. */
    public synchronized void credit(String phone, String wallet, int amount, String how) throws Exception {
        move(phone, wallet, amount, "add", "Top-up", how);
    }

    /** A statement line that moves a member's wallet by amount (taken when negative). */
    private void move(String phone, String wallet, int amount, String type, String title, String how) throws Exception {
        int balance = balance(wallet, phone);
        statements.computeIfAbsent(wallet, k -> new LinkedHashMap<>()).computeIfAbsent(phone, k -> new ArrayList<>())
                .add(new JSONObject().put("Sn", String.valueOf(++seq)).put("Date", LocalDateTime.now().format(TIME)).put("Type", type)
                        .put("Title", title).put("Memo", how).put("Quota", amount).put("Balance", balance + amount).put("TicketId", ""));
    }

    private JSONObject coupon(JSONObject kind, String phone, String code) throws Exception {
        LocalDate today = LocalDate.now();
        JSONObject c = new JSONObject().put("coupon", "CP" + (++seq)).put("amt", String.valueOf(kind.getInt("amt"))).put("callflag", "")
                .put("receive_key", code).put("dynamic_flag", "").put("dynamic_flag_flag", "").put("zoneid", "").put("actid", code)
                .put("s_txt", kind.getString("title")).put("sdate", today.format(DAY)).put("edate", today.plusDays(kind.getInt("days")).format(DAY))
                .put("company_name", "").put("remark", "").put("used", false).put("used_date", "");
        coupons.computeIfAbsent(phone, k -> new ArrayList<>()).add(c);
        return c;
    }

    private static JSONObject promoAnswer(boolean ok, String message) throws Exception {
        return new JSONObject().put("IsOk", ok).put("PromoCodeType", ok ? "coupon" : "").put("Message", message).put("PromoUrl", "");
    }

    /** A promo code or another member's referral code entered by a member. */
    private synchronized Reply openPromo(Request r) throws Exception {
        String phone = r.json.optString("Phone"), code = r.json.optString("PromoCode").trim().toUpperCase();
        if (server.members.registered(phone) == null)
            return Reply.json(promoAnswer(false, "Please log in as a member."));
        JSONObject promo = promos.get(code);
        MemberService.Member owner = server.members.byReferCode(code);
        String referrer = owner == null ? null : owner.phone;
        if (promo == null && (referrer == null || referralCoupon == null))
            return Reply.json(promoAnswer(false, "The code " + code + " is not valid."));
        List<String> who = entered.computeIfAbsent(code, k -> new ArrayList<>());
        if (who.contains(phone))
            return Reply.json(promoAnswer(false, "You have already entered the code " + code + "."));
        if (promo == null) {
            boolean own = referrer.equals(phone), again = false;
            for (List<String> members : referred.values())
                again |= members.contains(phone);
            if (own || again) {
                refused.computeIfAbsent(referrer, k -> new ArrayList<>()).add(new JSONObject().put("referees", phone)
                        .put("reason", own ? "Your own code." : "Already referred by another member."));
                return Reply.json(promoAnswer(false, own ? "This is your own referral code." : "You have already been referred."));
            }
            referred.computeIfAbsent(referrer, k -> new ArrayList<>()).add(phone);
        }
        who.add(phone);
        JSONObject c = coupon(promo != null ? promo : referralCoupon, phone, code);
        return Reply.json(promoAnswer(true, "You got the coupon \"" + c.getString("s_txt") + "\" worth " + c.getString("amt") + "."));
    }

    /** The member's coupons: use "0" the usable ones, "1" the used or expired ones. */
    private synchronized Reply couponList(Request r) throws Exception {
        String phone = r.json.optString("memid");
        if (server.members.get(phone) == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such member."));
        boolean past = "1".equals(r.json.optString("use"));
        String today = LocalDate.now().format(DAY);
        JSONObject answer = new JSONObject().put("status", "OK").put("msg", "");
        int n = 0;
        for (JSONObject c : coupons.getOrDefault(phone, new ArrayList<>()))
            if (past == (c.optBoolean("used") || !c.optString("edate").isEmpty() && c.optString("edate").compareTo(today) < 0))
                answer.put(String.valueOf(n++), c);
        return Reply.json(answer);
    }

    /** The members the member's referral code brought; an unconfirmed e-mail is asked to be confirmed. */
    private synchronized Reply referrals(Request r) throws Exception {
        String phone = r.json.optString("memid");
        if (server.members.get(phone) == null)
            return Reply.json(400, new JSONObject().put("msg", "No such member."));
        List<String> list = referred.getOrDefault(phone, new ArrayList<>());
        JSONArray phones = new JSONArray();
        for (String p : list)
            phones.put(p.replaceFirst("(\\d{4})\\d{3}(\\d{3})", "$1***$2"));
        return Reply.json(new JSONObject().put("status", "OK").put("phone", phones).put("rec_num", list.size())
                .put("hint_msg", list.isEmpty() ? "" : list.size() + " friends joined with your code.")
                .put("email_msg", server.members.get(phone).mailConfirmed ? "" : "Confirm your e-mail in your profile to invite friends."));
    }

    /** The entries of the member's referral code that were refused, and why. */
    private synchronized Reply refusedReferrals(Request r) throws Exception {
        String phone = r.query.getOrDefault("phone", "");
        return Reply.json(new JSONObject().put("rules", "A code counts once per new member; your own code does not count.")
                .put("recomFailedList", new JSONArray(refused.getOrDefault(phone, new ArrayList<>()))));
    }

    private List<JSONObject> lines(String wallet, String phone) {
        return statements.getOrDefault(wallet, new LinkedHashMap<>()).getOrDefault(phone, new ArrayList<>());
    }

    /** The balance of a member's wallet: that of its last statement line, 0 before any. */
    private int balance(String wallet, String phone) throws Exception {
        List<JSONObject> lines = lines(wallet, phone);
        return lines.isEmpty() ? 0 : lines.get(lines.size() - 1).getInt("Balance");
    }

    private synchronized Reply balance(Request r, String wallet) throws Exception {
        String phone = r.json.optString("User");
        if (server.members.get(phone) == null)
            return Reply.json(new JSONObject().put("Status", "Fail").put("StatusMessage", "No such member.").put("err_msg", "No such member."));
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "")
                .put("Balance", balance(wallet, phone)).put("PendingBalance", 0));
    }

    /** The wallet's statement lines, newest first, after LastSn when given; "pending" ones are none (top-ups count at once). */
    private synchronized Reply statement(Request r, String wallet) throws Exception {
        JSONObject individual = r.json.optJSONObject("Individual");
        String phone = individual == null ? "" : individual.optString("User");
        if (server.members.get(phone) == null)
            return Reply.json(new JSONObject().put("Status", "Fail").put("err_msg", "No such member."));
        JSONArray list = new JSONArray();
        String lastSn = r.json.optString("LastSn");
        if (!"pending".equals(r.json.optString("StatementType"))) {
            List<JSONObject> lines = lines(wallet, phone);
            for (int i = lines.size() - 1; i >= 0; i--)
                if (lastSn.isEmpty() || Integer.parseInt(lines.get(i).getString("Sn")) < Integer.parseInt(lastSn))
                    list.put(lines.get(i));
        }
        return Reply.json(new JSONObject().put("Status", "Ok").put("Statements", list)
                .put("LastSn", list.length() == 0 ? "" : list.getJSONObject(list.length() - 1).getString("Sn")));
    }

    /** StateCode 200 with the partner's items; 400 with the reason (Title) when there are none. */
    private synchronized Reply salesItems(Request r) throws Exception {
        JSONObject sale = salesItems.get(r.query.get("Pid"));
        String refusal = server.members.get(r.query.get("Phone")) == null ? "Please log in as a member."
                : endedSales.containsKey(r.query.get("Pid")) ? endedSales.get(r.query.get("Pid"))
                : sale == null ? "This partner has no points on sale." : null;
        if (refusal != null)
            return Reply.json(new JSONObject().put("StateCode", 400).put("Title", refusal).put("SaleItems", new JSONArray()));
        return Reply.json(sale);
    }

    /** Redeems an e-bill for the member who scanned it: its message, and the page (PageId) the operator set for it. */
    private synchronized Reply ebillRedeem(Request r) throws Exception {
        JSONObject bill = r.json == null ? null : ebillCodes.get(r.json.optString("qrid"));
        if (bill == null || server.members.get(r.json.optString("tel")) == null)
            return Reply.json(new JSONObject().put("Status", "Fail").put("Message", "This code is not an e-bill."));
        String phone = r.json.optString("tel");
        if (!bill.optString("Member", phone).equals(phone))
            return Reply.json(new JSONObject().put("Status", "Fail").put("Message", "This e-bill was redeemed by another member."));
        bill.put("Member", phone);
        return Reply.json(new JSONObject().put("Status", "Success").put("PageId", bill.getString("PageId"))
                .put("Message", "The e-bill " + r.json.optString("qrid") + " is redeemed to your account."));
    }

    /** A redemption code credits the discount wallet once; the answer says the code and the points it added. */
    private synchronized Reply redeem(Request r) throws Exception {
        JSONObject changer = r.json.optJSONObject("ChangerInfo");
        String phone = changer == null ? "" : changer.optString("ChangerPhone"), code = r.json.optString("RedemptionCode");
        Integer points = redeemCodes.get(code);
        if (server.members.get(phone) == null || points == null)
            return Reply.json(new JSONObject().put("Status", "Error").put("StatusMessage", "This code is not valid.").put("IsValid", false));
        redeemCodes.remove(code);
        credit(phone, "discount", points, "Redeemed " + code);
        return Reply.json(new JSONObject().put("Status", "Ok").put("StatusMessage", "The code " + code + " is redeemed: " + points
                + " discount points are added to your account.").put("IsValid", true));
    }
}
