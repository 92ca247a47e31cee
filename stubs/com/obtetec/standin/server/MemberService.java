// Stand-in for the operator's servers: the member service (login with its settings, call-car partner settings,
// password SMS, referral codes) behind the redirect gateway, the app's language files, the help page, the login's
// help, privacy policy and terms pages and the ad service.
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members by phone. A login with the phone and its password binds the device (uuid); the bound device may log in
 * without the password, and by uuid alone (SMS login, phone ""). Answer codes: 199 unknown phone, 198 the phone is
 * bound to another device (asks for the password), 299 wrong password. Every answer carries the login screens' texts;
 * a successful one the member, its profile and the operator's settings: "dispatch" (service tabs and forms,
 * businesses and their conditions, texts, driver messages), "pay" (the pay side's wallets: PayService.thirdPay) and
 * "param" (referral and purse texts, the pay side's wallet numbers), which the operator changes through
 * {@link #setting}, {@link #service}, {@link #condition} and {@link #driverMessage}. A condition's pay methods are
 * the pay side's (PayService.callPayMethods).
 */
public class MemberService {
    /** The guest account the register screen's skip button logs in with (role 44). */
    public static final String GUEST = "0900000000";

    public static class Member {
        public final String phone;
        public String password;
        public String uuid = "";
        public String role = "1";
        public String name = "";
        /** The profile the member keeps (MenuMember): family name, title (sex), birth year and month, e-mail. */
        public String familyName = "", sex = "M", birthYear = "", birthMonth = "", groupHunting = "1", mail = "";
        public boolean mailConfirmed;
        /** The member's referral code, which the share texts carry. */
        public String referCode = "";
        /** The call-car partner settings, or null when the phone is no partner member. */
        public JSONObject callCar;

        Member(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    private final StandInServer server;
    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, String> localeFiles = new HashMap<>();
    private final List<JSONObject> ads = new ArrayList<>();
    private final JSONArray helpButtons = new JSONArray();
    private String customerServiceUrl = "";
    private final Random random = new Random();
    /** The login answer's settings as the operator set them; the service ships with the ones below. */
    private final JSONObject dispatch, pay, param, texts, memberSettings;
    private int referCodes;

    MemberService(StandInServer server) {
        this.server = server;
        Member guest = add(GUEST, "");
        guest.role = "44";
        try {
            dispatch = shippedDispatch();
            pay = new JSONObject().put("qrpay_timeout", 60).put("MPayCustomerSev", "0800555012").put("MPayToCustomerSev", "55555")
                    .put("mapDisableGoogle", "N").put("WelfareList", new JSONArray());
            param = new JSONObject().put("recomm_activityId", "REF1").put("recomm_title", "Invite friends\\nBoth of you get a ride coupon")
                    .put("mail_body", "Ride with me: use my code @@REFER_CODE@@ at https://m2.fleet-a.example/@@REFER_CODE@@")
                    .put("new_recomm_title", "Invite friends").put("fb_name", "Taxi")
                    .put("QRname", "Pay the driver").put("QRdesc", "Scan the driver's code to pay.").put("QRmode", "1")
                    .put("QRhelp", "https://appres.cabservice.example/help/qrpay")
                    .put("epurse_name", "Ride wallet").put("epurse_desc", "Top up the wallet to pay rides.").put("epurse_help", "")
                    .put("dicount_desc", "Discount wallet top-ups");
            memberSettings = new JSONObject().put("chat_timeout", "3600").put("chat_timeout_alert", "The chat with the driver has ended.");
            texts = new JSONObject().put("prompt", "Logging in...").put("abort_btn", "Stop").put("sms_prompt", "Waiting for your SMS...")
                    .put("sms_abort_btn", "Stop").put("desc", "This phone is in use on another device: enter its password.")
                    .put("no_sim_prompt", "The login failed: please call 0800-000-123 to register this phone.")
                    .put("welcome_msg", "Welcome").put("reg_phone", "0800000123").put("reg_phone_intl", "+886800000123")
                    .put("sms_reg_phone", "0911000123").put("sms_reg_phone_intl", "+886911000123")
                    .put("sms_reg_max_times", 5).put("phone_reg_max_times", 3).put("phone_reg_dur", 4)
                    .put("login_help", "https://appres.cabservice.example/help/login")
                    .put("login_term", "https://appres.cabservice.example/help/privacy")
                    .put("purpose", "https://appres.cabservice.example/help/terms");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.token("mem_sqlgw", "sp_mem_app_login", this::login);
        server.token("pay_sgw", "get_recomm_codeV2", this::referCode);
        server.route("appres.cabservice.example", "/help/qrpay", this::qrHelp);
        for (String page : new String[]{"/help/login", "/help/privacy", "/help/terms"})
            server.route("appres.cabservice.example", page, this::loginPage);
        server.token("mem_sqlgw", "sp_mem_callcar_filter_get", this::callCarFilter);
        server.token("mem_sqlgw", "sp_mem_callcar_sms_pwd", this::smsPassword);
        server.token("mem_sqlgw", "sp_mem_callcar_pwd_reg", this::registerPassword);
        server.route("appres.cabservice.example", "/locale/getfile.ashx", this::localeFile);
        server.route("drvmsgapi.cabnet.example", "/AdPublish/GetAdData.ashx", this::ads);
        server.route("gettaxiapi.cabservice.example", "/api/v1/gethelppage", this::helpPage);
    }

    /** The operator registers a member; the member gets a referral code of its own. */
    public synchronized Member add(String phone, String password) {
        Member m = new Member(phone, password);
        m.referCode = String.format("R%05d", ++referCodes);
        members.put(phone, m);
        return m;
    }

    /** The dispatch services, businesses and conditions, the cancel texts and others. */
    private static JSONObject shippedDispatch() throws Exception {
        JSONArray pay = PayService.callPayMethods();
        JSONArray conditions = new JSONArray()
                .put(new JSONObject().put("code", "0").put("name", "Any taxi").put("car_class", "normal").put("tip_key", "Y")
                        .put("show_callcar_agent", "Y").put("coupon_allow", "Y").put("auto_coupon", "N").put("coupon_type", new JSONArray().put("taxi"))
                        .put("pay", pay))
                .put(new JSONObject().put("code", "F").put("name", "Fixed fare").put("car_class", "normal").put("prefare", "Y")
                        .put("prefare_map_api", "google").put("fare_lock", "Y").put("tip_key", "N").put("show_callcar_agent", "N")
                        .put("pay", new JSONArray().put(pay.get(0)).put(pay.get(1)))); // cash, card
        JSONObject service = new JSONObject()
                .put("taxi", new JSONObject().put("type", "1").put("name", "Taxi").put("form", forms("CallTaxi", "General", "AirportSeeOff", "AirportPickUp", "Tour")))
                .put("fex", new JSONObject().put("type", "1").put("name", "Parcel").put("form", forms("Delivery")));
        return new JSONObject().put("service", service)
                .put("business", new JSONArray().put(new JSONObject().put("bfleet_id", "taxi").put("fleet_id", "F01")
                        .put("title", "Taxi").put("condition", conditions)))
                .put("tip_range", new JSONArray().put(0).put(100).put(20))
                .put("cancel_msg", "Cancel this call?").put("late_cancel_msg", "The car is on its way: cancel anyway?")
                .put("abort_msg", "Stop searching for a car?").put("noshow_stop_msg", "You missed a ride: calling is stopped until")
                .put("cancel_stop_msg", "Cancel this call? Frequent cancels stop calling.").put("latecancel_stop_msg", "The driver is near: call the driver before cancelling?")
                .put("map_gps_distance", 1000).put("ride_cep_dur", 5).put("ridecep_dur_on_car", 5)
                .put("safe_ride_subject", "Follow my ride:").put("safe_ride_url", "https://share-api.example/ride?id=wid").put("safe_ride_enable", "50")
                .put("payTelephone", "0800000000").put("showDrvFleetName", "Y").put("history_addr_dist", 100).put("history_saving_counts", 100)
                .put("purse_minus_msg", "Your wallet is below zero: top it up first.").put("purse_minamt", "-100").put("new_disp_fee", "0")
                .put("disp_fee_dflag", "").put("coupon_prompt", "Pick a coupon").put("booking_car_found_msg", "A car was found for your booking.")
                .put("coupon_switch", new JSONArray()).put("busy_switch", new JSONArray()).put("nocar_switch", new JSONArray())
                .put("payHelp", "").put("faq", "").put("csd", "").put("ebill", "")
                .put("in_dispatch_button", new JSONObject().put("display", "").put("enabled", false))
                .put("canned_msg", new JSONArray()
                        .put(new JSONObject().put("id", "1").put("text", "I have luggage").put("use", 0))
                        .put(new JSONObject().put("id", "2").put("text", "Please call me on arrival").put("use", 0))
                        .put(new JSONObject().put("id", "3").put("text", "Wheelchair").put("use", 0)));
    }

    private static JSONArray forms(String... urls) throws Exception {
        JSONArray forms = new JSONArray();
        for (String url : urls)
            forms.put(new JSONObject().put("url", url).put("name", url));
        return forms;
    }

    /**
     * The operator sets a field of a part of the login answer: "dispatch", "pay", "param" (referral and purse texts),
     * "login" (the login screens' texts and numbers) or "member" (the members' chat time-out, complaint page...).
     */
    public synchronized void setting(String part, String key, Object value) throws Exception {
        switch (part) {
            case "dispatch": dispatch.put(key, value); break;
            case "pay": pay.put(key, value); break;
            case "param": param.put(key, value); break;
            case "login": texts.put(key, value); break;
            case "member": memberSettings.put(key, value); break;
            default: throw new IllegalArgumentException(part);
        }
    }

    /** The operator offers a service tab (type "1" its forms, "2" a web page, "4" the browser) after the others. */
    public synchronized void service(String id, String type, String name, String link, String... forms) throws Exception {
        dispatch.getJSONObject("service").remove(id);
        dispatch.getJSONObject("service").put(id, new JSONObject().put("type", type).put("name", name).put("link", link).put("form", forms(forms)));
    }

    /** The operator adds a condition to a business (a new business when none has the id), or replaces one of its code. */
    public synchronized void condition(String bfleetId, JSONObject condition) throws Exception {
        JSONArray business = dispatch.getJSONArray("business");
        JSONObject b = null;
        for (int i = 0; i < business.length(); i++)
            if (business.getJSONObject(i).getString("bfleet_id").equals(bfleetId))
                b = business.getJSONObject(i);
        if (b == null)
            business.put(b = new JSONObject().put("bfleet_id", bfleetId).put("fleet_id", bfleetId).put("title", bfleetId).put("condition", new JSONArray()));
        JSONArray conditions = b.getJSONArray("condition");
        for (int i = 0; i < conditions.length(); i++)
            if (conditions.getJSONObject(i).getString("code").equals(condition.getString("code"))) {
                conditions.put(i, condition);
                return;
            }
        conditions.put(condition);
    }

    /** The operator adds a canned message that members may send the driver with a call. */
    public synchronized void driverMessage(String id, String text, int use) throws Exception {
        dispatch.getJSONArray("canned_msg").put(new JSONObject().put("id", id).put("text", text).put("use", use));
    }

    /** A copy of the login's dispatch settings (the dispatch service checks calls against it). */
    synchronized JSONObject dispatchSettings() throws Exception {
        return new JSONObject(dispatch.toString());
    }

    public synchronized Member get(String phone) {
        return phone == null ? null : members.get(phone);
    }

    /** The member of a phone that logs in as a member (registered with a password, not the guest), or null. */
    public synchronized Member registered(String phone) {
        Member m = get(phone);
        return m != null && m.password != null && !"44".equals(m.role) ? m : null;
    }

    /** The member whose referral code this is, or null. */
    synchronized Member byReferCode(String code) {
        for (Member m : members.values())
            if (m.referCode.equals(code))
                return m;
        return null;
    }

    /** The operator makes a phone a call-car partner of a company (a member without password until it registers). */
    public synchronized Member partner(String phone, String company) throws Exception {
        Member m = members.containsKey(phone) ? members.get(phone) : add(phone, null);
        m.callCar = new JSONObject().put("mem_id", phone).put("name", company).put("contact", m.name).put("phone", phone)
                .put("max_car", 3).put("timeout", 60).put("business", server.dispatch.settings().getJSONArray("business"));
        return m;
    }

    /** The call-car password the last SMS to this phone carried (the SMS itself goes to the phone), or null. */
    public synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    /** The operator publishes a language file (the content of a strings resource file). */
    public synchronized void localeFile(String name, String xml) {
        localeFiles.put(name, xml);
    }

    /** The operator publishes an ad for a place in the app ("popup", "benefit", "have_car" with the screen). */
    public synchronized void ad(String type, String subType, String name, String url) throws Exception {
        ads.add(new JSONObject().put("type", type).put("subType", subType).put("name", name).put("url", url)
                .put("format", "image").put("showSeconds", 5).put("actionType", 0).put("actionTarget", "").put("title", name).put("body", ""));
    }

    /** The operator adds a button to the help page (icon an image URL, action a page action number, target its argument). */
    public synchronized void helpButton(String name, String icon, String action, String target) throws Exception {
        helpButtons.put(new JSONObject().put("Name", name).put("Icon", icon).put("Action", action).put("Target", target));
    }

    /** The operator's customer service page, which the help page hands to the app. */
    public synchronized void customerService(String url) {
        customerServiceUrl = url;
    }

    private synchronized Reply helpPage(Request r) throws Exception {
        return Reply.json(new JSONObject().put("CustomerServiceUrl", customerServiceUrl).put("HelpPageData", helpButtons));
    }

    private synchronized Reply login(Request r) throws Exception {
        String phone = r.json.optString("mid");
        String password = r.json.optString("password");
        String uuid = r.json.optString("uuid");
        Member m = null;
        if (phone.isEmpty()) {
            for (Member each : members.values())
                if (!uuid.isEmpty() && uuid.equals(each.uuid))
                    m = each;
        } else {
            m = members.get(phone);
        }
        JSONObject answer = new JSONObject().put("login", new JSONObject(texts.toString()));
        if (m == null || m.password == null)
            return Reply.json(answer.put("status", "ERR").put("code", "199").put("msg", "This phone is not registered."));
        if (!password.isEmpty() ? !password.equals(m.password) : !"44".equals(m.role) && !uuid.equals(m.uuid))
            return Reply.json(answer.put("status", "ERR").put("code", password.isEmpty() ? "198" : "299")
                    .put("msg", password.isEmpty() ? "This phone is in use on another device." : "Wrong password."));
        if (!"44".equals(m.role))
            m.uuid = uuid;
        answer.put("status", "OK").put("code", "0");
        answer.put("member", new JSONObject(memberSettings.toString()).put("phone", m.phone).put("short_phone", m.phone.replaceFirst("^0", ""))
                .put("password", m.password).put("role", m.role).put("group", "B002").put("enterprise_id", ""));
        answer.put("profile", new JSONObject().put("name", m.name).put("fm_name", m.familyName).put("sex", m.sex)
                .put("year_of_birth", m.birthYear).put("month_of_birth", m.birthMonth).put("group_hunting", m.groupHunting));
        answer.put("dispatch", server.dispatch.settings());
        answer.put("pay", new JSONObject(pay.toString()).put("Pay3rdList", server.pay.thirdPayList()));
        JSONObject mvpns = PayService.walletMvpns();
        answer.put("param", new JSONObject(param.toString()).put("paymvpn_purse", mvpns.get("paymvpn_purse"))
                .put("paymvpn_ebill", mvpns.get("paymvpn_ebill")));
        answer.put("map_api", new JSONObject().put("type", "google").put("google_map_enable", "Y"));
        return Reply.json(answer);
    }

    /** payload "get_recomm_codeV2|<app type>|<phone>": the member's referral code. */
    private synchronized Reply referCode(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        Member m = payload.length > 2 ? registered(payload[2]) : null;
        if (m == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such member."));
        return Reply.json(new JSONObject().put("status", "OK").put("recomm_code", m.referCode));
    }

    /** The device must be the member's (or the password given); only partners have call-car settings. */
    private synchronized Reply callCarFilter(Request r) throws Exception {
        Member m = members.get(r.json.optString("mid"));
        String password = r.json.optString("password");
        if (m == null || m.password == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("code", "199"));
        if (!password.isEmpty() ? !password.equals(m.password) : !r.json.optString("uuid").equals(m.uuid))
            return Reply.json(new JSONObject().put("status", "ERR").put("code", "299"));
        if (m.callCar == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("code", "301").put("msg", "Not a partner member."));
        return Reply.json(new JSONObject().put("status", "OK").put("callcar_info", m.callCar));
    }

    /** Sends a partner phone a new password by SMS. */
    private synchronized Reply smsPassword(Request r) throws Exception {
        Member m = members.get(r.json.optString("mid"));
        if (m == null || m.callCar == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "Not a partner member."));
        sms.put(m.phone, String.format("%06d", random.nextInt(1000000)));
        return Reply.json(new JSONObject().put("status", "OK"));
    }

    /** Sets the password the SMS carried as the member's and binds the device. */
    private synchronized Reply registerPassword(Request r) throws Exception {
        String phone = r.json.optString("mid");
        String password = r.json.optString("password");
        if (sms.get(phone) == null || !sms.get(phone).equals(password))
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "The password does not match the SMS."));
        sms.remove(phone);
        Member m = members.get(phone);
        m.password = password;
        m.uuid = r.json.optString("uuid");
        return Reply.json(new JSONObject().put("status", "OK").put("msg", ""));
    }

    /** The QR pay help page the login's "QRhelp" names: the operator's QR pay texts. */
    private synchronized Reply qrHelp(Request r) {
        return new Reply(200, "text/html; charset=utf-8", "<html><body><h1>" + param.optString("QRname") + "</h1><p>"
                + param.optString("QRdesc") + "</p></body></html>");
    }

    /** The login page's help, privacy policy and terms pages the login texts name: the operator's login texts. */
    private synchronized Reply loginPage(Request r) {
        String title = r.path.endsWith("login") ? "Help" : r.path.endsWith("privacy") ? "Privacy policy" : "Terms of use";
        String text = r.path.endsWith("login") ? texts.optString("no_sim_prompt")
                : r.path.endsWith("privacy") ? "Your phone is kept to log you in and call your taxis; call " + texts.optString("reg_phone") + " to have it removed."
                : "A ride is paid at the fare its meter or fixed-fare quote shows; questions to " + texts.optString("reg_phone") + ".";
        return new Reply(200, "text/html; charset=utf-8", "<html><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private synchronized Reply localeFile(Request r) throws Exception {
        String xml = localeFiles.get(r.form.get("file"));
        if (xml == null)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No such file."));
        return Reply.json(new JSONObject().put("status", "OK")
                .put("content", Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8))));
    }

    private synchronized Reply ads(Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject ad : ads)
            if (ad.optString("type").equals(r.json.optString("type")) && ad.optString("subType").equals(r.json.optString("subType")))
                data.put(ad);
        return Reply.json(new JSONObject().put("data", data));
    }
}
