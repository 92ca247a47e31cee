/*
 * Parses one estimate line from a JSON object. The line reads its own keys and, when a "Button"
 * object is present, builds a BookingContentButton, which builds an Alert from an "Alert" object
 * in the same way. Fields are read with opt methods, so missing keys give "" instead of throwing,
 * and only the button and its alert can be null.
 */
package com.obtetec.gettaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One line of a booking estimate (Display.TextArray): title, content in a colour, a memo and an
 * optional button.
 */
public class BookingContent implements Serializable {
    private String title;
    private String content;
    private String color;
    private String memo;
    private BookingContentButton bookingContentButton;

    /**
     * Colours default to black. The button stays null when "Button" is absent.
     */
    public BookingContent(JSONObject json) {
        this.title = json.optString("Title");
        this.content = json.optString("Content");
        // The black fallback applies only when "Color" is missing; a present empty string stays
        // "". The button below follows the same rule.
        this.color = json.optString("Color", "#000000");
        this.memo = json.optString("Memo");
        JSONObject button = json.optJSONObject("Button");
        // A "Button" that holds a non-object is treated as absent, since optJSONObject gives null
        // for it.
        if (button != null)
            this.bookingContentButton = new BookingContentButton(button);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public String getMemo() {
        return memo;
    }

    public BookingContentButton getBookingContentButton() {
        return bookingContentButton;
    }

    /**
     * Action "Alert" shows the alert's message.
     */
    public static class BookingContentButton implements Serializable {
        private String display;
        private String color;
        private String action;
        private Alert alert;

        public BookingContentButton(JSONObject json) {
            this.display = json.optString("Display");
            this.color = json.optString("Color", "#000000");
            this.action = json.optString("Action");
            JSONObject alertObj = json.optJSONObject("Alert");
            // Without an "Alert" object, alert stays null even when action is "Alert".
            if (alertObj != null)
                this.alert = new Alert(alertObj);
        }

        public String getDisplay() {
            return display;
        }

        public String getColor() {
            return color;
        }

        public String getAction() {
            return action;
        }

        public Alert getAlert() {
            return alert;
        }
    }

    public static class Alert implements Serializable {
        private String message;

        public Alert(JSONObject json) {
            // A missing "Message" gives "".
            this.message = json.optString("Message");
        }

        public String getMessage() {
            return message;
        }
    }
}
