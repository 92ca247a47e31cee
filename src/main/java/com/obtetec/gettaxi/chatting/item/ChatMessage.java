/*
 * Parses a chat control message carrying a command, time stamp and work id, a topic pair for
 * publishing and subscribing with QoS levels, and the sender's client id, user name and id. Nested
 * objects are built only when their keys hold JSON objects. getPublishTopic and getSubscribeTopic
 * therefore return null when no topic object was sent.
 */
package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {

    public class Topic implements Serializable {
        /**
         * These defaults apply only to the no-argument Topic. The JSON constructor overwrites all
         * four, so a missing QoS key becomes 0, not 2, and a missing topic string becomes empty.
         */
        private String publish = "";
        private String subscribe = "";
        private int pub_qos = 2;
        private int sub_qos = 2;

        public Topic() {
        }

        public Topic(JSONObject jsonObj) {
            this();
            publish = jsonObj.optString("publish");
            subscribe = jsonObj.optString("subscribe");
            pub_qos = jsonObj.optInt("pub_qos");
            sub_qos = jsonObj.optInt("sub_qos");
        }

        public String getPublish() {
            return publish;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public int getPub_qos() {
            return pub_qos;
        }

        public int getSub_qos() {
            return sub_qos;
        }

    }

    protected class From implements Serializable {
        /**
         * Fields start as empty strings. The JSON constructor reads the keys client_id, username
         * and id, and a missing key also gives an empty string.
         */
        private String clientId = "";
        private String userName = "";
        private String id = "";

        public From() {
        }

        public From(JSONObject jsonObj) {
            this();
            clientId = jsonObj.optString("client_id");
            userName = jsonObj.optString("username");
            id = jsonObj.optString("id");
        }

        public String getClientId() {
            return clientId;
        }

        public String getUserName() {
            return userName;
        }

        public String getId() {
            return id;
        }
    }

    private String cmd;                             // "cmd"
    private String timeStamp;                       // "time_stamp"
    private String workId;                          // "work_id"

    private Topic topic;                            // "topic"
    private From from;                              // "from"


    /**
     * Every field starts null, including topic and from.
     */
    public ChatMessage() {
        cmd = null;
        timeStamp = null;
        workId = null;
        topic = null;
        from = null;
    }

    public ChatMessage(JSONObject jsonObj) {
        this();
        this.cmd = jsonObj.optString("cmd");
        this.timeStamp = jsonObj.optString("time_stamp");
        this.workId = jsonObj.optString("work_id");
        if (jsonObj.optJSONObject("topic") != null) {
            this.topic = new Topic(jsonObj.optJSONObject("topic"));
        }
        if (jsonObj.optJSONObject("from") != null) {
            this.from = new From(jsonObj.optJSONObject("from"));
        }

    }

    /**
     * Stores the parts as passed; a null topic makes both topic getters return null.
     */
    public ChatMessage(String Cmd, String timeStamp, String workID, Topic topic, From from) {
        this.cmd = Cmd;
        this.timeStamp = timeStamp;
        this.workId = workID;
        this.topic = topic;
        this.from = from;
    }

    public String get_work_id() {
        return workId;
    }

    public String getPublishTopic() {
        if (topic != null) {
            return this.topic.publish;
        }
        return null;
    }

    public String getSubscribeTopic() {
        if (topic != null) {
            return this.topic.subscribe;
        }
        return null;
    }

}
