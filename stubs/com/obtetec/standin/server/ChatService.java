// Stand-in for the operator's servers: the chat service (the MQTT broker a member connects to, the chat topics of a
// ride, ringing the driver, answering a driver's ring, the canned messages, and pictures uploaded and fetched); the
// chat's messages go through the broker, not here.
package com.obtetec.standin.server;

import static com.obtetec.standin.server.DispatchService.err;

import com.obtetec.standin.server.StandInServer.Part;
import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member's picture for a chat (wid) is stored under a new image key; the answer's url with that image_key and the
 * target (the wid) as query fetches it. The chat of a ride joins the member ("user.<phone>") and the driver of its car
 * ("mid.<mid>") on the topics chat/<wid>/<from>/<to>; each client hears its commands on cmd/<client>.
 */
public class ChatService {
    static final String HOST = "mqtt.rideapp.example", PICTURE = "/ccMqtt/cgi.py36/get.do/getImage";
    private final StandInServer server;
    private final Map<String, Request> uploads = new HashMap<>();
    private String brokerHost;
    private int brokerPort;
    private final List<String> cannedMessages = new ArrayList<>();

    ChatService(StandInServer server) {
        this.server = server;
        server.route(HOST, "/ccMqtt/cgi.py36/get.do/uploadImage", this::uploadImage);
        server.route(HOST, PICTURE, this::picture);
        server.route(HOST, "/ccMqtt/cgi.py36/get.do/userGetConnParam", this::connParam);
        server.route(HOST, "/ccMqtt/cgi.py36/get.do/widChatRing", this::ring);
        server.route(HOST, "/ccMqtt/cgi.py36/get.do/widChatAnswer", this::answer);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widMqttChatTopicGet", this::topics);
        server.route("api.rideapp.example", "/api/v1/getchatroomdefaultmessage", this::canned);
    }

    /** The MQTT broker (plain TCP) that the run has started. */
    public synchronized void broker(String host, int port) {
        brokerHost = host;
        brokerPort = port;
    }

    /** The operator's canned messages of the chat room. */
    public synchronized void cannedMessage(String text) {
        cannedMessages.add(text);
    }

    /** query json phone: the broker, the member's client id and command topic. */
    private synchronized Reply connParam(Request r) throws Exception {
        String phone = r.json == null ? null : r.json.optString("phone");
        if (server.members.get(phone) == null)
            return Reply.json(err("No such member."));
        if (brokerHost == null)
            return Reply.json(err("The chat is not running."));
        return Reply.json(new JSONObject().put("status", "OK").put("msg", "").put("client_id", "user." + phone)
                .put("host", brokerHost).put("port", brokerPort).put("ssl_host", brokerHost).put("ssl_port", 0).put("mode", 0)
                .put("topic_list", new JSONArray().put(new JSONObject().put("subscribe", "cmd/user." + phone))));
    }

    /** The driver (mid) of the member's ride, or null. */
    private DispatchService.Work ride(String wid, String phone) {
        DispatchService.Work w = server.dispatch.work(wid);
        return w != null && w.phone.equals(phone) && w.car != null ? w : null;
    }

    private static String phoneOf(String clientId) {
        return clientId != null && clientId.startsWith("user.") ? clientId.substring(5) : "";
    }

    /** The driver's client id of a ride. */
    private static String driverOf(DispatchService.Work w) {
        return "mid." + w.car.optString("mid");
    }

    /** The member's topics of a ride: it publishes on chat/<wid>/<member>/<driver> and hears the way back. */
    private static JSONObject topics(DispatchService.Work w, String phone) throws Exception {
        String user = "user." + phone, driver = driverOf(w);
        return new JSONObject().put("publish", "chat/" + w.id + "/" + user + "/" + driver)
                .put("subscribe", "chat/" + w.id + "/" + driver + "/" + user);
    }

    /** Form json phone, work_id: the member's topics with the ride's driver. */
    private synchronized Reply topics(Request r) throws Exception {
        String phone = r.json.optString("phone");
        DispatchService.Work w = ride(r.json.optString("work_id"), phone);
        if (w == null)
            return Reply.json(err("No driver to chat with."));
        return Reply.json(topics(w, phone).put("status", "OK"));
    }

    /** query json work_id, client_id (the member), ring_id: rings the ride's driver ("mid"); the agent does not chat here. */
    private synchronized Reply ring(Request r) throws Exception {
        DispatchService.Work w = ride(r.json.optString("work_id"), phoneOf(r.json.optString("client_id")));
        if (w == null || !"mid".equals(r.json.optString("ring_id")))
            return Reply.json(new JSONObject().put("ring", err("No driver to chat with.").put("work_id", r.json.optString("work_id"))));
        return Reply.json(new JSONObject().put("ring", new JSONObject().put("status", "OK").put("msg", "").put("work_id", w.id)
                .put("username", w.car.optString("applicant")).put("client_id", driverOf(w))));
    }

    /** query json work_id, client_id (the member), from_client_id (the driver who rang): the topics of the answer. */
    private synchronized Reply answer(Request r) throws Exception {
        String phone = phoneOf(r.json.optString("client_id"));
        DispatchService.Work w = ride(r.json.optString("work_id"), phone);
        if (w == null || !driverOf(w).equals(r.json.optString("from_client_id")))
            return Reply.json(err("No such chat."));
        return Reply.json(new JSONObject().put("status", "OK").put("topic_list", new JSONArray().put(topics(w, phone)
                .put("pub_name", server.members.get(phone).name).put("sub_name", w.car.optString("applicant")).put("pub_qos", 2).put("sub_qos", 2))));
    }

    /** The canned messages as dataList entries (cannedId, cannedName). */
    private synchronized Reply canned(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < cannedMessages.size(); i++)
            list.put(new JSONObject().put("cannedId", String.valueOf(i + 1)).put("cannedName", cannedMessages.get(i)));
        return Reply.json(new JSONObject().put("status", "OK").put("dataList", list));
    }

    /** The picture stored under an image key, or null. */
    public synchronized Part picture(String imageKey) {
        Request upload = uploads.get(imageKey);
        return upload == null ? null : upload.files.get("file");
    }

    /** Multipart fields phone and wid, the picture as file. */
    private synchronized Reply uploadImage(Request r) throws Exception {
        Part file = r.files.get("file");
        String wid = r.form.getOrDefault("wid", "");
        if (server.members.get(r.form.get("phone")) == null || wid.isEmpty() || file == null || file.data.length == 0)
            return Reply.json(new JSONObject().put("status", "ERR").put("msg", "No picture or no such chat."));
        String key = "IMG" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        uploads.put(key, r);
        return Reply.json(new JSONObject().put("url", "https://" + HOST + PICTURE)
                .put("image_data", new JSONObject().put("image_key", key).put("target", wid).put("type", file.type)));
    }

    private synchronized Reply picture(Request r) {
        Request upload = uploads.get(r.query.get("image_key"));
        if (upload == null || !upload.form.get("wid").equals(r.query.get("target")))
            return Reply.notFound();
        Part file = upload.files.get("file");
        return new Reply(200, file.type, file.data);
    }
}
