/*
 * Reads a ring notification from the ring object of a JSON payload, taking its work id, status,
 * user name, client id and message. It pairs these with an agent flag supplied by the caller.
 */
package com.obtetec.gettaxi.chatting.item;

import org.json.JSONObject;

public class ChatRingResult {
    private String workId = "";
    private String status = "";
    private String userName = "";
    private String clientId = "";
    private boolean isAgent = false;
    private String msg;

    @SuppressWarnings("unused")
    private ChatRingResult() {

    }

    /**
     * When ring is absent or not an object, the string fields keep their empty defaults and msg
     * stays null. When ring is present, any missing key becomes an empty string through optString.
     */
    public ChatRingResult(JSONObject jsonData, boolean isAgent) {
        this();
        JSONObject jsonRing = jsonData.optJSONObject("ring");
        if (jsonRing != null) {
            workId = jsonRing.optString("work_id");
            status = jsonRing.optString("status");
            userName = jsonRing.optString("username");
            clientId = jsonRing.optString("client_id");
            msg = jsonRing.optString("msg");
        }
        // isAgent takes the value that is passed in.
        this.isAgent = isAgent;
    }

    public String getWorkId() {
        return workId;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public String getMsg() {
        return msg;
    }
}
