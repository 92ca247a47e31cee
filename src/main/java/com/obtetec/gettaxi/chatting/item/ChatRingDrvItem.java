/*
 * Holds a status and a ring entry carrying a work id, user name and client id. The convenience
 * getters unwrap the ring and return null when it is absent.
 */
package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatRingDrvItem implements Serializable {
    /**
     * An inner class, so each instance belongs to an enclosing ChatRingDrvItem. Its fields start
     * null.
     */
    protected class RingItem {
        private String work_id;
        private String username;
        private String client_id;

        public String get_work_id() {
            return work_id;
        }

        public String get_username() {
            return username;
        }

        public String get_client_id() {
            return client_id;
        }

        public void set_work_id(String work_id) {
            this.work_id = work_id;
        }

        public void set_username(String username) {
            this.username = username;
        }

        public void set_client_id(String client_id) {
            this.client_id = client_id;
        }

    }

    private String status;                          // "status"
    private RingItem ring;                           // "ring"


    public ChatRingDrvItem() {
        status = null;
        ring = null;
    }

    public ChatRingDrvItem(JSONObject jsonObj) {
        this();
    }

    /**
     * Stores the ring as given. A null ring makes getWorkId, getUserClientId and getUserName all
     * return null.
     */
    public ChatRingDrvItem(String status, RingItem ring) {
        this.status = status;
        this.ring = ring;
    }

    public String get_status() {
        return status;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public RingItem get_ring() {
        return ring;
    }

    public void set_ring(RingItem ring) {
        this.ring = ring;
    }

    //  ----- Get -----
    public String getWorkId() {
        if (ring != null) {
            return ring.get_work_id();
        }
        return null;
    }

    public String getUserClientId() {
        // Reads the field directly rather than through get_client_id; the result is the same.
        if (ring != null)
            return ring.client_id;
        return null;
    }

    public String getUserName() {
        if (ring != null)
            return ring.get_username();
        return null;
    }
}
