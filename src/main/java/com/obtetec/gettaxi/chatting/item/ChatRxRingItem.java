package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;

/**
 * A received chat ring: the work id and the caller's client id.
 */
public class ChatRxRingItem implements Serializable {

    private String work_id;                             // "work_id"
    private String client_id;                           // "client_id"

    public ChatRxRingItem() {
        work_id = null;
        client_id = null;
    }

    public String get_work_id() {
        return work_id;
    }

    public void set_work_id(String work_id) {
        this.work_id = work_id;
    }

    public String get_client_id() {
        return client_id;
    }

    public void set_client_id(String client_id) {
        this.client_id = client_id;
    }
}
