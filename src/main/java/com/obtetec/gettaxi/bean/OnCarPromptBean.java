package com.obtetec.gettaxi.bean;

/**
 * The on-car confirm prompt (PayDB OnCarPrompt table), read alone or joined with the trip's basic
 * record. key1 / key2 / key3 are the dialog buttons, key1val / key3val the answers sent to the
 * server.
 */
public class OnCarPromptBean extends PayBasicBean {
    private String paymethod;   // pay method UI code the prompt is for
    private String title;
    private String msgremid;
    private String key1;
    private String key2;
    private String key3;
    private String key1val;
    private String key3val;
    private int epay;

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgremid() {
        return msgremid;
    }

    public void setMsgremid(String msgremid) {
        this.msgremid = msgremid;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getKey1val() {
        return key1val;
    }

    public void setKey1val(String key1val) {
        this.key1val = key1val;
    }

    public String getKey3val() {
        return key3val;
    }

    public void setKey3val(String key3val) {
        this.key3val = key3val;
    }

    public void setEpay(int epay) {
        this.epay = epay;
    }
}
