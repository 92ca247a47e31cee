package com.obtetec.gettaxi.data;

import java.io.Serializable;

/**
 * One page of the help gallery: an image, and what tapping it does (mode 2 browser, 3 Chrome,
 * 4 web view) with link.
 */
public class TutorialGallery implements Serializable {
    private String name;
    private String imgUrl;
    private String mode;
    private String link;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMode() {
        return mode;
    }

    public String getLink() {
        return link;
    }
}
