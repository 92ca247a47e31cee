package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MQTT connection parameters from userGetConnParam, read with Gson: field names are the JSON keys.
 * A failed request carries status other than "OK", msg and no topic_list.
 */
public class MqttInfoItem implements Serializable {

    // Data Class, GSON Format
    protected static class TopicItem implements Serializable {
        private String subscribe;
    }

    private String status;                              // "status"
    private String msg;                                 // "msg"
    private String client_id;                           // "client_id"
    private String host;                                // "host"
    private int port;                                   // "port"
    private String ssl_host;                            // "ssl_host"
    private int ssl_port;                               // "ssl_port"
    private int mode;                                   // "mode", 0 = tcp, otherwise ssl
    private ArrayList<TopicItem> topic_list;            // "topic_list", command topics
    private String ssl_ca_host;                         // "ssl_ca_host", sftp host of the CA file
    private int ssl_ca_port;                            // "ssl_ca_port"
    private String ssl_ca_username;                     // "ssl_ca_username"
    private String ssl_ca_password;                     // "ssl_ca_password"
    private String ssl_ca_file;                         // "ssl_ca_file"

    public String get_status() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String get_client_id() {
        return client_id;
    }

    public String get_host() {
        return host;
    }

    public int get_port() {
        return port;
    }

    public String get_ssl_host() {
        return ssl_host;
    }

    public int get_ssl_port() {
        return ssl_port;
    }

    public int get_mode() {
        return mode;
    }

    public ArrayList<TopicItem> get_topic_list() {
        return topic_list;
    }

    /**
     * The first topic's subscribe value, or null when the list is null or empty.
     */
    public String getSubscribeCmdTopic() {
        if (topic_list != null && topic_list.size() > 0) {
            TopicItem data = topic_list.get(0);
            if (data != null) return data.subscribe;
        }
        return null;
    }

    public String getSslCaHost() {
        return ssl_ca_host;
    }

    public int getSslCaPort() {
        return ssl_ca_port;
    }

    public String getSslCaUserName() {
        return ssl_ca_username;
    }

    public String getSslCaPassword() {
        return ssl_ca_password;
    }

    public String getSslCaFile() {
        return ssl_ca_file;
    }
}
