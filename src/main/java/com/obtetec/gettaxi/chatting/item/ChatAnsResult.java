/*
 * Plain holder pairing a response string with a wid value, both null until set.
 */
package com.obtetec.gettaxi.chatting.item;

public class ChatAnsResult {
    private String response;
    private String wid;


    public ChatAnsResult() {
    }

    public String get_response() {
        return response;
    }

    public void set_response(String response) {
        this.response = response;
    }

    public String get_wid() {
        return wid;
    }

    public void set_wid(String wid) {
        this.wid = wid;
    }
}
