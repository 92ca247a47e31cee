package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Read receipt ("msg_read" cmd) sent on a peer's "cmd/<clientId>" topic.
 */
public class ChatClientItem implements Serializable {

    private String topic;                               // "topic"
    private String msgId;                               // "msg_id"
    private String timeStamp;                           // "time_stamp"
    private String clientId;                            // "client_id", sender of the read message
    private String fromClientId;                        // "from_client_id", the reader
    private String cmd;                                 // "cmd"
    private boolean mine;                               // "mine"

    /**
     * A receipt for a peer's message: cmd is "msg_read" and mine is false.
     */
    public ChatClientItem(String topic, String msgId, String timeStamp, String clientId, String fromClientId) {
        this.topic = topic;
        this.msgId = msgId;
        this.timeStamp = timeStamp;
        this.clientId = clientId;
        this.fromClientId = fromClientId;
        this.cmd = "msg_read";
        this.mine = false;
    }

    /**
     * optString yields "" for missing keys; mine is false when missing.
     */
    public ChatClientItem(JSONObject jsonObj) {
        this.topic = jsonObj.optString("topic");
        this.msgId = jsonObj.optString("msg_id");
        this.timeStamp = jsonObj.optString("time_stamp");
        this.clientId = jsonObj.optString("client_id");
        this.fromClientId = jsonObj.optString("from_client_id");
        this.cmd = jsonObj.optString("cmd");
        this.mine = jsonObj.optBoolean("mine");
    }

    public String getTopic() {
        return topic;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }

    public String getFromClientId() {
        return fromClientId;
    }

    public String getCmd() {
        return cmd;
    }

    public boolean isMine() {
        return mine;
    }
}
