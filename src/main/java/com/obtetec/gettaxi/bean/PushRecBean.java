/*
 * Holds one saved push notification as plain values. They come in only through the two
 * constructors and go out through getters. No setter exists, so nothing changes after
 * construction, and no field is parsed or checked. The short constructor passes everything on to
 * the long one with readed set to false, so a push built from fresh data always starts unread.
 */
package com.obtetec.gettaxi.bean;

import java.io.Serializable;

/**
 * A saved push notification (PayDB push record table), passed to the content page in a Bundle.
 */
public class PushRecBean implements Serializable {
    private String notifyId;
    private String title;
    private String msg;
    private String k1name;
    private String k1url;
    private String k2name;
    private String k2url;
    private String k3name;
    private String k3url;
    private String date;        // yyyy-MM-dd HH:mm:ss
    private boolean readed;     // column Status, 1 = seen
    private String pageId;
    private String para;
    /**
     * Kept as text; no number check is made, so whatever was stored comes back unchanged.
     */
    private String amt;
    private String saveTime;

    /**
     * A new, unread push as received.
     */
    public PushRecBean(String notifyId, String title, String msg, String k1name, String k1url,
                       String k2name, String k2url, String k3name, String k3url, String date,
                       String pageId, String para, String amt, String saveTime) {
        // Delegates so that every field is assigned in one place; the only difference from the
        // long form is readed, which is fixed to false here.
        this(notifyId, title, msg, k1name, k1url, k2name, k2url, k3name, k3url, date, false,
                pageId, para, amt, saveTime);
    }

    /**
     * Takes the read flag explicitly, for a record whose Status column is already known. Every
     * argument is stored as given, so a null string stays null and its getter returns null.
     */
    public PushRecBean(String notifyId, String title, String msg, String k1name, String k1url,
                       String k2name, String k2url, String k3name, String k3url, String date,
                       boolean readed, String pageId, String para, String amt, String saveTime) {
        this.notifyId = notifyId;
        this.title = title;
        this.msg = msg;
        this.k1name = k1name;
        this.k1url = k1url;
        this.k2name = k2name;
        this.k2url = k2url;
        this.k3name = k3name;
        this.k3url = k3url;
        this.date = date;
        this.readed = readed;
        this.pageId = pageId;
        this.para = para;
        this.amt = amt;
        this.saveTime = saveTime;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getK1name() {
        return k1name;
    }

    public String getK1url() {
        return k1url;
    }

    public String getK2name() {
        return k2name;
    }

    public String getK2url() {
        return k2url;
    }

    public String getK3name() {
        return k3name;
    }

    public String getK3url() {
        return k3url;
    }

    public String getDate() {
        return date;
    }

    public boolean isReaded() {
        return readed;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPara() {
        return para;
    }

    public String getAmt() {
        return amt;
    }

    public String getSaveTime() {
        return saveTime;
    }
}
