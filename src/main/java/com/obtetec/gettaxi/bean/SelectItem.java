package com.obtetec.gettaxi.bean;

/**
 * One option of a checkbox list: id sent to the server, content shown, enable false greys it out.
 */
public class SelectItem {
    private String id;
    private String content;
    private boolean enable;

    public SelectItem(String id, String content) {
        this(id, content, true);
    }

    public SelectItem(String id, String content, boolean enable) {
        this.id = id;
        this.content = content;
        this.enable = enable;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isEnable() {
        return enable;
    }
}
