package com.obtetec.gettaxi.data;

/**
 * An advertisement of the main menu, as MainMenuAdDb keeps it: its image and link, and whether the
 * link is a phone number, needs the position, or opens in the web view.
 */
public class MainMenuAd {
    private String id;
    private String type;
    private String img;
    private String link;
    private boolean phone;
    private boolean gps;
    private boolean webView;
    private String title;
    private String description;
    private String pageId;

    public MainMenuAd(String id, String type, String img, String link, boolean phone, boolean gps, boolean webView,
                      String title, String description, String pageId) {
        this.id = id;
        this.type = type;
        this.img = img;
        this.link = link;
        this.phone = phone;
        this.gps = gps;
        this.webView = webView;
        this.title = title;
        this.description = description;
        this.pageId = pageId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public boolean isPhone() {
        return phone;
    }

    public boolean isGps() {
        return gps;
    }

    public boolean isWebView() {
        return webView;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
