/*
 * Holds a status and a list of topic entries, each naming a publish and a subscribe topic with
 * their names and QoS levels. The convenience getters read only the first entry of the list. They
 * return null when the list is missing or empty, or when its first element is null.
 */
package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatAnswerItem implements Serializable {

    // Data Class, GSON Format
    protected class TopicItem implements Serializable {
        private String publish;
        private String subscribe;
        private String pub_name;
        private String sub_name;
        /**
         * The QoS fields stay 0 unless set.
         */
        private int pub_qos;
        private int sub_qos;

        public String get_publish() {
            return publish;
        }

        public String get_subscribe() {
            return subscribe;
        }

        public String get_pub_name() {
            return pub_name;
        }

        public String get_sub_name() {
            return sub_name;
        }

        public int get_pub_qos() {
            return pub_qos;
        }

        public int get_sub_qos() {
            return sub_qos;
        }

        public void set_publish(String publish) {
            this.publish = publish;
        }

        public void set_subscribe(String subscribe) {
            this.subscribe = subscribe;
        }

        public void set_pub_name(String pub_name) {
            this.pub_name = pub_name;
        }

        public void set_sub_name(String sub_name) {
            this.sub_name = sub_name;
        }

        public void set_pub_qos(int pub_qos) {
            this.pub_qos = pub_qos;
        }

        public void set_sub_qos(int sub_qos) {
            this.sub_qos = sub_qos;
        }
    }

    private String status;                                                          // "status"
    private ArrayList<TopicItem> topic_list;                               // "topic_list"

    /**
     * Both fields start null, so every topic getter returns null until data is set.
     */
    public ChatAnswerItem() {
        status = null;
        topic_list = null;
    }

    public ChatAnswerItem(String status, ArrayList<TopicItem> topic_list) {
        this.status = status;
        this.topic_list = topic_list;
    }

    public String get_status() {
        return status;
    }

    public ArrayList<TopicItem> get_topic_list() {
        return topic_list;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public void set_topic_list(ArrayList<TopicItem> topic_list) {
        this.topic_list = topic_list;
    }


    public String getPublishTopic() {
        // Only index 0 is consulted and later entries are ignored. For a list [A, B], this returns
        // A.publish.
        if(topic_list != null && topic_list.size() > 0) {
            TopicItem data = topic_list.get(0);
            if(data != null) return data.publish;
        }
        return null;
    }

    public String getSubscribeTopic() {
        if(topic_list != null && topic_list.size() > 0) {
            TopicItem data = topic_list.get(0);
            if(data != null) return data.subscribe;
        }
        return null;
    }

    /**
     * Reads sub_name from the first entry, under the same rules as the two topic getters.
     */
    public String getSubName() {
        if(topic_list != null && topic_list.size() > 0) {
            TopicItem data = topic_list.get(0);
            if(data != null) return data.sub_name;
        }
        return null;
    }
}
