package com.obtetec.gettaxi.data;

/**
 * One line of the m-point record: when, what kind, how many points and a memo.
 */
public class MPointRecord {
    private String date;
    private String time;
    private String type;
    private String quota;
    private String title;
    private String custMemo;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /** Points added or used, as shown. */
    public String getQuota() {
        return quota;
    }

    public String getTitle() {
        return title;
    }

    public String getCustMemo() {
        return custMemo;
    }
}
