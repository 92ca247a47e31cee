package com.obtetec.gettaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event pop-up shown on the call-car page: title, content, second title, tips and its buttons.
 */
public class ActivityInfo implements Serializable {
    private String title;
    private String content;
    private String secondTitle;
    private String tips;
    private ArrayList<PopButtons> popButtons;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getTips() {
        return tips;
    }

    public ArrayList<PopButtons> getPopButtons() {
        return popButtons;
    }

    /**
     * A button of the pop-up. activity "saveDB" saves eventValue as the member's event.
     */
    public static class PopButtons implements Serializable {
        private String buttonText;
        private String activity;
        private String eventValue;

        public String getButtonText() {
            return buttonText;
        }

        public String getActivity() {
            return activity;
        }

        public String getEventValue() {
            return eventValue;
        }
    }
}
