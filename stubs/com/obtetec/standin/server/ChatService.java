// Stand-in for the operator's servers: the chat service's pictures, uploaded and fetched (the chat's messages go
// through the MQTT broker, not here).
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Part;
import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A member's picture for a chat (wid) is stored under a new image key; the answer's url with that image_key and the
 * target (the wid) as query fetches it.
 */
public class ChatService {
    static final String HOST = "mqtt.rideapp.example", PICTURE = "/ccMqtt/cgi.py36/get.do/getImage";
    private final StandInServer server;
    private final Map<String, Request> uploads = new HashMap<>();

    ChatService(StandInServer server) {
        this.server = server;
        server.route(HOST, "/ccMqtt/cgi.py36/get.do/uploadImage", this::uploadImage);
        server.route(HOST, PICTURE, this::picture);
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
            return new Reply(404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>");
        Part file = upload.files.get("file");
        return new Reply(200, file.type, file.data);
    }
}
