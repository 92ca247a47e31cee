// Stand-in for the operator's servers: the member profile service (profile, e-mail, favorite places), the app
// service's personal page and update notice, the push report, the score log and the call-car build download.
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
 * The profile a member keeps (names, title, birth, e-mail) lives on the member service's {@link MemberService.Member},
 * so the login answer carries it back. A changed e-mail waits for the member to confirm it ({@link #confirmMail}).
 * The operator sets the personal page's buttons, the update notice, the favorite places and the published build.
 */
public class ProfileService {
    private final StandInServer server;
    private final Map<String, JSONArray> favorites = new LinkedHashMap<>();
    private final JSONArray personalButtons = new JSONArray();
    private final List<JSONObject> pushReports = new ArrayList<>();
    private final List<JSONObject> scoreLogs = new ArrayList<>();
    /** Versions below alertBelow get the notice. */
    private int alertBelow;
    private JSONObject alert;
    private String buildVersion = "7.41";
    private byte[] build;

    ProfileService(StandInServer server) {
        this.server = server;
        server.route("profile.example", "/api/v1.0/profile", this::profile);
        server.route("profile.example", "/api/v1.0/user", this::user);
        server.route("profile.example", "/api/v1.0/favorite", this::favorite);
        server.route("gettaxiapi.cabservice.example", "/api/v1/getpersonalpage", this::personalPage);
        server.route("gettaxiapi.cabservice.example", "/api/v1/getupdatealert", this::updateAlert);
        server.route("custapp.taxiservice.example", "/ReferDef/pushReport.ashx", this::pushReport);
        server.route("score-api.example", "/api/v1/setscorelog", this::scoreLog);
        server.route("apk.fleetdata.example", "/download/callCarVersion.txt", this::buildVersion);
        server.route("apk.fleetdata.example", "/download/callCar.apk", this::build);
    }

    /** The member opened the confirmation mail: the e-mail counts as confirmed. */
    public void confirmMail(String phone) {
        synchronized (server.members) {
            server.members.get(phone).mailConfirmed = true;
        }
    }

    /** The operator keeps a favorite place of a member ("home", "company" or "self"). */
    public synchronized void favorite(String phone, String type, String name, String address, double lat, double lng) throws Exception {
        favorites.computeIfAbsent(phone + "/" + type, k -> new JSONArray())
                .put(new JSONObject().put("Name", name).put("Address", address).put("Lat", lat).put("Lng", lng));
    }

    /** The operator adds a button to the members' personal page (action a page action number, target its argument). */
    public synchronized void personalButton(String name, String icon, String action, String target) throws Exception {
        personalButtons.put(new JSONObject().put("Name", name).put("Icon", icon).put("Action", action).put("Target", target));
    }

    /** App versions below this version code get the notice, with buttons given as text and target (a URI) in turn. */
    public synchronized void updateAlert(int belowVersion, String content, String... buttons) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i + 1 < buttons.length; i += 2)
            list.put(new JSONObject().put("Text", buttons[i]).put("Target", buttons[i + 1]));
        alertBelow = belowVersion;
        alert = new JSONObject().put("Content", content).put("AlertButtonList", list);
    }

    /** The operator publishes a call-car build: its version name and the APK. */
    public synchronized void publish(String version, byte[] apk) {
        buildVersion = version;
        build = apk;
    }

    /** The push reports the app sent for a push serial number (memid, classId, pushSn, pushStatus). */
    public synchronized List<JSONObject> pushReports(String pushSn) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject report : pushReports)
            if (report.optString("pushSn").equals(pushSn))
                list.add(report);
        return list;
    }

    /** The score logs the app sent for an event (AppType, OsType, Phone, Event). */
    public synchronized List<JSONObject> scoreLogs(String event) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject log : scoreLogs)
            if (log.optString("Event").equals(event))
                list.add(log);
        return list;
    }

    private static Reply error(int code, String msg) throws Exception {
        return Reply.json(code, new JSONObject().put("Message", msg));
    }

    /** POST of the profile as JSON (Update): kept on the member. */
    private Reply profile(Request r) throws Exception {
        if (!"POST".equals(r.method) || r.json == null)
            return error(405, "Send the profile as JSON.");
        synchronized (server.members) {
            MemberService.Member m = server.members.registered(r.json.optString("Phone"));
            if (m == null)
                return error(404, "No such member.");
            m.familyName = r.json.optString("fm_name");
            m.name = r.json.optString("name");
            m.birthYear = r.json.optString("year_of_birth");
            m.birthMonth = r.json.optString("month_of_birth");
            m.sex = r.json.optString("sex", "M");
            m.groupHunting = r.json.optString("group_hunting", "1");
            return Reply.json(new JSONObject().put("Message", "OK"));
        }
    }

    /**
     * GET: the member's e-mail and names. PUT (form fields): a new e-mail is kept unconfirmed and a confirmation mail
     * sent (200); the same e-mail, confirmed or empty, needs nothing (204).
     */
    private Reply user(Request r) throws Exception {
        synchronized (server.members) {
            if ("GET".equals(r.method)) {
                MemberService.Member m = server.members.registered(r.query.get("Phone"));
                if (m == null)
                    return error(404, "No such member.");
                return Reply.json(new JSONObject().put("Email", m.mail).put("EmailConfirmed", m.mailConfirmed ? "1" : "0")
                        .put("LastName", m.familyName).put("FirstName", m.name));
            }
            MemberService.Member m = server.members.registered(r.form.get("Phone"));
            if (m == null)
                return error(404, "No such member.");
            String mail = r.form.containsKey("Email") ? r.form.get("Email") : "";
            m.familyName = r.form.containsKey("LastName") ? r.form.get("LastName") : m.familyName;
            m.name = r.form.containsKey("FirstName") ? r.form.get("FirstName") : m.name;
            m.sex = r.form.containsKey("Gender") ? r.form.get("Gender") : m.sex;
            if (mail.equals(m.mail) && (m.mailConfirmed || mail.isEmpty()))
                return new Reply(204, "text/plain", "");
            m.mail = mail;
            m.mailConfirmed = false;
            return Reply.json(new JSONObject().put("Message", "A confirmation mail was sent to " + mail));
        }
    }

    private synchronized Reply favorite(Request r) throws Exception {
        if (server.members.registered(r.query.get("Phone")) == null)
            return error(404, "No such member.");
        JSONArray list = favorites.get(r.query.get("Phone") + "/" + r.query.get("Type"));
        return Reply.json(new JSONObject().put("Favorites", list == null ? new JSONArray() : list));
    }

    private synchronized Reply personalPage(Request r) throws Exception {
        if (server.members.registered(r.query.get("Phone")) == null)
            return error(404, "No such member.");
        return Reply.json(new JSONObject().put("PersonalPageData", personalButtons));
    }

    /** The notice for versions below the one the operator named; others get an empty notice. */
    private synchronized Reply updateAlert(Request r) throws Exception {
        int version;
        try {
            version = Integer.parseInt(r.query.get("Version"));
        } catch (Exception e) {
            return error(400, "No version.");
        }
        if (alert == null || version >= alertBelow)
            return Reply.json(new JSONObject().put("Content", "").put("AlertButtonList", new JSONArray()));
        return Reply.json(alert);
    }

    private synchronized Reply pushReport(Request r) throws Exception {
        if (!r.form.containsKey("pushSn") || !r.form.containsKey("pushStatus"))
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No push."));
        pushReports.add(new JSONObject(r.form));
        return Reply.json(new JSONObject().put("status", "OK"));
    }

    /** A score event the app logs (a survey push opened, a rating given): kept for the operator. */
    private synchronized Reply scoreLog(Request r) throws Exception {
        if (r.json == null || r.json.optString("Event").isEmpty())
            return error(400, "No event.");
        scoreLogs.add(r.json);
        return Reply.json(new JSONObject().put("Message", "OK"));
    }

    private synchronized Reply buildVersion(Request r) throws Exception {
        return Reply.json(new JSONObject().put("version", buildVersion));
    }

    private synchronized Reply build(Request r) {
        return build == null ? Reply.notFound() : new Reply(200, "application/vnd.android.package-archive", build);
    }
}
