// Stand-in for the operator's servers: the member service (login, call-car partner settings and password SMS)
// behind the redirect gateway, the app's language files, the help page and the ad service.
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
 * bound to another device (asks for the password), 299 wrong password.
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

    MemberService(StandInServer server) {
        this.server = server;
        Member guest = add(GUEST, "");
        guest.role = "44";
        server.token("mem_sqlgw", "sp_mem_app_login", this::login);
        server.token("mem_sqlgw", "sp_mem_callcar_filter_get", this::callCarFilter);
        server.token("mem_sqlgw", "sp_mem_callcar_sms_pwd", this::smsPassword);
        server.token("mem_sqlgw", "sp_mem_callcar_pwd_reg", this::registerPassword);
        server.route("appres.cabservice.example", "/locale/getfile.ashx", this::localeFile);
        server.route("drvmsgapi.cabnet.example", "/AdPublish/GetAdData.ashx", this::ads);
        server.route("gettaxiapi.cabservice.example", "/api/v1/gethelppage", this::helpPage);
    }

    /** The operator registers a member. */
    public synchronized Member add(String phone, String password) {
        Member m = new Member(phone, password);
        members.put(phone, m);
        return m;
    }

    public synchronized Member get(String phone) {
        return phone == null ? null : members.get(phone);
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
        JSONObject answer = new JSONObject().put("login", loginTexts());
        if (m == null || m.password == null)
            return Reply.json(answer.put("status", "ERR").put("code", "199").put("msg", "This phone is not registered."));
        if (!password.isEmpty() ? !password.equals(m.password) : !"44".equals(m.role) && !uuid.equals(m.uuid))
            return Reply.json(answer.put("status", "ERR").put("code", password.isEmpty() ? "198" : "299")
                    .put("msg", password.isEmpty() ? "This phone is in use on another device." : "Wrong password."));
        if (!"44".equals(m.role))
            m.uuid = uuid;
        answer.put("status", "OK").put("code", "0");
        answer.put("member", new JSONObject().put("phone", m.phone).put("short_phone", m.phone.replaceFirst("^0", ""))
                .put("password", m.password).put("role", m.role).put("group", "B002").put("enterprise_id", ""));
        answer.put("profile", new JSONObject().put("name", m.name).put("fm_name", "").put("sex", "M").put("group_hunting", "1"));
        answer.put("dispatch", server.dispatch.settings());
        answer.put("pay", new JSONObject().put("qrpay_timeout", 60));
        answer.put("map_api", new JSONObject().put("type", "google").put("google_map_enable", "Y"));
        return Reply.json(answer);
    }

    private JSONObject loginTexts() throws Exception {
        return new JSONObject().put("prompt", "Logging in...").put("abort_btn", "Stop").put("sms_prompt", "Waiting for your SMS...")
                .put("sms_abort_btn", "Stop").put("desc", "This phone is in use on another device: enter its password.")
                .put("welcome_msg", "Welcome").put("sms_reg_max_times", 5).put("phone_reg_max_times", 3).put("phone_reg_dur", 4);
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
