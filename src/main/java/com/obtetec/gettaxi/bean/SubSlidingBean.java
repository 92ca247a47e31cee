package com.obtetec.gettaxi.bean;

import java.io.Serializable;

/**
 * A sub page of the sliding menu (PayDB sub sliding page table). benifitOrManual tells which list
 * the row belongs to.
 */
public class SubSlidingBean implements Serializable {
    private String type;
    private int benifitOrManual;
    private String title;
    private String link;
    private String pageId;
    private String openWindows;

    public SubSlidingBean(String type, int benifitOrManual, String title, String link, String pageId, String openWindows) {
        this.type = type;
        this.benifitOrManual = benifitOrManual;
        this.title = title;
        this.link = link;
        this.pageId = pageId;
        this.openWindows = openWindows;
    }

    public String getTitle() {
        return title;
    }
}
